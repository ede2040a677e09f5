/*
 * Shows a full-screen swipeable viewer for the image assets of one message. Assets from the ASSETS
 * extra are filtered to image types and then paged from the POSITION index. The MESSAGE extra
 * supplies the sender name, avatar and time shown in the header.
 */
package com.community.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.community.CommunityUtils
import app.community.EventLogger
import app.community.FileHandler
import app.community.ImageUtil
import app.community.R
import app.data.model.Asset
import app.data.model.MessageModel
import app.databinding.PostViewerBaseBinding
import app.time.RelativeTime
import chat.adapters.ImagePagerAdapter

class ImagesActivity: AppCompatActivity() {

  lateinit var binding: PostViewerBaseBinding
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary95)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_images)
    CommunityUtils.secureWindow(this)
    // If the extra is missing, assets stays null and the adapter receives null unfiltered.
    var assets = intent.getParcelableArrayListExtra<Asset>("ASSETS")
    if (assets != null) {
      val imageAssets = ArrayList<Asset>()
      // Order is kept; for example, assets image, video, image become a two-item list, so POSITION
      // indexes only the images.
      for (asset in assets) {
        if (FileHandler.isImageFile(asset.getType())) {
          imageAssets.add(asset)
        }
      }
      assets = imageAssets
    }
    binding.pager.adapter = ImagePagerAdapter(this, assets)
    binding.pager.currentItem = intent.getIntExtra("POSITION", 0)
    binding.pager.addOnPageChangeListener(ImagesPageChangeListener())
    val messageModel = intent.getParcelableExtra<MessageModel>("MESSAGE")
    // The created-at string is parsed to an Instant and passed to RelativeTime as epoch
    // milliseconds; a missing message or timestamp leaves the text null.
    binding.timeText.text = messageModel?.createdAt?.let { RelativeTime.format(CommunityUtils.parseInstant(it)!!.toEpochMilli()) }

    binding.nameText.text = messageModel?.sender?.let { CommunityUtils.joinName(it) }

    val member = messageModel?.sender
    ImageUtil.loadImage(binding.userImage, member?.imageUrl, binding.initialsText, CommunityUtils.joinName(member), member?.thumbnail)
    binding.backButton.setOnClickListener { finish() }
    // The next and previous buttons step the current page by one in either direction.
    binding.nextButton.setOnClickListener { binding.pager.currentItem = binding.pager.currentItem + 1 }
    binding.previousButton.setOnClickListener { binding.pager.currentItem = binding.pager.currentItem -1 }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Runs on every destruction of the activity, including those caused by configuration changes.
    EventLogger.logKeyOnly("photo")
  }
}

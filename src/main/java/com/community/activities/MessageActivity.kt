/*
 * Shows the member's channels in a RecyclerView placed inside frameMain, and swaps that list for a
 * MessageFragment when a channel is picked. openChannel and closeChannel keep the openChannel
 * field, the title and the list's visibility in step. Back and the close button close an open chat
 * before they finish the screen. The channel list is fetched once in onCreate, and a search result
 * can open only a channel already in that list.
 */
package com.community.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.community.AppConfig
import app.data.model.ChannelModel
import app.data.model.MessageModel
import app.data.model.PermissionsHolder
import app.data.network.ApiResponse
import app.databinding.ChannelItemBinding
import app.databinding.MainActivityBinding
import app.message.MessageFragment
import app.mvi.ChatRepository
import com.targetbatch.courses.R
import kotlinx.coroutines.launch

/**
 * The community chat: the channels that the member belongs to, and the chat of the channel that is picked
 * ([MessageFragment]) in the same screen.
 */
class MessageActivity : AppCompatActivity() {

    lateinit var binding: MainActivityBinding
    private val channels = ArrayList<ChannelModel>()
    private lateinit var channelList: RecyclerView
    private var openChannel: ChannelModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_message)
        // The fragment transaction needs a real container id, so a frameMain without one in the
        // layout gets a generated id.
        if (binding.frameMain.id == View.NO_ID) binding.frameMain.id = View.generateViewId()
        channelList = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@MessageActivity) }
        binding.frameMain.addView(channelList)
        channelList.adapter = ChannelsAdapter()
        binding.mainCloseButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.mainLeftButton.setOnClickListener {
            // The details button does nothing until a channel is open.
            openChannel?.let { startActivity(android.content.Intent(this, ChannelDetailsActivity::class.java).putExtra("CHANNEL", it)) }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back closes the open chat first, and it finishes the activity only when no chat
                // is open.
                if (openChannel != null) closeChannel() else finish()
            }
        })
        showTitle(null)
        loadChannels()
    }

    private fun loadChannels() {
        lifecycleScope.launch {
            // A null orgId is sent as an empty string. On success the list is replaced, and null
            // results leave it empty. On failure the list is kept, and the error text, or
            // channels_not_loaded, is shown.
            when (val result = ChatRepository.getChannelMain(AppConfig.orgId ?: "")) {
                is ApiResponse.Success -> {
                    channels.clear()
                    channels.addAll(result.body.results ?: emptyList())
                    channelList.adapter?.notifyDataSetChanged()
                }
                is ApiResponse.Failure -> Toast.makeText(
                    this@MessageActivity, result.error?.toString() ?: getString(R.string.channels_not_loaded), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun showTitle(channel: ChannelModel?) {
        binding.mainMessageReceived.text = channel?.getName() ?: getString(R.string.community_channels)
    }

    fun openChannel(channel: ChannelModel) {
        openChannel = channel
        showTitle(channel)
        channelList.visibility = View.GONE
        // commitNow adds the fragment at once, so closeChannel can find it right away under the
        // tag channel_chat.
        supportFragmentManager.beginTransaction()
            .replace(binding.frameMain.id, MessageFragment.newInstance(channel), "channel_chat")
            .commitNow()
    }

    private fun closeChannel() {
        // With no chat open, no fragment is found, and only the state, title and list are reset.
        supportFragmentManager.findFragmentByTag("channel_chat")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        openChannel = null
        showTitle(null)
        channelList.visibility = View.VISIBLE
    }

    /** A message found by a search: its channel's chat opens. */
    fun openSearchResult(message: MessageModel) {
        // A message whose channel is not in the loaded list does nothing, for example before
        // loadChannels has returned.
        channels.firstOrNull { it.uuid == message.channelUuid }?.let { openChannel(it) }
    }

    /** A message marked unread: the member is told, and the channel list shows it on return. */
    fun onMarkUnread(message: MessageModel, markUnread: PermissionsHolder) {
        Toast.makeText(this, getString(R.string.marked_unread), Toast.LENGTH_SHORT).show()
        channelList.adapter?.notifyDataSetChanged()
    }

    private inner class ChannelsAdapter : RecyclerView.Adapter<ChannelsAdapter.Holder>() {
        inner class Holder(val binding: ChannelItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_channel, parent, false))

        override fun getItemCount(): Int = channels.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val channel = channels[position]
            holder.binding.channelTitleText.text = channel.getName()
            // Each row opens the channel it was bound to.
            holder.binding.root.setOnClickListener { openChannel(channel) }
        }
    }
}

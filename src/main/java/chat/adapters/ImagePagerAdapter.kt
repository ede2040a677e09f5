/*
 * Feeds a ViewPager one inflated item_image page per asset, with Glide loading that asset's URL
 * into a ZoomImageView. Each page is added to the container when the pager asks for its position
 * and removed when the pager drops that position.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import app.data.model.Asset
import com.bumptech.glide.Glide
import com.community.activities.ZoomImageView
import com.targetbatch.courses.R

/** The pages of the full-screen image viewer: one zoomable image a page. */
class ImagePagerAdapter(private val activity: AppCompatActivity, private val assets: List<Asset>?) : PagerAdapter() {

    /**
     * A null asset list gives no pages, so instantiateItem reaches assets!! only when the list is
     * non-null.
     */
    override fun getCount(): Int = assets?.size ?: 0

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(activity).inflate(R.layout.item_image, container, false)
        val image = requireNotNull(page.findViewById<ZoomImageView>(R.id.iv_image))
        Glide.with(activity).load(assets!![position].getUrl()).into(image)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}

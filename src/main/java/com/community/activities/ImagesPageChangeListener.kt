package com.community.activities

import androidx.viewpager.widget.ViewPager
import app.community.EventLogger

/** Records each image the user turns to in the image viewer. */
class ImagesPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        EventLogger.logKeyValue("photo_viewed", position.toString())
    }
}

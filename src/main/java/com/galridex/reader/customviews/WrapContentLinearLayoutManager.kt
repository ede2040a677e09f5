package com.galridex.reader.customviews

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The LinearLayoutManager of the store's lists (vertical by default, or as given). */
class WrapContentLinearLayoutManager @JvmOverloads constructor(
    context: Context?,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout)

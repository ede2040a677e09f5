/*
 * A RelativeLayout that inflates active_speaker_grid into itself from every constructor, so it
 * looks the same whether built in code or from XML.
 */
package com.galridex.reader.dyteViews

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.targetbatch.courses.R

class ActiveSpeakerGridView : RelativeLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the inflated views as children of this layout.
        inflate(context, R.layout.active_speaker_grid, this)
    }
}

// Stand-in for the meeting SDK's video renderer type (a renderer, not rebuilt): the kinds of
// render surface.
package com.belrozo.videobox.view.video

object VideoRenderer {
    enum class Type { TypeDefault, TypeProcessingStudio }
}

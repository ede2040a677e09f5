/*
 * Picks fixed avatar dimensions at construction: Normal gives a 32dp image, 8dp corners, 10dp
 * spacing and 14sp text, while Small gives 24dp, 6dp, 8dp and 12sp.
 */
package us.zoom.zclips

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Dimensions of a message avatar for its size variant.
 */
class MessageAvatarSize(size: Size) {
    enum class Size { Normal, Small }

    val imageSize: Dp = if (size == Size.Normal) 32.dp else 24.dp
    val cornerRadius: Dp = if (size == Size.Normal) 8.dp else 6.dp
    val spacing: Dp = if (size == Size.Normal) 10.dp else 8.dp
    val fontSize: TextUnit = if (size == Size.Normal) 14.sp else 12.sp
}

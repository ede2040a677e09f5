/*
 * Applies a brush's shader and an alpha to text drawn with TextPaint. The size is kept in Compose
 * state, and the shader is derived from it, so it is rebuilt only when size changes. Until a
 * caller sets a usable size, drawing clears the paint's shader.
 */
package textspans

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush
import kotlin.math.roundToInt

class ShaderSpan(val brush: ShaderBrush, private val scale: Float) : CharacterStyle(), UpdateAppearance {
    private val sizeState: MutableState<Size> = mutableStateOf(Size.Unspecified)

    // No shader until a specified, non-empty size is known
    private val shaderState: State<Shader?> = derivedStateOf {
        if (size != Size.Unspecified && !size.isEmpty()) {
            brush.createShader(size)
        } else {
            null
        }
    }

    var size: Size
        get() = sizeState.value
        set(value) {
            sizeState.value = value
        }

    override fun updateDrawState(textPaint: TextPaint) {
        // The scale is clamped to 0..1 and mapped to 0..255, so 0.5 becomes 127.5 and rounds to
        // 128. A NaN scale leaves alpha unchanged.
        if (!scale.isNaN()) textPaint.alpha = (scale.coerceIn(0f, 1f) * 255).roundToInt()
        // A null value also clears any shader already on the paint.
        textPaint.shader = shaderState.value
    }
}

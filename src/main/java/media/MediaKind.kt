/*
 * Maps the proto3 media kind between wire integers and constants: 0 is AUDIO, 1 is VIDEO, and
 * AUDIO is the adapter's default. Any other integer makes fromValue return null.
 */
package media

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum

enum class MediaKind(
  override val `value`: Int,
) : WireEnum {
  AUDIO(0),
  VIDEO(1),
  ;

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<MediaKind> = object : 
        EnumAdapter<MediaKind>(MediaKind::class, PROTO_3, AUDIO) {
      public override fun fromValue(`value`: Int): MediaKind? = MediaKind.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): MediaKind? = when (value) {
      0 -> AUDIO
      1 -> VIDEO
      else -> null
    }
  }
}

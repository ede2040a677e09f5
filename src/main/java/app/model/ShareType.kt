/*
 * Defines the three share kinds as a Wire proto3 enum, with numeric wire values and an adapter
 * that maps numbers back to constants.
 */
package app.model

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ShareType(override val value: Int) : WireEnum {
  BROWSER(0),

  TRACK(1),

  COMPOSITE(2);

  companion object {
    /**
     * BROWSER (0) is the proto3 default, and any unknown number yields null.
     */
    internal val adapter: ProtoAdapter<ShareType> = object : EnumAdapter<ShareType>(
        ShareType::class, Syntax.PROTO_3, BROWSER) {
      override fun fromValue(value: Int): ShareType? = ShareType.fromValue(value)
    }

    fun fromValue(i: Int): ShareType? = when (i) {
      0 -> BROWSER
      1 -> TRACK
      2 -> COMPOSITE
      else -> null
    }
  }
}

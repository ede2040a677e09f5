/*
 * Maps the capability codes 0, 1 and 2 to enum constants and gives Wire an EnumAdapter that uses
 * CAPABILITIES_HIVE, code 0, as the proto3 default.
 */
package app.room.wire

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class Capabilities(
  override val `value`: Int,
) : WireEnum {
  CAPABILITIES_HIVE(0),
  CAPABILITIES_CHAT(1),
  CAPABILITIES_PING(2),
  ;

  public companion object {
    public val ADAPTER: ProtoAdapter<Capabilities> = object : EnumAdapter<Capabilities>(
      Capabilities::class,
      Syntax.PROTO_3,
      CAPABILITIES_HIVE
    ) {
      override fun fromValue(`value`: Int): Capabilities? = Capabilities.fromValue(value)
    }

    /**
     * Any code outside 0 to 2 returns null; fromValue(3), for example, is null.
     */
    public fun fromValue(`value`: Int): Capabilities? = when (value) {
      0 -> CAPABILITIES_HIVE
      1 -> CAPABILITIES_CHAT
      2 -> CAPABILITIES_PING
      else -> null
    }
  }
}

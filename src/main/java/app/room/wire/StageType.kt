/*
 * Maps the stage-status integers 0 to 4 used on the wire to enum constants, with
 * STAGE_TYPE_UNSPECIFIED as the proto3 default. The ADAPTER delegates to fromValue, which returns
 * null for any other number, e.g. fromValue(7) is null.
 */
package app.room.wire

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum

enum class StageType(
  override val value: Int,
) : WireEnum {
  STAGE_TYPE_UNSPECIFIED(0),
  STAGE_TYPE_ON_STAGE(1),
  STAGE_TYPE_APPROVED_STAGE(2),
  STAGE_TYPE_REQUESTED_STAGE(3),
  STAGE_TYPE_OFF_STAGE(4),
  ;

  companion object {
    val ADAPTER: ProtoAdapter<app.room.wire.StageType> = object : EnumAdapter<app.room.wire.StageType>(
      StageType::class,
      PROTO_3,
      STAGE_TYPE_UNSPECIFIED
    ) {
      override fun fromValue(`value`: Int): app.room.wire.StageType? = app.room.wire.StageType.fromValue(value)
    }

    fun fromValue(`value`: Int): app.room.wire.StageType? = when (value) {
      0 -> STAGE_TYPE_UNSPECIFIED
      1 -> STAGE_TYPE_ON_STAGE
      2 -> STAGE_TYPE_APPROVED_STAGE
      3 -> STAGE_TYPE_REQUESTED_STAGE
      4 -> STAGE_TYPE_OFF_STAGE
      else -> null
    }
  }
}

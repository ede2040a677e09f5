/*
 * Pairs a device kind with a granted flag; equality and hashing use both, so the same kind with
 * different flags gives two unequal values.
 */
package app.meeting

class Permission(val type: DeviceKind, private var granted: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Permission) return false

        if (type != other.type) return false
        if (granted != other.granted) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + granted.hashCode()
        return result
    }


    override fun toString(): String {
        return "Permission(type=$type, isGranted=$granted)"
    }
}

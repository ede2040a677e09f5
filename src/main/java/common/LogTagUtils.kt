package common

/** Log tags of the MVI classes: the simple name of the object's class. */
object LogTagUtils {
    @JvmStatic
    fun getTag(any: Any): String = any.javaClass.simpleName.ifEmpty { "MVI" }
}

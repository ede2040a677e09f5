package app.model

import com.google.gson.annotations.SerializedName

/**
 * One profile field that the organisation asks of its users (a key of the user json, its label,
 * its input type and, for lists, its options), as the org settings and the login answer carry it.
 */
class UserProfileField {
    @SerializedName("key")
    var key: String? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("value")
    var value: String? = null

    @SerializedName("options")
    var options: List<String>? = null

    @SerializedName("required")
    var isRequired: Boolean? = null

    @SerializedName("enabled")
    var isEnabled: Boolean? = null

    @SerializedName("isPartOfMyCourses")
    var isMandatoryOnCourses: Boolean? = null

    @SerializedName("showOnSignup")
    var showOnSignup: Boolean? = null

    @SerializedName("visibleByDefault")
    var isVisibleByDefault: Boolean? = null
}

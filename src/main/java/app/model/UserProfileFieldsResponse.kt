package app.model

import com.google.gson.annotations.SerializedName

/** The organisation's profile fields (its "userProfileFields" settings). */
class UserProfileFieldsResponse {
    @SerializedName("userProfileFields")
    var fields: ArrayList<UserProfileField>? = null
}

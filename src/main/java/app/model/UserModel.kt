package app.model

import com.google.gson.annotations.SerializedName

/** The signed-in user as user/getById answers it: the fields the login screens read. */
class UserModel {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("authToken")
    var authToken: String? = null
}

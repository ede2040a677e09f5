/*
 * Pairs a MessageModel, read from the JSON key "MessageModel", with a block flag. The flag is true
 * when the object is built without arguments.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class BlockUnBlockUser(
    @SerializedName("MessageModel") private var messageModel: MessageModel? = null,
    @SerializedName("isBlock") private var isBlock: Boolean = true
) {
    fun getMessageModel(): MessageModel? {
        return messageModel
    }


    fun isBlock(): Boolean {
        return isBlock
    }

    fun setBlock(block: Boolean) {
        isBlock = block
    }

    fun setMessageModel(messageModel: MessageModel?) {
        this.messageModel = messageModel
    }
}

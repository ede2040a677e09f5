/*
 * Holds an error's message, code and body, set from a plain message or from a NetworkResult in its
 * ApiError case.
 */
package app.api

class ApiError {
    var message: String? = null
    var errorCode: Int? = null
    var errorBody: ApiErrorBody? = null
        private set

    constructor()

    constructor(message: String?) {
        this.message = message
    }

    /**
     * Any other kind of NetworkResult leaves all three fields null.
     */
    constructor(error: NetworkResult<Any,Any>) {
        if(error is NetworkResult.ApiError) {
            errorBody = error.body
            errorCode = error.code
            message = error.body?.message
        }
    }
}

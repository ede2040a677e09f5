package app.mvi

import app.data.model.UgcReasonsModel
import app.data.network.ApiError

/**
 * Outcome of loading UGC reasons (or of sending a report): the model, an ApiError, or UgcReasonsEmpty.
 */
sealed class UgcReasonsResult{
    data class UgcReasonsSuccess(val reasonsModel: UgcReasonsModel) : UgcReasonsResult()
    data class UgcReasonsFailure(val error: ApiError?) : UgcReasonsResult()
    object UgcReasonsEmpty : UgcReasonsResult()
}

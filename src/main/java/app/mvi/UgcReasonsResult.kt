package app.mvi

import app.data.model.UgcReasonsModel
import app.error.ApiError

/**
 * Outcome of loading UGC reasons: the model, an ApiError, or UgcReasonsEmpty.
 */
sealed class UgcReasonsResult{
    data class Success(val ugcReasonsModel: UgcReasonsModel) : UgcReasonsResult()
    data class Error(val error: ApiError) : UgcReasonsResult()
    object UgcReasonsEmpty : UgcReasonsResult()
}

/*
 * Outcome of loading recent files: a RecentFilesMainResponse, an ApiError, or RecentFilesEmpty.
 */
package app.mvi

import app.data.model.RecentFilesMainResponse
import app.data.network.ApiError

sealed class RecentFilesResult {
    data class RecentFilesSuccess(val recentFilesMainResponsee: RecentFilesMainResponse) : RecentFilesResult() {
        /**
         * Plain getter returning the response passed to the constructor.
         */
        fun getRecentFilesMainResponse(): RecentFilesMainResponse = recentFilesMainResponsee
    }
    data class RecentFilesFailure(val error: ApiError) : RecentFilesResult()
    object RecentFilesEmpty : RecentFilesResult()
}

package app.mvi

import app.data.model.RecentFilesMainResponse
import app.error.ApiError

/**
 * Outcome of loading recent files: the response, an ApiError, or RecentFilesEmpty.
 */
sealed class RecentFilesResult {
    data class Success(val recentFilesMainResponsee: RecentFilesMainResponse) : RecentFilesResult()
    data class Error(val error: ApiError) : RecentFilesResult()
    object RecentFilesEmpty : RecentFilesResult()
}

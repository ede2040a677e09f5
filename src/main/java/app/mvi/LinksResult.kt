/*
 * Outcome of loading links: an ArrayList of Link, an ApiError, or LinksEmpty.
 */
package app.mvi

import app.data.model.Link
import app.data.network.ApiError
import java.util.ArrayList

sealed class LinksResult {
    data class Success(val links: ArrayList<Link>) : LinksResult()
    data class Error(val error: ApiError) : LinksResult()
    object LinksEmpty: LinksResult()
}

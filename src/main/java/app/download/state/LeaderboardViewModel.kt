/*
 * Turns a list of UserSession results into ranked leaderboard tiles and pages through them six at
 * a time. setLeaderboardType must run before buildLeaderboardItems, because the type is read while
 * the tiles are built. currentPage only accepts indexes that fall inside the page count of the
 * current list.
 */
package app.download.state

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.assessment.LeaderBoardTileData
import com.galridex.reader.models.UserSession

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class LeaderboardViewModel(application: Application): AndroidViewModel(application) {

    private val leaderboardItems = MutableStateFlow<List<LeaderBoardTileData>>(emptyList())

    private fun formatTime(seconds: Double): String {
        val symbols = DecimalFormatSymbols(Locale.US)
        // Locale.US fixes the dot as the decimal separator and DOWN truncates, so 12.349 becomes
        // 12.34s and 5.0 becomes 5s.
        val df = DecimalFormat("##.##", symbols)
        df.roundingMode = RoundingMode.DOWN
        return "${df.format(seconds)}s"
    }
    
    fun getLeaderboardItems() = leaderboardItems.asStateFlow()

    private val leaderboardType = MutableLiveData<String>()

    // six entries per page, a partly filled last page counts as a page
    fun getPageCount() = getLeaderboardItems().value.size / 6 + (if (getLeaderboardItems().value.size % 6 > 0) 1 else 0)

    fun setLeaderboardType(type:String){
        leaderboardType.value = type
    }

    private val currentPage = MutableStateFlow(0)
    fun getCurrentPage() = currentPage.asStateFlow()

    fun setCurrentPage(page:Int){
        // With 13 items the page count is 3, so pages 0 to 2 are accepted; with no items every
        // page is rejected.
        if (page in 0 until getPageCount())
            currentPage.value = page
    }
    
    fun buildLeaderboardItems(leaderBoardItems:List<UserSession>) {
        leaderboardItems.value = leaderBoardItems.mapIndexed { index, userSession ->
            val timeDetail = if (leaderboardType.value == "LIVE_CLASS_LEADERBOARD")
                "${userSession.totalCorrectAnswers}/${userSession.totalAttempts} in ${formatTime(userSession.averageTimeTaken)}"
            else
                "in ${formatTime(userSession.timeTaken?: 0.0)}"
            // Rank is the list position plus one. Live-class tiles read like 7/10 in 12.34s and
            // the others like in 12.34s, with a null timeTaken counted as 0.0.
            LeaderBoardTileData(userSession.name, userSession.imageUrl, index.plus(1), timeDetail)
        }
    }

}

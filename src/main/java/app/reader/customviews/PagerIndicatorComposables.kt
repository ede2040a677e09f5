package app.reader.customviews

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable

/**
 * These are stored composable lambdas. The pager state is remembered at whatever position in the
 * composition the lambda is invoked, not once per object.
 */
object PagerIndicatorComposables {
    // Icon for the "Previous" page button
    val previousPageIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.KeyboardArrowLeft,
            "Previous page"  // Accessibility content description
        )
    }

    // Icon for the "Next" page button
    val nextPageIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.KeyboardArrowRight,
            "Next page"  // Accessibility content description
        )
    }

    // Pager with a single page and a no-op page callback
    val indicatorLambda: @Composable () -> Unit = {
        LazyPagerWithLimitedItemsAndIndicator(
            items = emptyList<Any>(),
            maxVisibleItems = 1,
            pagerState = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0.1f) { 1 },
            onPageChanged = { _: Int -> }
        )
    }
}

/*
 * Shows three Compose UI patterns, each driven by a remembered integer that user taps change: an
 * animated background color, a number that slides in and out, and a tab row with a custom
 * indicator. The composables share no state, and each can be placed on screen by itself.
 */
package us.zoom.zclips

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabPosition
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun AnimatableTest() {
    var count by remember { mutableStateOf(0) }
    // Remembered so that recomposition keeps the current color and the animation continues from it
    // instead of starting again from red.
    val color  = remember { Animatable(Color.Red) }
    val spec = remember { tween<Color>(durationMillis = 2000, easing = LinearEasing) }
    // Re-run the color animation each time the count changes.
    LaunchedEffect(count) {
        // Even counts target blue and odd counts target green, so the first run at count 0 fades
        // from red to blue over two seconds. If count changes mid-animation, the old effect is
        // cancelled and the new target starts from whatever color is showing.
        color.animateTo(
            if (count % 2 == 0) Color.Blue else Color.Green,
            spec
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color.value),
    ) { Text("count = $count", modifier = Modifier.align(Alignment.Center)
            .clickable {
                // Each click changes the effect key, which restarts the color animation.
                count ++
            }
    )
    }
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentTest() {
    var count by remember { mutableStateOf(0) }
    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // Both buttons have empty content; the first increments and the second decrements.
        Button({ count++ }) { }
        Button({ count-- }) { }
        // The new value slides in from the left by its full width while the old one slides out to
        // the right, in the same direction whether the count went up or down.
        AnimatedContent(
            targetState = count,
            transitionSpec = { slideInHorizontally { -it } with slideOutHorizontally { it } }
        ) { targetCount ->
            Text("$targetCount")
        }
    }
}

@Composable
fun TabTest() {
    var state by remember { mutableStateOf(0) }
    val titles = listOf("Tab 1", "Tab 2", "Tab 3 with lots of text bulabulabulabulabula")
    // Indexing by state stays in range because state is only ever set to an index from titles.
    val indicator = @Composable { tabPositions: List<TabPosition> ->
        Box(
            with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[state]) }
                .padding(5.dp)
                .fillMaxSize()
                .border(BorderStroke(2.dp, Color.Green), RoundedCornerShape(5.dp))
        )
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
    TabRow(
        selectedTabIndex = state,
        indicator = indicator
    ) {
        // Clicking a tab stores its index, which moves the indicator and updates the caption.
        titles.forEachIndexed { index, title ->
            Tab(
                selected = state == index,
                onClick = { state = index },
                text = { Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis) },
                selectedContentColor = Color.Red,
                unselectedContentColor = Color.Black
            )
        }
    }
        // state is zero-based, so state 2 shows "Text tab 3 selected".
        Text(
            text = "Text tab ${state + 1} selected",
            modifier = Modifier.align(Alignment.End),
            style = MaterialTheme.typography.bodyLarge
        )
}
}

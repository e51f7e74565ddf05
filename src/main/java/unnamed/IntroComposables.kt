/*
 * Provides the parts of the intro: a horizontal pager of screens, a skip and next row, a dot
 * indicator and a finish button. The pager and the indicator share a PagerState, so the
 * highlighted dot follows the pager's current page. Button labels arrive as State, so a change by
 * the caller recomposes just the buttons that read them.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The intro's pages, swiped sideways.
 */
@Composable
fun IntroPager(modifier: Modifier, screens: List<IntroScreenData>, pagerState: PagerState) {
    // Pages index straight into screens, so the PagerState's page count must not exceed
    // screens.size, or this lambda throws.
    HorizontalPager(state = pagerState, modifier = modifier) { page -> screens[page].content() }
}

/**
 * Skip on the left, next on the right.
 */
@Composable
fun NextSkipNavigation(
    primaryString: State<String>,
    secondaryString: State<String>,
    skip: () -> Unit,
    next: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Reading value inside the button's content subscribes that content to the State, so a new
        // label redraws it.
        TextButton(onClick = skip) { Text(secondaryString.value, color = Color.White) }
        Button(onClick = next) { Text(primaryString.value) }
    }
}

/**
 * A dot per page; the current page's dot is the accent colour.
 */
@Composable
fun PageIndicator(pageCount: Int, pagerState: PagerState) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.CenterHorizontally)
    ) {
        // pageCount is independent of the pager's own count, so exactly pageCount dots are drawn
        // whatever the pager holds.
        repeat(pageCount) { page ->
            val color = if (page == pagerState.currentPage) Color(ColorOverlay.current().intValue) else Color.Gray
            Box(Modifier.size(10.dp).background(color, CircleShape))
        }
    }
}

@Composable
fun finishButton(buttonText: String, onFinish: () -> Unit) {
    // Colours are set here rather than taken from the theme: the container takes the accent colour
    // and the label is black.
    Button(
        onClick = onFinish,
        colors = ButtonDefaults.buttonColors(containerColor = Color(ColorOverlay.current().intValue), contentColor = Color.Black)
    ) { Text(buttonText) }
}

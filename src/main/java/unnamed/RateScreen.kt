/*
 * Lays out a full-screen rating prompt: a title, a message and four buttons, each wired straight
 * to one of the caller's callbacks. The screen holds no state, so the caller alone decides what
 * rate, later, never and back do.
 */
package unnamed

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import siva.app.music7pro.R

/**
 * The rating prompt: rate now, later, never, or back.
 */
@Composable
fun RateScreen(
    activity: Activity,
    onLater: () -> Unit,
    onBack: () -> Unit,
    onNever: () -> Unit,
    onRate: () -> Unit
) {
    // Modifier order matters here: background comes before padding, so the colour fills the whole
    // screen and the 24 dp only insets the content. spacedBy with CenterVertically puts 16 dp
    // between children and centres the group vertically instead of packing it at the top.
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF1B1F3B)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.rate_title), color = Color.White, fontSize = 26.sp)
        Text(
            activity.getString(R.string.rate_message),
            color = Color.White,
            textAlign = TextAlign.Center
        )
        // Only rate is a filled Button; the other three are TextButtons with white labels, like
        // the title and the message.
        Button(onClick = onRate) { Text(stringResource(R.string.rate_now)) }
        TextButton(onClick = onLater) { Text(stringResource(R.string.rate_later), color = Color.White) }
        TextButton(onClick = onNever) { Text(stringResource(R.string.rate_never), color = Color.White) }
        TextButton(onClick = onBack) { Text(stringResource(R.string.back), color = Color.White) }
    }
}

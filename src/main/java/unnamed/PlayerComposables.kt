/*
 * Draws a small round status dot in Compose whose colour follows a Boolean state.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The Compose layer of the player's skins.
 */
object PlayerComposables {
    /**
     * A dot that takes the accent while the player plays ([state]) and is grey while it does not.
     */
    @Composable
    fun PlayerContent(state: State<Boolean>) {
        // Reading state.value here subscribes this call, so a change recomposes the dot. padding
        // comes before size and background after it, so only the inner 12dp circle is coloured
        // inside an 8dp margin, 28dp overall.
        Box(
            Modifier.padding(8.dp).size(12.dp)
                .background(if (state.value) AppColors.accentColor() else Color.Gray, CircleShape)
        )
    }
}

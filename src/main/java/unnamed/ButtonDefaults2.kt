package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import siva.app.music7pro.R

/**
 * Default content of the components' icon buttons.
 */
object ButtonDefaults2 {

    /** The close icon of a list's title row. */
    fun iconContent(): @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close))
    }
}

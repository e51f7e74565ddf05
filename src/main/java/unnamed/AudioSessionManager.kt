package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The sound effects of the player's audio session as the screens follow them.
 */
object AudioSessionManager {

    /** The equalizer on the session; null while none is attached. [AudioEffects] writes it. */
    val equalizerData: MutableState<EqualizerData?> = mutableStateOf(null)
}

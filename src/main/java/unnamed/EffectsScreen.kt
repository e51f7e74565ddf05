/*
 * Builds the effects screen from app-wide objects. The saved rainbow-text preference, whether the
 * equalizer is available and the session's equalizer data all go to ScreenEqualizer, together with
 * the accent and background colours. EffectsPanel is a separate button that opens the system's
 * audio effects panel from the hosting Activity.
 */
package unnamed

import android.app.Activity
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import siva.app.music7pro.R

/**
 * The effects screen: the equalizer of the player's session, in the theme's colours.
 */
@Composable
fun EffectsScreen() {
    // remember reads the preference once, when the screen enters composition. A later change to
    // the setting is seen only after the screen leaves composition and enters it again.
    val isRainbowText = remember { mutableStateOf(PlayerSettings.prefs().getRainbowText()) }
    // Without equalizer data: the device has no equalizer, or another session holds it.
    val isError = remember { mutableStateOf(!AudioEffects.get().isAvailable()) }
    ScreenEqualizer(
        activeColor = AppColors.accentColor(),
        inactiveColor = ColorUtils.toColor(AppSettings.instance().getBackgroundColor()),
        isRainbowText = isRainbowText,
        audioEffectsUIHandler = AudioEffects.get(),
        equalizerData = AudioSessionManager.equalizerData,
        isError = isError
    )
}

/**
 * A button that opens the system's panel of audio effects.
 */
@Composable
fun EffectsPanel(modifier: Modifier = Modifier, textColor: Color, backgroundColor: Color) {
    // The safe cast means a context that is not an Activity gives null, and the click then does
    // nothing.
    val activity = LocalContext.current as? Activity
    button(
        modifier = modifier,
        onClick = { activity?.let { MusicUtils.openEqualizer(it) } },
        btnText = stringResource(R.string.audio_effects),
        textColor = textColor,
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor)
    )
}

/*
 * Holds the callbacks and state that the Wi-Fi card reads. Each constructor argument is exposed
 * under a different name.
 */
package unnamed

import androidx.compose.runtime.State

/**
 * The Wi-Fi (web) player card: whether the player's server runs ([enabled]), what its switch does
 * ([connected]: start or stop it), the address it serves at ([name]) and where the card's buttons go.
 */
class WifiState(
    onAction: (UiEvent) -> Unit,
    startDownloads: State<Boolean>,
    onShowShare: (Boolean) -> Unit,
    shareLink: State<String?>
) {
    val onEvent = onAction
    /**
     * enabled is startDownloads, connected is onShowShare and name is shareLink.
     */
    val enabled = startDownloads
    val connected = onShowShare
    val name = shareLink
}

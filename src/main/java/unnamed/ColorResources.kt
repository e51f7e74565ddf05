/*
 * Gives the skins' many icon names just two drawables. Every name resolves to either skin_play or
 * skin_pause. The default art comes from Icons.defaultArt.
 */
package unnamed

import siva.app.music7pro.R

/**
 * The play and pause icons of the player's skins, under the names each skin gives them (the skin's
 * first icon shows while paused, its second while playing), and the art shown for a song that has
 * none.
 */
object ColorResources {
    val playRes = R.drawable.skin_play
    val pauseRes = R.drawable.skin_pause
    /**
     * Example: a skin that asks for TINT and one that asks for PLAY_ICON both get skin_play.
     * TINT_ON and PAUSE_ICON both get skin_pause.
     */
    val TINT = playRes
    val TINT_ON = pauseRes
    val normal = playRes
    val active = pauseRes
    val playIcon = playRes
    val pauseIcon = pauseRes
    val PLAY_ICON = playRes
    val PAUSE_ICON = pauseRes
    val primaryColor = playRes
    val secondaryColor = pauseRes
    val accentColor = pauseRes
    val playerText = playRes
    val playerIcon = pauseRes
    val titleResId = playRes
    val subtitleResId = pauseRes
    val play = playRes
    val pause = pauseRes
    val defaultArt = Icons.defaultArt
    val defaultArtResId = Icons.defaultArt
}

/*
 * A function object that writes each favourite result into a Compose state.
 */
package unnamed

import androidx.compose.runtime.MutableState

/**
 * Shows in [liked] whether a song is a favourite.
 */
class FavoriteCallback(private val liked: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(favorite: Boolean) {
        liked.value = favorite
    }
}

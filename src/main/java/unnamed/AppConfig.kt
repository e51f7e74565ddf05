/*
 * Serializable settings: one nullable flag defaulting to true, two nullable strings defaulting
 * null.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class AppConfig(
    val showGamezopGames: Boolean? = true,
    val gamezopUrl: String? = null,
    val analyticsUrl: String? = null
)

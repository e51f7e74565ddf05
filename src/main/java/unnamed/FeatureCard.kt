package unnamed

/**
 * A feature that the intro lists.
 */
data class FeatureCard(val title: String, val description: String)

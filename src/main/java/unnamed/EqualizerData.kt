package unnamed

/**
 * The equalizer of the playing session as the screens show it. Levels are in millibels.
 */
data class EqualizerData(
    val currentPreset: Short,
    val bandLevels: List<Short>,
    val presetNames: List<String>,
    val mode: EqualizerMode?,
    /** The lowest and highest level a band takes. */
    val levelRange: List<Short>
)

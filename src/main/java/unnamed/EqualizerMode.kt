/*
 * Chooses whether a preset or per-band levels set the equalizer.
 */
package unnamed

/**
 * How the equalizer is set: by one of the session's presets, or band by band.
 */
enum class EqualizerMode {
    BANDS, PRESET
}

/*
 * Maps the effects card's named inputs to numbered members. first to fourth are the fluid,
 * rainbow, particles and visualization switches, and onFirst to onFourth are their change handlers
 * in the same order. fifth is the isLoading state and onEvent the error callback. Each member
 * holds the reference that was passed in.
 */
package unnamed

import androidx.compose.runtime.State

/**
 * The effects card: its four switches (fluid, rainbow text, particles, visualizations) with what a
 * change does, whether the notice shows ([fifth]: a switch has changed), and where its buttons go.
 */
class EffectsState(
    fluidEnabled: State<Boolean>,
    rainbowEnabled: State<Boolean>,
    particlesEnabled: State<Boolean>,
    visualizationsEnabled: State<Boolean>,
    onFluidChanged: (Boolean) -> Unit,
    onRainbowChanged: (Boolean) -> Unit,
    onParticlesChanged: (Boolean) -> Unit,
    onVisualizationsChanged: (Boolean) -> Unit,
    isLoading: State<Boolean>,
    onError: (UiEvent) -> Unit
) {
    val first = fluidEnabled
    val second = rainbowEnabled
    val third = particlesEnabled
    val fourth = visualizationsEnabled
    val onFirst = onFluidChanged
    val onSecond = onRainbowChanged
    val onThird = onParticlesChanged
    val onFourth = onVisualizationsChanged
    val fifth = isLoading
    val onEvent = onError
}

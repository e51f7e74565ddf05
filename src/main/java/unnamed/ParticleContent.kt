/*
 * Animates a particle field in a Compose canvas. A frame loop moves particles kept in one float
 * array, and the canvas draws each particle as a dot and joins close pairs with fading lines. The
 * loop writes the array and a frame-time state on every frame; the canvas reads that state only so
 * that it redraws.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * The particles over the player: dots in the accent colour that drift and bounce off the edges,
 * joined by a line while they are near each other. The particle settings give their number (a
 * share of 100), their speed (a share of the screen a second), the distance that joins them (a
 * share of the screen), the dots' radius and the lines' width (dp).
 */
object ParticleContent {

    fun compose(): @Composable () -> Unit = { Particles() }

    @Composable
    private fun Particles() {
        val prefs = PlayerSettings.prefs()
        // A setting of 0.3 gives 30 particles. The array below is remade, with new random places,
        // only when this count changes.
        val count = (prefs.getParticlesCount() * 100).roundToInt()
        val speed = prefs.getParticlesSpeed()
        val reach = prefs.getParticlesConnectivity()
        // x, y, then the direction of each particle, as shares of the screen.
        val particles = remember(count) { FloatArray(count * 4) { if (it % 4 < 2) Random.nextFloat() else Random.nextFloat() * 2 - 1 } }
        var frameTime by remember { mutableLongStateOf(0L) }

        LaunchedEffect(particles, speed) {
            // The first frame only starts the clock, so no move covers the time before the loop
            // began.
            var last = withFrameMillis { it }
            while (true) {
                withFrameMillis { now ->
                    move(particles, speed * (now - last) / 1000f)
                    last = now
                    // The array is not observable state, so this write is what makes the canvas
                    // redraw.
                    frameTime = now
                }
            }
        }

        Canvas(Modifier.fillMaxSize()) {
            frameTime
            val color = Color(ColorOverlay.current().intValue)
            // Distances are taken as shares of the longer side, the scale that reach is compared
            // against.
            val scale = max(size.width, size.height)
            val radius = prefs.getParticlesRadius().dp.toPx()
            val lineWidth = prefs.getParticlesLineWidth().dp.toPx()
            for (i in 0 until count) {
                val a = Offset(particles[i * 4] * size.width, particles[i * 4 + 1] * size.height)
                drawCircle(color, radius, a)
                for (j in i + 1 until count) {
                    val b = Offset(particles[j * 4] * size.width, particles[j * 4 + 1] * size.height)
                    val distance = hypot(a.x - b.x, a.y - b.y) / scale
                    // Alpha fades with distance: a reach of 0.2 and a distance of 0.05 give 0.75.
                    // A reach of 0 draws no lines, and 100 particles test 4950 pairs.
                    if (distance < reach) drawLine(color.copy(alpha = 1 - distance / reach), a, b, lineWidth)
                }
            }
        }
    }

    /**
     * Moves each particle by [step] along its direction, turning it back at an edge.
     */
    private fun move(particles: FloatArray, step: Float) {
        for (i in particles.indices step 4) {
            for (axis in 0..1) {
                // Each axis is a share of its own side, so on a tall screen the same step covers
                // more pixels vertically.
                var position = particles[i + axis] + particles[i + 2 + axis] * step
                if (position < 0f || position > 1f) {
                    // Only the crossed axis turns back, and the particle is placed on the edge: x
                    // 1.02 heading 0.5 becomes x 1 heading -0.5.
                    particles[i + 2 + axis] = -particles[i + 2 + axis]
                    position = position.coerceIn(0f, 1f)
                }
                particles[i + axis] = position
            }
        }
    }
}

/*
 * Draws a smooth line that joins the band sliders' thumb centres. The canvas records its own
 * origin in root coordinates and subtracts it from each position, so the points land in its local
 * space.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot

/**
 * A curve through the thumbs of the band sliders, whose centres [positions] holds in root
 * coordinates; drawn once every slider has placed its thumb.
 */
@Composable
fun BandCurve(positions: SnapshotStateList<Offset>, modifier: Modifier = Modifier, color: Color) {
    var origin by remember { mutableStateOf(Offset.Zero) }
    Canvas(modifier.onGloballyPositioned { origin = it.positionInRoot() }) {
        // Offset.Zero marks a slot that no slider has filled yet, so the curve waits until every
        // thumb has reported; fewer than two points give no segment.
        if (positions.size < 2 || Offset.Zero in positions) return@Canvas
        val points = positions.map { it - origin }
        val path = Path().apply {
            moveTo(points[0].x, points[0].y)
            // Both control points sit at the horizontal midpoint, so the line is flat at every
            // thumb: from (0,100) to (40,20) the controls are (20,100) and (20,20).
            points.zipWithNext { a, b ->
                val midX = (a.x + b.x) / 2f
                cubicTo(midX, a.y, midX, b.y, b.x, b.y)
            }
        }
        drawPath(path, color, style = Stroke(width = Dimens.strokeWidth.toPx(), cap = StrokeCap.Round))
    }
}

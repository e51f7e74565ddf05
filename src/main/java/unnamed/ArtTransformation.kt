/*
 * Coil runs this after decoding. It paints the mask into a new transparent bitmap the size of the
 * input, then draws the input with SRC_IN, so only the pixels under the mask's opaque parts
 * remain.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.content.ContextCompat
import coil.size.Size
import coil.transform.Transformation

/**
 * Cuts a loaded album art to the shape of the drawable [maskRes] (a skin's cover): the art keeps
 * its pixels where the drawable is opaque.
 */
class ArtTransformation(private val context: Context, private val maskRes: Int) : Transformation {

    /**
     * Including maskRes keeps the results of different masks apart in Coil's cache.
     */
    override val cacheKey: String = "${ArtTransformation::class.java.name}-$maskRes"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val output = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // If the drawable can't be loaded, the canvas stays transparent and the result is blank.
        ContextCompat.getDrawable(context, maskRes)?.apply {
            setBounds(0, 0, input.width, input.height)
            draw(canvas)
        }
        canvas.drawBitmap(input, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        return output
    }
}

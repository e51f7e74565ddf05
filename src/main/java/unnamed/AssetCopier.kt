/*
 * Streams one bundled asset into a file, closing both streams even if the copy throws; any
 * existing file content is overwritten.
 */
package unnamed

import android.content.Context
import java.io.File

/**
 * Copies files out of the app's assets.
 */
object AssetCopier {

    /**
     * Writes the asset at [assetPath] to [destination], replacing what was there.
     */
    fun copyAsset(context: Context, assetPath: String, destination: File) {
        context.assets.open(assetPath).use { input ->
            destination.outputStream().use { input.copyTo(it) }
        }
    }
}

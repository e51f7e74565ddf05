/*
 * Stateless media helpers that build album-art and audio content URIs, read the current time as
 * millis or formatted text, check the manifest for a permission and do Gson round trips. They also
 * load album art as a Bitmap, either inline or through Coroutines.ioThenMain.
 */
package unnamed

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.google.gson.Gson
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object MediaUtils {
    fun getAlbumArtUri(albumId: Long): Uri {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)
    }

    fun getCurrentTimeMillis(): Long {
        return Calendar.getInstance().timeInMillis
    }

    fun formatCurrentDate(separator: String = ":", dateFormat: String = "",
                          is24HrFormat: Boolean = false): String {
        var format = dateFormat
        // An empty dateFormat selects the built-in pattern, which with the defaults is dd:MMM:yyyy
        // hh:mm.
        format = if (format.isEmpty()) {
            "dd" + separator + "MMM" + separator + "yyyy " +
                (if (is24HrFormat) "HH" else "hh") + separator + "mm"
        } else format
        // Locale.ENGLISH keeps month names in English whatever the device locale is.
        val dateFormatter = SimpleDateFormat(format, Locale.ENGLISH)
        val dateTime = dateFormatter.format(Calendar.getInstance().time)
        return dateTime
    }

    fun hasPermission(context: Context, permissionName: String): Boolean {
        var isGranted = false
        // Searches the permissions this package requests in its manifest; a null or empty list
        // leaves the result false.
        val permissions = context.packageManager.getPackageInfo(context.packageName,
                PackageManager.GET_PERMISSIONS).requestedPermissions
        if (!permissions.isNullOrEmpty()) {
            for (permission in permissions) {
                if (permission == permissionName) {
                    isGranted = true
                    break
                }
            }
        }
        return isGranted
    }

    /**
     * Each call builds a new Gson instance, and fromJson returns whatever Gson produces for the
     * given Type.
     */
    fun toJson(value: Any?): String = Gson().toJson(value)
    fun <T> fromJson(value: String, type: Type): T? = Gson().fromJson(value, type)

    /**
     * The MediaStore address of the audio file with this id.
     */
    fun contentUri(id: Long): Uri =
        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)

    /**
     * Hands the album's art to [onLoaded], or null when the album has none. Unless [async], the
     * art is read on the calling thread and handed on before this returns.
     */
    fun loadArtwork(albumId: Long, context: Context, async: Boolean, onLoaded: (Bitmap?) -> Unit) {
        // Opens the album-art stream and decodes it; a null stream gives null, and use closes the
        // stream after decoding.
        val read = {
            try {
                context.contentResolver.openInputStream(getAlbumArtUri(albumId))
                    ?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // Any exception while opening or decoding yields null instead of propagating to
                // the caller.
                null
            }
        }
        if (async) Coroutines.ioThenMain({ read() }, onLoaded) else onLoaded(read())
    }
}

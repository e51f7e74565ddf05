/*
 * Picks the media-read permission by Android version and checks or requests it, through one shared
 * instance.
 */
package siva.app.music7pro.app.activities

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import siva.app.music7pro.app.MusicApplication

/**
 * The permission to read the device's music.
 */
class PermissionManager private constructor() {

    /**
     * READ_MEDIA_AUDIO from API 33 (Tiramisu) on, and READ_EXTERNAL_STORAGE below it.
     */
    private val mediaPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Uses the application context, so MusicApplication.onCreate must have run before the first
     * call.
     */
    fun isGranted(): Boolean = ContextCompat.checkSelfPermission(
        MusicApplication.instance, mediaPermission
    ) == PackageManager.PERMISSION_GRANTED

    fun requestMedia(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(mediaPermission), REQUEST_MEDIA)
    }

    companion object {
        /**
         * Comes back as the request code in the activity's onRequestPermissionsResult.
         */
        const val REQUEST_MEDIA = 1001
        val instance = PermissionManager()
    }
}

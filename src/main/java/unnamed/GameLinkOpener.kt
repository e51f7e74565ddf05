/*
 * Groups device helpers used by separate screens: reading and switching the locale, opening the
 * store page or an outside link, checking the keyguard, making a gradient, measuring the screen,
 * scaling a bitmap to cover a size, writing a bitmap to the cache as a PNG, reading a file URI's
 * path and counting days between dates. Each method works on its own. Only setLocale changes
 * anything lasting: the process's default locale, the given context's resources and the stored app
 * language.
 */
package unnamed

import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.drawable.GradientDrawable
import androidx.core.net.toUri
import java.io.File
import siva.app.music7pro.app.MusicApplication
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.Locale

/**
 * Device helpers: the system language and the language the app's screens use.
 */
object GameLinkOpener {

    /**
     * The device's language code, or null when the system names none.
     */
    fun getDefaultLanguage(): String? =
        Resources.getSystem().configuration.locales[0]?.language?.takeIf { it.isNotEmpty() }

    /**
     * Makes [context]'s resources use [language] (a language code such as "en") and keeps it as
     * the app's language.
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, language: String) {
        // The suppression covers the Locale(String) constructor and Resources.updateConfiguration,
        // which are both deprecated.
        val locale = Locale(language)
        // Changes the JVM default as well, so later formatting anywhere in the process that
        // depends on the default locale follows the new language.
        Locale.setDefault(locale)
        // Copies the current configuration, so only the locale differs from it.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        PlayerSettings.prefs().setAppLanguage(language)
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is there.
     */
    fun openStorePage(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=${activity.packageName}".toUri()))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=${activity.packageName}".toUri())
            )
        }
    }

    /**
     * Whether the app's screens are hidden behind the lock screen, where they cannot be opened.
     */
    fun isHidden(): Boolean =
        MusicApplication.instance.getSystemService(KeyguardManager::class.java).isKeyguardLocked

    /**
     * Opens [url] (a game's page) in the browser; nothing opens when no app shows it.
     */
    fun openLink(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        } catch (e: ActivityNotFoundException) {
            AppLog.logError(e)
        }
    }

    /**
     * A left-to-right gradient through [colors].
     */
    fun createGradient(colors: IntArray): GradientDrawable =
        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)

    /**
     * The screen's width and height in pixels.
     */
    fun getScreenSize(activity: Activity): IntArray {
        val metrics = activity.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * [bitmap] scaled to cover [width] x [height], keeping its proportions.
     */
    fun scaleBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        // A null or zero-sized bitmap returns null before the ratios divide by its sides.
        if (bitmap == null || bitmap.width == 0 || bitmap.height == 0) return null
        // The larger ratio is used so that both sides reach at least the target. For example, a
        // 100x50 bitmap scaled for 200x200 gets a scale of 4 and becomes 400x200.
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        // Each side is kept at 1 pixel or more, because createScaledBitmap rejects sizes of zero.
        // Filtering is on.
        return Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
    }

    /**
     * Saves [bitmap] as the wallpaper file in the app's cache; null when there is none to save or
     * the write fails.
     */
    fun saveToCache(context: Context, bitmap: Bitmap?): File? {
        bitmap ?: return null
        return try {
            // Every call writes the same file name, so each call replaces the previous file. PNG
            // is lossless, so it ignores the quality value of 100.
            File(context.cacheDir, "wallpaper.png").also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        } catch (e: Exception) {
            AppLog.logError(e)
            null
        }
    }

    /**
     * The file path of a file [uri]; "" for other kinds of uri.
     */
    fun resolveUriPath(@Suppress("UNUSED_PARAMETER") context: Context, uri: Uri): String =
        if (uri.scheme == "file") uri.path ?: "" else ""

    /**
     * Whole days from [from] to [to], negative when [to] is earlier.
     */
    fun daysBetween(from: Date, to: Date): Long = TimeUnit.MILLISECONDS.toDays(to.time - from.time)
}

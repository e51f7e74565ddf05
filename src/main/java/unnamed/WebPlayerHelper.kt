/*
 * Puts the bundled web player files into app-private storage and shares the player's URL.
 * prepareWebFiles first creates the texturesweb folder and its css, img and js subfolders under
 * filesDir. It then hands each asset path to AssetCopier with a destination that mirrors the
 * asset's relative path, so the local tree matches the assets tree. shareUrl does not depend on
 * those files; it only reads the current server URL and offers it to other apps through a share
 * chooser.
 */
package unnamed

import android.content.Context
import android.content.Intent
import java.io.File

object WebPlayerHelper {
    fun prepareWebFiles(applicationContext: Context) {
        // All four paths hang off filesDir; for example, the css folder becomes
        // <filesDir>/texturesweb/css, which mirrors the asset subfolder of the same name.
        val folder = File("${applicationContext.filesDir.absolutePath}/texturesweb")
        val folderCss = File("${applicationContext.filesDir.absolutePath}/texturesweb/css")
        val folderImg = File("${applicationContext.filesDir.absolutePath}/texturesweb/img")
        val folderJs = File("${applicationContext.filesDir.absolutePath}/texturesweb/js")

        // mkdir creates only one level, so the parent texturesweb must be made before its
        // subfolders. Its result is not checked, and folders that already exist are left as they
        // are.
        if (!folder.exists()) folder.mkdir()
        if (!folderCss.exists()) folderCss.mkdir()
        if (!folderImg.exists()) folderImg.mkdir()
        if (!folderJs.exists()) folderJs.mkdir()

        // A child name that starts with a slash is still resolved inside the parent, so
        // File(folder, "/index.html") points at <filesDir>/texturesweb/index.html. Each
        // destination keeps the asset's own file name.
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/index.html",
            File(folder, "/index.html")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/favicon.ico",
            File(folder, "/favicon.ico")
        )

        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/css/app.css",
            File(folderCss, "/app.css")
        )

        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/bandcamp.svg",
            File(folderImg, "/bandcamp.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/list-play-hover.png",
            File(folderImg, "/list-play-hover.png")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/list-play-light.png",
            File(folderImg, "/list-play-light.png")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/logo.svg",
            File(folderImg, "/logo.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/mute.svg",
            File(folderImg, "/mute.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/next.svg",
            File(folderImg, "/next.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/now-playing.svg",
            File(folderImg, "/now-playing.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/pause.svg",
            File(folderImg, "/pause.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/play.svg",
            File(folderImg, "/play.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/prev.svg",
            File(folderImg, "/prev.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/repeat-off.svg",
            File(folderImg, "/repeat-off.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/repeat-on.svg",
            File(folderImg, "/repeat-on.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/shuffle-off.svg",
            File(folderImg, "/shuffle-off.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/shuffle-on.svg",
            File(folderImg, "/shuffle-on.svg")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/img/volume.svg",
            File(folderImg, "/volume.svg")
        )

        // Script files go to the js subfolder created above. A new asset needs its folder created
        // and its own copy call here, because nothing enumerates the assets automatically.
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/js/amplitude.min.js",
            File(folderJs, "/amplitude.min.js")
        )
        AssetCopier.copyAsset(
            applicationContext,
            "texturesweb/js/functions.js",
            File(folderJs, "/functions.js")
        )
    }

    /**
     * The shared text is the web player's URL, PlayerServiceConnection.serverUrl(), as read at call
     * time.
     */
    fun shareUrl(context: Context) {
        // ACTION_SEND with type text/plain lets any app that accepts plain text receive the URL as
        // EXTRA_TEXT. Apps that use a subject, such as mail, also get the subject line.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Web Player - URL")
            putExtra(Intent.EXTRA_TEXT, PlayerServiceConnection.serverUrl().value)
        }

        // Wrapping the intent in a chooser shows the app picker each time instead of reusing a
        // remembered default app.
        val shareIntent = Intent.createChooser(sendIntent, "Share Via")
        context.startActivity(shareIntent)
    }
}

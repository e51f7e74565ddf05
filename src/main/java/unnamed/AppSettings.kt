package unnamed

import android.graphics.drawable.AnimationDrawable
import siva.app.music7pro.R
import siva.app.music7pro.app.MusicApplication

/**
 * The look of the app: the theme's animated background and its accent colour.
 */
class AppSettings private constructor() {

    /**
     * A new drawable on each call, so that each screen runs its own animation.
     */
    fun getBackgroundAnimation(): AnimationDrawable =
        MusicApplication.instance.getDrawable(R.drawable.bg_animation)!!.mutate() as AnimationDrawable

    fun getAccentColor(): Int = PlayerSettings.prefs().getThemeColor()

    /**
     * The first colour of the animated background.
     */
    fun getBackgroundColor(): Int = MusicApplication.instance.getColor(R.color.background)

    companion object {
        private val settings = AppSettings()

        fun instance(): AppSettings = settings
    }
}

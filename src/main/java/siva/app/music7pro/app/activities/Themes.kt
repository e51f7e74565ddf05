/*
 * Shows the themes from ThemeRepository in a grid over an animated background. A tap stores the
 * theme's id in AppSettings and redraws that cell.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppSettings
import unnamed.GameLinkOpener
import unnamed.PlayerGridView
import unnamed.PlayerSettings
import unnamed.ThemeRepository
import unnamed.ThemesBinding

/**
 * The theme picker: the themes of [ThemeRepository] in a grid; a tap selects one.
 */
class Themes : BaseAct() {

    private val binding by lazy { ThemesBinding.inflate(layoutInflater) }

    override fun onBackAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLinkOpener.setLocale(
            baseContext, PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en"
        )
        setContentView(binding.root)
        // The drawable is started as it is set, so the background animates while the screen is
        // open.
        binding.root.background = AppSettings.instance().getBackgroundAnimation().also { it.start() }
        binding.scroller.setRecyclerView(binding.rvThemes)
        val themes = ThemeRepository.buildItems(this)
        var grid: PlayerGridView? = null
        // grid is declared before it is assigned so that the tap callback, which runs after
        // construction, can reach it. The callback's argument indexes both themes and the cell to
        // refresh.
        grid = PlayerGridView(themes, binding.rvThemes, this) {
            AppSettings.instance().selectedTheme = themes[it].id
            grid?.refreshItem(it)
        }
    }

    companion object {
        /**
         * [page] is the page the picker is asked to open at; it has one page, its themes.
         */
        fun start(activity: Activity, @Suppress("UNUSED_PARAMETER") page: Int) {
            activity.startActivity(Intent(activity, Themes::class.java))
        }
    }
}

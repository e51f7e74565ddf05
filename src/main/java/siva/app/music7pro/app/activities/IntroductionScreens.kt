/*
 * Shows the first-run screens in Compose, with an animated background behind them and a language
 * dropdown. Picking a language applies the locale and restarts this activity so the text is drawn
 * in that language. Skipping marks the intro as finished, starts the player and closes this
 * screen. The locale is set in onCreate before any content is built, with the same fallback chain
 * used elsewhere.
 */
package siva.app.music7pro.app.activities

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppColors
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.Coroutines
import unnamed.GameLinkOpener
import unnamed.IntroScreens
import unnamed.DropDownItem
import unnamed.LanguageCard
import unnamed.ListTitleItem
import unnamed.MutableStateFactory
import unnamed.PlaybackRestoreState
import unnamed.PlayerSettings
import unnamed.RequestCodes

class IntroductionScreens : BaseAct() {

    @Composable
    private fun Background(){
        // The factory runs once when the view is created, and it starts the background only when
        // the drawable is an AnimationDrawable.
        AndroidView(
            factory = { context->
                val view = View(context)
                view.background = AppSettings.instance().getBackgroundAnimation()
                val animation = view.background
                if (animation is AnimationDrawable) {
                    animation.start()
                }
                view
            },
        )
    }

    private fun buildPages(): LanguageCard {
        val languagesList = PlaybackRestoreState.languages()
        // The display strings and the codes come from the same list in the same order, so a
        // dropdown index selects the matching code.
        val languages = languagesList.map { "${it.title()} - ${it.subtitle()}" }
        val lIds = languagesList.map { it.code() }

        val languageIds = lIds

        val savedLang = PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage()

        // With codes [en, ta], a saved "ta" gives 1, while a null or unknown value gives -1 and
        // falls back to 0. An empty language list would throw at languages[initialIndex].
        val initialIndex = languageIds.indexOf(savedLang).takeIf { it >= 0 } ?: 0

        return LanguageCard(
            pages = listOf(
                ListTitleItem(
                    textRes = RequestCodes.introTitle
                ),
                DropDownItem(
                    labelRes = RequestCodes.selectLanguage,
                    selectedFlow = MutableStateFactory.create(languages[initialIndex]),
                    items = languages,
                    onSelected = { index, _ ->
                        AppLog.log(index)
                        val activity = activityContext
                        val langId = languageIds[index]
                        GameLinkOpener.setLocale(activity, langId)
                        Launcher.launch(this)
                        finish()
                    },
                    textColor = AppColors.accentColor()
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Resolves to the saved language, then the default language, then "en", before setContent
        // builds any text.
        val lang2 = PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en"
        GameLinkOpener.setLocale(baseContext,lang2)
        setContent {
            Box {
                Background()

                // buildPages is called inside the composition, so the page list is rebuilt on each
                // recomposition of this content.
                IntroScreens(
                    languageCard = buildPages(),
                    onSkip = {
                        AppLog.trace()
                        Coroutines.runOnMain {
                            PlayerSettings.prefs().setIntroFinished(true)
                            M7Player.start(this@IntroductionScreens)
                            finish()
                        }
                    }
                )
            }
        }
    }

    companion object Launcher {
        /**
         * Finishes the calling activity, so Back from the intro does not return to it.
         */
        fun launch(activity: ComponentActivity){
            AppLog.trace()
            val intent = Intent(activity, IntroductionScreens::class.java)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}

package siva.app.music7pro.app.activities

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppColors
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.Coroutines
import unnamed.GameLinkOpener
import unnamed.IntroScreens
import unnamed.LanguageCard
import unnamed.MutableStateFactory
import unnamed.OptionsPage
import unnamed.PlaybackRestoreState
import unnamed.PlayerSettings
import unnamed.RequestCodes
import unnamed.TitlePage

class IntroductionScreens : BaseAct() {

    @Composable
    private fun Background(){
        // The factory runs once, so the background animation is started only once.
        AndroidView(
            factory = { context->
                val view = View(context)
                view.background = AppSettings.getInstance().backgroundDrawable()
                val animation = view.background
                if (animation is AnimationDrawable) {
                    animation.start()
                }
                view
            },
        )
    }

    private fun buildPages(): LanguageCard {
        // Labels and codes come from the same list, so an index picked from the labels selects the
        // matching code.
        val languagesList = PlaybackRestoreState.languages()
        val languages = languagesList.map { "${it.title()} - ${it.subtitle()}" }
        val lIds = languagesList.map { it.code() }

        val languageIds = lIds

        val savedLang = PlayerSettings.getInstance().savedLanguage() ?: GameLinkOpener.systemLanguage()

        // indexOf gives -1 for a missing or null language, so the first entry is used instead.
        val initialIndex = languageIds.indexOf(savedLang).takeIf { it >= 0 } ?: 0

        // The options need at least one language, because languages[initialIndex] throws on an
        // empty list. Choosing an option applies that locale and relaunches this screen so it
        // redraws in the new language.
        return LanguageCard(
            pages = listOf(
                TitlePage(
                    titleRes = RequestCodes.introTitle
                ),
                OptionsPage(
                    bodyRes = RequestCodes.selectLanguage,
                    selected = MutableStateFactory.create(languages[initialIndex]),
                    options = languages,
                    initialSelectedIndex = initialIndex,
                    onSelectionChange = { index, _ ->
                        AppLog.log(index)
                        val activity = getActivityContext()
                        val langId = languageIds[index]
                        GameLinkOpener.setLocale(activity, langId)
                        Launcher.launch(this)
                        finish()
                    },
                    descriptionTextColor = Color.White,
                    selectionTextColor = AppColors.accent()
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Same fallback as the language list: saved, then system, then "en".
        val lang2 = PlayerSettings.getInstance().savedLanguage() ?: GameLinkOpener.systemLanguage() ?: "en"
        GameLinkOpener.setLocale(baseContext,lang2)
        setContent {
            Box {
                // Drawn first inside the Box so the intro pages sit on top of it.
                Background()

                IntroScreens(
                    card = buildPages(),
                    onFinished = {
                        AppLog.logEvent()
                        Coroutines.launchMain {
                            // Marking the intro as shown before opening the player records that it
                            // has been seen.
                            PlayerSettings.getInstance().setIntroShown(true)
                            M7Player.launch(this@IntroductionScreens)
                            finish()
                        }
                    }
                )
            }
        }
    }

    companion object Launcher {
        /**
         * The caller is finished after this starts, so going back does not return to it.
         */
        fun launch(activity: ComponentActivity){
            AppLog.logEvent()
            val intent = Intent(activity, IntroductionScreens::class.java)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}

/*
 * Collects app-wide helpers for two areas: factories that build SuggestionManager.Suggestion
 * objects whose actions show dialogs, and ContentResolver-based helpers that manage MediaStore
 * album art, scanning and song deletion. Each factory gives its suggestion a priority from the
 * current SuggestionManager list size, and a condition lambda that reads PlayerSettings
 * preferences only when it is evaluated. Several actions write those same preferences, so a later
 * evaluation of the condition sees the change. The deletion helpers build an "_id IN (...)"
 * selection from Song ids, query the matching rows, remove files or rows, and then report on the
 * main thread. Smaller helpers cover fonts, letter avatars, greetings, quotes, share and settings
 * intents, and URI-to-path lookups.
 */
package unnamed

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.media.AudioManager
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import siva.app.music7pro.BuildConfig
import siva.app.music7pro.R
import siva.app.music7pro.app.activities.Donate
import siva.app.music7pro.app.activities.Rate
import siva.app.music7pro.app.activities.Themes
import unnamed.SuggestionManager.Frequency
import unnamed.SuggestionManager.Suggestion
import unnamed.SuggestionManager.SuggestionType
import java.io.File
import java.io.IOException
import java.util.GregorianCalendar
import kotlin.system.exitProcess

/**
 * Kotlin object, so every field below is a single process-wide value shared by all callers and
 * lost when the process ends, unlike the PlayerSettings preferences used elsewhere.
 */
object MusicUtils {
    /**
     * Mutable flags that any caller can read or write; nothing in this object reads or sets them.
     */
    var isRateDialogShown = false
    var isShareDialogShown = false
    var isDonateDialogShown = false
    var isThemeDialogShown = false
    /**
     * Starts at -1, which is below any valid list position.
     */
    var currentSuggestionIndex = -1

    /**
     * Fixed, non-empty list read by getRandomQuote; it is an ArrayList, so callers can still
     * change its contents through this reference.
     */
    val musicQuotes = arrayListOf(
        "Music is the moonlight in the gloomy night of life.",
        "Where words fail, music speaks.",
        "Music is the language of the spirit. It opens the secret of life bringing peace, abolishing strife.",
        "Where words leave off, music begins.",
        "Music, once admitted to the soul, becomes a sort of spirit, and never dies.",
        "Music touches us emotionally, where words alone can’t.",
        "Music produces a kind of pleasure which human nature cannot do without.",
        "Music is the universal language of mankind.",
        "I like beautiful melodies telling me terrible things.",
        "Music, when soft voices die, vibrates in the memory.",
        "Music is healing. Music holds things together.",
        "Music can change the world.",
        "The best music is essentially there to provide you something to face the world with.",
        "Music is the strongest form of magic.",
        "I’ve found that no matter what life throws at me, music softens the blow.",
        "Music acts like a magic key, to which the most tightly closed heart opens.",
        "When I hear music, I fear no danger. I am invulnerable. I see no foe. I am related to the earliest times, and to the latest.",
        "Music is the art which is most nigh to tears and memory.",
        "My heart, which is so full to overflowing, has often been solaced and refreshed by music when sick and weary.",
        "Music is the wine that fills the cup of silence.",
        "Music is an outburst of the soul.",
        "A great song should lift your heart, warm the soul and make you feel good.",
        "Those who wish to sing always find a song.",
        "For me, there is something primitively soothing about this music, and it went straight to my nervous system, making me feel ten feet tall.",
        "Music is the divine way to tell beautiful, poetic things to the heart.",
        "Music is life itself.",
        "Music is the only language in which you cannot say a mean or sarcastic thing.",
        "Music can heal the wounds which medicine cannot touch.",
        "If Music is a Place – then Jazz is the City, Folk is the Wilderness, Rock is the Road, Classical is a Temple.",
        "Music replays the past memories, awaken our forgotten worlds and make our minds travel.",
        "Without music, life would be a blank to me.",
        "Music is the literature of the heart; it commences where speech ends.",
        "Country music is three chords and the truth.",
        "Music is the soundtrack of your life.",
        "Music is your own experience, your thoughts, your wisdom. If you don’t live it, it won’t come out of your horn.",
        "Music is the only thing I’ve ever known that doesn’t have any rules at all.",
        "Music is love in search of a word.",
        "Music… can name the unnameable and communicate the unknowable.",
        "The only truth is music.",
        "Music is the shorthand of emotion.",
        "Some days there won’t be a song in your heart. Sing anyway.",
        "Music gives color to the air of the moment.",
        "Some people have lives; some people have music.",
        "Even if you can’t sing well, sing. Sing to yourself. Sing in the privacy of your home. But sing.",
        "Music and silence combine strongly because music is done with silence, and silence is full of music.",
        "If music be the food of love, play on.",
        "Life seems to go on without effort when I am filled with music.",
        "Music gives a soul to the universe, wings to the mind, flight to the imagination, and life to everything.",
        "After silence, that which comes nearest to expressing the inexpressible is music.",
        "Music is powerful. As people listen to it, they can be affected. They respond.",
        "I haven’t understood a bar of music in my life, but I have felt it.",
        "Music drives you. It wakes you up, it gets you pumping. And, at the end of the day, the correct tune will chill you down.",
        "There is music in the air, music all around us; the world is full of it, and you simply take as much as you require.",
        "To send light into the darkness of hearts – such is the duty of the artist.",
        "As long as we live, there is never enough singing.",
        "Music comes to me more readily than words.",
        "The only love affair I have ever had was with music.",
        "Music is my higher power",
        "I see my life in terms of music.",
        "If I cannot fly, let me sing.",
        "Music washes away from the soul the dust of everyday life.",
        "Music is the art of the prophets and the gift of God.",
        "Music sounds different to the one who plays it. It is the musician’s curse.",
        "The music we listen to may not define who we are. But it’s a damn good start.",
        "Musicians don’t retire; they stop when there’s no more music in them.",
        "Music is enough for a lifetime, but a lifetime is not enough for music.",
        "Music is feeling. You can try to verbalize it. It really just hits you or it doesn’t.",
        "Musicians want to be the loud voice for so many quiet hearts.",
        "Music is my religion.",
        "Music is a great natural high and a great natural escape."
    )


    /**
     * Builds a one-time suggestion that opens a full-screen dialog with rate, donate, share and
     * close buttons. Its condition reads getSupportDialogShown, and the action sets that flag to
     * true before showing anything, so the condition turns false even if the user closes the
     * dialog without choosing.
     */
    fun createThemeSuggestion(suggestionType: SuggestionType, activity: Activity, fragmentManager: FragmentManager): Suggestion {
        // The priority is the size of SuggestionManager.getSuggestions() at construction time plus
        // one: with three suggestions already listed it is 4. Every factory below uses the same
        // rule, so two suggestions built before either is added get equal priorities.
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE,
            condition = { !PlayerSettings.prefs().getSupportDialogShown() },
            action = {
                PlayerSettings.prefs().setSupportDialogShown(true)

                FullScreenDialogFragment.show(
                    fragmentManager,
                    object : FullScreenDialogFragment.FullScreenListener {
                        // Inflates the layout with no parent and attachToRoot false, so the dialog
                        // fragment decides where the returned root is placed.
                        override fun createView(): ConstraintLayout {
                            return DialogFullScreenBinding.inflate(LayoutInflater.from(activity), null, false).root
                        }

                        // Binds to the view made by createView. Every button first calls
                        // dismissAllowingStateLoss, which dismisses the dialog even after the
                        // activity state has been saved, and only then starts its screen or
                        // chooser.
                        override fun bindView(view: View, dialogFragFullScreen: FullScreenDialogFragment) {
                            val binding = DialogFullScreenBinding.bind(view)

                            binding.btnRate.setOnClickListener {
                                dialogFragFullScreen.dismissAllowingStateLoss()
                                Rate.launch(activity)
                            }
                            binding.btnDonate.setOnClickListener {
                                dialogFragFullScreen.dismissAllowingStateLoss()
                                Donate.start(activity)
                            }
                            binding.btnShare.setOnClickListener {
                                dialogFragFullScreen.dismissAllowingStateLoss()
                                val sendIntent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_SUBJECT, "Music 7 Pro")
                                    // Raw strings do not process escapes, so the \n sequences
                                    // become real newlines only because they sit inside a ${}
                                    // template. Those interpolated lines have no indent, so
                                    // trimIndent finds a common indent of zero and keeps the first
                                    // line's leading spaces; trim() then strips those spaces and
                                    // the trailing blank line.
                                    putExtra(Intent.EXTRA_TEXT, """
                            ${"Music 7 Pro\nThe new and ultimate music player.\n\n"}https://play.google.com/store/apps/details?id=com.example.audioplayer
                            
                            """.trimIndent().trim())
                                }
                                // Wraps the send intent in a chooser, so the user picks the target
                                // app each time rather than reusing a default.
                                activity.startActivity(Intent.createChooser(sendIntent, "Share with friends"))
                            }
                            binding.btnClose.setOnClickListener {
                                dialogFragFullScreen.dismissAllowingStateLoss()

                            }
                        }


                    }
                )
            }
        )
    }
    /**
     * Builds a one-time HOME suggestion showing a message dialog. Only the positive button sets
     * NotPremiumNoticeAccepted and then calls onOkClick. The neutral button does nothing, so its
     * condition stays true.
     */
    fun createNotPremiumSuggestion(
        context: Context,
        fragmentManager: FragmentManager,
        onOkClick: () -> Unit
    ): Suggestion {
        return Suggestion(
            type = SuggestionType.HOME,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE,
            condition = { !PlayerSettings.prefs().getNotPremiumNoticeAccepted() },
            action = {
                val mDialog = MessageDialog(
                    title = context.getString(R.string.o5),
                    text = context.getString(R.string.p5),
                    positiveButtonText = context.getString(R.string.l5),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {
                        PlayerSettings.prefs().setNotPremiumNoticeAccepted(true)
                        onOkClick()
                    },
                    onNeutralButtonClick = {}
                )
                mDialog.show { fragmentManager }
            }
        )
    }

    /**
     * Makes a round, borderless icon from the first character of name. name must be non-empty,
     * because first() throws NoSuchElementException on an empty string. The colour comes from
     * randomColor() on each call, so the same name can get a different colour each time.
     */
    fun createLetterAvatar(name: String): IconDrawable {
        val dr = IconDrawable.builder()
        .beginConfig()
        .withBorder(0)
        .endConfig()
        .round()
            .build(name.first().toString(), IconFont.MATERIAL.randomColor())
        return dr
    }

    /**
     * Builds a weekly suggestion whose condition is always true, so it adds no preference check of
     * its own. Its positive button calls Themes.start with argument 1, and the neutral button only
     * closes the dialog.
     */
    fun createRateSuggestion(
        context: Context,
        suggestionType: SuggestionType,
        activity: Activity,
        fragmentManager: FragmentManager
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { true },
            action = {
                val mDialog = MessageDialog(
                    title = context.getString(R.string.q5),
                    text = context.getString(R.string.r5),
                    positiveButtonText = context.getString(R.string.q2),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = { Themes.start(activity, 1) },
                    onNeutralButtonClick = {}
                )
                mDialog.show { fragmentManager }
            }
        )
    }

    /**
     * Weekly suggestion with a condition that is always true. The title and the positive button
     * both use string resource y0, and that button calls Donate.start.
     */
    fun createDonateSuggestion(
        context: Context,
        suggestionType: SuggestionType,
        activity: Activity,
        fragmentManager: FragmentManager
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { true },
            action = {
                val mDialog = MessageDialog(
                    title = context.getString(R.string.y0),
                    text = context.getString(R.string.z0),
                    positiveButtonText = context.getString(R.string.y0),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {
                        Donate.start(activity)
                    },
                    onNeutralButtonClick = {}
                )
                mDialog.show { fragmentManager }
            }
        )
    }

    /**
     * Weekly suggestion gated by getConfirmSuggestionDone. This method never writes that flag, so
     * whether the suggestion stops appearing depends on what the caller's onOkClick does.
     */
    fun createConfirmSuggestion(
        context: Context,
        suggestionType: SuggestionType,
        fragmentManager: FragmentManager,
        onOkClick: () -> Unit
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { !PlayerSettings.prefs().getConfirmSuggestionDone() },
            action = {
                val mDialog = MessageDialog(
                    title = context.getString(R.string.m5),
                    text = context.getString(R.string.n5),
                    positiveButtonText = context.getString(R.string.q2),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {
                        onOkClick()
                    },
                    onNeutralButtonClick = {}
                )
                mDialog.show { fragmentManager }
            }
        )
    }

    /**
     * Weekly suggestion with a condition that is always true; its positive button calls
     * Themes.start with argument 3.
     */
    fun createFeedbackSuggestion(
        context: Context,
        suggestionType: SuggestionType,
        activity: Activity,
        fragmentManager: FragmentManager
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { true },
            action = {
                val mDialog = MessageDialog(
                    title = context.getString(R.string.s5),
                    text = context.getString(R.string.t5),
                    positiveButtonText = context.getString(R.string.q2),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = { Themes.start(activity, 3) },
                    onNeutralButtonClick = {}
                )
                mDialog.show { fragmentManager }
            }
        )
    }

    /**
     * Its condition lambda always returns false. If the action does run, it first stores the
     * constant 253 through setPremiumNoticeVersion, then shows the dialog, whose positive button
     * calls onOkClick.
     */
    fun createPremiumSuggestion(
        context: Context,
        suggestionType: SuggestionType,
        fragmentManager: FragmentManager,
        onOkClick: () -> Unit
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { false },
            action = {
                PlayerSettings.prefs().setPremiumNoticeVersion(253)
                val mDialog = MessageDialog(
                    title = context.getString(R.string.X1),
                    text = context.getString(R.string.Y1),
                    positiveButtonText = context.getString(R.string.q2),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {
                        onOkClick()

                    },
                    onNeutralButtonClick = {}
                )
                mDialog.show { fragmentManager }
            }
        )
    }

    /**
     * Weekly suggestion with a condition that is always true; its positive button calls
     * Themes.start with argument 0.
     */
    fun createThemeSuggestionA(
        context: Context,
        suggestionType: SuggestionType,
        activity: Activity,
        fragmentManager: FragmentManager
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { true },
            action = {

                val mDialog = MessageDialog(
                    title = context.getString(R.string.u5),
                    text = context.getString(R.string.v5),
                    positiveButtonText = context.getString(R.string.q2),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {   Themes.start(activity, 0) },
                    onNeutralButtonClick = {}
                )
                mDialog.show {fragmentManager}
            }
        )
    }


    /**
     * Weekly suggestion with a condition that is always true. The title and the positive button
     * share string resource E3, and that button opens the same text/plain share chooser as
     * createThemeSuggestion.
     */
    fun createThemeSuggestionB(
        context: Context,
        suggestionType: SuggestionType,
        activity: Activity,
        fragmentManager: FragmentManager
    ): Suggestion {
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { true },
            action = {

                val mDialog = MessageDialog(
                    title = context.getString(R.string.E3),
                    text = context.getString(R.string.F3),
                    positiveButtonText = context.getString(R.string.E3),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {
                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "Music 7 Pro")
                            // Same template and trimIndent().trim() handling as in
                            // createThemeSuggestion: the interpolated newlines leave unindented
                            // lines, so trim() is what removes the first line's leading spaces and
                            // the trailing blank line.
                            putExtra(Intent.EXTRA_TEXT, """
                            ${"Music 7 Pro\nThe new and ultimate music player.\n\n"}https://play.google.com/store/apps/details?id=com.example.audioplayer
                            
                            """.trimIndent().trim())
                        }
                        activity.startActivity(Intent.createChooser(sendIntent, "Share with friends"))
                    },
                    onNeutralButtonClick = {}
                )
                mDialog.show {fragmentManager}
            }
        )
    }

    /**
     * Weekly suggestion whose positive button calls Rate.launch. Its negative button sets
     * RateNeverAsk, which makes the condition false from then on. The neutral button changes
     * nothing, so the suggestion stays eligible.
     */
    fun createShareSuggestion(
        context: Context,
        suggestionType: SuggestionType,
        activity: Activity,
        fragmentManager: FragmentManager
    ): Suggestion {
        // The condition is read when the suggestion is evaluated, not when it is built, so a
        // RateNeverAsk set by the negative button of an earlier showing takes effect.
        return Suggestion(
            type = suggestionType,
            priority = SuggestionManager.getSuggestions().size + 1,
            frequency = Frequency.ONCE_A_WEEK,
            condition = { !PlayerSettings.prefs().getRateNeverAsk() },
            action = {

                val mDialog = MessageDialog(
                    title = context.getString(R.string.N3),
                    text = context.getString(R.string.O3),
                    positiveButtonText = context.getString(R.string.S0),
                    negativeButtonText = context.getString(R.string.P3),
                    neutralButtonText = context.getString(R.string.n2),
                    onPositiveButtonClick = {   Rate.launch(activity) },
                    onNegativeButtonClick = {
                        PlayerSettings.prefs().setRateNeverAsk(true)
                    },
                    onNeutralButtonClick = {}
                )
                mDialog.show {fragmentManager}
            }
        )
    }

    /**
     * Each FontItem's first value equals its position in the list, from 0 to 45, so an id can be
     * used as an index. The label numbers skip values and do not match positions.
     */
    val fontList = arrayListOf(
        FontItem(0, "Font1", R.font.c),
        FontItem(1, "Font2", R.font.f),
        FontItem(2, "Font4", R.font.k),
        FontItem(3, "Font7", R.font.d_),
        FontItem(4, "Font15", R.font.d),
        FontItem(5, "Font17", R.font.e),
        FontItem(6, "Font31", R.font.g),
        FontItem(7, "Font35", R.font.h),
        FontItem(8, "Font38", R.font.i),
        FontItem(9, "Font39", R.font.j),
        FontItem(10, "Font40", R.font.l),
        FontItem(11, "Font41", R.font.m),
        FontItem(12, "Font43", R.font.n),
        FontItem(13, "Font44", R.font.o),
        FontItem(14, "Font46", R.font.p),
        FontItem(15, "Font47", R.font.q),
        FontItem(16, "Font50", R.font.r),
        FontItem(17, "Font51", R.font.s),
        FontItem(18, "Font52", R.font.t),
        FontItem(19, "Font53", R.font.u),
        FontItem(20, "Font55", R.font.v),
        FontItem(21, "Font57", R.font.w),
        FontItem(22, "Font58", R.font.x),
        FontItem(23, "Font59", R.font.y),
        FontItem(24, "Font62", R.font.z),
        FontItem(25, "Font64", R.font.a_),
        FontItem(26, "Font65", R.font.b_),
        FontItem(27, "Font68", R.font.c_),
        FontItem(28, "Font72", R.font.e_),
        FontItem(29, "Font80", R.font.f_),
        FontItem(30, "Font82", R.font.g_),
        FontItem(31, "Font84", R.font.h_),
        FontItem(32, "Font85", R.font.i_),
        FontItem(33, "Font89", R.font.j_),
        FontItem(34, "Font90", R.font.k_),
        FontItem(35, "Font92", R.font.l_),
        FontItem(36, "Font93", R.font.m_),
        FontItem(37, "Font94", R.font.n_),
        FontItem(38, "Font96", R.font.o_),
        FontItem(39, "Font98", R.font.p_),
        FontItem(40, "Font99", R.font.q_),
        FontItem(41, "Orbitron", R.font.t_),
        FontItem(42, "Onlywif", R.font.s_),
        FontItem(43, "Lemonada", R.font.r_),
        FontItem(44, "Flubber", R.font.b),
        FontItem(45, "Comfortaa", R.font.a)
    )

    /**
     * Replaces the album-art mapping for one album. It deletes the existing row for albumId,
     * inserts a row pairing album_id with the given file path, and notifies observers of the
     * albumart URI so they reload. A null path is stored as a null _data value.
     */
    fun updateAlbumArt(context: Context, albumId: Long, path: String?) {
        val contentResolver = context.contentResolver
        val artUri = Uri.parse("content://media/external/audio/albumart")
        // The old row is deleted before the insert, so the album is not left with two art rows
        // when one already exists.
        contentResolver.delete(ContentUris.withAppendedId(artUri, albumId.toLong()), null, null)
        val values = ContentValues()
        values.put("album_id", albumId.toLong())
        values.put("_data", path)
        contentResolver.insert(artUri, values)
        contentResolver.notifyChange(artUri, null)
    }
    /**
     * Compares BuildConfig.BUILD_TYPE with "internal" ignoring case, so "Internal" and "INTERNAL"
     * also return true.
     */
    fun isInternalRelease(): Boolean {
        return BuildConfig.BUILD_TYPE.equals("internal", ignoreCase = true)
    }

    /**
     * Opens the system details screen for packageName.
     */
    fun openAppSettings(context: Context, packageName: String) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and starting an
        // activity from a non-Activity context without that flag throws.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Builds a package: scheme URI with the package name as its scheme-specific part, which
        // the settings action uses to pick the app.
        intent.data = Uri.fromParts("package", packageName, null)
        context.startActivity(intent)
    }

    /**
     * Asks any installed audio-effect panel to control the session id held by AudioSessionHolder,
     * marking the content as music. If no app handles the action, startActivityForResult throws
     * ActivityNotFoundException.
     */
    fun openEqualizer(activity: Activity) {
        val effects = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
        val audiosessionId = AudioSessionHolder.get().getSessionId();
        effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audiosessionId);
        effects.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        // The request code is 0, so a result reaches the activity's onActivityResult under that
        // code.
        activity.startActivityForResult(effects, 0);
    }

    /**
     * Shares a text message built from the R.string.S3 resource followed by the store link, using
     * a chooser titled from R.string.w4.
     */
    fun shareApp(activity: Activity) {
        var shareIntent = Intent(Intent.ACTION_SEND);
        shareIntent.type = "text/plain";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.c5));
        var shareMessage = activity.getString(R.string.S3);
        // The resource text is joined to the link with nothing between them. trimIndent drops only
        // the first and last blank lines, so the blank line after the link remains and the message
        // ends with a newline; unlike the suggestion builders, no trim() follows.
        shareMessage = """
                        ${shareMessage}https://play.google.com/store/apps/details?id=com.example.audioplayer
                        
                        """.trimIndent()
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.w4)));
    }

    /**
     * Starts cls with CLEAR_TOP and NEW_TASK through the application context, then ends the
     * process. The order matters: the launch request is handed to the system before exitProcess(0)
     * stops the current process.
     */
    fun restartApp(activity: Activity, cls: Class<*>) {
        val intent = Intent(activity, cls)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.applicationContext?.startActivity(intent)
        // exitProcess does not return, so no code placed after this line runs.
        exitProcess(0)
    }

    /**
     * Runs on an IO coroutine. It builds a DeviceInfo from Build.ID, MODEL, SDK_INT and
     * MANUFACTURER, writes it to AppLog, serializes it with MediaUtils.toJson and stores the JSON
     * in preferences.
     */
    fun sendDeviceInfo() {
        Coroutines.launchIo {
            val info = DeviceInfo(
                id = Build.ID,
                model = Build.MODEL,
                sdkVersion = Build.VERSION.SDK_INT.toString(),
                manufacturer = Build.MANUFACTURER
            )
            AppLog.log(info)
            val json = MediaUtils.toJson(info)
            // Each call overwrites the stored JSON with the current device values.
            PlayerSettings.prefs().setDeviceInfo(json)
        }
    }

    fun scanMediaFile(context: Context, file: File) {
        try {
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)
                )
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Removes only the MediaStore audio row whose DATA column equals the file's absolute path; the
     * file on disk is left alone. Exceptions are swallowed, so a failed delete cannot be told
     * apart from no match.
     */
    fun deleteMediaFile(context: Context, file: File) {
        try {
            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            context.contentResolver.delete(uri, MediaStore.Audio.AudioColumns.DATA + "=?", arrayOf(file.absolutePath))
        } catch (e: Exception) {
        }
    }

    /**
     * Order: the old file's index row is removed first, then a scan of the new file is requested.
     * Each step swallows its own errors, so a failure in one does not stop the other.
     */
    fun replaceMediaFile(context: Context, oldFile: File, newFile: File) {
        deleteMediaFile(context, oldFile)
        scanMediaFile(context, newFile)
    }

    /**
     * Returns albumthumbs under the app cache when scoped storage applies, otherwise under the
     * external storage root.
     */
    fun getAlbumThumbsDir(context: Context): File {
        val dir = File(
            if (StorageUtils.isScopedStorage()) context.cacheDir else Environment.getExternalStorageDirectory(),
            "/albumthumbs/"
        )
        // The .nomedia marker is created only when the directory did not already exist. A
        // directory made earlier without the marker does not get one here, and the result of
        // mkdirs is not checked.
        if (!dir.exists()) {
            dir.mkdirs()
            try {
                File(dir, ".nomedia").createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return dir
    }

    /**
     * Names the file after the current time in milliseconds and does not create it. Two calls
     * within the same millisecond return the same path.
     */
    fun createAlbumThumbFile(context: Context): File {
        return File(getAlbumThumbsDir(context), System.currentTimeMillis().toString())
    }

    /**
     * Same delete and notify as updateAlbumArt, without inserting a replacement row.
     */
    fun deleteAlbumArt(context: Context, albumId: Long) {
        val resolver = context.contentResolver
        val artUri = Uri.parse("content://media/external/audio/albumart")
        resolver.delete(ContentUris.withAppendedId(artUri, albumId.toLong()), null, null)
        resolver.notifyChange(artUri, null)
    }

    /**
     * Deletes each song's file from disk and then its MediaStore row, one row at a time, and shows
     * one toast on the main thread when the cursor has been walked.
     */
    suspend fun deleteSongs(context: Context, tracks: List<Song>) {

        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.AudioColumns.DATA
        )

        // For ids 5 and 9 the loop builds "_id IN (5,9)". A comma is appended only while i is
        // before the last index, so no trailing comma appears.
        val selection = StringBuilder()
        selection.append(MediaStore.Audio.Media._ID + " IN (")

        for (i in tracks.indices) {
            selection.append(tracks[i].id)

            if (i < tracks.size - 1) {
                selection.append(",")
            }
        }
        selection.append(")")

        try {
            val c = context
                .contentResolver
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(), null, null)
            if (c != null) {
                // Every branch inside the loop, including both catch blocks, calls moveToNext,
                // which keeps the loop moving past rows that fail.
                c.moveToFirst()
                while (!c.isAfterLast) {

                    val id = c.getInt(0)
                    val path: String? = c.getString(1)

                    try {
                        // A null DATA value makes File(path) throw NullPointerException, which the
                        // second catch logs as a missing file.
                        val f = File(path)

                        // The MediaStore row is removed only when the file delete succeeds, so a
                        // file that could not be deleted keeps its index entry.
                        if (f.delete()) {
                            context
                                .contentResolver
                                .delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toLong()), null, null)
                        } else {
                            Log.e("MusicUtils", "Failed to delete file $path")
                        }
                        c.moveToNext()
                    } catch (ex: SecurityException) {
                        c.moveToNext()
                    } catch (e: NullPointerException) {
                        Log.e("MusicUtils", "Failed to find file $path")
                        c.moveToNext()
                    }
                }
                c.close()
            }
            // The toast runs after the loop whatever happened to individual rows; an exception
            // from the query instead goes to the outer catch, and no toast is shown.
            Coroutines.runOnMain {
                ToastUtils.show(
                    context,
                    R.string.n0,
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes tracks in batches by MediaStore id. For each batch it queries the id and path rows,
     * deletes them with the same selection, reports each path to MediaScanner.onFileDeleted with
     * its matching extraPaths entry, then notifies the media root and runs the toast and onDeleted
     * on the UI thread.
     */
    fun deleteSongsWithCallback(activity: FragmentActivity, tracks: List<Song>, extraPaths: List<Uri>?, onDeleted: () -> Unit) {

        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.AudioColumns.DATA
        )

        // j is the position in tracks. It runs across batches, so each batch starts where the
        // previous one stopped.
        var j = 0

        // Songs are deleted in batches of at most 100000 ids per query
        while (j < tracks.size) {
            var deleteIds: String? = null
            val c: Cursor?

            val selection = StringBuilder()
            selection.append(MediaStore.Audio.Media._ID + " IN (")

            // While j is before the last track, each id is appended with a trailing comma. For
            // three tracks this appends the first two, then breaks when j reaches index 2.
            for (i in 0..99998) {
                if (j < tracks.size - 1) {
                    selection.append(tracks[j].id)
                    selection.append(",")
                    j += 1
                } else {
                    break
                }
            }
            // The id at j is appended without a comma to close the list. In the three-track case
            // this adds the third id and leaves j at 3, which ends the outer loop.
            selection.append(tracks[j].id)
            j += 1
            selection.append(")")
            deleteIds = selection.toString()
            try {
                // The query is issued before the delete, and its rows are then walked to report
                // each path to MediaScanner.onFileDeleted.
                c = activity
                    .contentResolver
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        deleteIds,
                        null,
                        null)
                if (c != null) {
                    // The delete reuses the same selection string, so it targets exactly the ids
                    // of this batch. It runs only when the query returned a cursor.
                    activity
                        .contentResolver
                        .delete(MediaStore.Audio.Media
                            .EXTERNAL_CONTENT_URI,
                            deleteIds,
                            null)
                    // extraPaths is indexed by position in the whole tracks list, not by position
                    // within the batch: each row's position is found by its id, as rows need not
                    // follow tracks.
                    c.moveToFirst()

                    while (!c.isAfterLast) {
                        val path = c.getString(1)
                        // The track position comes from matching the row's id against the whole
                        // tracks list; it is -1 when no track has that id.
                        val i = tracks.indexOfFirst { it.id == c.getLong(0) }

                        var deletedUri: Uri? = null
                        // extraPaths may be null or shorter than tracks. In either case deletedUri
                        // stays null for positions past its end.
                        if (extraPaths != null && extraPaths.size > i) {
                            deletedUri = extraPaths[i]
                        }
                        MediaScanner.onFileDeleted(activity, path!!, deletedUri)
                        c.moveToNext()
                    }
                    c.close()
                }
            } catch (ignored: SecurityException) {
                // Nothing was deleted, so neither the toast nor onDeleted runs for this batch.
                continue
            }

            // Notifies observers of the media root once per batch, after that batch's rows have
            // been handled.
            activity.contentResolver.notifyChange("content://media".toUri(), null)
            // The toast and onDeleted run once per completed batch, so a list longer than one
            // batch calls onDeleted more than once.
            activity.runOnUiThread {
                ToastUtils.show(
                    activity,
                    R.string.n0,
                    )
                onDeleted()
            }
        }

    }

    /**
     * Renders the drawable into a new bitmap. When a drawable reports no intrinsic size (zero or
     * negative), 96 is used for that side, so a drawable with intrinsic size -1 gives a 96 by 96
     * bitmap.
     */
    fun drawableToBitmap(drawable: IconDrawable): Bitmap {
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 96
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 96
        val bitmap = createBitmap(width, height)
        val canvas = Canvas(bitmap)
        // Bounds are set to the whole canvas, so the drawable is scaled to fill the bitmap rather
        // than drawn at its own size.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The Int is passed to ResourcesCompat.getFont as a font resource id, such as the resource
     * values in fontList, not a list position. Any exception is logged and turned into null.
     */
    fun loadFont(context: Context, fontindex: Int): Typeface? {
        try {
            return ResourcesCompat.getFont(context, fontindex)
        } catch (e: Exception) {
            AppLog.logError(e)
            return null
        }
    }

    /**
     * Chooses the greeting from the current hour (0 to 23) and appends the username after a blank
     * line when one is given.
     */
    fun getGreeting(username: String? = null): String {
        val cal = GregorianCalendar()
        val timeOfDay = cal[GregorianCalendar.HOUR_OF_DAY]
        val greeting: String = when {
            timeOfDay < 12 -> "Good Morning"
            // Hours 0 to 11 give morning. Hour 12 fails the first test and is excluded here by !=
            // 12, so it reaches the noon branch. Hours 13 to 16 give afternoon, and 17 to 23 fall
            // to evening.
            timeOfDay < 17 && timeOfDay != 12 -> "Good Afternoon"
            timeOfDay == 12 -> "Good Noon"
            else -> "Good Evening"
        }
        // A null, empty or whitespace-only username returns the greeting alone.
        return if (username.isNullOrBlank()) {
            greeting
        } else {
            "${greeting}\n\n${username}"
        }
    }

    fun getAudioSessionId(context: Context): Int {
        // generateAudioSessionId makes a new id on every call. The result is -1 when the system
        // service is not an AudioManager, and the platform also returns AudioManager.ERROR (-1)
        // when it cannot generate one.
        return (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.generateAudioSessionId() ?: -1
    }

    /**
     * random() would throw on an empty list; musicQuotes starts non-empty.
     */
    fun getRandomQuote(): String {
        return musicQuotes.random()
    }

    /**
     * Reads the DATA column of the first row for uri. The result stays "" when the cursor is null,
     * has no rows, or anything throws, including a null uri failing at !!.
     */
    fun getPathFromUri(context: Context, uri: Uri?): String {
        var picturePath = ""
        try {
            val filePath = arrayOf(MediaStore.Images.Media.DATA)
            val c = context.contentResolver.query(uri!!, filePath, null, null, null)
            if (c == null) {
                return picturePath
            }
            // A null DATA value fails the assignment to the non-null picturePath and goes to the
            // catch, so the result stays "".
            if (c.moveToFirst()) {
                @Suppress("DEPRECATION") val columnIndex = c
                    .getColumnIndexOrThrow(filePath.first())
                picturePath = c.getString(columnIndex)
            }
            c.close()
        } catch (ignored: Exception) {
        }
        return picturePath
    }

    /**
     * Resolves a document URI to a file path through the images table. It looks up the row whose
     * _id is the part of the document id after the colon, and returns "" when no row matches.
     */
    fun getPathFromDocumentUri(context: Context, uri: Uri?): String {
        val wholeID = DocumentsContract.getDocumentId(uri)
        // For a document id of the form "type:42" this yields "42". An id with no colon throws
        // IndexOutOfBoundsException, which is not caught here.
        val id = wholeID.split(":")[1]
        val column = arrayOf(MediaStore.Images.Media.DATA)
        val sel = MediaStore.Images.Media._ID + "=?"
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            column, sel, arrayOf(id), null
        )
        // The !! throws NullPointerException when the query returns no cursor.
        val columnIndex = cursor!!.getColumnIndex(column[0])
        var filePath = ""
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex)
        }
        cursor.close()
        return filePath
    }

    /**
     * Appends id to the external audio content URI, so id 42 gives that URI ending in /42. The id
     * is not checked against MediaStore.
     */
    fun getSongUri(id: Long): Uri {
        return ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
        )
    }
}

/*
 * Collects a name and a message from the user, checks them, and passes a prefilled email to
 * whichever mail app the user picks. onCreate sets the app locale and full-screen mode before it
 * inflates the layout, then wires up the toolbar and the send button. The send handler checks the
 * name first and then the message, shows the error on the first empty field and stops there. Only
 * when both fields pass does it build the mailto intent.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.ColorUtils
import unnamed.FeedbackBinding
import unnamed.GameLinkOpener
import unnamed.PlayerSettings
import unnamed.RequestCodes
import unnamed.getInputText

class Feedback : BaseAct() {

    /**
     * The binding is inflated on first access, which is setContentView in onCreate, after the
     * locale and window setup.
     */
    private val binding: FeedbackBinding by lazy { FeedbackBinding.inflate(layoutInflater) }

    private val subjects = arrayOf("None", "Issue", "Crash", "Suggestion")
    /**
     * The mail subject line appends this value, which starts as the first subjects entry.
     */
    private var subject: String = subjects.first()

    override fun onBackAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The language falls back from the saved preference to the default language and then to
        // "en", so lang2 is never null.
        val lang2 = PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en"
        GameLinkOpener.setLocale(baseContext,lang2)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        if (PlayerSettings.prefs().getFullScreen()){
            ColorUtils.styleFullScreen(window)
        }
        setContentView(binding.root)

        this.binding.toolbar.ivBack.setOnClickListener {
            onBackAction()
        }
        this.binding.toolbar.tvTitle.setText(getString(RequestCodes.feedbackTitle))
        this.binding.toolbar.tvTitle.setTheme(4)
        this.binding.sendButton.setOnClickListener {
            val name = binding.nameInput.getInputText()
            // The name is not trimmed, so a name made only of spaces passes this check, while the
            // message check below rejects one.
            if (name.isEmpty()) {
                binding.nameLayout.setError("Enter Name")
                return@setOnClickListener
            } else {
                // Clearing the error here removes a message left over from an earlier failed tap.
                binding.nameLayout.setError(null)
            }
            val message =
                binding.messageInput.getInputText().trim()
            if (message.isEmpty()) {
                binding.messageLayout.setError("Enter Message")
                return@setOnClickListener
            } else {
                binding.messageLayout.setError(null)
            }
            // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, and the
            // recipient comes from EXTRA_EMAIL.
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf("support@mail.example")
                )
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    "${getString(RequestCodes.feedbackSubject)} - $subject"
                )
                // The body reads both inputs again, so the message is sent untrimmed; trimIndent
                // strips only the template's common indentation.
                putExtra(
                    Intent.EXTRA_TEXT,
                    """
                Name	:	${binding.nameInput.getInputText()}
                
                Message	:
                
                ${binding.messageInput.getInputText()}
                """.trimIndent()
                )
            }
            startActivity(Intent.createChooser(emailIntent, "Select Email App"))
        }
    }

    companion object Launcher {
        /**
         * The caller is left on the back stack, so finish() in onBackAction returns to it.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, Feedback::class.java)
            activity.startActivity(intent)
        }
    }
}

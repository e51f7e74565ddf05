/*
 * Follows the crash screen's flow but for a caught exception. Title and log are read from the
 * extras only when "Action" is "EXCEPTION_VIEW" and "LOG_EXTRA" exists; a share prompt then
 * appears, and logText is e-mailed through a chooser. The close icon only finishes this activity,
 * and the layout binding is the crash view's.
 */
package siva.app.music7pro.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import siva.app.music7pro.controls.base.BaseAct
import unnamed.ActivityCrashViewBinding
import unnamed.AppLog
import unnamed.GameLinkOpener
import unnamed.MessageDialogBuilder
import unnamed.PlayerSettings
import unnamed.RLangs

class ExceptionView : BaseAct() {

    private val binding by lazy { ActivityCrashViewBinding.inflate(layoutInflater) }
    /**
     * Empty by default, so sending without matching extras mails an empty log followed by blank
     * lines.
     */
    private var logText: String? = ""

    override fun onBackAction() = finish()

    /**
     * Goes through onBackAction, so closing and going back both simply finish this screen.
     */
    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) = onBackAction()

    private fun onSendClick(@Suppress("UNUSED_PARAMETER") view: View) = sendLogByEmail()

    private fun onSendFromFooterClick(@Suppress("UNUSED_PARAMETER") view: View) = sendLogByEmail()

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val languageSettings: String? = PlayerSettings.prefs().getAppLanguage()
        val defaultLanguage = languageSettings ?: GameLinkOpener.getDefaultLanguage() ?: "en"

        GameLinkOpener.setLocale(baseContext, defaultLanguage)
        setContentView(binding.root)

        binding.ivClose.setOnClickListener(::onCloseClick)
        if (intent.getStringExtra("Action") == "EXCEPTION_VIEW") {
            if (intent.hasExtra("LOG_EXTRA")) {
                binding.tvTitle.text = intent.getStringExtra("LOG_TITLE")

                this.logText = intent.getStringExtra("LOG_EXTRA")
                binding.tvLog.text = this.logText
            }
        }

        // Appears on every onCreate; its share button and the send button below both call
        // sendLogByEmail.
        MessageDialogBuilder(this)
            .setContent("Exception Log", "We have found Exception in app.\nPlease share logs to developer.")
            .setPositiveButton(
                getString(RLangs.share),
                ::onSendClick
            )
            .setNegativeButton(getString(RLangs.cancel), null)
            .show()

        binding.btnSend.setOnClickListener(::onSendFromFooterClick)
    }

    fun sendLogByEmail() {
        try {
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@developer.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Music 7 Pro  Crash Log")
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                ("""
                     $logText
                     
                     
                     
                     """.trimIndent())

            )
            startActivity(Intent.createChooser(emailIntent, "Select Email App"))
        } catch (e: java.lang.Exception) {
            // Any failure to start the chooser is logged, and the screen stays open.
            AppLog.logError(e)
        }
    }
}

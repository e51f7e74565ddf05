/*
 * Displays a crash log passed in through intent extras and offers to e-mail it. onCreate sets the
 * locale and fills in the title and log, but only when the "Action" extra is "CRASH_VIEW" and
 * "LOG_EXTRA" exists. It then shows a prompt whose share button, like the send button, calls
 * sendLogByEmail with the stored logText.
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

class CrashView : BaseAct() {

    private val binding by lazy { ActivityCrashViewBinding.inflate(layoutInflater) }
    /**
     * Stays empty unless the extras match; getStringExtra can still turn it into null.
     */
    private var logText: String? = ""

    override fun onBackAction() = finish()

    /**
     * finishAffinity also closes the activities beneath this one in the task that share its
     * affinity, not just this screen.
     */
    private fun onExitClick(@Suppress("UNUSED_PARAMETER") view: View) = finishAffinity()

    private fun onSendClick(@Suppress("UNUSED_PARAMETER") view: View) = sendLogByEmail()

    private fun onSendFromRetryClick(@Suppress("UNUSED_PARAMETER") view: View) =
        sendLogByEmail()

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val languageSettings: String? = PlayerSettings.prefs().getAppLanguage()
        val defaultLanguage = languageSettings ?: GameLinkOpener.getDefaultLanguage() ?: "en"

        GameLinkOpener.setLocale(baseContext, defaultLanguage)
        setContentView(binding.root)

        binding.ivClose.setOnClickListener(::onExitClick)
        if (intent.getStringExtra("Action") == "CRASH_VIEW") {
            if (intent.hasExtra("LOG_EXTRA")) {
                binding.tvTitle.text = intent.getStringExtra("LOG_TITLE")

                this.logText = intent.getStringExtra("LOG_EXTRA")
                binding.tvLog.text = this.logText
                println(this.logText)
            }
        }
        binding.btnSend.setOnClickListener(::onSendClick)




        // Shown on every onCreate, so a recreated screen asks again.
        MessageDialogBuilder(this)
            .setContent("Crash Log", "We have found crash in app.\nPlease share logs to developer.")
            .setPositiveButton(
                getString(RLangs.share),
                ::onSendFromRetryClick
            )
            .setNegativeButton(getString(RLangs.cancel), null)
            .show()
    }

    fun sendLogByEmail() {

        try {

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@developer.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Music 7 Pro  Crash Log")
            // trimIndent runs on the finished string, so the body is logText followed by three
            // empty lines, and a null logText prints as "null". Indentation inside a multi-line
            // log also counts toward the common indent that gets stripped.
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                """
     $logText
     
     
     
     """.trimIndent()

            )
            startActivity(Intent.createChooser(emailIntent, "Select Email App"))


        } catch (e: java.lang.Exception) {
            // A missing mail app or any other failure is logged instead of ending this screen.
            AppLog.logError(e)
        }


    }
}

/*
 * Lets the user buy one of several fixed in-app donation products and thanks them with a
 * full-screen dialog. bindDonateButtons wires each button to a handler that passes a product id
 * and a localized thank-you message to donate. donate checks connectivity, then either purchases
 * at once or waits for BillingManager to connect. startPurchase registers the result callback
 * before launching the purchase. A successful result opens showMessageDialog on the main thread
 * while the activity is still active. The image views only forward their clicks to the matching
 * buttons.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.ActivityDonateBinding
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.BillingManager
import unnamed.ColorUtils
import unnamed.ConnectionHelper
import unnamed.Coroutines
import unnamed.DialogDonateBinding
import unnamed.FullScreenDialogFragment
import unnamed.GameLinkOpener
import unnamed.PlaybackSource
import unnamed.PlayerSettings
import unnamed.RLangs
import unnamed.ToastUtils
import unnamed.isActive

class Donate : BaseAct() {

    private val binding by lazy { ActivityDonateBinding.inflate(layoutInflater) }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, Donate::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onBackAction() {
        finish()
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackAction()
    }

    /**
     * callOnClick runs whatever listener btnCoffee holds, so this relies on bindDonateButtons
     * having set it; image and button then share one purchase path.
     */
    private fun proxyCoffeeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // trigger coffee click event
        binding.btnCoffee.callOnClick()
    }

    private fun proxyBurgerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // trigger burger click event
        binding.btnBurger.callOnClick()
    }

    private fun proxyPizzaClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // trigger pizza click event
        binding.btnPizza.callOnClick()
    }

    /**
     * Each handler pairs one product id with the message shown only after that purchase succeeds.
     */
    private fun onChairDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_chair", getLocalizedString(RLangs.donate_chair_message))
    }

    private fun onCoffeeDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_coffee", getLocalizedString(RLangs.donate_coffee_message))
    }

    private fun onBurgerDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_burger", getLocalizedString(RLangs.donate_burger_message))
    }

    private fun onPizzaDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_pizza", getLocalizedString(RLangs.donate_pizza_message))
    }

    private fun onMouseDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_mouse", getLocalizedString(RLangs.donate_mouse_message))
    }

    private fun onKeyboardDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_keyboard", getLocalizedString(RLangs.donate_keyboard_message))
    }

    private fun onTableDonate(@Suppress("UNUSED_PARAMETER") view: View) {
        donate("music_7_pro_donate_table", getLocalizedString(RLangs.donate_table_message))
    }

    private fun startPurchase(productId: String, message: String) {
        // Registered before purchase is called, so the result has a receiver. Failures are only
        // logged together with their message and produce no dialog.
        BillingManager.setResultCallback { isPurchased, msg, _ ->
            AppLog.log("Is Purchased: $isPurchased" +
                    (if (!isPurchased) " Error: $msg" else ""))

            // Skips the dialog when isActive() reports false for this activity.
            if (isActive()) {
                Coroutines.runOnMain {
                    if (isPurchased) showMessageDialog(message)
                }

            }
        }
        // The screen is handed over through a lambda wrapped in PlaybackSource.Screen, not passed
        // directly.
        BillingManager.purchase({ PlaybackSource.Screen(this) }, productId, null)
    }

    fun donate(productId: String, message: String) {
        // When offline, a toast replaces any billing call and nothing is purchased.
        if (ConnectionHelper.isOffline(activityContext, false)) {
            ToastUtils.show(activityContext,
                getLocalizedString(RLangs.no_internet))
            return
        }
        if (BillingManager.isReady()) {
            startPurchase(productId, message)
        } else {
            // The ready listener is installed before startConnection, so a connection that
            // completes quickly still runs the pending purchase with the same product id and
            // message.
            BillingManager.setOnReadyListener { startPurchase(productId, message) }
            BillingManager.startConnection(this)
        }
    }

    /**
     * Chair, mouse, keyboard and table have only buttons; coffee, burger and pizza also have image
     * views that forward to their buttons.
     */
    fun bindDonateButtons() {
        binding.ivCoffee.setOnClickListener(::proxyCoffeeClick)
        binding.ivBurger.setOnClickListener(::proxyBurgerClick)
        binding.ivPizza.setOnClickListener(::proxyPizzaClick)

        binding.btnCoffee.setOnClickListener(::onCoffeeDonate)
        binding.btnBurger.setOnClickListener(::onBurgerDonate)
        binding.btnPizza.setOnClickListener(::onPizzaDonate)

        binding.btnMouse.setOnClickListener(::onMouseDonate)
        binding.btnKeyboard.setOnClickListener(::onKeyboardDonate)
        binding.btnTable.setOnClickListener(::onTableDonate)

        binding.btnChair.setOnClickListener(::onChairDonate)
    }

    private fun showMessageDialog(message: String?) {
        val dialog = FullScreenDialogFragment.Factory.create(listener =
        object : FullScreenDialogFragment.FullScreenListener {
            override fun createView(): ConstraintLayout {
                // Inflated without a parent; bindView then binds the same root to fill in the
                // message.
                return DialogDonateBinding.inflate(LayoutInflater.from(baseContext), /*container*/ null, false).root
            }

            override fun bindView(v: View, dialogFragFullScreen: FullScreenDialogFragment) {
                val dialogBinding = DialogDonateBinding.bind(v)

                dialogBinding.tvMessage.text = message
                dialogBinding.btnClose.setOnClickListener {
                    // dismissAllowingStateLoss lets the close tap work even after the activity
                    // state has been saved.
                    dialogFragFullScreen.dismissAllowingStateLoss()
                }
            }
        }, edgeToEdge = false, dimBehind = false)

        // The tag is empty, so this dialog has no distinct tag to look it up by later.
        dialog.show(supportFragmentManager, "")
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val languageSettings: String? = PlayerSettings.prefs().getAppLanguage()
        val defaultLanguage = languageSettings ?: GameLinkOpener.getDefaultLanguage() ?: "en"

        GameLinkOpener.setLocale(baseContext, defaultLanguage)

        if (PlayerSettings.prefs().getFullScreen())
            ColorUtils.styleFullScreen(this.window)

        setContentView(binding.root)
        ColorUtils.applyInsets(binding.clContent)
        binding.root.background =  AppSettings.instance().getBackgroundAnimation()
        // The animation starts only when the background really is an AnimationDrawable; any other
        // drawable stays static.
        val animation = binding.root.background as? AnimationDrawable
        animation?.start()
        binding.toolbar.tvTitle.text = getString(RLangs.donate)
        binding.toolbar.ivBack.setOnClickListener(::onBackClick)
        binding.toolbar.tvTitle.setTheme(4)
        binding.toolbar.ivBack.setTheme(4)

        bindDonateButtons()
    }
}

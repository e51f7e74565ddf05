/*
 * Sends every back press to an overridable onBackAction and wraps string lookups for subclasses.
 */
package siva.app.music7pro.controls.base

import android.content.Context
import android.os.Bundle

import androidx.activity.addCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
open class BaseAct : AppCompatActivity() {
    val activityContext: Context by lazy { this }

    /**
     * Empty by default, so back presses do nothing unless a subclass overrides this.
     */
    open fun onBackAction() {

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Registered after the subclass's onCreate, this callback takes every back press.
        onBackPressedDispatcher.addCallback {
            onBackAction()
        }
    }

    fun getLocalizedString(@StringRes stringRes: Int): String {
        return getString(stringRes)
    }
}

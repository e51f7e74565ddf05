/*
 * Shows the effects screen in a fragment by returning a ComposeView whose content is
 * EffectsComposables, built with the inflater's context.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

/**
 * The effects screen ([EffectsComposables]) as a fragment, for the navigator to show.
 */
class FragEffects : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply { setContent(EffectsComposables) }

    companion object {
        /**
         * Makes a new fragment with no arguments.
         */
        fun newInstance(): FragEffects = FragEffects()
    }
}

package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A screen that the navigator ([MediaItem]) shows inside the player: it inflates its view binding
 * ([createBinding]), lays it out once the view exists ([initLay]), themes it while it shows, and
 * gets the back presses first ([handleBackPressed]).
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    private var _binding: VB? = null
    val binding: VB get() = _binding!!

    private var source: MediaItem? = null
    private var callback: (() -> Unit)? = null
    private var fragmentTag: String? = null
    private var title: String? = null

    abstract fun createBinding(container: ViewGroup?): VB

    /** Lays the screen out, once its view exists. */
    abstract fun initLay()

    open fun onShown() {}

    open fun onHidden() {}

    open fun applyTheme() {}

    /**
     * True when the back press goes on to the host, false when the screen used it itself.
     */
    open fun handleBackPressed(): Boolean = true

    fun setSource(source: MediaItem?) {
        this.source = source
    }

    /** [callback] runs once the screen is laid out. */
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun setFragmentTag(tag: String) {
        fragmentTag = tag
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /** The navigator that opened this screen. */
    fun currentSource(): MediaItem? = source

    fun isReady(): Boolean = isAdded && _binding != null

    fun hostContext(): Context = requireContext()

    fun hostActivity(): Activity = requireActivity()

    /** The plural [pluralId] for [count], with the count in it. */
    fun getQuantityString(pluralId: Int, count: Int): String =
        resources.getQuantityString(pluralId, count, count)

    fun buttonStyler(): ButtonStyler = ButtonStyler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!handleBackPressed()) return
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        initLay()
        callback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        applyTheme()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) onHidden() else onShown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}

package app.tv.mainnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.datasources.ContentData

/**
 * What a TV screen is shown through: the UI fragment navigator hands itself to each screen it
 * pushes, as the screen's navigator. Screens push and pop screens through it; callers that need
 * more of the navigator cast it to the navigator.
 */
interface AnimationHost {
    /** The activity hosting the screens, or null before the controller has set it. */
    val activity: FragmentActivity?

    /** The screen on top of the navigator's stack, or null for none. */
    val currentFragment: BaseProfileFragment?

    /**
     * The fragment shown over the player while content loads and plays (the playback header with
     * the channel, title and time); hidden while nothing is being tuned.
     */
    val playerFragment: Fragment

    /** Shows fragment on top of the stack; a null fragment is only logged. */
    fun pushUiFragment(fragment: BaseProfileFragment?, animate: Boolean)

    /** Pops the top screen (at once when async is true); returns whether a screen was popped. */
    fun popFragment(async: Boolean): Boolean

    /**
     * Adds fragment over the current screen, keeping that one in the container; a screen of the
     * current screen's class is not stacked twice in a row.
     */
    fun pushFragment(fragment: BaseProfileFragment)

    /**
     * The details screen that fits content, its arguments set from bundle (copied) and the
     * content's ids; null for null content and for content that has no details screen.
     */
    fun createFragment(contentData: ContentData?, bundle: Bundle?): BaseProfileFragment?

    /** Pushes the details screen that fits content; args go to the screen with the content's ids. */
    fun navigateToContent(contentData: ContentData?, args: Bundle?)

    /** Goes back one screen, as the back key does. */
    fun navigateBack()

    /** Hides the current screen (the menu, so the player shows) when it may be dismissed. */
    fun hideUi()

    /** Shows the current screen if it is hidden. */
    fun showUi(immediate: Boolean, animate: Boolean)

    /**
     * Whether the exit header (the "press back to exit" hint over the menu) may be shown; the
     * menu turns it off while the timeout policy is on or while an exit is pending.
     */
    var exitHeaderEnabled: Boolean

    /** Shows the exit header when it is enabled. */
    fun showExitHeader()

    /** Hides the exit header. */
    fun hideExitHeader()

    /** The back key that no screen consumed: pops the top screen, or hides the root screen. */
    fun handleBack()
}

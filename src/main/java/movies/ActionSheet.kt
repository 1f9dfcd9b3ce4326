package movies

import app.tv.mainnav.BaseProfileFragment

/**
 * The TV sheet of actions a recording's manage screen pushes over the current screen: a title, an
 * optional subtitle (the screen it was opened from) and the action that runs when it is chosen.
 */
class ActionSheet : BaseProfileFragment() {

    @JvmField
    var title: String? = null

    @JvmField
    var subtitle: String? = null

    /** Runs when the sheet's action is chosen. */
    @JvmField
    var actionListener: Runnable? = null

    override fun getTitle(): String? = title

    /** Closes the sheet: it is popped off the navigator's stack. */
    fun dismiss() {
        navigator?.popFragment(true)
    }
}

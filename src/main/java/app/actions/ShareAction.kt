package app.actions

import android.app.Activity
import android.content.Intent
import app.dispatch.ContentListSource

/**
 * Shares the content of [source] from [activity] as a plain-text send intent (its title), through
 * the system's chooser when [useChooser]. Without an activity nothing is shared.
 */
class ShareAction(
    @JvmField val activity: Activity?,
    @JvmField val source: ContentListSource,
    @JvmField val useChooser: Boolean,
) : RunnableAction {

    override fun run() {
        val host = activity ?: return
        val content = source.content2
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getDisplayTitle())
        intent.putExtra(Intent.EXTRA_TEXT, content.getDisplayTitle())
        host.startActivity(if (useChooser) Intent.createChooser(intent, null) else intent)
    }
}

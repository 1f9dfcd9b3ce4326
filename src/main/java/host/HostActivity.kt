package host

import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.datasources.ContentData

/**
 * An activity that hosts content screens (details, player). When content it is to show has been
 * loaded, [contentListener] passes it on to each of its fragments that waits for it.
 */
open class HostActivity : FragmentActivity() {

    /** Told about content loaded for this activity. */
    fun interface ContentListener {
        fun onContentLoaded(content: ContentData?)
    }

    @JvmField
    val contentListener: ContentListener = ContentListener { content ->
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is ContentListener) {
                fragment.onContentLoaded(content)
            }
        }
    }
}

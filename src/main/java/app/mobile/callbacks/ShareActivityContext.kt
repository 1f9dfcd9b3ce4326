package app.mobile.callbacks

import android.app.Activity
import android.content.Context

import actions.ActionRunner
import app.actions.ShareAction
import app.dispatch.ContentListSource
import app.media.ShareContext
import app.loginalert.ErrorListener

import com.symerex.client.connect.core.datasources.ContentData

class ShareActivityContext(
    val activity: Activity?,
    val useChooser: Boolean,
) : ShareContext() {
    /**
     * With a null activity, this returns null.
     */
    override fun getAppContext(): Context? {
        return activity?.applicationContext
    }

    /**
     * Each call runs a new share action for this content alone.
     */
    override fun shareContent(sharedContent: ContentData) {
        ActionRunner.instance.execute(
            ShareAction(
                activity,
                ContentListSource(sharedContent),
                useChooser,
            ),
        )
    }


    /**
     * Shows the dialog of a playback that could not be resolved (MobilePlaybackFlowController's
     * showPlaybackError): [reason] as its message and [code] as its error code, over [activity].
     */
    fun show(activity: Activity?, reason: String?, code: Int) {
        val alert = ErrorListener.Builder(reason)
        alert.setErrorCode(code.toString())
        alert.show(activity)
    }
}

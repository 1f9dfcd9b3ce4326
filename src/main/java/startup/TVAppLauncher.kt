package startup

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.loginalert.ErrorListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import navigation.ActivityLauncher
import screens.ScreenRegistry

/**
 * The activity the TV launcher starts to bring the app up. [appNeedsLaunch] stays set until the
 * main screen has been launched once, so a repeated error does not launch it twice.
 *
 * It waits on the app's startup sequence (starting it from here when nothing else has) and then
 * opens the TV main screen ([ScreenRegistry.launchScreen]) in its place. When the wait fails, the
 * error is shown; its dismissal (CallbackAdapter kind [CallbackAdapter.TV_APP_LAUNCHER_ERROR])
 * opens the main screen all the same and closes this activity.
 */
class TVAppLauncher : FragmentActivity() {
    @JvmField
    var appNeedsLaunch: Boolean = true

    /** The wait on the startup sequence, while this activity is created. */
    private var startupWait: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lifecycle = AppManager.lifecycle
        val sequence = lifecycle.startupSequence
        // The wait is set up before the sequence is started, as the phone's splash screen does.
        startupWait = sequence.completion.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ launchApp() }, { error ->
                val alert = ErrorListener.Builder(error)
                alert.errorListener = CallbackAdapter(this, CallbackAdapter.TV_APP_LAUNCHER_ERROR)
                alert.show(this)
            })
        if (sequence.isFinished()) {
            launchApp()
        } else if (!sequence.isRunning) {
            // Unlike the phone's start, a failure does not close the app: the wait above shows it.
            sequence.start(lifecycle.startupTasks(this)) {}
        }
    }

    /**
     * Opens the main screen once, on its featured page, and closes this activity. A deep link that
     * started this activity (its intent's data) goes on to the main screen, whose controller opens it.
     */
    fun launchApp() {
        if (appNeedsLaunch) {
            appNeedsLaunch = false
            val flags = intArrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityLauncher.launch(this, ScreenRegistry.launchScreen(), flags, -1,
                Intent().putExtra("goto_featured", true).putExtra("allow_app_launch", true).setData(intent?.data))
        }
        finish()
    }

    override fun onDestroy() {
        startupWait?.dispose()
        startupWait = null
        super.onDestroy()
    }
}

package app.dispatch

import app.recording.ui.RecordOptionsFragment
import com.symerex.client.connect.tv.settings.parental.PINEnforcementFragment
import io.reactivex.rxjava3.functions.Action

/**
 * An action run on completion or from an error dialog, its [kind] choosing the target: 0 marks
 * a [SeasonCache] as loaded; 4 closes a [RecordOptionsFragment] (its options could not load); 15
 * closes a [PINEnforcementFragment] once its PIN was accepted.
 */
class TaggedRunnable(private val target: Any, private val kind: Int) : Action {

    override fun run() {
        when (kind) {
            0 -> (target as SeasonCache).loaded = true
            4 -> (target as RecordOptionsFragment).navigator!!.popFragment(true)
            15 -> (target as PINEnforcementFragment).navigator.popFragment(true)
        }
    }
}

package consumers

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the series update without asking: the received action runs at once. The handler passes
 * kind 14 when channels are switched off and kind 6 when they are switched on.
 */
class SeriesCancelConfirmation(private val kind: Int) : Consumer<Action> {
    override fun accept(continueCallback: Action) {
        continueCallback.run()
    }
}

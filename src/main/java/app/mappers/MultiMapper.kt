package app.mappers

import com.symerex.client.connect.tv.hpt.model.AdItemForwarder
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * A map step that [kind] selects. 5: hands the loaded value (the ads' UI state of a scheduled ad
 * refresh) to the consumer [target] through the ads' [AdItemForwarder] and passes it on unchanged.
 */
class MultiMapper(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any {
        when (kind) {
            5 -> {
                @Suppress("UNCHECKED_CAST")
                AdItemForwarder<Any, Any>(target as Consumer<AdItemUiState>).apply(value as AdItemUiState)
            }
        }
        return value
    }
}

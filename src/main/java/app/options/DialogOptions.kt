package app.options

import app.dispatch.ContentListSource
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.util.ClientUtils
import io.reactivex.rxjava3.functions.Predicate

/**
 * Which items a list keeps; [kind] selects the test. 1: a resolved item of a content list that
 * can play (its source kind is not -1). 2: a channel of a series' airings that the account is
 * entitled to (ClientUtils.isChannelSubscribed).
 */
class DialogOptions(val kind: Int) : Predicate<Any> {

    override fun test(item: Any): Boolean = when (kind) {
        1 -> (item as ContentListSource.ResolvedItem).kind != -1
        else -> ClientUtils.isChannelSubscribed(item as Channel)
    }
}

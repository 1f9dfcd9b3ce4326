package app.content.deeplink

import app.dispatch.ContentListSource.ResolvedItem
import ca.o_2
import Z9.q_2
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.util.StringUtils

object FirstItemMapper : o_2<Any?, Any?> {
    override fun apply(content: Any?): Any? {
        val models = content as List<ResolvedItem>
        // Only the first resolved item is used. An empty list yields Result2.Empty instead of
        // failing on models[0].
        return if (StringUtils.hasItems(models)) q_2.just(Result2.Success(models[0].content))
        else q_2.just(Result2.Empty)
    }
}

/*
 * Unwraps a ContentGroup into its contents list, or into an empty list when StringUtils reports
 * those contents empty, so downstream operators get a list either way.
 */
package app.dispatch

import app.playback2.ContentGroup
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Function

object ContentMapper : Function<Any, Any> {

    override fun apply(arg0: Any): Any = (arg0 as ContentGroup).let { response ->
            val group: List<ContentData>
            if (StringUtils.isNotEmptyList(response.contents)) {
                group = response.contents
            } else group = emptyList()
            group
        }

}

package app.content.deeplink

import app.playback2.ContentGroup
import Z9.q_2
import ca.o_2

object ContentListFlattener : o_2<Any?, Any?> {
    override fun apply(content: Any?): Any? {
        val contents = (content as ContentGroup).contents
        // Emits each content of the group in order. An empty group emits nothing.
        return if (contents.isEmpty()) q_2.empty()
        else q_2.fromIterable(contents)
    }
}

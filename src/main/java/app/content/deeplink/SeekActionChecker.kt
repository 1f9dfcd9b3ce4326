/*
 * Reports whether the assigned FlowAction is a fast-forward or rewind with exactly one target.
 * With no action set, or with two targets, it returns false.
 */
package app.content.deeplink

import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler

class SeekActionChecker(val tvDeeplinkRouter: TVDeeplinkActionHandler) {
    var currentAction: FlowAction? = null

    val isSeekAction: Boolean
        get() {
            val target = currentAction?.getTarget()
            val targetsList = currentAction?.targets
            val hasSingleTarget = currentAction != null && targetsList != null && targetsList.size == 1
            return (target == FlowAction.TARGET.FAST_FORWARD.target
                    || target == FlowAction.TARGET.REWIND.target) && hasSingleTarget
        }
}

/*
 * Builds a two-state message state machine, idle and show, and publishes it as
 * MobileAppManager.messageWarden. The order matters: the warden gets its callback, then both
 * states are registered with a back-reference to it, then three transitions are added. Finally a
 * StateMachine starting in idle is attached.
 */
package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks
import app.statemachine.Transition
import app.statemachine.StateMachine
import statetransitions.TransitionAction
import java.util.HashMap
import java.util.WeakHashMap

class IdleShowStateSetupTask : AppManagerTasks.Task() {
    /**
     * The main logic for this task.
     */
    override fun execute() {
        val messageWarden = MessageWarden()

        messageWarden.callback = MessageWardenCallback(messageWarden)

        val idleState = Transition("idle", IdleEnterAction(messageWarden), null)
        val showState = Transition("show", ShowEnterAction(messageWarden), ShowExitAction(messageWarden))

        // The states map is created on demand, and the check repeats before each put.
        if (messageWarden.states == null) {
            messageWarden.states = HashMap()
        }
        messageWarden.states.put(idleState.name, idleState)
        idleState.machine = messageWarden
        if (messageWarden.states == null) {
            messageWarden.states = HashMap()
        }
        messageWarden.states.put(showState.name, showState)
        showState.machine = messageWarden

        // idleToShow carries no transition action; showToShow and showToIdle each run one.
        messageWarden.addTransition("idleToShow",
                TransitionAction(idleState, showState, null))
        messageWarden.addTransition("showToShow",
                TransitionAction(showState, showState, ShowToShowAction(messageWarden)))
        messageWarden.addTransition("showToIdle",
                TransitionAction(showState, idleState, ShowToIdleAction(messageWarden)))
        val stateMachine = StateMachine()
        stateMachine.attachments = WeakHashMap()
        stateMachine.current = idleState
        // The history starts with the initial state's name, "idle".
        stateMachine.history = StringBuilder().append(stateMachine.current.name)
        messageWarden.stateMachine = stateMachine

        //Set the MessageWarden on the MobileAppManager
        MobileAppManager.messageWarden = messageWarden
    }
}

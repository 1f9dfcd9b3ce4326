package statetransitions

import app.statemachine.Action
import app.statemachine.Transition
import states.State

/**
 * A named edge of the idle/show machine from [from] to [to]; its [action] (or nothing) runs after
 * [from]'s exit action and before [to]'s entry action.
 */
class TransitionAction(from: State, to: State, action: Action?) : Transition(from, to, action)

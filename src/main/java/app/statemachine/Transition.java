package app.statemachine;

import states.State;

/**
 * A named edge; its action runs after the from state's exit action and before the to state's entry
 * action.
 */
public final class Transition {
    public Action action;
    public State from;
    public State to;

    public Transition() {
    }

    public Transition(State state, State state2, Action action2) {
        this.from = state;
        this.to = state2;
        this.action = action2;
    }
}

package app.statemachine;

import com.symerex.client.connect.mobile.ExitAction;

import states.State;

/**
 * A named edge; its action runs after the from state's exit action and before the to state's entry
 * action.
 * Built with a name and actions it is a state of the machine instead (the idle/show machine of
 * IdleShowStateSetupTask): its entry and exit actions, and the builder it was added to.
 */
public class Transition extends State {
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

    /** A state named [name] that runs [entryAction] on entering it and [exitAction] (or nothing) on leaving it. */
    public Transition(String name, Action entryAction, ExitAction exitAction) {
        this.name = name;
        this.entryAction = entryAction;
        this.exitAction = exitAction;
    }

    /** The builder (the MessageWarden) this state was added to. */
    public Object machine;
}

package states;

/**
 * A state of an app.statemachine.StateMachine: its name, the provider whose dependency map holds
 * the transitions that leave it (by transition name), and the actions run on entering it (every
 * state needs one) and on leaving it (optional).
 */
public class State {
    /** The state's name; transitions match their from-state by it. */
    public Object name;

    /** The app.playback.ComponentProvider whose dependency is the map of this state's transitions. */
    public Object provider;

    /** The app.statemachine.Action run when the machine enters this state. */
    public Object entryAction;

    /** The ExitAction run when the machine leaves this state; null for none. */
    public Object exitAction;
}

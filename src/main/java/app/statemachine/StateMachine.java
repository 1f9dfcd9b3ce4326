/*
 * Drives a state machine by transition name. Each State's provider holds a map of named
 * Transitions, and transition runs one only if it leaves the current state, then updates current
 * and a text history.
 */
package app.statemachine;

import app.playback.ComponentProvider;

import states.State;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.mobile.ExitAction;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class StateMachine {
    /**
     * The log tag is taken from Transition's simple name.
     */
    public static final String TAG = Transition.class.getSimpleName();
    public State current;
    public StringBuilder history;
    /**
     * Weak keys let attached entries go away once their key strings are no longer referenced.
     */
    public WeakHashMap<String, Object> attachments;

    // Runs the named transition only when it starts from the current state: exit action, transition action, then entry action of the target.
    public final void transition(String str) {
        State state = this.current;
        // A current state without a provider is a setup error and ends in
        // IllegalArgumentException.
        ComponentProvider componentProvider = (ComponentProvider) state.provider;
        if (componentProvider != null) {
            HashMap map = (HashMap) componentProvider.dependency;
            Transition transition = map.containsKey(str) ? (Transition) ((HashMap) componentProvider.dependency).get(str) : null;
            String str2 = (String) state.name;
            // States are matched by name with equals, not by identity.
            if (transition != null && ((String) transition.from.name).equals(str2)) {
                ExitAction exitAction = (ExitAction) state.exitAction;
                // The exit action is optional, but the entry action below is run without a null
                // check, so each target state needs one.
                if (exitAction != null) {
                    Logger2.getInstance().debug("j", "StateMachine, Exit action: {} state.", str2);
                    exitAction.machine = this;
                    exitAction.run();
                }
                Logger2 d = Logger2.getInstance();
                State state2 = transition.to;
                String str3 = (String) state2.name;
                d.debug("c", "StateMachine, Transition: {}  ->  {} ", (String) transition.from.name, str3);
                Action action = transition.action;
                if (action != null) {
                    action.machine = this;
                    action.run();
                }
                if (state2 != null) {
                    this.current = state2;
                    // History grows by " -> name" per move; for example, moving to B and then to C
                    // appends " -> B -> C".
                    this.history.append(" -> ").append((String) this.current.name);
                    State state3 = this.current;
                    Logger2.getInstance().debug("j", "StateMachine, Entry action: {} state.", (String) state3.name);
                    Action action2 = (Action) state3.entryAction;
                    action2.machine = this;
                    action2.run();
                }
            } else if (transition == null) {
                Logger2.getInstance().error("j", "Trying to call transition, which is missing in state machine! Transition={}", str);
            } else {
                Logger2.getInstance().warn("j", "Trying to call transition, while current state is different! Transition={}, Current State={}", str, str2);
            }
            return;
        }
        throw new IllegalArgumentException("Forgot to add State to StateMachine");
    }
}

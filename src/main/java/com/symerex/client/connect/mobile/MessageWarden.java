package com.symerex.client.connect.mobile;

import app.playback.ComponentProvider;
import app.statemachine.StateMachine;
import app.statemachine.Transition;

import java.util.HashMap;
import java.util.LinkedList;

import states.State;

/**
 * Keeps the messages waiting to be shown to the user on the phone and the idle/show state machine
 * that shows them one after the other (IdleShowStateSetupTask builds it): while a message is on
 * screen the machine is in "show"; when its dialog is dismissed the machine goes "showToShow"
 * if more messages wait in {@link #items}, else "showToIdle".
 */
public final class MessageWarden {

    /** The messages waiting to be shown, oldest first. */
    public final LinkedList<Object> items = new LinkedList<>();

    /** The callback through which the warden is told of new messages. */
    public Object callback;

    /** The machine's states by name. */
    public HashMap<Object, Transition> states;

    /** The machine that moves between the states. */
    public StateMachine stateMachine;

    /**
     * Adds the transition [transition] under [name] to the transitions that leave its from-state:
     * the table the machine looks transitions up in (the state's provider's dependency map).
     */
    public void addTransition(String name, Transition transition) {
        State from = transition.from;
        if (from.provider == null) {
            from.provider = new ComponentProvider(new HashMap<String, Transition>(), 0);
        }
        HashMap<String, Transition> table = (HashMap<String, Transition>) ((ComponentProvider) from.provider).dependency;
        table.put(name, transition);
    }
}

/*
 * Base for state machine actions; StateMachine sets machine just before each run.
 */
package app.statemachine;

public abstract class Action implements Runnable {

    public StateMachine machine;
}

package com.symerex.client.connect.mobile;

import app.statemachine.Action;

/**
 * The action a state machine state runs when the machine leaves it; the machine is set on it just
 * before it runs.
 */
public abstract class ExitAction extends Action {
}

package com.symerex.client.connect.core.login;

import async.Operation;
import async.PlaybackCompletionCallback;

import android.content.Context;

import app.loginalert.BaseAlert;

import async.PlaybackCallback;

import kotlin.jvm.functions.Function1;

/**
 * The owner and context fields change meaning by entry point. execute casts them to Operation and
 * Context, while onAlertAction casts them to LoginController and Function1.
 */
public final class LoginSequenceCallback implements PlaybackCompletionCallback, BaseAlert.Callback {
    public final Object owner;
    public final Object context;

    public LoginSequenceCallback(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void execute(PlaybackCallback playbackCallback) {
        LoginSequenceBuilder.runStep((Operation) owner, (Context) context, playbackCallback);
    }

    @Override
    public final void onAlertAction(int i) {
        LoginController.handleAlertAction((LoginController) this.owner, (Function1) this.context, i);
    }
}

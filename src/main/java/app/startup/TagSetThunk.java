/*
 * Does one of two jobs chosen by kind. Kind 1 turns off a ToggleState and returns null. Every
 * other kind returns a new mutable set holding the primary and secondary hosts from HostUtils plus
 * the hosts of a MediaUrlLoader.
 */
package app.startup;

import com.symerex.client.connect.core.util.HostUtils;

import java.util.Set;

import kotlin.collections.SetsKt;

import app.media2.MediaUrlLoader;
import app.state.ToggleState;

import app.callbacks.ActionCallback;

public final class TagSetThunk implements ActionCallback {

    public final Object target;
    public final int kind;

    public TagSetThunk(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 1 -> {
                ((ToggleState) target).enabled = false;
                yield null;
            }
            default -> {
                Set hosts = SetsKt.mutableSetOf(new String[]{HostUtils.getPrimaryHost(), HostUtils.getSecondaryHost()});
                // The set from mutableSetOf must accept additions; the loader's hosts join the primary
                // and secondary host, and duplicates collapse.
                hosts.addAll(((MediaUrlLoader) target).hosts);
                // With primary host A, secondary host B and loader hosts {B, C}, the result is {A,
                // B, C}. A new set is built on every call, so a caller can change it without
                // affecting later results.
                yield hosts;
            }
        };
    }
}

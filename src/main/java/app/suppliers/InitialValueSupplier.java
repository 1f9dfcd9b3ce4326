/*
 * Produces a value on each invoke, chosen by variant, such as a new ConfirmPinFragment, an event
 * payload or a set of hosts.
 */
package app.suppliers;

import app.lambdas.ValueProvider;

import com.facebook.imagepipeline.common.BytesRange;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.browse.LocationEvent;
import com.symerex.client.connect.core.log.event.browse.VidSelectedEvent;
import com.symerex.client.connect.core.util.HostUtils;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class InitialValueSupplier implements ValueProvider {
    public final int variant;

    public InitialValueSupplier(int variant) {
        this.variant = variant;
    }

    @Override // app.lambdas.ValueProvider
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return new ConfirmPinFragment();
            case 1:
                return BytesRange.a();
            case 2:
                return LocationEvent.buildPayload();
            case 3:
                return VidSelectedEvent.buildPayload();
            default:
                // A set keeps each host once, so a secondary host equal to the primary leaves one
                // entry. The set is mutable so the config's extra hosts can be added afterwards.
                Set<String> hosts = SetsKt.<String>mutableSetOf(new String[]{HostUtils.getPrimaryHost(), HostUtils.getSecondaryHost()});
                hosts.addAll(AppManager.INSTANCE.clientConfig().extraHosts);
                return hosts;
        }
    }
}

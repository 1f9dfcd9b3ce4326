package com.symerex.client.connect.core.eas.rest;

import io.reactivex.rxjava3.core.Single;

/**
 * The emergency alert service, polled by the alert poller. As with the other REST interfaces, its
 * implementation comes from the rest connector's getNewService.
 */
public interface EAS {

    /** The emergency alert now in force for the area of the FIPS code. */
    Single<Alert> getAlerts(String fipsCode);
}

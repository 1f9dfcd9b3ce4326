/*
 * Logs a "Signed In" event for a given auth platform and service. The constructor records on the
 * shared Logger2 session whether the user started the sign-in, then registers a closure that
 * builds a SIGNED_IN payload from the captured platform and service. The static buildPayload
 * builds the same chain for callers that hold the values directly.
 */
package com.symerex.client.connect.core.log.event.auth;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

public class AuthSignInEvent extends LogEvent {
  public AuthSignInEvent(AuthPlatform authPlatform, AuthService authService, boolean userInitiated) {
    super("Signed In");

    // Stored as "Yes" or "No" on shared session state rather than passed to the builder.
    Logger2.getInstance().session.userInfo.UserInitiatedAuth = userInitiated ? "Yes" : "No";

    setPayload(authPlatform, authService);
  }

  /** The sign-in payload of the given platform and service. */
  public static kotlinx.serialization.json.JsonObject buildPayload(AuthPlatform authPlatform, AuthService authService) {
    return new EventPayload.Builder(RetaEventEnum.SIGNED_IN)
        .authPlatform(authPlatform)
        .authService(authService)
        .buildRetaPayload();
  }

  private void setPayload(AuthPlatform authPlatform, AuthService authService) {
    // The lambda captures the constructor arguments, so the payload always uses the platform and
    // service given at construction.
    setRetaPayload(() -> {
      return new EventPayload.Builder(RetaEventEnum.SIGNED_IN)
          .authPlatform(authPlatform)
          .authService(authService)
          .buildRetaPayload();
    });
  }
}

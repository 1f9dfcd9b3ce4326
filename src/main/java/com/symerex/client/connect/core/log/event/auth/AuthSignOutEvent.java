package com.symerex.client.connect.core.log.event.auth;

import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

import kotlinx.serialization.json.JsonObject;

/** The sign-out counterpart of AuthSignInEvent's payload. */
public final class AuthSignOutEvent {
  /** The sign-out payload of the given platform and service. */
  public static JsonObject buildPayload(AuthPlatform authPlatform, AuthService authService) {
    return new EventPayload.Builder(RetaEventEnum.SIGNED_OUT)
        .authPlatform(authPlatform)
        .authService(authService)
        .buildRetaPayload();
  }
}

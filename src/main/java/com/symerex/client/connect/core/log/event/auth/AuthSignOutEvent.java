package com.symerex.client.connect.core.log.event.auth;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

import app.startup.SignOutThunk;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.json.JsonObject;

/** The sign-out counterpart of AuthSignInEvent. */
public final class AuthSignOutEvent extends LogEvent {
  /** Its Reta payload is built by SignOutThunk, only when it is called. */
  public AuthSignOutEvent(AuthPlatform authPlatform, AuthService authService) {
    super("Signed Out");
    setRetaPayload((Function0<JsonObject>) (Function0<?>) new SignOutThunk(1, authPlatform, authService));
  }

  /** The sign-out payload of the given platform and service. */
  public static JsonObject buildPayload(AuthPlatform authPlatform, AuthService authService) {
    return new EventPayload.Builder(RetaEventEnum.SIGNED_OUT)
        .authPlatform(authPlatform)
        .authService(authService)
        .buildRetaPayload();
  }
}

package com.symerex.client.auth

/**
 * A token refresh due for [controller]: when it runs (SwitchTask kind 4) the controller's tokens
 * are refreshed with its refresh token.
 */
class TokenRefresher(@JvmField val controller: AuthController)

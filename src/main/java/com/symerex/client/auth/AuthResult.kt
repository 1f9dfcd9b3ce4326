package com.symerex.client.auth

/**
 * The outcome of an access-token refresh, handed to token status listeners.
 */
class AuthResult

package com.symerex.client.connect.core.log.event.payload

/** The platform that a sign-in or sign-out went through, as the auth events report it. */
class AuthPlatform(val authPlatform: String?)

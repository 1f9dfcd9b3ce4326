package com.symerex.client.connect.core.log.event.payload

/** The service that a sign-in or sign-out was made with, as the auth events report it. */
class AuthService(val authService: String?)

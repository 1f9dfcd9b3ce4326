package com.symerex.client.connect.core.login

/** A user name and password kept for the user in a credential store; the password may be absent. */
data class UserCredentials(val username: String, val password: String?)

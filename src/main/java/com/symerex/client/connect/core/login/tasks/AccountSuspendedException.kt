package com.symerex.client.connect.core.login.tasks

/** Ends the login sequence when the signed-in account is suspended. */
class AccountSuspendedException(message: String) : Exception(message)

package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.util.NetworkManager

/** Checks the device's IP address for sign-in: the account's authentication and the network it is on. */
class IPChecker(val authController: AuthController, val networkManager: NetworkManager)

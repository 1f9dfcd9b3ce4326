package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * The error a sign-in ended with, as its alert tells it: the kind of error ([errorType]) and the
 * message to show (null: the kind's own text).
 */
class LoginError(@JvmField val errorType: ErrorType, @JvmField val message: String?)

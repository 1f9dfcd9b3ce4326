package com.symerex.client.connect.core

/** Told of an error before the alert about it is shown (DialogUtils.showErrorAlert). */
interface ErrorReporter {
    fun report(error: Throwable)
}

package com.symerex.client.connect.core.log

/** The app's logging service. */
class LoggingService

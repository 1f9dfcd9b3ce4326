package com.symerex.client.connect.core.util

/** The app's configuration, as the service client is built with it. */
class AppConfig

package com.symerex.client.connect.core.util

/**
 * The text of an alert shown to the user, before it is localized.
 */
class AlertMessage(@JvmField var text: String?)

package com.symerex.client.connect.core.util

/** Makes the service client's tasks; [kind] picks which tasks. */
class CompletableFactory(val kind: Int)

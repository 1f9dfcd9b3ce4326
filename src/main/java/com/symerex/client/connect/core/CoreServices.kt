package com.symerex.client.connect.core

/**
 * The app's core services object, as AppCoreFactory (type 0) provides it. No caller reads a member
 * of it: it is only made and handed out.
 */
class CoreServices

package app.connect.factories

/**
 * The core defaults object, as AppCoreFactory (type 1) provides it. No caller reads a member of it:
 * it is only made and handed out.
 */
class CoreDefaults

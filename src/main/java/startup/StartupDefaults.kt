package startup

/** Settings the start-up sequence begins with. */
object StartupDefaults {
    /** How the user signs in at start-up (null until the login flow sets it). */
    @JvmStatic
    var authMethod: String? = null
}

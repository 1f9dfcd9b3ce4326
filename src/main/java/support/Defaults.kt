package support

/** The app's default settings; one shared [instance]. */
class Defaults {

    companion object {
        @JvmField
        val instance = Defaults()
    }
}

package app.modules

/** A link to one module of a screen (such as a tab of a sub-navigation strip), told apart by its [id]. */
class ModuleLink(@JvmField val id: String, @JvmField val title: String?)

package app.binding

/** Presents a module's items; [source] is what they come from, null for none. */
class ItemPresenter(val source: Any?)

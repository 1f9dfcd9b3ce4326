package app.browse

/** Controls a browse screen; its background work runs through RunnableDispatcher kind 14. */
class BrowseController

package controllers

/** A controller handed to the app's dependencies at start, kept there while the app runs. */
class ControllerRegistration(@JvmField val controller: Any)

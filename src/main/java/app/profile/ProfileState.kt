package app.profile

/** How the profile screen is opened: with or without its toolbar and the navigation bar. */
class ProfileState {

    var showToolbar: Boolean = true

    var showNavigation: Boolean = true
}

package com.symerex.client.connect.core.login

import appgraph.LoginComponent

/** Once a login is done, its profile counts as the one selected; no selection screen is needed. */
fun configureProfileLogin(manager: ProfileManager) {
    manager.setProfileSelected(true)
}

/** The same for a login done through the login component of the object graph. */
fun configureLogin(component: LoginComponent) {
    configureProfileLogin(component.profileManager)
}

package appgraph

import com.symerex.client.connect.core.login.ProfileManager

/** The part of the app's object graph that login works with: the user's profiles. */
class LoginComponent(val profileManager: ProfileManager)

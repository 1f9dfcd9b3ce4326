package com.symerex.client.connect.core.profile

import com.symerex.client.rest.data.Profile

/**
 * The account's profiles as the last profile load delivered them (SwitchCallback's default kind
 * puts each new list here); empty until the first load.
 */
class ProfileCache {
    /** The profiles of the last load, in the backend's order. */
    var profiles: List<Profile> = emptyList()
}

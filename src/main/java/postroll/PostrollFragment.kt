package postroll

import app.tv.mainnav.BaseProfileFragment

/** The postroll screen, pushed over the player with the [PostrollData] it shows. */
class PostrollFragment : BaseProfileFragment() {
    var postrollData: PostrollData? = null
}

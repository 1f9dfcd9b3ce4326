package section

import app.modules.ContentSection
import app.tv.mainnav.BaseProfileFragment

/**
 * The TV screen of one content section, such as the networks' series that the remote's networks
 * key opens: the navigator pushes it with [contentSection] set, and its title is the section's.
 */
class FragmentArgs : BaseProfileFragment() {

    /** The section the screen shows; set before the screen is pushed. */
    var contentSection: ContentSection? = null

    override fun getTitle(): String? = contentSection?.title
}

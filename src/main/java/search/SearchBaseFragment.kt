package search

import app.tv.mainnav.BaseProfileFragment

/**
 * Base of the TV search screens. The navigator opens one at most once at a time: it does not push
 * a search screen while one is current.
 */
open class SearchBaseFragment : BaseProfileFragment()

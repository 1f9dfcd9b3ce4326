package app.tvmenu

import app.tv.mainnav.BaseProfileFragment

/** A TV menu screen pushed through the navigator; its delayed close pops it off the navigator's stack. */
open class MenuFragment : BaseProfileFragment()

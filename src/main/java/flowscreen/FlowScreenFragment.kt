package flowscreen

import app.tv.mainnav.BaseProfileFragment

/**
 * The screen a deep link's flow opens (TVDeeplinkActionHandler.openFlowScreen), with the link's
 * action as its flowScreenAction. The navigator holds at most one: a new flow replaces the one on
 * top.
 */
open class FlowScreenFragment : BaseProfileFragment()

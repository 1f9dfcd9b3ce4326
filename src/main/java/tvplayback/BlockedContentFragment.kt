package tvplayback

import app.tv.mainnav.BaseProfileFragment

/**
 * The TV screen shown over playback while the content is blocked. The controller pops it when the
 * main session becomes active again and when the app is paused.
 */
class BlockedContentFragment : BaseProfileFragment()

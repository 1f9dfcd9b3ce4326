package navactions

import app.tv.mainnav.AnimationHost
import com.symerex.client.connect.tv.UiActionHandler

/**
 * Runs the main nav's navigation actions for its cards: [navigator] opens screens and
 * [tvController] drives playback and the progress indicator.
 */
class NavActionHandler(@JvmField val navigator: AnimationHost?, @JvmField val tvController: UiActionHandler?)

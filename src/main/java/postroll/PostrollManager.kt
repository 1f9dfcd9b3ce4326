package postroll

import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * Holds the pending postroll of the TV player: the data to show once playback ends and whether
 * the back key should bring it up. The TV controller keeps one and points it at its navigator;
 * starting new content clears it and dismisses a shown [PostrollFragment].
 */
class PostrollManager {
    @JvmField
    var navigator: UiFragmentNavigator? = null

    @JvmField
    var postrollData: PostrollData? = null

    @JvmField
    var shouldShowPostroll = false
}

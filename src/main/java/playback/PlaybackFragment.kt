package playback

import androidx.fragment.app.Fragment

/**
 * The screen that plays content. Errors of its requests are logged under its class name.
 */
open class PlaybackFragment : Fragment()

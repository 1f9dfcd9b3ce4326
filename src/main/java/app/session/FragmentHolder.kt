package app.session

import androidx.fragment.app.Fragment

/**
 * Holds the fragment that hosts the current playback session, so a timer that outlives a screen
 * (the standby countdown) reaches the playback fragment that is showing when it fires. Null until
 * a playback fragment registers itself.
 */
class FragmentHolder {
    var fragment: Fragment? = null
}

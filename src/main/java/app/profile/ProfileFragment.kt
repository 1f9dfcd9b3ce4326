package app.profile

import androidx.fragment.app.Fragment
import navigation.ScreenNavigator

/** The profile tab; its edit button opens the profile screen full size (no toolbar, no navigation). */
class ProfileFragment : Fragment() {

    lateinit var navigator: ScreenNavigator
}

package shortcuts;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;

/**
 * The screen the launcher's recordings shortcut opens: it hands the recordings deep link to the TV
 * deep-link handler, over the navigator's activity (CallbackAdapter.onExecute). It needs the
 * navigator, the screen router and the login controller the handler takes.
 */
public class RecordingsLaunchFragment extends Fragment {

    /** The TV screens' navigator; null until the fragment is attached to it. */
    public UiFragmentNavigator navigator;

    /** The TV controller that routes the deep link's screens. */
    public TvControllerFragment screenRouter;

    public LoginController loginController;
}

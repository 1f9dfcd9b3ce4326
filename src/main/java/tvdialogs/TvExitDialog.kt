package tvdialogs

import com.symerex.client.connect.tv.TvNavigator

/** The TV's exit question; its button closes it through the navigator it was shown with. */
class TvExitDialog(val navigator: TvNavigator)

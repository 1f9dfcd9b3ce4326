package app.tiles

import com.symerex.client.connect.core.log.Logger2

/** Fetches the tiles of a screen's rows; its steps are logged under [TAG]. */
class TileFetcher {

    fun log(message: String) {
        Logger2.getInstance().debug(TAG, message)
    }

    companion object {
        const val TAG = "TileFetcher"
    }
}

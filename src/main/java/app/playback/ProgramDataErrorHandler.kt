/*
 * Logs a failed program data fetch through the presenter's logger, with the media type and the
 * error filling the message's two placeholders.
 */
package app.playback

import com.symerex.client.connect.core.media.constants.MediaConstants
import io.reactivex.rxjava3.functions.Consumer

class ProgramDataErrorHandler<T> constructor(val presenter: HeaderViewBinder,
                                             val mediaType: MediaConstants.MEDIA_TYPE) : Consumer<Throwable> {

  override fun accept(error: Throwable) {
    presenter.logger.error("D",
        "Cannot fetch program data for type {} {}", mediaType, error)
  }
}

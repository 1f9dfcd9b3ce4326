package app.tv.rows

import android.view.View
import android.view.animation.Animation
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * Ends the reveal of a card's inline video: once the overlay animation is over, the card's image
 * is hidden behind the playing video (resetViews of InlinePlayerController shows it again).
 */
class AnimationEndListener(private val cardView: DraweeCardView) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        cardView.mainImageView.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}

package search

import androidx.leanback.widget.SpeechRecognitionCallback
import app.ui.search.SearchFragment

/** The search screen with a text field; used where voice search is off or not offered: its panel has no speech callback. */
class TextSearchFragment : SearchFragment() {
    override fun speechCallback(): SpeechRecognitionCallback? = null
}

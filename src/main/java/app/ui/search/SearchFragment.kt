package app.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.app.SearchSupportFragment
import app.dispatch.MultiCallback
import search.SearchBaseFragment

/**
 * The TV search screen: it hosts leanback's search panel ([searchPanel]), whose microphone asks
 * this screen to recognize speech (MultiCallback.recognizeSpeech starts the panel's recognizer
 * with request code [SPEECH_REQUEST]); the spoken result comes back in [onActivityResult] and is
 * handed to the panel as its query, submitted at once.
 */
class SearchFragment : SearchBaseFragment() {

    /** The leanback search panel shown in this screen; null until the screen is created. */
    var searchPanel: SearchSupportFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val panel = childFragmentManager.findFragmentByTag(PANEL_TAG) as? SearchSupportFragment
            ?: SearchSupportFragment()
        panel.setSpeechRecognitionCallback(MultiCallback(this, SPEECH_KIND))
        searchPanel = panel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.id = View.generateViewId()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val panel = searchPanel ?: return
        if (!panel.isAdded) {
            childFragmentManager.beginTransaction().replace(view.id, panel, PANEL_TAG).commitNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SPEECH_REQUEST && resultCode == android.app.Activity.RESULT_OK && data != null) {
            searchPanel?.setSearchQuery(data, true)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /** The request code MultiCallback.recognizeSpeech starts the recognizer with. */
        const val SPEECH_REQUEST = 16

        /** The MultiCallback kind that serves as this screen's speech recognition callback. */
        private const val SPEECH_KIND = 14

        private const val PANEL_TAG = "search_panel"
    }
}

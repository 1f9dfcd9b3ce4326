package com.symerex.client.connect.mobile.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.content.ClickDispatcher
import com.google.gson.Gson
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.R

/**
 * The details of one recording on the phone: its title and the button that plays it. The play
 * button's clicks go to ClickDispatcher (kind 10), which starts the recording's playback.
 */
class RecordingDetailFragment : Fragment() {

    /**
     * The recording shown; set before the fragment is added (see [newInstance]). A re-created
     * fragment (rotation, process restore) reads it back from its arguments.
     */
    lateinit var content: ContentData

    lateinit var playMovieButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::content.isInitialized) {
            content = Gson().fromJson(requireArguments().getString(ARG_CONTENT), ContentData::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recording_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.recording_title).text = content.title
        playMovieButton = view.findViewById(R.id.play_movie_button)
        playMovieButton.setOnClickListener(ClickDispatcher(this, 10))
    }

    companion object {
        private const val ARG_CONTENT = "content"

        @JvmStatic
        fun newInstance(content: ContentData): RecordingDetailFragment =
            RecordingDetailFragment().also {
                it.content = content
                it.arguments = Bundle().apply { putString(ARG_CONTENT, Gson().toJson(content)) }
            }
    }
}

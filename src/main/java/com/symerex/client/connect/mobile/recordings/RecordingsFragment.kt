package com.symerex.client.connect.mobile.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment

/**
 * The phone's recordings screen when it stands alone in an activity (opened by the recordings
 * path): it holds the manage-recordings screen, and closing it finishes the activity.
 */
class RecordingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.unity_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added once: a recreated fragment finds the child it had.
        if (childFragmentManager.findFragmentById(R.id.primaryRecordingsFragment) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.primaryRecordingsFragment, ManageRecordingsContainerFragment())
                .commit()
        }
    }
}

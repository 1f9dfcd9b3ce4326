package com.symerex.client.connect.core.recording;

/**
 * Callback for receiving the status of a recording change.
 */
public interface RecordingStatusCallback
{
	/**
	 * Called when a recording change is finished.
	 * 
	 * @param resultCode
	 *            Result code of the change.
	 * @param id
	 *            The id of the recording, or an empty string if none is known.
	 * @param deletionOfLastRecordedFavorite
	 *            Flag reported together with the result.
	 */
	void onStatusChanged( int resultCode, String id, boolean deletionOfLastRecordedFavorite );
}

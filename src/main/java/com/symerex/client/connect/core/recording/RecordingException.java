/*
 * Unchecked exception that carries a numeric error type, a list of ErrorWrapper entries and a
 * partial-success flag, all set by the constructor.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.platform.core.dto.ErrorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording related exceptions
 */
public class RecordingException extends RuntimeException {

    private static final long serialVersionUID = -7561629036017458838L;

    public int mErrorType;

    private List<ErrorWrapper> mMobiErrorExceptions;
    /**
     * These three public fields start null because the constructor never sets them, so callers
     * must assign them after construction.
     */
    public List<String> failedChannelIds = null;
    public List<String> successfulChannelIds = null;
    public String seriesName = null;

    private boolean isPartialSuccess;

    public RecordingException(int errorType, ArrayList<ErrorWrapper> mobiErrorExceptions, boolean partialSetSuccess) {
        mErrorType = errorType;
        mMobiErrorExceptions = mobiErrorExceptions;
        isPartialSuccess = partialSetSuccess;
    }

    /**
     * Returns the list object passed to the constructor itself, with no null check.
     */
    public final List<ErrorWrapper> getMobiErrorExceptions() {
        return mMobiErrorExceptions;
    }

    public final boolean isPartialSuccess() {
        return isPartialSuccess;
    }
}

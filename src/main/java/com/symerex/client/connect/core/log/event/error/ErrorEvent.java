/*
 * Logs an "Error" event. The shorter constructors fill in defaults and delegate step by step to
 * the seven-argument one. That constructor writes the error code system and error details to
 * shared Logger2 state and normalizes the session id. It then registers a closure that builds an
 * ERROR_EVENT payload from the content info, several error sections and two named keys.
 */
package com.symerex.client.connect.core.log.event.error;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;

import kotlinx.serialization.json.JsonObject;

public class ErrorEvent extends LogEvent {
    public ErrorEvent(String errorMessage, String errorCodeSystem, String errorType, ContentInfo contentInfo) {
        // Defaults errorDetails to an empty string, not "NA".
        this(errorMessage, errorCodeSystem, errorType, "", contentInfo);
    }

    public ErrorEvent(String errorMessage, String errorCodeSystem, String errorType, String errorDetails,
            ContentInfo contentInfo) {
        // Defaults serviceName to "NA".
        this(errorMessage, errorCodeSystem, errorType, errorDetails, contentInfo, "NA");
    }

    public ErrorEvent(String errorMessage, String errorCodeSystem, String errorType, String errorDetails,
            ContentInfo contentInfo, String serviceName) {
        // Defaults dai_session_id to "NA".
        this(errorMessage, errorCodeSystem, errorType, errorDetails, contentInfo, serviceName, "NA");
    }

    public ErrorEvent(String errorMessage, String errorCodeSystem, String errorType, String errorDetails,
            ContentInfo contentInfo, String serviceName, String dai_session_id) {
        super("Error");

        Logger2.getInstance().developerInfo.ErrorCodeSystem = errorCodeSystem;
        Logger2.getInstance().newErrorInfo.update(errorType, errorMessage, errorDetails);

        String dai_session_id_new = "NA";
        // Null or empty becomes "NA": "" gives "NA", "abc" stays "abc"; serviceName gets no such
        // check and is sent as passed.
        if ((dai_session_id != null) && !dai_session_id.isEmpty()) {
            dai_session_id_new = dai_session_id;
        }

        // The lambda needs an effectively final copy because dai_session_id_new is reassigned
        // above.
        String finalDai_session_id_new = dai_session_id_new;
        setRetaPayload(() -> {
            JsonObject jsonObject = new EventPayload.Builder(RetaEventEnum.ERROR_EVENT)
                    .put(contentInfo)
                    .errorDevInfo()
                    .errorInfo()
                    .mediaErrorInfo()
                    .put("service_name", serviceName)
                    .put("hmm_dai_playback_session_id", finalDai_session_id_new)
                    .buildRetaPayload();

            return jsonObject;
        });
    }

}

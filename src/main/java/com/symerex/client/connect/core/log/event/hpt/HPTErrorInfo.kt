/*
 * Collects why an HPT ad failed as five nullable strings, each set by its own setter; with no
 * getters, the values leave the object when Gson serializes it under the SerializedName keys.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/** Why an HPT ad failed, sent with the HPT error event. */
class HPTErrorInfo : EventInfo() {
    /**
     * A default Gson skips null fields, so any value never set is sent with no key at all (no
     * error_code, for example) rather than as a null.
     */
    @SerializedName("error_code")
    private var errorCode: String? = null
    @SerializedName("error_message")
    private var errorMessage: String? = null
    @SerializedName("error_detail")
    private var errorDetail: String? = null
    @SerializedName("diagnostic_code")
    private var diagnosticCode: String? = null
    @SerializedName("response_code")
    private var responseCode: String? = null

    fun setErrorCode(errorCode: String?) {
        this.errorCode = errorCode
    }

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }

    fun setErrorDetail(errorDetail: String?) {
        this.errorDetail = errorDetail
    }

    fun setDiagnosticCode(diagnosticCode: String?) {
        this.diagnosticCode = diagnosticCode
    }

    fun setResponseCode(responseCode: String?) {
        this.responseCode = responseCode
    }
}

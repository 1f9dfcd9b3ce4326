/*
 * Gson model carrying the operator OAuth client id and secret, nested under key
 * oauth_client_id_secret.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OperatorExtConfig (

    @SerializedName("oauth_client_id_secret")
    var oAuth: OAuth
)
{
    data class OAuth(
        var oauth_client_id: String = "",
        var oauth_client_secret: String = ""
    )
}

/*
 * Keeps the logged-in and zipcode context as JSON elements in a map keyed loggedIn and zipcode.
 * Both entries start from JsonSerializers.fromString("false"), so neither key is ever missing.
 * Each setter replaces only its own entry with the converted string it is given.
 */
package com.symerex.client.connect.core.log.event.payload

import com.symerex.client.connect.core.log.EventInfo
import kotlinx.serialization.json.JsonElement
import serializers.JsonSerializers

class RetaContextInfo : EventInfo() {
    private var map: MutableMap<String, JsonElement> = mutableMapOf(LOGIN_CONTEXT to JsonSerializers.fromString("false"), ZIPCODE_CONTEXT to JsonSerializers.fromString(("false")))

    fun setLogInContext(loggedInContext: String) {
       map[LOGIN_CONTEXT] = JsonSerializers.fromString(loggedInContext)
    }

    fun setZipCodeContext(zipcodeContext: String) {
        map[ZIPCODE_CONTEXT] = JsonSerializers.fromString((zipcodeContext))
    }

    companion object {
        private const val LOGIN_CONTEXT = "loggedIn"
        private const val ZIPCODE_CONTEXT = "zipcode"
    }
}

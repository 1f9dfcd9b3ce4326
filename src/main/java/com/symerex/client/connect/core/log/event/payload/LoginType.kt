/*
 * Lists the login kinds, each paired with the text label it carries.
 */
package com.symerex.client.connect.core.log.event.payload

enum class LoginType(val loginType: String?) {
    TWOPASS("2Pass"),
    PASSTHROUGH("Passthrough"),
    AUTOLOGINIP("AutoLoginIP"),
    AUTOLOGINHSN("AutoLoginHSN"),
    LICENCEPLATE("LicencePlate"),

}

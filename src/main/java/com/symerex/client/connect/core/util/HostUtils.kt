package com.symerex.client.connect.core.util

import com.symerex.client.rest.data.OperatorVid

/**
 * The operator the user picked (the selected vid, stored in the general preferences) as the
 * backend names it: carrier, product and version, and the data host. Each gives "" until a vid
 * has been selected.
 */
object HostUtils {

    private fun selectedVid(): OperatorVid? = PreferencesManager.getInstance().getSelectedVid()

    @JvmStatic
    fun getCarrier(): String = selectedVid()?.carrier ?: ""

    @JvmStatic
    fun getProduct(): String = selectedVid()?.product ?: ""

    @JvmStatic
    fun getVersion(): String = selectedVid()?.version ?: ""

    /** The operator's data host, for example "data-xyz.example.com". */
    @JvmStatic
    fun getHostName(): String = selectedVid()?.data_dns ?: ""

    /**
     * The first host of the app's own host set (with the media template hosts): the operator's
     * data host, as [getHostName] gives it.
     */
    @JvmStatic
    fun getPrimaryHost(): String = getHostName()

    /**
     * The second host of the app's own host set. The operator carries one data host, so this is
     * the same host as [getPrimaryHost] (the set keeps it once).
     */
    @JvmStatic
    fun getSecondaryHost(): String = getHostName()

    /** The operator's data host as an https address, for example "https://data-xyz.example.com". */
    @JvmStatic
    fun getSecureHost(): String = "https://" + getHostName()

    /** The first label of the data host, for example "data-xyz" for "data-xyz.example.com". */
    @JvmStatic
    fun getOrganizationId(): String = getHostName().substringBefore('.')
}

package com.symerex.client.rest.data.velvolix

/** The backend's answer to a cache-buster poll: the instruction, or null when there is none. */
data class CacheBusterResponse(
    var cacheBuster: CacheBuster? = null
)

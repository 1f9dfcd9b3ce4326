package network

import com.symerex.client.rest.GuideAPI

/** Hands out the REST APIs of the backend. */
fun interface ApiProvider {
    fun guideApi(): GuideAPI
}

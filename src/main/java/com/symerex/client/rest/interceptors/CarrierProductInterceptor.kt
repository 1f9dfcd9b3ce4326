/*
 * Rewrites request URLs that contain a literal {carrierproductversion} path segment, putting the
 * version path from the settings in its place. URLs without that segment pass through unchanged.
 */
package com.symerex.client.rest.interceptors

import com.symerex.client.rest.MobiRestSettings
import okhttp3.Interceptor
import okhttp3.Response

open class CarrierProductInterceptor(private val restSettings: MobiRestSettings): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val pathSegments = originalRequest.url.pathSegments

        val carrierproductversionSegmentIndex = pathSegments.indexOf("{carrierproductversion}")
        val newUrl = if (carrierproductversionSegmentIndex != -1) {
            val urlBuilder = originalRequest.url.newBuilder()
            // Removes segments from the last index down to the placeholder, so each index still
            // points at the right segment while removing. For example,
            // /a/{carrierproductversion}/b drops b and then the placeholder, leaving /a.
            for (index in pathSegments.size-1 downTo carrierproductversionSegmentIndex) {
                urlBuilder.removePathSegment(index)
            }
            // addPathSegments splits on slashes, so a version such as "v2/x" adds two segments.
            // The saved trailing segments are added back after it.
            urlBuilder.addPathSegments(restSettings.getCarrierProductVersion())
            (carrierproductversionSegmentIndex+1 until pathSegments.size).forEach { index ->
                urlBuilder.addPathSegment(pathSegments[index])
            }
            urlBuilder.build()
        } else {
            originalRequest.url
        }

        val request = chain.request().newBuilder()
        request.url(newUrl)
        return chain.proceed(request.build())
    }

}

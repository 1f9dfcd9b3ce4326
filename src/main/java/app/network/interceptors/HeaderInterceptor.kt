package app.network.interceptors

import app.network.HeaderProvider
import okhttp3.Interceptor
import okhttp3.Response

/** Sets the provider's headers on each request, replacing a header of the same name. */
class HeaderInterceptor(private val provider: HeaderProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in provider.getHeaders()) {
            builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}

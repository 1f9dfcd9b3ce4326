package network.http

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds a request with query parameters, headers and an optional multipart body. Each read of
 * response sends a new call.
 */
class HttpMultipartRequest(
    val method: HttpMethod,
    val url: String,
    val queryParams: Map<String, String>
) {
    val headers: MutableMap<String, String> = HashMap()
    var multipartBuilder: MultipartBody.Builder? = null

    companion object {
        /**
         * One client is built when the companion is first used and is shared by every instance.
         */
        val client: OkHttpClient

        init {
            val clientBuilder = OkHttpClient().newBuilder()
            // 10 second timeout
            clientBuilder.callTimeout(10000L, TimeUnit.MILLISECONDS)
            client = clientBuilder.build()
        }
    }

    /**
     * Blocks the calling thread until the whole response body has been read into a string.
     */
    val response: HttpResponse
        get() {
            val requestBuilder = Request.Builder()
            val cacheControl = CacheControl.Builder()
            cacheControl.noCache()
            requestBuilder.cacheControl(cacheControl.build())
            val resHttpUrl: HttpUrl? = url.toHttpUrlOrNull()
            // A url that toHttpUrlOrNull cannot parse yields null, and the !! then throws
            // NullPointerException.
            val httpUrlBuilder: HttpUrl.Builder = resHttpUrl!!.newBuilder()
            for ((key, value) in queryParams.entries) {
                httpUrlBuilder.addQueryParameter(key, value)
            }
            requestBuilder.url(httpUrlBuilder.build())
            for ((key, value) in headers) {
                requestBuilder.header(key, value)
            }
            // Read once into a local so the null check and the use see the same builder.
            val multipartBodyBuilder = multipartBuilder
            var body: MultipartBody? = null
            if (multipartBodyBuilder != null) {
                // Body stays null when no field or file was added. A builder left with no parts
                // throws IllegalStateException ("Multipart body must have at least one part.")
                // rather than sending an empty multipart body.
                body = multipartBodyBuilder.build()
            }
            // The enum constant's name is used as the HTTP verb.
            requestBuilder.method(method.name, body)
            val request = requestBuilder.build()
            val response = client.newCall(request).execute()
            val responseBody = response.body
            // Null when the response carries no body.
            val responseString = responseBody?.string()
            return HttpResponse(response.code, responseString, response.headers)
        }

    /**
     * Adds the specified HTTP header entry to the HttpRequest job.
     */
    fun addHeader(key: String, value: String) {
        // A repeated key replaces the earlier value, so each header name is sent once.
        headers[key] = value
    }

    /**
     * Adds a Form Field to the HTTP multipart builder.
     *
     * @param key Name of the form field
     * @param value Value of the form field
     */
    fun addFormField(key: String, value: String) {
        // Created on the first part only, so a request with no parts sends no body.
        if (multipartBuilder == null) {
            multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        }
        val builder = multipartBuilder!!
        // Parts keep call order, and duplicate names are all sent.
        builder.addPart(MultipartBody.Part.createFormData(key, null, value.toRequestBody(null)))
        multipartBuilder = builder
    }

    /**
     * Adds a File upload to the HTTP multipart builder.
     *
     * @param name Name field of the form input
     * @param fileName File name associated with the form input
     * @param file File object to be uploaded
     */
    fun addFilePart(name: String, fileName: String, file: File) {
        // Every file is sent as generic binary data, whatever its extension.
        val mediaType: MediaType? = "application/octet-stream".toMediaTypeOrNull()
        val requestBody: RequestBody = file.asRequestBody(mediaType)

        if (multipartBuilder == null) {
            multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        }
        val builder = multipartBuilder!!
        builder.addPart(MultipartBody.Part.createFormData(name, fileName, requestBody))
        multipartBuilder = builder
    }
}

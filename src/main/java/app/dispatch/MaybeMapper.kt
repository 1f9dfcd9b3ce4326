package app.dispatch

import app.eas.EasAlertManager
import app.eas.HttpClientHolder
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.functions.Function
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Kind 6 (the only kind its callers use) downloads an emergency alert's audio: the URL that
 * AudioUrlCallable made is fetched with the alert manager's HTTP client and saved as a wav file in
 * the app's cache directory. A response without a body gives no file; a failed one an error.
 */
class MaybeMapper(val kind: Int, val manager: EasAlertManager, val client: HttpClientHolder) :
    Function<Any, MaybeSource<File>> {

    override fun apply(url: Any): MaybeSource<File> = Maybe.fromCallable<File> {
        client.httpClient.newCall(Request.Builder().url(url as URL).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Alert audio download failed: " + response.code)
            }
            response.body?.let { body ->
                val file = File.createTempFile("eas_alert", ".wav", manager.context.cacheDir)
                file.outputStream().use { body.byteStream().copyTo(it) }
                file
            }
        }
    }
}

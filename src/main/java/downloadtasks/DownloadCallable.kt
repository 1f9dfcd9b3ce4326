package downloadtasks

import downloads.DownloadRequest
import java.io.File
import java.net.URL
import java.util.concurrent.Callable

/**
 * Downloads [url] into [cacheDir], under the request's file name (or the url's last path part
 * without a request). Gives the file, or null (an empty Maybe) without a url. [kind] 1 keeps a
 * file already downloaded instead of fetching it again.
 */
class DownloadCallable(
    private val request: DownloadRequest?,
    private val cacheDir: File,
    private val url: URL?,
    private val kind: Int
) : Callable<File?> {

    override fun call(): File? {
        val source = url ?: return null
        val name = request?.fileName ?: File(source.path).name
        val target = File(cacheDir, name)
        if (kind == 1 && target.exists() && target.length() > 0) {
            return target
        }
        try {
            source.openStream().use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
        } catch (e: Exception) {
            target.delete()
            throw e
        }
        return target
    }
}

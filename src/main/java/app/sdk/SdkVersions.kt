/*
 * Answers Android version questions: a codename comparison for preview builds, and a
 * Tiramisu-or-later check that also accepts an API 32 preview build. Loading the object reads
 * several SDK extension versions on R and later, but discards the results, so EXTENSION_VERSION
 * stays 0.
 */
package app.sdk

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object SdkVersions {
    private const val BASELINE = Build.VERSION_CODES.R

    @JvmField
    val EXTENSION_VERSION: Int = 0

    @JvmStatic
    fun isCodenameAtLeast(target: String, codename: String): Boolean =
        codename != "REL" && codename.uppercase(Locale.ROOT).compareTo(target.uppercase(Locale.ROOT)) >= 0

    @JvmStatic
    fun isTiramisuOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 33 || Build.VERSION.SDK_INT >= 32 && isCodenameAtLeast("Tiramisu", Build.VERSION.CODENAME)
    }

    init {
        if (Build.VERSION.SDK_INT >= BASELINE) {
            SdkExtensionReader.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (Build.VERSION.SDK_INT >= BASELINE) {
            SdkExtensionReader.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (Build.VERSION.SDK_INT >= BASELINE) {
            SdkExtensionReader.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (Build.VERSION.SDK_INT >= BASELINE) {
            SdkExtensionReader.getExtensionVersion(1000000)
        }
    }

    object SdkExtensionReader {
        fun getExtensionVersion(extensionVersion: Int): Int {
            return SdkExtensions.getExtensionVersion(extensionVersion)
        }
    }
}

package navigation

import android.content.Context
import android.net.Uri
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * Builds the module paths of the app's screens: deep link URLs made of the base URL
 * ("<app scheme>://app"), a screen's path (a string resource such as R.string.dns_path) and a query
 * such as "?isDeepLink=false". ActivityNavigator opens them; the activity declared for the path
 * reads the path back from its intent's data.
 */
object ModulePathResolver {
    /** The application context, for reading the screens' path resources. */
    @JvmStatic
    val context: Context
        get() = AppManager.context

    /** Same as [context]. */
    @JvmStatic
    val appContext: Context
        get() = context

    /** The start of every module path: the app's URL scheme and host, for example "symerex://app". */
    @JvmStatic
    fun getBaseUrl(): String = context.getString(R.string.var_app_scheme) + "://app"

    /** Same as [getBaseUrl]. */
    @JvmStatic
    fun getBasePath(): String = getBaseUrl()

    /** The privacy menu screen's module path. */
    @JvmStatic
    fun getPrivacyUrl(): String = getBaseUrl() + context.getString(R.string.privacy_menu_path) + "?isDeepLink=false"

    /** The profile selection screen's module path, where a profile is chosen before going on. */
    @JvmStatic
    fun getProfileSelectionPath(): String = getBaseUrl() + context.getString(R.string.profile_selection_path) + "?isDeepLink=false"

    /** The terms of service screen's module path. */
    @JvmStatic
    fun getTermsUrl(): String = getBaseUrl() + context.getString(R.string.terms_of_service_path) + "?isDeepLink=false"

    /**
     * The module path of the [type] screen ("recording", "series"...) of the item [id]:
     * "<base URL>/<type>?id=<id>", with [query] ("key=value&...") appended when given.
     */
    @JvmStatic
    fun buildUrl(id: String?, type: String, query: String?): String {
        val builder = Uri.parse(getBaseUrl() + "/" + type).buildUpon().appendQueryParameter("id", id)
        return if (query.isNullOrEmpty()) builder.build().toString() else builder.build().toString() + "&" + query
    }

    /**
     * The module path of [content]'s details screen: [buildUrl] with the content's ref type
     * ("content" when it has none) and id, [query] appended, and whether it came from a deep link.
     */
    @JvmStatic
    fun getContentPath(content: com.symerex.client.connect.core.datasources.ContentData?, query: String?, isDeepLink: Boolean): String {
        val extra = if (query.isNullOrEmpty()) "isDeepLink=$isDeepLink" else "$query&isDeepLink=$isDeepLink"
        return buildUrl(content?.id, content?.refType ?: "content", extra)
    }

    /**
     * The path a module screen is shown under, for its title and tracking: [name] below
     * [parentPath] ("Recordings/All"), or [name] alone when there is no parent.
     */
    @JvmStatic
    fun buildPath(name: String, parentPath: String?): String =
        if (parentPath.isNullOrEmpty()) name else "$parentPath/$name"

    /**
     * The URI of a playback request: the base URL with the query parameters that
     * MediaSession.MediaSessionParams.parse reads back (mediaType, id, seekPosition, isCatchup).
     */
    @JvmStatic
    fun buildMediaUri(mediaType: MediaConstants.MEDIA_TYPE, id: String?, seekPosition: Long, isCatchup: Boolean): String =
        Uri.parse(getBaseUrl()).buildUpon()
            .appendQueryParameter("mediaType", mediaType.name)
            .appendQueryParameter("id", id)
            .appendQueryParameter("seekPosition", seekPosition.toString())
            .appendQueryParameter("isCatchup", isCatchup.toString())
            .build()
            .toString()

    /**
     * Opens the web page at [url] under [title]: inside the app (the app's own activity that
     * handles the link gets the title as its "title" extra) when [inApp], else in the browser.
     */
    @JvmStatic
    fun openWebPage(context: android.content.Context?, title: String?, url: String?, inApp: Boolean) {
        if (context == null || url == null) {
            return
        }
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
        intent.putExtra("title", title)
        if (inApp) {
            intent.setPackage(context.packageName)
        }
        if (context !is android.app.Activity) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Opens [content]'s details screen ([getContentPath], not from a deep link) from [context];
     * the screen gets [title] as its "title" extra, when there is one.
     */
    @JvmStatic
    fun navigateTo(context: android.content.Context?, content: com.symerex.client.connect.core.datasources.ContentData, title: String?) {
        val intent = android.content.Intent()
        if (title != null) {
            intent.putExtra("title", title)
        }
        app.tasks.ActivityNavigator.startActivity(context, getContentPath(content, null, false), null, 0, intent)
    }
}

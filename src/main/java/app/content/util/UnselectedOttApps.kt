package app.content.util

import com.google.gson.annotations.SerializedName

/**
 * A data class wrapper for the ids of the OTT providers that are unselected
 * @property unselectedExternalProviderIds the ids of the unselected providers
 */
data class UnselectedOttApps(
	@SerializedName("unselected_ott_providers")
	val unselectedExternalProviderIds: List<String>
) {
	/**
	 * Gson can build instances through this constructor, so JSON without the field keeps the empty
	 * list.
	 */
	constructor() : this(ArrayList())
}

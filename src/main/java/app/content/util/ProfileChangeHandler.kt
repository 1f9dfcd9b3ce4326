package app.content.util

import app.dispatch.CallbackDispatcher3
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Profile
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the unselected OTT providers setting whenever a different profile becomes active.
 * @property provider the OttAppProvider instance this handler will act on
 * @property currentProfile the last seen active Profile instance
 */
class ProfileChangeHandler(
	val provider: OttAppProvider
) : Consumer<Any> {
	/**
	 * Seeded with the profile already active, so a first emission of that same profile does not
	 * trigger a reload.
	 */
	var currentProfile: Profile? = provider.profileManager.activeProfile

	override fun accept(profile: Any) {
		(profile as? Result2.Success<*>)?.let {
			val newProfile = it.value as Profile
			// Only a change of profile_id reloads the setting. Results other than Success are
			// ignored and leave currentProfile unchanged.
			if (newProfile.profile_id != currentProfile?.profile_id) {
				currentProfile = newProfile
				provider.profileManager
				.getStringProfileSetting("unselected_ott_providers")
				.subscribe(CallbackDispatcher3(provider, 10)) { e -> Logger2.getInstance().error("ProfileChangeHandler", "unselected_ott_providers: {}", e.message) }
			}
		}
	}

}

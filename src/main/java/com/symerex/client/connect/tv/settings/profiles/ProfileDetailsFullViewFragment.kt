/*
 * Lets the user create a new profile or edit an existing one on a TV screen, picking a nick name
 * and an avatar. onCreateView binds the layout and, when the arguments hold a serialized profile,
 * switches into edit mode; otherwise saving adds a new profile. The avatar comes from contentData,
 * which the selectedAvatar subscription fills in while SelectProfileImageFragment is used, and
 * refreshProfileDetails redraws it on resume and after the image list loads in onStart.
 * saveProfile validates the name, then sends an add or update request whose observer is kept so it
 * can be disposed on a repeated save or in onDestroy.
 */
package com.symerex.client.connect.tv.settings.profiles

import app.loginalert.AlertConfigs
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import callbacks.DialogCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.errors.AccountMigrationErrorHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.tasks.DispatchingCallback
import com.symerex.client.connect.core.profile.ProfileImageLoader
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.FocusHelper
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.R
import com.symerex.client.rest.data.AddProfilePostData
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import app.ui.binding.LoginBinding
import app.loginalert.ErrorListener
import app.tv.mainnav.BaseProfileFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.UUID
import localization.ClientDictionary

class ProfileDetailsFullViewFragment : BaseProfileFragment() {

    /**
     * Assigned only in onCreateView, so refreshProfileDetails, saveProfile and the image callback
     * must not run before the view exists.
     */
    lateinit var binding: LoginBinding

    /**
     * Null means the screen creates a new profile; non-null means saveProfile updates this
     * instance in place.
     */
    var profile: Profile? = null
    var contentData: ContentData? = null
    /**
     * Reference id of the avatar shown, used in onStart for the image's accessibility description;
     * empty when the profile's avatar matches no loaded image.
     */
    var imageRefId: String? = null

    var addProfileObserver: AddProfileObserver? = null
    var updateProfileObserver: UpdateProfileObserver? = null

    val clientDictionary: ClientDictionary by lazy { AppManager.appDependencies.getClientDictionary() }

    var imageSubscription: Disposable? = null
    /**
     * Subscribed when the fragment is constructed, not in a lifecycle callback, and disposed only
     * in onDestroy, so an avatar chosen on another screen is already in contentData when this one
     * resumes.
     */
    val contentSubscription: Disposable = BeforePageChangeListener.selectedAvatar.subscribe { data -> contentData = data }

    override fun getScreenTitle(): String? {
        return "Profile Details"
    }

    /**
     * Only a center press acts on the focused view; the event is still passed to the base class
     * afterwards, and its result is returned.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        val v = activity?.currentFocus ?: return super.handleKeyEvent(event)

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            when (v.id) {
                R.id.save -> {
                    saveProfile()
                }
                R.id.profile_pic -> {
                    navigator?.pushUiFragment(SelectProfileImageFragment(), true)
                }
                R.id.cancel -> {
                    navigator?.popFragment(true)
                }
            }
        }

        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            loadingIndicator.hide()
        }

        return super.handleKeyEvent(event)
    }

    fun saveProfile() {
        // Trims every leading and trailing character up to the space, so "  Ann\t" becomes "Ann".
        val nickName = binding.input.text.toString().trim { it <= ' ' }
        val MAX_PROFILE_NAME_LENGTH = resources.getInteger(R.integer.MAX_PROFILE_NAME_LENGTH)

        if (this.profile != null) {
            // the profile may keep its own nick name, any other one must not be in use yet
            if ((!this.profile!!.user_nick_name.equals(nickName, true) && !isNickNameTaken(nickName))
                || StringUtils.isEmpty(nickName) || nickName.length > MAX_PROFILE_NAME_LENGTH) {
                AlertConfigs.AlertConfigImpl().apply {
                    messageResId = R.string.profile_name_taken
                    cancelable = true
                    callback = DispatchingCallback(this@ProfileDetailsFullViewFragment, 9)
                }.show(activity)
                return
            }
        } else {
            if (!isNickNameTaken(nickName) || StringUtils.isEmpty(nickName) || nickName.length > MAX_PROFILE_NAME_LENGTH) {
                AlertConfigs.AlertConfigImpl().apply {
                    messageResId = R.string.profile_name_taken
                    cancelable = true
                    callback = DispatchingCallback(this@ProfileDetailsFullViewFragment, 9)
                }.show(activity)

                return
            }
        }


        val nickName2 = binding.input.text.toString().trim { it <= ' ' }

        if (this.profile == null)
        {
            val profileData = AddProfilePostData().apply {
                partner_profile_id = UUID.randomUUID().toString()
                user_nick_name = nickName2
            }

            // The avatar falls back from the selected one to the first avatar in the list, and to
            // null when the list is empty.
            val avatarUrl = ProfileImageLoader.getAvatarImageDetails(contentData)
            if (avatarUrl.length > 0) {
                profileData.avatar_url = ProfileImageLoader.getAvatarImageDetails(contentData)
            } else {
                val defaultUrl = getDefaultAvatarUrl()
                if (defaultUrl.isNotEmpty()) {
                    profileData.avatar_url = defaultUrl
                } else {
                    profileData.avatar_url = null
                }
            }

            // Without a navigator no request is sent, even though the profile data was built.
            if (navigator == null) {
                return
            }

            // A repeated save disposes the observer of the earlier request, so only the newest
            // result reaches the fragment.
            addProfileObserver?.dispose()
            loadingIndicator.showOverlay()
            // Results are observed on the main thread so the observer can touch views and the
            // loading overlay.
            val obs = AppManager.appDependencies.getProfileManager().addProfile(profileData).observeOn(AndroidSchedulers.mainThread())
            val newAddProfileObserver = AddProfileObserver(this)
            obs.subscribe(newAddProfileObserver)
            addProfileObserver = newAddProfileObserver
        }
        else
        {
            // The loaded profile is changed before the request is sent, so a failed update still
            // leaves the new name in this object.
            profile!!.user_nick_name = nickName2

            val avatarUrl = ProfileImageLoader.getAvatarImageDetails(contentData)
            // Without a selected avatar the profile keeps its stored avatar_url.
            if (avatarUrl.length > 0) {
                profile!!.avatar_url = ProfileImageLoader.getAvatarImageDetails(contentData)
            }

            if (navigator == null) {
                return
            }

            // An empty avatar_url is sent as null, for example "" becomes null.
            if (profile != null && profile!!.avatar_url != null && profile!!.avatar_url!!.length == 0) {
                profile!!.avatar_url = null
            }

            updateProfileObserver?.dispose()
            loadingIndicator.showOverlay()
            val obs = AppManager.appDependencies.getProfileManager().updateProfile(profile!!).observeOn(AndroidSchedulers.mainThread())
            val newUpdateProfileObserver = UpdateProfileObserver(this)
            obs.subscribe(newUpdateProfileObserver)
            updateProfileObserver = newUpdateProfileObserver
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isOnlyPopupFragment = false
        // Save, the avatar and Cancel are chosen by key (handleKeyEvent), as the settings' entries are.
        handlesKeyEvents = true

        // Inflated without a parent; the view is attached later by the fragment machinery.
        val view = inflater.inflate(R.layout.fragment_create_login, null, false)
        // look up every child view of the layout; a missing one ends in an exception naming its id
        var missingId = R.id.cancel
        // missingId is updated before each lookup, so any return@bind jumps to the throw below
        // with the id of the view that was not found.
        run bind@{
            val cancelButton = view.findViewById<View>(R.id.cancel) as AnimatedButton? ?: return@bind
            missingId = R.id.profile_details_caption
            val caption = view.findViewById<View>(R.id.profile_details_caption) as LocalizedTextView? ?: return@bind
            missingId = R.id.profile_pic
            val image = view.findViewById<View>(R.id.profile_pic) as SimpleDraweeView? ?: return@bind
            missingId = R.id.profile_pic_label
            // The label views are looked up only to confirm they exist; they are not kept in the
            // binding.
            view.findViewById<View>(R.id.profile_pic_label) as LocalizedTextView? ?: return@bind
            missingId = R.id.profile_name_input
            val input = view.findViewById<View>(R.id.profile_name_input) as EditText? ?: return@bind
            missingId = R.id.profile_name_label
            view.findViewById<View>(R.id.profile_name_label) as LocalizedTextView? ?: return@bind
            missingId = R.id.profile_name_divider
            val divider = view.findViewById<View>(R.id.profile_name_divider) ?: return@bind
            missingId = R.id.save
            val saveButton = view.findViewById<View>(R.id.save) as AnimatedButton? ?: return@bind

            // The root must be a LinearLayout, otherwise the cast throws.
            binding = LoginBinding(view as LinearLayout, cancelButton, caption, image, input, divider, saveButton)
            binding.input.hint = clientDictionary.getString(R.string.profile_name_hint)
            // The caption takes focus only when the focus config asks for it and no avatar has
            // been picked; otherwise the name field does.
            if (AppManager.settings.getFocusConfig().shouldFocusCaption() && contentData == null) {
                binding.caption.isFocusable = true
                binding.caption.requestFocus()
                FocusHelper.requestFocus(binding.caption)
            } else {
                binding.input.requestFocus()
            }

            val bundle = arguments
            if (bundle != null) {
                val gson = Gson()
                val selectedProfileJson = bundle.getString("selected profile")
                // A missing "selected profile" entry gives a null string, which Gson maps to a
                // null profile, leaving the screen in create mode.
                profile = gson.fromJson(selectedProfileJson, Profile::class.java)
                if (profile != null) {
                    binding.input.setText(profile!!.user_nick_name)
                }
            }

            return binding.root
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()

        // imageSubscription is not disposed here because onStop already does that.
        contentSubscription.dispose()
        addProfileObserver?.dispose()
        updateProfileObserver?.dispose()
    }

    override fun onResume() {
        super.onResume()

        /**
         * Refresh profile details
         */
        refreshProfileDetails()
    }

    override fun onStart() {
        super.onStart()

        // display the loading spinner
        loadingIndicator.show()

        /**
         * Fetch profile images
         */
        val instance = ProfileImageLoader.getInstance()
        // A new subscription is made on every start, and onStop disposes it.
        imageSubscription = instance.imagesLoaded.subscribe { success ->
            loadingIndicator.hide()
            if (success) {
                refreshProfileDetails()

                val s = imageRefId
                if (s != null) {
                    // The description is set only when refreshProfileDetails found a reference id.
                    val text = clientDictionary.getFormattedString(R.string.accessibility_profile_default_image, ImmutableMap.of(s, "{REF_ID}"))
                    binding.image.contentDescription = text
                }
            } else {
                Logger2.getInstance().debug("NET003DEBUG", "ProfileDetailsFullViewFragment error fetching profile image")
                val dialog = ErrorListener.Builder("error fetching profile image")
                // DialogCallback runs with the fragment when the error dialog is dismissed.
                dialog.setOnDismiss(DialogCallback(this, 21))
                dialog.show(activity)
            }
        }

        context?.applicationContext
        // The request starts only after the subscription above is in place.
        instance.fetchImages()
    }

    override fun onStop() {
        super.onStop()

        imageSubscription?.dispose()
    }

    /**
     * load profile details
     */
    fun refreshProfileDetails() {
        // A selected avatar takes priority over the profile's stored avatar, and it also takes
        // focus.
        if (contentData != null) {
            val request = FrescoImage.FrescoImageRequest(binding.image)
            request.setContent(contentData) // load image according to content data
            // View sizes are 0 if the view has not been laid out yet.
            request.width = binding.image.width
            request.height = binding.image.height
            request.aspect = FrescoImage.ImageAspect.LOGO
            request.load() // perform the load

            imageRefId = contentData?.refId
            binding.image.requestFocus()
            FocusHelper.requestFocus(binding.image)
        } else if (profile != null) {
            if (StringUtils.isEmpty(profile!!.avatar_url)) {
                // if avatar url is empty determine which default image to use
                profile!!.avatar_url = getDefaultAvatarUrl()
                val contentDatas = ProfileImageLoader.getInstance().getAvatarList()
                if (StringUtils.isNotEmpty(contentDatas)) {
                    imageRefId = contentDatas[0]?.refId
                }
            }

            ProfileImageLoader.load(profile, binding.image, false, null)
            // imageRefId is set again here from the image whose details equal the profile's
            // avatar_url, which replaces the first-avatar id set above.
            val defaultAvatarUrl = this.profile?.avatar_url
            val matchingImage = ProfileImageLoader.getInstance().images?.firstOrNull { contentData ->
                ProfileImageLoader.getAvatarImageDetails(contentData) == defaultAvatarUrl
            }
            imageRefId = if (matchingImage != null) matchingImage.refId else ""
        } else { // no profile default to first avatar
            val defaultUrl = getDefaultAvatarUrl()
            // With no avatars loaded, nothing is drawn and imageRefId keeps its value.
            if (defaultUrl.isNotEmpty()) {
                // start with no profile and load the first avatar
                val persistentProfile = Profile().apply {
                    avatar_url = defaultUrl
                }
                ProfileImageLoader.load(persistentProfile, binding.image, false, null)
                val contentDatas = ProfileImageLoader.getInstance().getAvatarList()
                if (StringUtils.isNotEmpty(contentDatas)) {
                    imageRefId = contentDatas[0]?.refId
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun getDefaultAvatarUrl(): String {
            // Returns the details of the first avatar, or "" when the list is empty.
            val imageList = ProfileImageLoader.getInstance().getAvatarList()
            return if (StringUtils.isNotEmpty(imageList)) {
                ProfileImageLoader.getAvatarImageDetails(imageList[0])
            } else {
                ""
            }
        }

        // true when no loaded profile uses the nick name yet (ignoring case)
        @JvmStatic
        fun isNickNameTaken(nickName: String): Boolean {
            // The filter runs over the in-memory list of loaded profiles, and blockingGet returns
            // the result in the caller's thread. With profiles "Ann" and "Bob", "bob" gives false
            // and "Eve" gives true.
            return Observable.fromIterable(AppManager.appDependencies.getProfileManager().loadedProfiles).filter {
                it.user_nick_name.equals(nickName, true)
            }.isEmpty().blockingGet()
        }

        @JvmStatic
        fun showSavingProfileError(fragment: ProfileDetailsFullViewFragment, s: String, th: Throwable) {
            // Retrying calls saveProfile again, which reads the name field anew rather than
            // reusing the failed request.
            val retryCallback: () -> Unit = {
                fragment.saveProfile()
            }

            // The generic dialog appears only when the migration handler does not take the error;
            // s is added to its message.
            if (!AccountMigrationErrorHandler.handleAccountMigrationError(th, fragment.activity, retryCallback)) {
                //show actual error message
                val dialog = ErrorListener.Builder("error saving profile: $s")
                dialog.setOnDismiss(TaskRunnable(fragment, 0))
                dialog.show(fragment.activity)
            }
        }
    }
}

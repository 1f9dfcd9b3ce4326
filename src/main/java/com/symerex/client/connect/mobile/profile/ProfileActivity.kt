package com.symerex.client.connect.mobile.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.mobile.callbacks.SwitchObserver
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.R
import com.symerex.client.rest.data.Profile
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The phone's profile selection screen: one button per loaded profile of the account; picking one
 * makes it the active profile ([openProfile]), then the screen ends with the result OK
 * (SwitchObserver kind 1 marks the profile selected and calls [setProfileResult]).
 */
class ProfileActivity : AppCompatActivity() {
    /** Shown while a profile switch runs. */
    lateinit var loadingView: View

    /** The profile the last switch made active. */
    private val switchedProfile = MutableLiveData<Profile>()

    private var switchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        loadingView = findViewById(R.id.profile_loading)
        val list = findViewById<LinearLayout>(R.id.profile_list)
        for (profile in AppManager.profileManager.loadedProfiles) {
            val button = Button(this)
            button.text = profile.user_nick_name
            button.setOnClickListener { openProfile(profile.profile_id) }
            list.addView(button)
        }
        switchedProfile.observe(this, SwitchObserver(this, 1))
    }

    override fun onDestroy() {
        switchDisposable?.dispose()
        super.onDestroy()
    }

    /** Makes the profile with this id the active one; a failed switch hides the loading view and leaves the screen open. */
    fun openProfile(profileId: String?) {
        if (profileId == null) {
            return
        }
        loadingView.visibility = View.VISIBLE
        switchDisposable?.dispose()
        switchDisposable = AppManager.profileManager.switchActiveProfileSingle(profileId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ profile -> switchedProfile.value = profile }, { error ->
                loadingView.visibility = View.INVISIBLE
                Logger2.getInstance().error(TAG, "switchProfile failed: {}", error.message)
            })
    }

    /** Sets the screen's result: OK once a profile was selected, else cancelled. */
    fun setProfileResult(selected: Boolean) {
        setResult(if (selected) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    companion object {
        private const val TAG = "ProfileActivity"

        /** The flags the screen is started with: over the task's other screens, as the only one of its kind. */
        const val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
}

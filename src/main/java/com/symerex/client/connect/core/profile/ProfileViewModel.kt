package com.symerex.client.connect.core.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.rest.data.Profile

/**
 * The outcome of a profile switch asked for from a screen: the profile switched to, or the
 * failure with the id of the profile asked for. Both are posted, so a switch that answers off the
 * main thread reaches the observers on it.
 */
class ProfileViewModel : ViewModel() {

    val switchProfileResult = MutableLiveData<Profile>()

    val switchProfileError = MutableLiveData<ProfileSwitchError>()
}

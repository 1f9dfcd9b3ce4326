package operators

import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.OperatorVid
import session.ClientSession

/**
 * The TV operator (vid) the viewer signs in with: the one picked on the operator selection
 * screen, kept in the preferences. The sign-in session shows its name as the provider's.
 */
class OperatorManager(
    private val session: ClientSession,
    private val preferences: PreferencesManager
) {

    init {
        selectedOperator?.let { session.setProviderDisplayName(it.operator_name) }
    }

    /** The operator picked, or null while none is. */
    val selectedOperator: OperatorVid?
        get() = preferences.getSelectedVid()

    /**
     * True when the viewer cannot pick another operator: the app serves a single operator
     * (multi-vid off), or the operator was detected for the device rather than picked.
     */
    fun isOperatorFixed(): Boolean =
        !FeatureFlags.isMultiVidEnabled() || selectedOperator?.auto_detected == true
}

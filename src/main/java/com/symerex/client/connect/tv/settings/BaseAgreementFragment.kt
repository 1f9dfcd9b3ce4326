package com.symerex.client.connect.tv.settings

import agreement.AgreementConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.R

/**
 * Base of the TV agreement screens: the agreement's title and description from the dictionary,
 * an accept and a decline button. A subclass sets [agreement] before super.onCreate runs; the
 * buttons tell its listener the answer and close the screen.
 */
abstract class BaseAgreementFragment : BaseProfileFragment() {

    lateinit var agreement: AgreementConfig

    private var acceptButton: Button? = null

    /** The decline button; exists once the view is created. */
    lateinit var declineButton: Button
        private set

    /** The accept button; exists once the view is created. */
    fun acceptButton(): Button = acceptButton!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewInflated = true
        view.findViewById<TextView>(R.id.agreement_title).text = agreement.strings.getString(agreement.titleKey)
        view.findViewById<TextView>(R.id.agreement_description).text =
            agreement.strings.getString(agreement.descriptionKey)
        view.findViewById<View>(R.id.forget_user_button).visibility = View.GONE
        val accept = view.findViewById<Button>(R.id.continue_button)
        acceptButton = accept
        declineButton = view.findViewById(R.id.cancel_button)
        accept.setOnClickListener {
            agreement.listener?.agreed()
            close()
        }
        declineButton.setOnClickListener {
            agreement.listener?.disagreed()
            close()
        }
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }
}

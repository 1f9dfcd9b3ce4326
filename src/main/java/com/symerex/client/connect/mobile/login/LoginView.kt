package com.symerex.client.connect.mobile.login

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.mobile.callbacks.TouchDispatcher
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.mobile.R

/**
 * The views of the sign-in form inside [root]: user name and password fields, the sign-in button
 * and the forgot-password link, wired to [actions]. The root is tagged with this form so click
 * handlers given only a view find it.
 */
class LoginView(val root: View, val actions: LoginActions) {

    val usernameField: EditText = root.findViewById(R.id.login_username)
    val passwordField: EditText = root.findViewById(R.id.login_password)
    val loginButton: Button = root.findViewById(R.id.login_button)
    val forgotPasswordLink: TextView = root.findViewById(R.id.login_forgot_password)

    /** The field that had focus last, given it back after an error alert. */
    private var lastFocused: View? = null

    init {
        root.tag = this
        loginButton.setOnClickListener { onLoginButtonClick(actions, it) }
        forgotPasswordLink.setOnClickListener { handleClick(actions, it) }
        usernameField.setOnFocusChangeListener(FocusChangeDispatcher(usernameField, 0))
        passwordField.setOnFocusChangeListener(FocusChangeDispatcher(passwordField, 0))
        root.setOnTouchListener(TouchDispatcher(this, 2))
    }

    /** While loading, the form can't be edited or submitted again. */
    fun setLoading(loading: Boolean) {
        usernameField.isEnabled = !loading
        passwordField.isEnabled = !loading
        loginButton.isEnabled = !loading
    }

    companion object {

        /** The forgot-password link: the app's own screen is not used for it. */
        @JvmStatic
        fun handleClick(actions: LoginActions, view: View) {
            actions.onForgotPassword(false)
        }

        /** The sign-in button: submits what the form around [view] holds. */
        @JvmStatic
        fun onLoginButtonClick(actions: LoginActions, view: View) {
            val form = formOf(view) ?: return
            submit(actions, form.usernameField.text.toString(), form.passwordField.text.toString(), view)
        }

        /** Hides the keyboard of [view] and hands the credentials to [actions]. */
        @JvmStatic
        fun submit(actions: LoginActions, username: String, password: String, view: View) {
            val input = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            input?.hideSoftInputFromWindow(view.windowToken, 0)
            actions.submitCredentials(username, password)
        }

        /** Gives focus back to the field that had it before an alert, else to the user name. */
        @JvmStatic
        fun restoreFocus(loginView: LoginView) {
            (loginView.lastFocused ?: loginView.usernameField).requestFocus()
        }

        /** A touch outside the fields takes the focus (and keyboard) away from them. */
        @JvmStatic
        fun handleTouch(loginView: LoginView, view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val focused = view.findFocus()
                if (focused is EditText) {
                    focused.clearFocus()
                    val input = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    input?.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            return false
        }

        /** Remembers the focused field of the form, so [restoreFocus] returns to it. */
        @JvmStatic
        fun onFieldFocusChange(field: EditText, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                formOf(field)?.lastFocused = field
            }
        }

        /** After an error alert on the form, focus goes back where it was. */
        @JvmStatic
        fun onErrorDismissed(loginView: LoginView, errorType: ErrorType) {
            loginView.setLoading(false)
            restoreFocus(loginView)
        }

        /** The form whose views hold [view], found by the tag of its root. */
        private fun formOf(view: View): LoginView? {
            var current: View? = view
            while (current != null) {
                val tag = current.tag
                if (tag is LoginView) {
                    return tag
                }
                current = current.parent as? View
            }
            return null
        }
    }
}

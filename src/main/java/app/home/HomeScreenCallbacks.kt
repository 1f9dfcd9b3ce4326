package app.home

import app.badge.ContentActionListener
import app.navigation.ActionNavigator

/**
 * Callbacks of the TV home screen that its row presenters report to: the featured row hands them
 * on to its tiles as their content-action listener.
 */
interface HomeScreenCallbacks : ContentActionListener
{
    /** Opens the screens that the home screen's action buttons lead to. */
    val navigator: ActionNavigator
}

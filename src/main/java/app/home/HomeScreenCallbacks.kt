package app.home

import app.badge.ContentActionListener

/**
 * Callbacks of the TV home screen that its row presenters report to: the featured row hands them
 * on to its tiles as their content-action listener.
 */
interface HomeScreenCallbacks : ContentActionListener

package app.recording.ui

import tvrecordings.RecordingsScreen

/**
 * Holds the recordings screen for the done button of its selection mode
 * (app.content.ClickDispatcher kind 5): the button ends the selection mode and runs the action on
 * the selected recordings.
 */
class RecordingsFragmentHolder(val recordingsFragment: RecordingsScreen)

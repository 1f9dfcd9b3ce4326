package search

import app.ui.search.SearchFragment

/** The search screen that takes a spoken query: its panel's microphone asks it to recognize speech. */
class VoiceSearchFragment : SearchFragment()

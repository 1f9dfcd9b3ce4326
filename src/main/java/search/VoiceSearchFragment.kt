package search

/** The search screen that takes a spoken query. */
class VoiceSearchFragment : SearchBaseFragment()

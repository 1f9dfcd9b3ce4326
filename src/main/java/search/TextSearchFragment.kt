package search

/** The search screen with a text field; used where voice search is off or not offered. */
class TextSearchFragment : SearchBaseFragment()

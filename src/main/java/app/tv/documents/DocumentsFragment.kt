package app.tv.documents

import app.tv.mainnav.BaseProfileFragment

/** The TV app's legal documents screen, opened from the legal screen's documents button. */
class DocumentsFragment : BaseProfileFragment()

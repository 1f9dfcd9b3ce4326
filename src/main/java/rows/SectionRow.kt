package rows

import sections.Section

/**
 * One section of a screen as a row of its list: the section (its items, layout and click
 * listener) and the presenter that shows each of its items ([T] the item type, [P] the presenter's).
 */
class SectionRow<T, P>(val section: Section, val presenter: P)

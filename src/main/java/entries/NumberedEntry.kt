package entries

/**
 * An entry of a list that is ordered by its number (a season's number, for example), given as
 * text; ItemComparator(0) puts the highest number first.
 */
interface NumberedEntry {
    val number: String
}

/*
 * Groups an error dialog's texts as Int values with an optional code.
 */
package app.account.migration

interface ErrorDialogText {
    val message: Int

    val title: Int

    val positiveButton: Int

    val negativeButton: Int
    val code: String?
}

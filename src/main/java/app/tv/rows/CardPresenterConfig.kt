package app.tv.rows

/**
 * How a ContentCardPresenter draws its cards: the card type it was made for, the style the cards
 * are themed with (0 keeps the context's theme), and whether they show the title and the
 * recording-in-progress overlay.
 */
class CardPresenterConfig(@JvmField val cardType: Int) {
    @JvmField
    var styleRes: Int = 0

    @JvmField
    var showTitle: Boolean = false

    @JvmField
    var showProgress: Boolean = false
}

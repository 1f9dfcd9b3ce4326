/*
 * Picks the Leanback presenter for each row item on the PCD screen from a fixed set built once in
 * init. Section and network items first write their row data into the shared network or series
 * presenter, so that presenter holds the data of the last item it was picked for. Hero items use
 * heroPresenter when one has been set, otherwise the default presenter. getPresenters reports four
 * of these presenters: default, wide, network and series.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.content.Context
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowHeaderPresenter
import presenters.FragmentCardPresenter
import com.symerex.client.connect.tv.R
import hero.PcdHero
import pcdrows.PcdListRowItem
import app.tv.rows.PcdListRowPresenter
import app.tv.rows.PcdNetworkItem
import app.tv.rows.PcdRowPresenter
import app.tv.rows.PcdSectionItem
import app.tv.rows.PcdSeriesItem
import app.tv.rows.TitledRowItem

class PcdPresenterSelector(
    context: Context, fragment: PCDTVFragment
) : PresenterSelector() {
    private val presenters: Array<Presenter>
    private val listRowPresenter: PcdListRowPresenter
    private val fragmentCardPresenter: FragmentCardPresenter
    private val placeholderPresenter: ListRowPresenter
    private val defaultPresenter: PcdRowPresenter
    private val wideCardPresenter: PcdRowPresenter
    private val networkCardPresenter: PcdRowPresenter
    private val seriesCardPresenter: PcdRowPresenter

    /** The presenter of the full-bleed (hero) carousel rows, once registered (PcdCarouselHelper). */
    var heroPresenter: Presenter? = null

    override fun getPresenter(item: Any?): Presenter {
        // Kotlin checks the branches in order and uses the first type that matches, so an item
        // that fits several types gets the earliest one.
        return when (item) {
            is PcdHero.PcdHeroItem -> heroPresenter ?: defaultPresenter

            is TitledRowItem -> {
                wideCardPresenter
            }

            is PcdSectionItem -> {
                // This mutates a presenter shared by every section row, so each call overwrites
                // the row data set by the previous section item.
                networkCardPresenter.rowData = item.data
                networkCardPresenter
            }

            is PcdNetworkItem -> {
                seriesCardPresenter.rowData = item.data
                seriesCardPresenter
            }

            is PcdListRowItem -> {
                listRowPresenter
            }

            is PcdSeriesItem -> {
                placeholderPresenter
            }

            is ListRow -> defaultPresenter
            is FragmentCardPresenter.CardItem -> {
                fragmentCardPresenter
            }

            else -> defaultPresenter
        }
    }

    override fun getPresenters(): Array<Presenter> {
        return presenters
    }

    init {
        // One header presenter instance is shared by the default, wide and list-row presenters;
        // the network and series presenters get no header presenter set here.
        val cardSize = RowHeaderPresenter(
            R.layout.lb_row_header, true
        )
        fragmentCardPresenter = FragmentCardPresenter(fragment)
        defaultPresenter = PcdRowPresenter().apply {
            headerPresenter = cardSize
        }
        wideCardPresenter = PcdRowPresenter().apply {
            cardWidth = context.resources.getDimensionPixelSize(
                R.dimen.connect_card_width_widee
            )
            headerPresenter = cardSize
        }
        networkCardPresenter = PcdRowPresenter(1).apply {
            cardWidth = context.resources.getDimensionPixelSize(
                R.dimen.connect_card_width_logo
            )
        }
        seriesCardPresenter = PcdRowPresenter(1).apply {
            cardWidth = context.resources.getDimensionPixelSize(
                R.dimen.connect_card_width_series
            )
        }
        listRowPresenter = PcdListRowPresenter().apply {
            cardWidth = context.resources.getDimensionPixelSize(
                R.dimen.connect_card_width_widee
            )
            headerPresenter = cardSize
        }
        // A focus zoom factor of 0 means the placeholder rows do not zoom their items on focus.
        placeholderPresenter = ListRowPresenter(0)
        // The hero, list-row, fragment-card and placeholder presenters are not in this array,
        // although getPresenter can return them.
        presenters = arrayOf(
            defaultPresenter,
            wideCardPresenter,
            networkCardPresenter,
            seriesCardPresenter
        )
    }
}

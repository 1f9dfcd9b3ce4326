package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.CarouselData
import com.symerex.client.connect.core.pcd.CarouselTask
import io.reactivex.rxjava3.functions.Consumer
import rows.RowCallback

/**
 * Takes a carousel's loaded items and hands them to the screen as the row's section (a
 * CarouselData titled with the carousel's name) at the row's [orientation] position.
 */
class CarouselLoadObserver : Consumer<Any> {

    var carouselTask: CarouselTask? = null

    var rowDataSource: RowCallback? = null

    var orientation: Int = 0

    override fun accept(items: Any) {
        val section = CarouselData(title = carouselTask?.name ?: "", items = (items as List<*>).filterNotNull())
        rowDataSource?.accept(section, orientation)
    }
}

package com.symerex.client.connect.core.presenters

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Lays out the device information screen's rows (app.badge.DeviceInfoPresenter) one after another
 * in [orientation], as a single-span list; it needs no context, so the presenter makes it before it
 * has a view.
 */
class DeviceInfoLayoutManager(orientation: Int) : StaggeredGridLayoutManager(1, orientation)

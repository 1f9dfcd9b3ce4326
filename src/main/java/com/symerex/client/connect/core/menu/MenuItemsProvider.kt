package com.symerex.client.connect.core.menu

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The TV main navigation's menu items, in menu order: the same screens the phone's tabs show
 * ("home", "guide", "shows", "movies", "dvr"), then the TV's settings ("settings", the screen
 * the deep link handler opens as BaseProfileFragment "settings"). [updates] gives each subscriber the current list
 * first; the main nav rebuilds its menu row from every value.
 */
class MenuItemsProvider {
    private val items: BehaviorSubject<List<MenuItem>> = BehaviorSubject.createDefault(
        listOf(MenuItem("home"), MenuItem("guide"), MenuItem("shows"), MenuItem("movies"), MenuItem("dvr"),
        MenuItem("settings"))
    )

    val updates: Observable<List<MenuItem>>
        get() = items.hide()
}

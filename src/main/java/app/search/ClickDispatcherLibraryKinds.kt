/*
 * Handles three click kinds, each by casting the dispatcher's target to the type that kind
 * expects: kind 0 starts opening a material SearchView, kind 6 acts on a media3 settings-adapter
 * position, and kind 5 empties a clear-text field and refreshes its delegate. A kind paired with a
 * target of another type fails with a ClassCastException at its cast.
 */
package app.search

// Kinds 0, 5 and 6 of ClickDispatcher are copies of library internals that no project code constructs:
// material SearchView's search-bar click (its animation helper shows the view), material's
// clear-text end-icon click (5) and media3
// PlayerControlView's settings-adapter item click. They reach private members no public jar
// exposes, so this file stays out of the build (it is listed in build/excluded-sources.txt).

import android.view.View
import androidx.media3.ui.PlayerControlView
import app.textfield.ClearTextDelegate
import app.toolbar.ToolbarViews
import app.ui.actions.DispatchRunnable
import app.ui.actions.TaskRunnable
import app.ui.delayed.DelayedRunnable
import com.google.android.material.search.SearchView

private class ClickDispatcherLibraryKinds {

    // kind 0: material SearchView search-bar click
            0 -> {
                val searchView = target as SearchView
                // Nothing happens while the view is SHOWN or SHOWING, so a second click during the
                // opening does not start it again.
                if (searchView.H != SearchView.TransitionState.SHOWN &&
                    searchView.H != SearchView.TransitionState.SHOWING
                ) {
                    val animationHelper = searchView.x
                    val searchBar = animationHelper.m
                    val center = animationHelper.c
                    val animatedSearchView = animationHelper.a
                    // With a search bar the toolbar and text are prepared first; without one, only
                    // the delayed runnable and the kind 7 task run.
                    if (searchBar != null) {
                        if (animatedSearchView.c()) {
                            animatedSearchView.d()
                        }
                        animatedSearchView.setTransitionState(SearchView.TransitionState.SHOWING)
                        val materialToolbar = animationHelper.g
                        materialToolbar.getMenu()?.clear()
                        // The toolbar stays GONE when getMenuResId() is -1 or D is false;
                        // otherwise it becomes VISIBLE after its menu is set up.
                        if (animationHelper.m.getMenuResId() == -1 || !animatedSearchView.D) {
                            materialToolbar.setVisibility(View.GONE)
                        } else {
                            materialToolbar.n(animationHelper.m.getMenuResId())
                            val viewGroup = ToolbarViews.findMenuView(materialToolbar)
                            if (viewGroup != null) {
                                val length = viewGroup.getChildCount()
                                // Every child of the menu view is made unclickable and
                                // unfocusable, so none of them can be clicked or take focus.
                                for (i in 0 until length) {
                                    val childAt = viewGroup.getChildAt(i)
                                    childAt.setClickable(false)
                                    childAt.setFocusable(false)
                                    childAt.setFocusableInTouchMode(false)
                                }
                            }
                            materialToolbar.setVisibility(View.VISIBLE)
                        }
                        val editText = animationHelper.i
                        val searchText = animationHelper.m.getText()
                        editText.setText(searchText)
                        // Puts the cursor after the last character: for a 5-character text the
                        // selection is set to 5.
                        editText.setSelection(editText.getText().length)
                        // 4 is View.INVISIBLE, so center keeps its layout space while hidden; the
                        // DispatchRunnable runs later from center's message queue.
                        center.setVisibility(4)
                        center.post(DispatchRunnable(animationHelper, 9))
                    } else {
                        if (animatedSearchView.c()) {
                            // The runnable is posted only when c() is true, and runs 150 ms later.
                            animatedSearchView.postDelayed(DelayedRunnable(animatedSearchView, 6), 150L)
                        }
                        center.setVisibility(4)
                        center.post(TaskRunnable(animationHelper, 7))
                    }
                    // Runs on both paths above.
                    searchView.setModalForAccessibility(true)
                }
            }

    // kind 6: media3 PlayerControlView settings-adapter item click
            6 -> {
                val controlAdapter = target as PlayerControlView.f_2
                val position = controlAdapter.T()
                val playerControlView = controlAdapter.`this$0`
                val anchorView = playerControlView.I_3
                // Positions 0 and 1 call e with the same anchor view but different members; any
                // other position dismisses t.
                if (position == 0) {
                    playerControlView.e(playerControlView.p, anchorView)
                } else if (position == 1) {
                    playerControlView.e(playerControlView.r, anchorView)
                } else {
                    playerControlView.t.dismiss()
                }
            }

    // kind 5: material clear-text end icon click
            5 -> {
                val clearTextDelegate = target as ClearTextDelegate
                val dropdownSearchEditText = clearTextDelegate.editText
                // With a null editText the click does nothing, not even refresh; a null text skips
                // the clear but still refreshes.
                if (dropdownSearchEditText != null) {
                    val text = dropdownSearchEditText.getText()
                    if (text != null) {
                        text.clear()
                    }
                    clearTextDelegate.refresh()
                }
            }
}

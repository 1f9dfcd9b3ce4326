/*
 * Pairs an item's data with its presenter; ModuleAdapter unwraps entries and binds only the data.
 */
package ui.modules;

import androidx.recyclerview.widget.RecyclerView;

public class ModuleEntry<DATA, PRESENTER extends ModulePresenter<DATA, ? extends RecyclerView.ViewHolder>> {
    public final PRESENTER presenter;
    public final DATA data;

    public ModuleEntry(DATA data, PRESENTER presenter) {
        this.data = data;
        this.presenter = presenter;
    }
}

package ui.modules;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Default presenter: no persistent state, so its views are never saved, and one column.
 */
public abstract class BasePresenter<M, VH extends RecyclerView.ViewHolder>
    implements ModulePresenter<M, VH> {

    @Override
    public void unbindViewHolder(VH viewHolder) {
    }

    @Override
    public final void onViewRecycled(VH viewHolder) {
    }

    @Override
    public final boolean hasPersistentState() {
        return false;
    }

    @Override
    public int getColumnsResId() {
        return -1;
    }
}

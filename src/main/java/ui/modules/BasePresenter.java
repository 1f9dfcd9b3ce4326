package ui.modules;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContentBinding;

/**
 * Default presenter: no persistent state, so its views are never saved, and one column.
 * Subclasses bind each item in bindItem.
 */
public abstract class BasePresenter
    implements ModulePresenter<Object, RecyclerView.ViewHolder> {

    public abstract void bindItem(Object data, RecyclerView.ViewHolder viewHolder, Activity activity, ContentBinding binding);

    @Override
    public final void bindViewHolder(Object data, RecyclerView.ViewHolder viewHolder, Activity activity, ContentBinding binding) {
        bindItem(data, viewHolder, activity, binding);
    }

    @Override
    public void unbindViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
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

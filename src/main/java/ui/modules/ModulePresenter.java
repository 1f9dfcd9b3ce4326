/*
 * Contract that ModuleAdapter drives for each item type: create, bind and release view holders,
 * report whether view state is saved, and give a column-count resource or -1.
 */
package ui.modules;

import app.binding.ContentBinding;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ModulePresenter<M, VH extends RecyclerView.ViewHolder> {
    void bindViewHolder(M data, VH viewHolder, Activity activity, ContentBinding binding);

    VH createViewHolder(ViewGroup parent);

    void unbindViewHolder(VH viewHolder);

    boolean hasPersistentState();

    int getColumnsResId();

    void onViewRecycled(VH viewHolder);

}

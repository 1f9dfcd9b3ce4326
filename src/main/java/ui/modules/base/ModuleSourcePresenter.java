package ui.modules.base;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContentBinding;
import app.modules.ModuleRequestInfo;
import holders.BaseViewHolder;
import ui.modules.ModulePresenter;

/**
 * Shows each module it is given (a section of a screen, such as a ContentSection) through a
 * {@link ModuleSource} panel, so that a panel can stand as the presenter of an entry of a module
 * list (SingleModuleAdapter). The panel gets the binding the list hands over, or the module's own
 * when the list has none.
 */
public class ModuleSourcePresenter implements ModulePresenter<Object, RecyclerView.ViewHolder> {

    public final ModuleSource source;

    public ModuleSourcePresenter(ModuleSource source) {
        this.source = source;
    }

    @Override
    public void bindViewHolder(Object data, RecyclerView.ViewHolder viewHolder, Activity activity, ContentBinding binding) {
        ModuleRequestInfo module = (ModuleRequestInfo) data;
        ModuleSource.ModuleBinding moduleBinding = binding instanceof ModuleSource.ModuleBinding
                ? (ModuleSource.ModuleBinding) binding
                : new ModuleSource.ModuleBinding(module);
        source.bindViewHolder(module, (BaseViewHolder) viewHolder, activity, moduleBinding);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return source.createViewHolder(parent);
    }

    @Override
    public void unbindViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean hasPersistentState() {
        return source.hasPersistentState();
    }

    @Override
    public int getColumnsResId() {
        return -1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }
}

package ui.modules.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContentBinding;
import app.modules.ContentSection;
import app.modules.ModuleRequestInfo;
import holders.BaseViewHolder;

/**
 * Shows one module of a content list as a panel (a row of its items, say): makes the panel's view
 * holder, binds a module to it, and says whether a module should be shown through it.
 */
public abstract class ModuleSource {

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /** Whether the panel's view state is saved and restored when it is scrolled away and back. */
    public abstract boolean hasPersistentState();

    public abstract void bindViewHolder(ModuleRequestInfo module, BaseViewHolder holder, Activity activity,
            ModuleBinding binding);

    public abstract boolean shouldShow(Context context, ModuleRequestInfo module);

    /** Binds what all panels show of a module: the title of a module that has one. */
    protected void bindModule(ModuleRequestInfo module, BaseViewHolder holder, Activity activity) {
        TextView titleView = holder.getTitleView();
        if (titleView != null && module instanceof ContentSection) {
            titleView.setText(((ContentSection) module).title);
        }
    }

    /** The binding handed to a module's item presenters: the module the items belong to. */
    public static class ModuleBinding extends ContentBinding {
        public ModuleBinding(ModuleRequestInfo module) {
            super(module);
        }
    }

    /**
     * The binding of the items of one module of a content list: the module, the position it holds
     * in the list, and the binding of the module it is nested in (null for a module of the list
     * itself).
     */
    public static class ItemBinding extends ModuleBinding {
        public final int position;
        public final ContentBinding parent;

        public ItemBinding(ModuleRequestInfo module, int position, ContentBinding parent) {
            super(module);
            this.position = position;
            this.parent = parent;
        }
    }
}

package ui.modules.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContentBinding;
import app.modules.ContentSection;
import app.modules.ModuleRequestInfo;
import com.symerex.client.connect.core.R;
import com.symerex.client.connect.core.datasources.ContentData;
import holders.BaseViewHolder;
import java.util.List;
import modules.ModuleDataHolder;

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

    /**
     * Binds what all panels show of a module: the title of a module that has one and, on a panel
     * with an action stub, a section's "more" action (its label), which hands the section's items
     * to the full list and opens the section's intent; the action is hidden where the section
     * offers none.
     */
    protected void bindModule(ModuleRequestInfo module, BaseViewHolder holder, Activity activity) {
        TextView titleView = holder.getTitleView();
        if (titleView != null && module instanceof ContentSection) {
            titleView.setText(((ContentSection) module).title);
        }
        ContentSection section = module instanceof ContentSection ? (ContentSection) module : null;
        TextView actionView = holder.itemView.findViewById(R.id.module_panel_action);
        if (section != null && section.showMore && section.intent != null && activity != null) {
            View stub = holder.itemView.findViewById(R.id.module_panel_action_stub);
            if (actionView == null && stub instanceof ViewStub) {
                actionView = (TextView) ((ViewStub) stub).inflate();
            }
            if (actionView != null) {
                actionView.setText(section.actionLabel);
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(view -> {
                    ModuleDataHolder.setChildModuleData((List<ContentData>) section.items);
                    activity.startActivity(section.intent);
                });
            }
        } else if (actionView != null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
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

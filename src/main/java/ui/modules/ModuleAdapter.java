/*
 * Adapts a list of items to a RecyclerView, choosing a presenter per item through a
 * PresenterSelector. getItemViewType maps each presenter class to an index, and onCreateViewHolder
 * uses that index to create holders. Binding unwraps ModuleEntry items and passes a
 * ContentBinding. For presenters that report persistent state, each item's view hierarchy state is
 * saved when it is detached and restored once on the next bind. A StateStore observer drops all
 * saved states whenever the data changes, because the states are keyed by position.
 */
package ui.modules;

import app.binding.ContentBinding;

import app.modules.ContentSection;

import selectors.PresenterSelector;

import ui.modules.base.ModuleSource;

import app.dispatch.CallbackDispatcher2;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parallel lists: viewTypes holds presenter classes, and presenters holds the first presenter
     * instance seen for each class at the same index.
     */
    public final ArrayList viewTypes = new ArrayList<>();
    public final ArrayList presenters = new ArrayList<>();
    /**
     * Kept as given rather than copied, so the owner's changes to the list are what the adapter
     * shows.
     */
    public final List<? extends Object> modules;
    /**
     * Weak, so the adapter does not keep the activity alive; get() may return null after it is
     * collected.
     */
    public final WeakReference<Activity> activityRef;
    public ContentSection request;
    public PresenterSelector presenterSelector;
    public final StateStore savedStates = new StateStore();

    public ContentBinding callbacks;
    public final boolean restoreState;

    public <T, P extends ModulePresenter<T, ? extends RecyclerView.ViewHolder>> ModuleAdapter(P presenter,
                                                                                       Activity activity,
                                                                                       List modules) {
        // Passes a CallbackDispatcher2 built from the presenter as the selector.
        this(modules, activity, new CallbackDispatcher2(presenter, 5));
    }

    @Override
    public final int getItemCount() {
        return modules.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object module = modules.get(position);
        ModulePresenter presenter = this.presenterSelector.getPresenter(module);
        // ModuleEntry items are unwrapped to their data, and any other item is passed to the
        // presenter as it is.
        Object data = module instanceof ModuleEntry ? ((ModuleEntry) module).data : module;

        // The binding is created once, from the request section, for the first bound position
        if (callbacks == null && request != null) {
            callbacks = new ModuleSource.ItemBinding(request, position, null);
        }

        presenter.bindViewHolder(data, viewHolder, this.activityRef.get(), callbacks);

        if (restoreState && presenter.hasPersistentState()) {
            // The saved state is removed as it is applied, so each saved state restores a view at
            // most once.
            SparseArray<Parcelable> states = (SparseArray<Parcelable>) savedStates.states.remove(Integer.toString(position));
            if (states != null) {
                viewHolder.itemView.restoreHierarchyState(states);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int is a view type from getItemViewType, used as an index into presenters, so
        // getItemViewType must already have registered that type.
        return ((ModulePresenter) presenters.get(position)).createViewHolder(parent);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Holders that are off screen come back null, and saveState skips them.
        for (int i = 0; i < modules.size(); i++) {
            saveState(i, recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        int adapterPosition = viewHolder.getBindingAdapterPosition();
        // This bounds check skips holders with no position (-1) or with a position stale after
        // removals.
        if (adapterPosition >= 0 && adapterPosition < modules.size()) {
            Object module = modules.get(adapterPosition);
            presenterSelector.getPresenter(module).onViewRecycled(viewHolder);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        int adapterPosition = viewHolder.getBindingAdapterPosition();
        if (adapterPosition >= 0 && adapterPosition < modules.size()) {
            Object module = modules.get(adapterPosition);
            presenterSelector.getPresenter(module).unbindViewHolder(viewHolder);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        // A holder without a position reports -1, which saveState ignores.
        saveState(viewHolder.getBindingAdapterPosition(), viewHolder);
    }

    @Override
    public final int getItemViewType(int position) {
        Object module = modules.get(position);
        ModulePresenter<?, ?> presenter = presenterSelector.getPresenter(module);
        Class<?> type = presenter.getClass();
        // Presenters of classes A, B, A at positions 0, 1, 2 give view types 0, 1, 0. The third
        // item shares the first A instance for holder creation.
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            presenters.add(presenter);
            index = viewTypes.indexOf(type);
        }
        return index;
    }

    public final void saveState(int position, RecyclerView.ViewHolder viewHolder) {
        // States are saved only for presenters that report persistent state, and only for a holder
        // with a valid position.
        if (restoreState && viewHolder != null && position >= 0 && position < modules.size()) {
            Object module = modules.get(position);
            ModulePresenter presenter = this.presenterSelector.getPresenter(module);
            if (!presenter.hasPersistentState()) {
                return;
            }

            SparseArray<Parcelable> states = new SparseArray<>();
            viewHolder.itemView.saveHierarchyState(states);
            savedStates.states.put(Integer.toString(position), states);
        }
    }

    public final void setPresenterSelector(PresenterSelector selector) {
        // The selector can be set only once. The constructor already counts as setting it when
        // given a non-null selector, so only a null-initialised adapter may call this.
        if (this.presenterSelector != null) {
            throw new IllegalStateException(
                "PresenterSelector has already been set. Changing is unsupported.");
        }
        this.presenterSelector = selector;
    }

    public ModuleAdapter(List<? extends Object> modules,
                          Activity activity,
                          PresenterSelector presenterSelector) {
        this.restoreState = true;
        this.modules = modules;
        this.activityRef = new WeakReference<>(activity);
        this.presenterSelector = presenterSelector;
        // Registering the observer ties clearing of saved states to data changes, so a state saved
        // for position 3 is not restored onto a different item after inserts or removals.
        registerAdapterDataObserver(savedStates.observer);
    }

    // Saved view states are dropped whenever the adapter data changes.
    public final class StateStore {
        public final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                StateStore.this.clearStates();
            }

            @Override
            public final void onStateRestorationPolicyChanged() {
                StateStore.this.clearStates();
            }

            @Override
            public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                StateStore.this.clearStates();
            }

            @Override
            public final void onItemRangeChanged(int positionStart, int itemCount) {
                StateStore.this.clearStates();
            }

            @Override
            public final void onItemRangeInserted(int positionStart, int itemCount) {
                StateStore.this.clearStates();
            }

            @Override
            public final void onItemRangeRemoved(int positionStart, int itemCount) {
                StateStore.this.clearStates();
            }
        };

        /**
         * Maps a position, written as a decimal string, to the SparseArray of view states saved
         * for it.
         */
        public final HashMap states = new HashMap<>();

        public final void clearStates() {
            states.clear();
        }
    }
}

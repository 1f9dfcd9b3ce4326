package app.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;

/**
 * Row fragment for the details screen.
 */
public class RowsFragment extends RowsSupportFragment {
    public int selectedPosition = -1;
    public VerticalGridView gridView;
    /**
     * Listener used for dispatching selection events.
     */
    public OnChildViewHolderSelectedListener selectionListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        gridView = view.findViewById(androidx.leanback.R.id.container_list);

        // Fails fast, because onViewCreated dereferences gridView without a null check.
        if (gridView == null) {
            throw new IllegalStateException("Failed to find Vertical Grid View. Has Leanback changed the view id?");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so no reference to the destroyed view remains.
        gridView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // register selection listener
        OnChildViewHolderSelectedListener listener = selectionListener;
        // selectionListener must be set before the view is created. The grid's listener list is
        // created lazily on first registration.
        if (listener != null) {
            gridView.addOnChildViewHolderSelectedListener(listener);
        }
    }

    /** Hands the row item selections to the screen that holds these rows. */
    public void attachController(BaseOnItemViewSelectedListener controller) {
        setOnItemViewSelectedListener(controller);
    }

    /** Hands the row item clicks to the screen that holds these rows, which navigates from them. */
    public void attachNavigator(BaseOnItemViewClickedListener navigator) {
        setOnItemViewClickedListener(navigator);
    }
}

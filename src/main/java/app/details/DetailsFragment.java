package app.details;

import app.channel.ChannelInfo;
import app.content.ContentHolder;

import app.inline.InlineHelperFactory;
import app.inline.WeakFragmentHolder;

import app.recording.ui.RecordingActionHandler;
import app.recording.ui.RecordingKeyBinder;

import app.tv.rows.PcdRowPresenter;
import app.tv.content.ContentRowHelper;

import com.bumptech.glide.util.Preconditions;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.tv.CallbackDispatcher;
import com.symerex.client.connect.tv.R;

import java.util.ArrayList;

import app.tv.mainnav.BaseProfileFragment;

/**
 * Base class for details (VOD/SERIES/EPISODE) fragments.
 */
public abstract class DetailsFragment extends BaseProfileFragment
        implements BaseOnItemViewSelectedListener, androidx.leanback.widget.BaseOnItemViewClickedListener
{
    public static final int DEFAULT_INDEX = 0;
    public CallbackDispatcher callbackDispatcher;
    public RecordingKeyBinder recordingHelper;
    /** Runs the record key on the selected content; made on the first press. */
    public RecordingActionHandler recordingActionHandler;
    /** Hears the actions clicked on the screen's overview row (play, record, favorite). */
    public actions.OnActionClickedListener actionListener;
    /**
     * Helper used for inline.
     */
    public WeakFragmentHolder inlineHelper;
    public ContentData.Type contentType;

    public String refId;
    public ListRow selectedRowViewHolder;
    public ContentData selectedContent;
    /** The content the screen shows, once its details have loaded. */
    public ContentData content;
    public String refType;
    public String sharedId;
    public String network;
    public String metaDataRootId = "";
    public Boolean fromHpt;
    public String externalProviderId = "";
    public ArrayList channelIds;
    /**
     * Fragment that contains the row data.
     */
    public RowsFragment rowsFragment;

    /** Opens and closes the details of the rows' tiles inline; made when {@link #createRowCallbacks} gives callbacks. */
    public ContentRowHelper rowHelper;

    /**
     * Adapter that contains the row data.
     */
    public ObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            refId = getArguments().getString("refid");
            refType = getArguments().getString("reftype");
            sharedId = getArguments().getString("sharedid");
            // Holds an ordinal of ContentData.Type. A missing key reads 0, the first constant, and
            // an out-of-range value throws ArrayIndexOutOfBoundsException.
            contentType = ContentData.Type.values()[getArguments().getInt("contenttype")];
            network=getArguments().getString("network");
            fromHpt = getArguments().getBoolean("isFromHPTScreen");
            // The "" defaults keep these two non-null when the key is missing. Without any
            // arguments they keep their "" initial values, while the other fields stay null.
            metaDataRootId = getArguments().getString("metaDataRootId", "");
            externalProviderId = getArguments().getString("externalProviderId", "");
            channelIds = getArguments().getStringArrayList("channelIdList");
        }

        // These helpers are built after super.onCreate, so they see the base fragment's
        // navigator and tvController.
        callbackDispatcher = new CallbackDispatcher(this, 4);

        recordingHelper = new RecordingKeyBinder(navigator, tvController);
        inlineHelper = InlineHelperFactory.create(navigator, tvController, createInlineHelperBuilder());
        // Screens whose rows open details inline through content-row callbacks get their helper.
        ContentRowHelper.Callbacks rowCallbacks = createRowCallbacks();
        if (rowCallbacks != null) {
            rowHelper = new ContentRowHelper(navigator, tvController, rowCallbacks);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The schedule handler is also disposed on back, so this may run after an earlier dispose.
        // The checks cover an absent binder or handler.
        if (recordingHelper != null && recordingHelper.recordingActionHandler != null) {
            recordingHelper.recordingActionHandler.dispose();
        }
        if (recordingActionHandler != null) {
            recordingActionHandler.dispose();
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager fm = getChildFragmentManager();
        // The tag lookup stops a second rows fragment from being added when the manager already
        // holds one. On that path rowsFragment and rowsAdapter stay unassigned in this instance.
        if (fm.findFragmentByTag("DetailsRowFragment") == null) {
            rowsFragment = new RowsFragment();
            rowsAdapter = createRowsAdapter();
            // The adapter and this fragment are handed to the rows fragment before the transaction
            // commits.
            rowsFragment.setAdapter(rowsAdapter);
            rowsFragment.setOnItemViewClickedListener(this);
            rowsFragment.setOnItemViewSelectedListener(this);

            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_details_rows, rowsFragment, "DetailsRowFragment");
            transaction.commit();
        }
    }

    public ObjectAdapter createRowsAdapter() {
        ClassPresenterSelector rowPresenter = createRowPresenter();
        // A null presenter from a subclass fails here, not later inside the adapter.
        Preconditions.checkNotNull(rowPresenter);
        return new ArrayObjectAdapter(rowPresenter);
    }

    /**
     * Create row presenter specific to the details screen.
     *
     * @return row presenter.
     */
    public abstract ClassPresenterSelector createRowPresenter();

    public abstract InlineHelperFactory.Builder createInlineHelperBuilder();

    public abstract ContentData resolveContent(ContentData content);

    /**
     * The callbacks of a screen whose content rows open details inline (through {@link #rowHelper});
     * null, the default, for a screen without them.
     */
    public ContentRowHelper.Callbacks createRowCallbacks() {
        return null;
    }

    /** Binds the screen's content again where it shows (the inline details of its rows). */
    public void refreshContent() {
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Back resets the controller and disposes the handler, but is not consumed, so super still
        // handles the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            tvController.reset();

            if (recordingHelper != null && recordingHelper.recordingActionHandler != null) {
                // Dispose the key binder's schedule action handler
                recordingHelper.recordingActionHandler.dispose();
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD) {
            // The record key is consumed only when content is selected, and otherwise falls
            // through to super. The action handler is created once and then reused.
            if ( selectedContent != null) {
                if (recordingActionHandler == null) {
                    recordingActionHandler = new RecordingActionHandler(getContext(), navigator, tvController);
                }
                recordingActionHandler.recordContent(selectedContent, null);
                return true;
            }
        }
 
        return super.handleKeyEvent(event);
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row)
    {
        // Content comes from the item first, then from a ContentHolder row. Otherwise it is null,
        // which stops inline playback.
        ContentData content;
        if (item instanceof ContentData) {
            content = (ContentData) item;
        } else if (row instanceof ContentHolder) {
            content = ((ContentHolder) row).getContentData();
        } else {
            content = null;
        }

        if (content != null) {
            selectedContent = content;
            // Only PCD rows get a clickable item and resumed inline playback. onItemClicked clears the
            // clickable flag again.
            if (rowViewHolder instanceof PcdRowPresenter.ViewHolder) {
                itemViewHolder.view.setClickable(true);
                inlineHelper.resume();
            }
            // Rebind when the selected content is the one currently shown inline
            if (content.id.equals(inlineHelper.currentContentId)) {
                onItemClicked(itemViewHolder, content, rowViewHolder, row);
            }
        } else {
            // Selecting anything that yields no content stops inline playback.
            inlineHelper.stop();
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row)
    {
        if (item instanceof ContentData)
        {
            ContentData body = (ContentData) item;

            // Not clickable while inline content is shown. A later selection of a PCD row restores
            // it.
            itemViewHolder.view.setClickable(false);

            // For other row types the previously stored holder is kept.
            if (row instanceof ListRow) {
                selectedRowViewHolder = (ListRow) row;
            }

            if (rowViewHolder instanceof PcdRowPresenter.ViewHolder) {
                SimpleInlineContainer
                        container = ((PcdRowPresenter.ViewHolder) rowViewHolder).inlineContainer;
                // Show inline content in the area around the details icon
                inlineHelper.play(container, body, itemViewHolder.view, new ChannelInfo(network));
            }
        }
    }


    /** Runs each time the screen starts: a details screen refreshes what it shows here. */
    public void onPageStarted() {
    }

    @Override
    public void onStart() {
        super.onStart();
        onPageStarted();
    }

    /** Loads the screen's content again (after a failed load, on retry). */
    public void reloadContent() {
    }

    /**
     * Shows a short message to the user, such as that no network is available; it is logged too.
     */
    public void showMessage(String message) {
        com.symerex.client.connect.core.log.Logger2.getInstance().debug("DetailsFragment", message);
        if (getContext() != null) {
            android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows an error the user should know of, such as that no network is available; as {@link #showMessage}. */
    public void showError(String message) {
        showMessage(message);
    }
}

/*
 * Binds movie content to poster grid tiles and records analytics context when a tile is chosen.
 * bindPosterView builds a Fresco image request whose listener fills the genre label with the first
 * display label when the load is submitted, then hides that label once the final image arrives.
 * bindGenres fills the same label from the VOD genre list. recordTileSelection and onItemClick
 * both write tile and referrer details into the shared Logger2 fields; onItemClick does so before
 * passing the click on to ContentListPresenter.
 */
package app.ui.posters;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.NoOpControllerListener;
import com.symerex.client.connect.mobile.ContentListPresenter;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PosterGridAdapter extends ContentListPresenter {
    @Override
    public final void bindPosterView(final ContentData content, ImageView imageView, final TextView genresView, View badgeContainer) {
        // 8 is View.GONE: the badge container is hidden on every bind here, which matches the
        // empty bindBadge.
        badgeContainer.setVisibility(8);
        FrescoImage.FrescoImageRequest request = new FrescoImage.FrescoImageRequest(imageView);
        request.tag = "mobile_poster_grid";
        request.content = content;
        request.setContent(content, "poster", false);
        request.setPlaceholders(2131493027, 2131493026);
        request.aspect = FrescoImage.ImageAspect.POSTER;
        // Shows the first label while the poster loads and hides it once the image is set.
        request.listener = new NoOpControllerListener() {
            @Override
            public final void onFinalImageSet(String str, Object obj, Animatable animatable) {
                genresView.setVisibility(8);
            }

            @Override
            public final void onSubmit(String str, Object obj) {
                ContentData contentData = content;
                PosterGridAdapter.this.getClass();
                List<String> list = contentData.getDisplayLabels();
                boolean isEmpty = list.isEmpty();
                TextView textView = genresView;
                // With no display labels the text is cleared, but the view keeps whatever
                // visibility it had.
                if (isEmpty) {
                    textView.setText("");
                    return;
                }
                textView.setText(list.get(0));
                // 0 is View.VISIBLE; the label is shown again here because onFinalImageSet hides
                // it when an image finishes.
                textView.setVisibility(0);
            }
        };
        request.load();
    }

    public PosterGridAdapter(FragmentActivity fragmentActivity, int layout, ArrayList<ContentData> data) {
        super(fragmentActivity, layout, data);
    }

    @Override
    public final void bindBadge(ImageView badge, ContentData data) {
    }

    @Override
    public final void bindGenres(ContentData data, TextView genres) {
        if (genres == null) {
            return;
        }
        List<String> list = data.vod.genre_list;
        // A list that StringUtils.isNotEmpty rejects gives an empty string; otherwise genres are
        // joined with a comma and space, e.g. Drama and Comedy become "Drama, Comedy".
        genres.setText(StringUtils.isNotEmpty(list) ? StringUtils.join(", ", list) : "");
    }

    @Override
    public final void bindSubtitle(ContentData data, TextView video_subtitle) {
    }

    @Override
    public final void recordTileSelection(int position, ContentData data) {
        Logger2.getInstance().navigationInfo.updateTileInfo(position, "vod movie", data.contentId);
        Logger2.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
        Logger2.getInstance().referrerInfo.ReferrerSourceTitle = "No Module (Browse All)";
        Logger2.getInstance().referrerInfo.ReferrerRowPosition = "0";
        Logger2.getInstance().referrerInfo.ReferrerSourceTemplateId = "poster_grid";
        // Referrer positions are one-based: the tile at adapter position 0 is logged as "1".
        Logger2.getInstance().referrerInfo.ReferrerSourceListItemPosition = String.valueOf(position + 1);
    }

    @Override
    public final void onItemClick(int position, ContentData data) {
        // Clicks on null data, or on items with no vod data, are dropped entirely, including the
        // base click handling.
        if (data == null || data.vod == null) {
            return;
        }
        // Unlike recordTileSelection, this also refreshes the content info and labels the source
        // as browse movies.
        Logger2.getInstance().contentInfo.update(data, "");
        Logger2.getInstance().navigationInfo.updateTileInfo(position, "vod movie", data.contentId);
        Logger2.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
        Logger2.getInstance().referrerInfo.ReferrerSourceTitle = ContentInfo.ReferrerCategoryType.BROWSE_MOVIES.getValue();
        Logger2.getInstance().referrerInfo.ReferrerRowPosition = "0";
        Logger2.getInstance().referrerInfo.ReferrerSourceTemplateId = "poster_grid";
        Logger2.getInstance().referrerInfo.ReferrerSourceListItemPosition = String.valueOf(position + 1);
        // Called last, so the base handler runs with the tile and referrer data already set.
        super.onItemClick(position, data);
    }
}

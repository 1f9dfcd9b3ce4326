/*
 * Receives a loaded episode and records it as the series' next episode. Kind 0 stores it directly,
 * while any other kind first merges the series extras into it when mergeExtras is set. On both
 * paths the episode takes the parent title of series.content when both exist, after which a change
 * notification is sent and the result is logged.
 */
package app.dispatch;

import content.ContentUpdates;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataHelper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import io.reactivex.rxjava3.functions.Consumer;

public final class LatestEpisodeConsumer implements Consumer {
   public final SeriesContent target;
   public final int kind;

   public LatestEpisodeConsumer(SeriesContent target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void accept(Object value) {
      SeriesContent series = this.target;
      int kind = this.kind;
      ContentData episode = (ContentData)value;
      switch(kind) {
      case 0:
         // A null episode leaves the previous nextEpisode in place, yet the notification and log
         // below still run with that previous value.
         if (episode != null) {
            series.nextEpisode = episode;
            ContentData parent = series.content;
            if (parent != null) {
               String title = parent.parentTitle;
               if (title != null) {
                  episode.parentTitle = title;
               }
            }
         }

         ContentUpdates.notifyChanged(series.nextEpisode);
         Logger2.get().info("Z", "Finished Loading latest available episode: " + series.nextEpisode);
         break;
      default:
         // Extras are merged only when the flag is set and the list has items.
         if (series.mergeExtras) {
            ArrayList extras = series.extras;
            if (StringUtils.hasItems(extras)) {
               ContentDataHelper.merge(episode, extras);
            }
         }

         if (episode != null) {
            series.nextEpisode = episode;
            ContentData parent = series.content;
            if (parent != null) {
               String title = parent.parentTitle;
               if (title != null) {
                  episode.parentTitle = title;
               }
            }
         }

         ContentUpdates.notifyChanged(series.nextEpisode);
         Logger2.get().info("Z", "Finished Loading latest available episode: " + series.nextEpisode);
      }

   }
}

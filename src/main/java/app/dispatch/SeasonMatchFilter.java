/*
 * Serves both as a season predicate and as a logging consumer. As a Predicate it keeps content
 * items whose program season number matches the stored season. As a Consumer it logs either a
 * subscription or an error, using the stored string as a message argument.
 */
package app.dispatch;

import io.reactivex.rxjava3.functions.Predicate;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.TimeUtils;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class SeasonMatchFilter implements Predicate, Consumer {
    public final String seasonNumber;
    public final int kind;

    public SeasonMatchFilter(String seasonNumber, int kind) {
        this.kind = kind;
        this.seasonNumber = seasonNumber;
    }

    @Override
    public void accept(Object value) {
        String text = this.seasonNumber;
        switch (this.kind) {
            // Kind 1 logs at debug level on subscription; the Disposable itself is not used.
            case 1: {
                Disposable subscription = (Disposable)value;
                Logger2.get().debug("EASAlertListener", "getAlerts for fipsCode {} at time {}", text, TimeUtils.now());
                break;
            }
            // Any other kind treats the value as a Throwable and logs it as an error.
            default: {
                Throwable error = (Throwable)value;
                Logger2.get().error("SymerexStreamSession", "got error \"{}\" posting stream session action {}", error, text);
            }
        }

    }

    @Override
    public boolean test(Object value) {
        ContentData content = (ContentData)value;
        String season = content.program.season_number;
        // Case-insensitive; a null season_number gives false, and program must be non-null.
        return this.seasonNumber.equalsIgnoreCase(season);
    }
}

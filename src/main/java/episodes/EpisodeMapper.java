package episodes;

import com.symerex.client.connect.core.datasources.ContentData;

import io.reactivex.rxjava3.functions.Function;

/**
 * Stands in for a failed load of a series' latest episode: kind 0 (the only one used) gives the
 * content already known ({@link #content}) as the latest episode.
 */
public final class EpisodeMapper implements Function<Throwable, Object> {

    public final int kind;
    public final ContentData content;

    public EpisodeMapper(int kind, ContentData content) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public Object apply(Throwable error) {
        return content;
    }
}

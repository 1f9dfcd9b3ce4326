package app.playback;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ImageSelector;
import com.symerex.client.rest.data.ProgramData;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import schedulers.SchedulerProvider;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Fills a playback header (HeaderViewHolder) from a ContentData: bind sets the logo, title,
 * subtitle, description and rating; refresh shows the air time and the progress through it and
 * keeps them current once a minute until the owner disposes the disposable (in its onStop).
 */
public class HeaderViewBinder
{
    public final Logger2 logger = Logger2.getInstance();

    /** The running refresh; the owner disposes it and clears the field. */
    public Disposable disposable;

    /** The content last bound; refresh reads its air time. */
    public ContentData contentData;

    /**
     * Binds the content to the header. A live channel shows the program it carries; fields without
     * text are hidden, the others are shown.
     */
    public void bind(HeaderViewHolder holder, ContentData content)
    {
        contentData = content;
        ProgramData program = content.program != null ? content.program : content.programData;

        setText(holder.titleText, program != null ? program.name : content.getDisplayTitle());
        setText(holder.subtitleText, content.channelName != null ? content.channelName : content.parentTitle);
        setText(holder.descriptionText, program != null ? program.description : content.getDescription());
        setText(holder.ratingText, program != null ? program.child_protection_rating : null);

        if (holder.logoImage != null)
        {
            String logoUrl = ImageSelector.getImageUrl(content, "logo");
            holder.logoImage.setImageURI(logoUrl);
            holder.logoImage.setVisibility(logoUrl != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the air time and progress of the bound content now, and again every minute on the
     * main thread. A refresh already running is disposed first.
     */
    public void refresh(HeaderViewHolder holder)
    {
        updateTime(holder);
        if (disposable != null)
        {
            disposable.dispose();
        }
        disposable = Observable.interval(1, TimeUnit.MINUTES)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(tick -> updateTime(holder));
    }

    /**
     * Start and end are in seconds. Without a time window (e.g. a movie on demand) the time and the
     * progress bar stay hidden.
     */
    private void updateTime(HeaderViewHolder holder)
    {
        if (contentData == null)
        {
            return;
        }
        ProgramData program = contentData.program != null ? contentData.program : contentData.programData;
        long start = program != null ? program.start_time : contentData.startTime;
        long end = program != null ? program.end_time : contentData.endTime;
        boolean timed = start > 0 && end > start;

        if (timed)
        {
            DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
            setText(holder.timeText, format.format(new Date(start * 1000)) + " - " + format.format(new Date(end * 1000)));
        }
        else
        {
            setText(holder.timeText, null);
        }

        if (holder.progressBar != null)
        {
            long now = System.currentTimeMillis() / 1000;
            if (timed && start <= now && now < end)
            {
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress((int) ((now - start) * 100 / (end - start)));
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /** A layout without the view leaves it null: nothing to set then. */
    private static void setText(TextView view, String text)
    {
        if (view == null)
        {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

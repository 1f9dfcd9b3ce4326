/*
 * Forwards a dialog's dismissal to an AdItem, passing along the ContentData captured at
 * construction so the handler knows which content the dialog was about.
 */
package app.playback3;

import android.content.DialogInterface;

import com.symerex.client.connect.core.datasources.ContentData;

public final class ContentDismissListener implements DialogInterface.OnDismissListener {
    public final AdItem listener;
    public final ContentData content;

    public ContentDismissListener(AdItem adItem, ContentData contentData) {
        listener = adItem;
        content = contentData;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        listener.onDismissed(content);
    }
}

/*
 * Presents the live guide's content: details open through the navigator with the live fragment's
 * referrer info, and opening a program plays its channel live. openDetails copies the fragment's
 * referrer info into Logger2 and navigates, then records content and navigation info with an EPG
 * referrer. openContent resolves programs to their channel through the EPG repository; any other
 * content goes to the base openContent.
 */
package tv.guide;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.connect.tv.live.LiveCatchupFragment;

import app.tv.flow.PlaybackLauncher;

/**
 * Content presenter for the live guide; programs are played on their channel.
 */
public final class LiveContentPresenter extends ContentPresenter {

    public final LiveCatchupFragment liveFragment;

    public LiveContentPresenter(LiveCatchupFragment liveFragment, UiFragmentNavigator context, TvControllerFragment callbacks) {
        super(context, callbacks);
        this.liveFragment = liveFragment;
    }

    @Override
    public final void openDetails(ContentData content) {
        Logger2 logger = Logger2.getInstance();
        // The referrer info is filled before navigating, and the content info is recorded after.
        logger.referrerInfo.fillWith(liveFragment.referrerInfo);
        ((UiFragmentNavigator) host).navigateToContent(content, null);
        logger.contentInfo.updateContentData(content);
        logger.navigationInfo.update(content);
        logger.contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.LIVE_EPG.getValue();
        logger.contentInfo.ReferrerModuleID = "No Module (EPG)";
    }

    @Override
    public final void openContent(ContentData content) {
        if (content.isProgram()) {
            // A program is looked up by its channel id, and the channel, not the program, is what
            // plays.
            Channel channel = AppManager.appDependencies.getEpgRepository().getChannel(content.getChannelId());

            // When the repository has no channel for the id, nothing is launched.
            if (channel != null) {
                PlaybackLauncher.launch(ContentDataMapper.fromChannel(channel), (UiFragmentNavigator) host, (TvControllerFragment) callbacks, true);
            }

        } else {
            // Non-program content keeps the base behaviour, which uses the content's own live
            // flag.
            super.openContent(content);
        }

    }

}

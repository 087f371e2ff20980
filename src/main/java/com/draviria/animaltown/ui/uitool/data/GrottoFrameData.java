/*
 * Opens and runs the main grotto popup. show first checks that the challenge assets are
 * downloaded. If they are, it initialises them and queues a GrottoFrame built on new data. If not,
 * it queues a downloading popup under the same popup name. The data holds a splash child whose
 * clicks come back to click here; the close button stashes the popup, and the source string is
 * added to the extra parameters as sub_category.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoFrame;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.util.Map;

public class GrottoFrameData extends UICreatorContainerData {

    private UICreatorContainerListener listener;
    private String source;
    public static int previousindex = -1;
    public GrottoFrameData(String source) {
        this.listener = new UICreatorContainerListener(this);
        this.source = source;
        init();
    }

    protected void init() {
        // The splash data is given this object and shares its listener, so its clicks are handled
        // by click below.
        GrottoSplashData frameData = new GrottoSplashData(this);
        put("container", frameData );
        frameData.clickListener = listener;
        
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
        case CLOSE_BUTTON:
            // A close payload already set is kept; only a null or empty one is replaced with
            // close_button, so the button click does not overwrite a payload chosen elsewhere.
            PopUp popUp = (PopUp) ((UICreatorContainer) getWidget()).getPopup();
            String eventPayloadOnClose = popUp.getEventPayloadOnClose();
            if(eventPayloadOnClose == null || "".equals(eventPayloadOnClose)) {
                popUp.setEventPayloadOnClose("close_button");
            }
            ((UICreatorContainer) getWidget()).getPopup().stash(true);
            
            break;
        default:
            break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        // A null source adds nothing; otherwise it is stored under sub_category in the map the
        // base class returns.
        Map<String, String> params =  super.getExtraParams(closePopup);
        if (source != null){
            params.put("sub_category", source);
        }
        return params;
    }

    /**
     * Both branches queue their popup on the shared PopupGroup, and the source is passed only to
     * the frame data, not to the downloading popup.
     */
    public static void show(String source){
        if(ChallengeAssetsDownloader.assetsDownloaded()) {
            Challenge.initializeTeamChallengeAssets();
            GrottoFrame grottoFrame = new GrottoFrame(WidgetId.GROTTO_MAIN_POPUP, AssetConfig.scale(1f), new GrottoFrameData(source));
            PopupGroup.getInstance().addPopUp(UICreatorHelper.getInstance().getPopup(grottoFrame));
        } else {
            AssetsDownloadingPopup popup = new AssetsDownloadingPopup(WidgetId.GROTTO_MAIN_POPUP.getName());
            PopupGroup.getInstance().addPopUp(popup);
        }
    }

    protected void addScrollPaneData(String scrollPaneName,
            UICreatorScrollPaneData scrollerData) {
        
    }

}

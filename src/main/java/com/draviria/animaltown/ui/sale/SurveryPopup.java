/*
 * Shows a popup that offers a survey reward and, when its button is tapped, opens an external
 * survey page through the intent sender. checkandActivate installs the HUD icon and then builds
 * the static base URL. The URL is made from the environment host, the game id, two digests of the
 * advertiser id and the user id. click appends an MID string built from user data, followed by the
 * current epoch time. The survey button and the close button both stash the popup. The layout
 * places a title, an inset panel, a wrapped label, an image and one text button at scaled
 * positions.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Size;
import com.draviria.util.UserPreference;

public class SurveryPopup extends PopUp {
    /**
     * Empty until initialize runs. After that it holds the base survey URL ending with the user_id
     * parameter, and click appends more parameters to it.
     */
    public static String EARN_MONEY_BASE_SURVEY_URL = "";
    public static String MID = "";

    /**
     * Every parameter is appended to the static field, but the if/else first assigns a fresh host
     * string, so calling this again rebuilds the URL instead of stacking duplicate parameters.
     */
    static void initialize() {
        // A production server config selects one host; any other config selects the test host.
        if (ServerConfig.isProduction()) {
            EARN_MONEY_BASE_SURVEY_URL = "http://earnhoney.com/surveys/kiwi?";
        } else {
            EARN_MONEY_BASE_SURVEY_URL = "http://earnhoney.azurewebsites.net/surveys/kiwi?";
        }
        EARN_MONEY_BASE_SURVEY_URL += "GID=" + Config.GAME_ID;
        // The advertiser id goes into the URL only as SHA-1 and SHA-256 digests, never as plain
        // text.
        EARN_MONEY_BASE_SURVEY_URL += "&SHA1=" + Utility.getSHA1(Config.ADVERTISER_ID);
        EARN_MONEY_BASE_SURVEY_URL += "&SHA256=" + Utility.getSHA256(Config.ADVERTISER_ID);
        EARN_MONEY_BASE_SURVEY_URL += "&user_id=" + User.getUserId();
    }

    public SurveryPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SURVEY_POPUP);
        initializeLayout();
    }

    /**
     * This has to run before SURVEY_CLICK is handled, otherwise the launched URI would have no
     * base URL in front of "&MID=".
     */
    public static void checkandActivate() {
        KiwiGame.uiStage.initializeHudInUIThread(SurveryHudIcon.class);
        initialize();
    }

    private void initializeLayout() {

        // The title baseline sits 78 scaled units below the popup's top edge and spans the full
        // popup width.
        initTitleAndCloseButton(UiText.SURVEY_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(78)),
                (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE,false, false);

        InsetSize insetSize = new InsetSize((int) AssetConfig.scale(420), (int) AssetConfig.scale(240));
        Container textcontainer1 = new Container(insetSize, UiAsset.FLICK_N_WIN_INSET_NINE_PATCH);
        textcontainer1.setX(AssetConfig.scale(55));
        textcontainer1.setY(AssetConfig.scale(52));
        this.addActor(textcontainer1);

        Label label = new Label("Complete a survey to get Pickaxes", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // centered
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        label.setX(AssetConfig.scale(110));
        label.setY(AssetConfig.scale(193));
        this.addActor(label);

        Image smile = new TextureAssetImage(UiAsset.FLICK_N_WIN_ANNOUNCER);
        smile.setX(AssetConfig.scale(57));
        smile.setY(AssetConfig.scale(-22));
        this.addActor(smile);

        Container container2 = new Container();
        // The popup is registered as the button container's click listener, so SURVEY_CLICK is
        // delivered to click below.
        container2.setListener(this);
        container2.addListener(container2.getListener());
        container2.addTextButton(new Size((int)AssetConfig.scale(200),(int)AssetConfig.scale(55)), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.SURVEY_CLICK, UiText.EARN_FREE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .expand().padRight(AssetConfig.scale(50));
        // Only the button container is placed by table layout; the inset, label and image above
        // are positioned absolutely with setX and setY.
        this.add(container2).expand().bottom().padBottom(AssetConfig.scale(95)).padLeft(AssetConfig.scale(170));
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SURVEY_CLICK:
                // The URI is the base URL plus "&MID=" plus getMID plus the epoch time. Because
                // getMID ends with "|", the epoch time becomes the last pipe-separated field of
                // the MID value.
                KiwiGame.intentSender.launchUri(EARN_MONEY_BASE_SURVEY_URL+"&MID="+getMID()+Long.toString(com.draviria.animaltown.util.Utility.getCurrentEpochTime()));
                stash(true);
                break;
            // Closing only stashes the popup and launches nothing.
            case CLOSE_BUTTON:
                stash(true);
        }
    }

    /**
     * Joins eight values with "|" and adds a trailing "|". These are the user id, the XP level,
     * the kiwi_payer_flag_007 preference, a fixed publisher string, the fixed "axe", the constant
     * 5, the ADID and the limit-tracking flag.
     */
    public static String getMID(){
        UserPreference userPreference = User.getUserPreferences();
        // '{0}|{1}|{2}|{3}|{4}|{5}|{6}|{7}'.format(uid, current_xp, kiwi_payer_flag_007, publisher, platform, progress, adid, limitAdTracking)
        return User.getUserId()+"|"+User.getLevel(DbResource.Resource.XP)+"|"+User.getPreference("kiwi_payer_flag_007")+"|"+ "earnhoney"+"|"+"axe"+"|"+5+"|"+userPreference.getADID()+"|"+userPreference.getIsLimitTrackingEnabled()+"|";
    }

}

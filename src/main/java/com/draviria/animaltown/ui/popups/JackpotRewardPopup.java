/*
 * Shows the full-screen result of a drawn jackpot: the winning neighbor when social features are
 * on, the final jackpot total with its currency icon, and either an OKAY button or a Claim Reward
 * button, depending on whether the server reported a reward for this player. The constructor reads
 * the JackpotInfo and JackpotUserInfo singletons. It parses the reward first, then builds the
 * frame and then the content, because the content step picks its button from the parsed reward.
 * Claiming or acknowledging grants any reward, removes the jackpot HUD icon and empties the
 * player's jackpot collectable count. The static check method starts the backend query for the
 * player's jackpot data.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotRewardPopup extends GenericMiniGamePopup {
    
    private Container mainContainer;
    private Container ticketCountContainer;
    protected List<Plan> plans = null;
    
    int ticketCount = 0;
    private String rewardString = "";
    private int rewardAmount = 0;
    IUiResource uiResource;
    private JackpotInfo jackpotInfo;
    
    public JackpotRewardPopup(WidgetId widgetId, IUiResource uiResource, String source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, JackpotPopup.miniGameId, source);
        this.uiResource = uiResource;
        // jackpotInfo must be set before initializeContent, which reads the winner, the total and
        // the resource from it.
        jackpotInfo = JackpotInfo.getInstance();
        // Must run before initializeContent, because the reward fields it fills decide whether the
        // Claim Reward or the OKAY button is added.
        initializeReward();
        initializeLayout();
        initializeContent();

    }
    
    /** The player's reward for the jackpot drawn, "resource:amount" as the server gives it (empty for the other players). */
    private void initializeReward() {
        // A value is taken only if it splits into exactly two parts: "wood:500" gives rewardString
        // "wood" and rewardAmount 500. Anything else leaves the initial empty string and 0, which
        // later selects the OKAY button.
        String[] reward = JackpotUserInfo.getInstance().getUser_reward().split(":");
        if (reward.length == 2) {
            rewardString = reward[0];
            rewardAmount = Integer.parseInt(reward[1]);
        }
    }

    private void initializeLayout() {
        initTitleAndCloseButton("JACKPOT DRAWN!", (int) AssetConfig.scale(395), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_52_WHITE, true);
        
        // Main Container Initialization.
        mainContainer = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW_6, UiAsset.INSET_NINE_PATCH_IMAGE);
        mainContainer.setX(AssetConfig.scale(25));
        mainContainer.setY(AssetConfig.scale(65));
        
        // The flare is added before mainContainer, so the container is drawn over it.
        addFlare();
        
        addActor(mainContainer);
    }
    
    protected void addFlare(){
        // Protected so subclasses can replace the rotating flare; it is centred horizontally and
        // placed 215 scaled units below the top.
        PopUp.addRotatingImage(this, 1f, getWidth()/2, getHeight() - AssetConfig.scale(215));
    }
    private void initializeContent() {
        Container centeredContainer = new Container();

        // Initializing labels
        Label.LabelStyle jackpotTextStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE);
        Label.LabelStyle centerContainerStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE);
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE);
        
        if (Config.SOCIAL_ENABLED) {
            String winnerName = jackpotInfo.getNetwork_user_name().toUpperCase();
            Label congratsLabel = new Label("Congratulations to " + winnerName + "!", labelStyle);
            
            //Setting winner neighbor widget.
            Container winnerNeighborContainer = new Container();
            winnerNeighborContainer.add(congratsLabel);
            winnerNeighborContainer.row();
            
            // With no winner id, the popup logs a breadcrumb, reports an exception and stashes
            // itself. Otherwise the id is parsed as an integer to build the neighbor shown with a
            // VISIT button.
            if(jackpotInfo.getWinner_user_id().equals("")) {
                KiwiGame.deviceApp.leaveBreadCrumbs("Jackpot winner id is blank for jackpot ID: " + jackpotInfo.getJackpot_id() + 
                                                    " and showJackpotPopup is " + JackpotInfo.showJackpotPopup);
                AndroidCustomLogger.getInstance().handleException(new Exception("Jackpot winner id is blank. jackpot ID: " + jackpotInfo.getJackpot_id()));
                stash();
            } else {
                winnerNeighborContainer.add(new JackpotWinnerWidget(new SocialNeighbor(
					    									Integer.parseInt(jackpotInfo.getWinner_user_id()),"KIWI" , "",
					    									jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()), "VISIT",
                				WidgetId.SOCIAL_VISIT_BUTTON, false, false, this)).expandY().bottom().padBottom(AssetConfig.scale(10));
            }
            mainContainer.add(winnerNeighborContainer).left().padLeft(AssetConfig.scale(25));
        }
        
        // Total Jackpot Container (Row 1)
        Label totalJackpotHeader = new Label("Final Jackpot:", jackpotTextStyle);
        centeredContainer.add(totalJackpotHeader);
        
        Container jackpotBalanceContainer = new Container(AssetConfig.scale(233f), AssetConfig.scale(10f));
        jackpotBalanceContainer.setBackground(UiAsset.JACKPOT_BG);
        
        // Adding jackpot currency icon, falling back to the gold inset if none exists for the resource.
        UiAsset jackpotCurrencyImage = UiAsset.getAssetByName(StringUtils.toUpperCase(jackpotInfo.getJackpot_resource()) + "_JACKPOT_INSET");
        if (jackpotCurrencyImage == null){
            jackpotCurrencyImage = UiAsset.GOLD_JACKPOT_INSET;
        }
        Container jackPotCurrencyImageContainer = new Container(jackpotCurrencyImage);
        // The negative offsets place the icon left of and below the origin of the balance box.
        jackPotCurrencyImageContainer.setX(-AssetConfig.scale(60f));
        jackPotCurrencyImageContainer.setY(-AssetConfig.scale(19f));
        jackpotBalanceContainer.addActor(jackPotCurrencyImageContainer);
        jackpotBalanceContainer.addLabel("" + jackpotInfo.getTotal_jackpot(), centerContainerStyle, false).expand().padLeft(AssetConfig.scale(35f));
        jackpotBalanceContainer.setWidth(jackpotBalanceContainer.getWidth()/5);
        jackpotBalanceContainer.setHeight(jackpotBalanceContainer.getHeight()/5);
        centeredContainer.row();
        centeredContainer.add(jackpotBalanceContainer).padLeft(AssetConfig.scale(5f)).padTop(AssetConfig.scale(10f));
        
        mainContainer.add(centeredContainer).expandX().center().padTop(AssetConfig.scale(20f));
        mainContainer.row();
        
        mainContainer.row();
        mainContainer.setListener(this);
        // An empty rewardString, kept when the server reward did not split into two parts, means
        // there is nothing to claim.
        if(rewardString.equals(""))
        {
        	addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.OKAY, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE)).padBottom(AssetConfig.scale(10)); 
        }
        else
        {
        	addTextButton(ButtonSize.LARGE_MEDIUM, UiAsset.BUTTON_BASE, WidgetId.JACKPOT_CLAIM, "Claim Reward", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE)).padBottom(AssetConfig.scale(10));
        }
    }
    
    /**
     * A non-collectable reward is sent to the backend as a RESOURCE_EXCHANGE "collect" action with
     * a resource difference map and minigame tracking keys, then applied to the local resource
     * count. A collectable reward goes through the minigame collectable path instead. Both
     * branches use rewardString and rewardAmount as filled by initializeReward.
     */
    public void giveReward() {
        
    	Map extraKeys = new HashMap<String, String>();
    	if(Collectable.isCollectable(rewardString) == false)
    	{
        	DbResource reward = AssetHelper.getDbResource(rewardString);
        	Map<DbResource.Resource,Integer> backendResourceDifference = User.getNewResourceDifferenceMap();
        	// For "wood:500" the difference map gets the wood resource mapped to 500.
        	backendResourceDifference.put(reward.getResource(),rewardAmount);
        	extraKeys.put("minigame_source", mini_game_source);
            extraKeys.put("session_id", ""+sessionId);
            extraKeys.put("category", "minigame");
            extraKeys.put("minigame_id", "jackpot");
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, backendResourceDifference, "collect", extraKeys, true);
            User.updateResourceCount(reward.getResource(), rewardAmount);
    	}
    	else
    	{
    		User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(rewardString), rewardAmount, null, null);
    	}
    }
    
    @Override
    public void onBackPressed() {
        // Back acts like the close button, which keeps the HUD icon while the player still holds
        // jackpot collectables.
        click(WidgetId.CLOSE_BUTTON);
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON:
            stash(true);
            // Closing removes the HUD icon only when the jackpot collectable count is already
            // zero.
            if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0){
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
            }
            break;
        // No break: claiming grants the reward and then runs the OKAY steps below.
        case JACKPOT_CLAIM:
        	giveReward();
        case OKAY:
        	KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
        	stash(true);
            try {
                // Reduces the jackpot collectable by its whole current count, leaving zero; a
                // NegativeCountException is only printed.
                User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.JACKPOT_COLLECTABLE_ID), 
                		User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID), null, true, null);
            } catch (User.NegativeCountException e) {
				e.printStackTrace();
			}
        
        	break;
        default:
            break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    
    /**
     * Does nothing unless the social HUD mode is active. Otherwise it loads the jackpot assets
     * and, when a jackpot is configured (jackpot_id above 0), requests the player's jackpot data
     * from the backend, passing JackpotUserNotifier as the handler.
     */
    public static void check() {
        if(!KiwiGame.uiStage.activeModeHud.isSocialActive()) {
            return;
        }
        // Initializing jackpot assets
        UiAsset.initializeJackpotAsset();
        
        /*
         * If jackpot feature is in use, check backend to find if current user is a winner
         */
        if (GameParameter.jackpot_id > 0) {
            JackpotUserNotifier notifier = JackpotUserNotifier.getInstance();
            ServerApi.takeAction(ServerAction.JACKPOT, null, notifier, true, JackpotPopup.JackpotAction.USER_DATA);
        }
    }
}

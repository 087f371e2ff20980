/*
 * Runs a scratch-off mini-game in a popup that shows four covered tickets at fixed offsets. The
 * first drag that lands inside a ticket picks it, copies its cover into the ScratchImage frame
 * buffer, and uses one ticket. Later drags erase the pattern under the finger and remove nearby
 * sample points from a per-ticket list. Once at most 40% of the sample points remain, a
 * tap-to-collect hint appears on the reward card, and tapping the card grants the reward and
 * launches a doober. The shared fields scratchingTicket, featureReward, ticketAdded,
 * tempArrayListx/y and rewardCollected carry this progress between the touch, click and draw
 * callbacks.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.scratchoffticket.UiResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.ScratchImage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.ui.popups.ScratchOffMiniGameConfirmationPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Drags reach this class through ITouchListener and clicks through click(IWidgetId). It is also
 * passed to PopUpDoober as the listener, so a completed doober action can close the popup through
 * onActionCompleted.
 */
public class ScratchOffTicketMiniGamePopUp extends GenericMiniGamePopup implements FeatureRewardsTestHelper.IReward, ITouchListener, ActionCompleteListener {

    /**
     * Static images of the four ticket covers, placed at the same four offsets used for hit tests;
     * the chosen ticket's image is hidden once its cover has been copied into the frame buffer.
     */
    TextureAssetImage bottomLeftTA;
    TextureAsset bottomLeftTextureAsset;
    TextureAssetImage bottomRightTA;
    TextureAsset bottomRightTextureAsset;
    /**
     * Built lazily in getFeatureReward from the reward probabilities, and reused while
     * featureReward stays non-null.
     */
    DistributedProbabilityModel dpm;
    Label ticketCountLabel;
    TextureAssetImage topLeftTA;
    TextureAsset topLeftTextureAsset;
    TextureAssetImage topRightTA;
    TextureAsset topRightTextureAsset;
    protected List<Plan> plans = null;
    private boolean rewardCollected = false;
    /**
     * Region of the ScratchImage frame buffer; draw paints it at the batch origin on every frame,
     * after the popup's own children.
     */
    private TextureRegion fboRegion = null;
    ScratchImage scratchImage = null;
    /**
     * Scaled size of one ticket, used for the hit rectangles in setScratchingTicket and
     * drawPointInSquare and for centring the doober.
     */
    int ticketWidth = (int) AssetConfig.scale(146);
    int ticketHeight = (int) AssetConfig.scale(95);
    /**
     * Popup-local corners of the four tickets: FBO is top-left, FBO1 top-right, FBO2 bottom-left
     * and FBO3 bottom-right, matching the switches in getScratchImageX and getScratchImageY.
     */
    int xoffsetFBO =(int) AssetConfig.scale(180);
    int xoffsetFBO1 = xoffsetFBO + (int) AssetConfig.scale(164) + (int) AssetConfig.scale(70);
    int xoffsetFBO2 = xoffsetFBO+(int) AssetConfig.scale(60);
    int xoffsetFBO3 = xoffsetFBO+(int) AssetConfig.scale(164 )+(int) AssetConfig.scale(150);
    /**
     * Vertical partners of the x offsets above, with yoffsetFBO/FBO1 for the top row and
     * yoffsetFBO2/FBO3 for the bottom row.
     */
    int yoffsetFBO = (int) AssetConfig.scale(60) + (int) AssetConfig.scale(158);
    int yoffsetFBO1 = (int) AssetConfig.scale(90) + (int) AssetConfig.scale(158);
    int yoffsetFBO2= (int) AssetConfig.scale(70);
    int yoffsetFBO3 = (int)AssetConfig.scale(85);
    /**
     * Position of leftContainer inside the popup; initSctrachContainer subtracts it to turn ticket
     * offsets into container-local coordinates.
     */
    int leftContainerOffsetx= (int)AssetConfig.scale(40);
    int leftContainerOffsety= (int)AssetConfig.scale(25);
    /**
     * Unscaled inset taken off the ticket width and height before sampling points are spread, so
     * the points sit inside the scratchable area.
     */
    int patternOffset = 25;
    /**
     * Unscaled brush radius; it is scaled at each use, both for the drawn pattern offset and for
     * the point-removal circle.
     */
    int scratchRadius = 16;
    /**
     * Starts at 1, so one ticket can be scratched per popup; setScratchingTicket decrements it
     * when a ticket is first chosen, and the close button checks it.
     */
    int ticketCount= 1;
    ScratchContainer leftContainer = null;
    int rightContainerWidth =(int)AssetConfig.scale(350);
    int rightContainerHeight = (int)AssetConfig.scale(380);
    /**
     * Sample points for each ticket, 17 per list, filled once by fillCoordinateForAllFBO; the X
     * and Y lists of a pair are kept index-aligned.
     */
    ArrayList<Float> fboX = new ArrayList<Float>();
    ArrayList<Float> fboY= new ArrayList<Float>();
    ArrayList<Float> fbo1X = new ArrayList<Float>();
    ArrayList<Float> fbo1Y= new ArrayList<Float>();
    ArrayList<Float> fbo2X = new ArrayList<Float>();
    ArrayList<Float> fbo2Y= new ArrayList<Float>();
    ArrayList<Float> fbo3X = new ArrayList<Float>();
    ArrayList<Float> fbo3Y= new ArrayList<Float>();
    /**
     * Field initialisers run right after the super constructor returns, so this list is ready
     * before initializePopup reaches getFeatureReward.
     */
    List<FeatureReward> featuredRewards = getRewards();
    PopUpDoober popUpDoober=null;
    /**
     * Stays NONE until a drag enters a ticket; after that setScratchingTicket returns early, so
     * the choice cannot change for the rest of the popup.
     */
    TicketPosition scratchingTicket=TicketPosition.NONE;
    /**
     * Set once the reward card has been built under the chosen ticket, so onTouchDragged builds it
     * only once.
     */
    boolean ticketAdded = false;
    private FeatureReward featureReward=null;

    /**
     * Working copy of the chosen ticket's sample points, which shrinks as the user scratches; null
     * means scratching has not begun or the reward was just collected.
     */
    ArrayList<Float> tempArrayListx=null, tempArrayListy=null;
    private boolean rewardsClickable=false;

    IUiResource uiResource;


    public int getTicketCount(){
        return ticketCount;
    }

    /**
     * Appends 17 points spread over the rectangle (x, y, width, height): four at a one-third
     * inset, the centre, four edge midpoints at that inset, and eight points halfway between the
     * corners or edges and the centre. For example, width 121, height 70, x 180 and y 218 give
     * part 40, a first point (220, 258) and a centre (240.5, 253).
     */
    public void fillArrayList(ArrayList listA, ArrayList listB, int width, int height,  int x, int y){
        // width/3 is integer division before the float conversion, so 121 gives 40, not 40.33; the
        // same width-based inset is also used on the y axis.
        float part= width/3;
        listA.add((x+part));
        listB.add((y+part));
        listA.add((x+width-part));
        listB.add((y+height-part));
        listA.add((x+width-part));
        listB.add((y+part));
        listA.add(x+part);
        listB.add((y+height-part));
        // (x+x+width)/2 is the rectangle's centre; the expressions below average it with an edge
        // to get quarter points.
        listA.add((x+x+width)/2.0f);
        listB.add((y+y+height)/2.0f);
        listA.add(x+width/2.0f);
        listB.add((y+height-part));
        listA.add((x+width-part));
        listB.add((y+height/2.0f));
        listA.add((x+part));
        listB.add((y+height/2.0f));
        listA.add(x+width/2.0f);
        listB.add((y+part));
        listA.add((x+(x+x+width)/2.0f)/2.0f);
        listB.add((y+(y+y+height)/2.0f)/2.0f);
        listA.add((x+width+(x+x+width)/2.0f)/2.0f);
        listB.add((y+height+(y+y+height)/2.0f)/2.0f);
        listA.add((x+width+(x+x+width)/2.0f)/2.0f);
        listB.add((y+(y+y+height)/2.0f)/2.0f);
        listA.add((x+(x+x+width)/2.0f)/2.0f);
        listB.add((y+height+(y+y+height)/2.0f)/2.0f);
        listA.add(((x+x+width)/2.0f + (x+x+width)/2.0f)/2.0f);
        listB.add((y+height+(y+y+height)/2.0f)/2.0f);
        listA.add((x+width+(x+x+width)/2.0f)/2.0f);
        listB.add(((y+y+height)/2.0f + (y+y+height)/2.0f)/2.0f);
        listA.add((x+(x+x+width)/2.0f)/2.0f);
        listB.add(((y+y+height)/2.0f + (y+y+height)/2.0f)/2.0f);
        listA.add(((x+x+width)/2.0f + (x+x+width)/2.0f)/2.0f);
        listB.add((y+(y+y+height)/2.0f)/2.0f);
    }

    /**
     * Each pair is filled only while both lists are empty, so repeated calls do not add duplicate
     * points; all four use the same inset size and differ only in origin.
     */
    public void fillCoordinateForAllFBO(){
        if(fboX.size()==0&&fboY.size()==0){
            fillArrayList(fboX,fboY,ticketWidth-patternOffset,ticketHeight-patternOffset,xoffsetFBO,yoffsetFBO);
        }
        if(fbo1X.size()==0&&fbo1Y.size()==0){
            fillArrayList(fbo1X,fbo1Y,ticketWidth-patternOffset,ticketHeight-patternOffset,xoffsetFBO1,yoffsetFBO1);
        }
        if(fbo2X.size()==0&&fbo2Y.size()==0){
            fillArrayList(fbo2X,fbo2Y,ticketWidth-patternOffset,ticketHeight-patternOffset,xoffsetFBO2,yoffsetFBO2);
        }
        if(fbo3X.size()==0&&fbo3Y.size()==0){
            fillArrayList(fbo3X,fbo3Y,ticketWidth-patternOffset,ticketHeight-patternOffset,xoffsetFBO3,yoffsetFBO3);
        }

    }

    /**
     * uiResource must be assigned before initializePopup, because every asset lookup there goes
     * through it.
     */
    public ScratchOffTicketMiniGamePopUp(UiAsset uiAssetBG, IUiResource uiResource, String miniGameId, String miniGameSource){
        super(uiAssetBG, WidgetId.MG_SCRATCH_OFF_TICKET_POPUP, miniGameId, miniGameSource);
        addListener(getListener());
        getListener().setTouchListener(this);
        this.uiResource = uiResource;
        initializePopup();
        // Set after setup and sent as session_id with the collect action in
        // deductCostAndGiveReward.
        sessionId = Utility.getCurrentEpochTime();
    }

    /**
     * Sample points are filled first, before any drag can reach checkAndRemoveCoordinates.
     */
    protected void initializePopup() {
        fillCoordinateForAllFBO();

        initTitleAndCloseButton(UiText.PICK_YOUR_PRIZE_MINIGAME.getText(), (int) AssetConfig.scale(410), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, true, uiResource.getLabelStyleName(ScratchFeatureConfig.TITLE_LABEL_STYLE), false);
        // Registers the four cover textures, the frame-buffer texture and the ticket icon as
        // required assets; closePopup later marks the cover and frame-buffer textures disposable
        // again.
        UiAsset leftBottomUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_BOTTOM);
        setRequiredAsset(leftBottomUiAsset.getAsset());
        UiAsset leftTopUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_TOP);
        setRequiredAsset(leftTopUiAsset.getAsset());
        UiAsset rightBottomUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_BOTTOM);
        setRequiredAsset(rightBottomUiAsset.getAsset());
        UiAsset rightTopUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_TOP);
        setRequiredAsset(rightTopUiAsset.getAsset());
        UiAsset fboUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE);
        setRequiredAsset(fboUiAsset.getAsset());
        TextureAsset reward_icon= uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON);
        setRequiredAsset(reward_icon);


        // Full-window inset background, centred horizontally and stretched 3% vertically.
        Container tempContainer = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        tempContainer.setX((getWidth() - tempContainer.getWidth())/2 - AssetConfig.scale(0));
        tempContainer.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        tempContainer.setScaleY(1.03f);
        addActor(tempContainer);

        // The large negative top pad lifts the intro label toward the top of the layout.
        add(new Label(UiText.SCRATCH_OFF_MINIGAME_INTRO.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE))).padTop(AssetConfig.scale(-770));

        // addLeftContainer also picks the reward, so featureReward is set before any drag can
        // build the reward card.
        addLeftContainer();
        addTestButton();
    }

    /**
     * Adds a TEST button in the top-left corner only when the test console is enabled; its click
     * opens the probability console.
     */
    public void addTestButton(){
        if(Config.isTestConsoleEnabled) {
            Container contanier= new Container();
            contanier.setListener(this);
            contanier.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SCRATCH_OFF_TEST, "TEST", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
            contanier.setX(ButtonSize.MEDIUM.getWidth() / 2);
            contanier.setY(getHeight() - ButtonSize.MEDIUM.getHeight() / 2);
            addActor(contanier);
        }
    }

    /**
     * Passes dpm and a sample map (quantity 3, resource type axe) to the test helper and returns
     * the text the console shows.
     */
    public String testScratchOff(){
        HashMap<String, String>scratch_reward = new HashMap();
        scratch_reward.put("quantity_required", "3");
        scratch_reward.put("resourceType", "axe");

        return FeatureRewardsTestHelper.testFeatureRewardPopUps(this, dpm,null, "", scratch_reward);
    }

    /**
     * Returns a fresh weighted pick on every call; the probability model is rebuilt only while no
     * reward is held, and each entry's weight is its probability.
     */
    @Override
    public FeatureReward getFeatureReward() {
        if(featureReward==null){
            List<Float> rewardsChance = new ArrayList();

            for(FeatureReward fr: featuredRewards) {
                rewardsChance.add(fr.probability);
            }
            dpm = new DistributedProbabilityModel(rewardsChance, true);
        }
        // Stores the pick so later calls reuse the same model instead of rebuilding it.
        featureReward= featuredRewards.get(dpm.getNextIndex());
        return featureReward;
    }

    /**
     * The whole build runs only on the first call (scratchImage null); later calls just show the
     * four covers again and pick a new reward.
     */
    public void addLeftContainer(){
         if(scratchImage==null) {
             TextureAsset fboTexture = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN);
             // The pattern texture is loaded here because its Texture and size are needed right
             // away to build the ScratchImage.
             fboTexture.load();
             scratchImage = new ScratchImage(fboTexture.getTexture(), fboTexture.getWidth(), fboTexture.getHeight());
             fboRegion = scratchImage.getFBORegion();
             // If the frame buffer could not be set up, the popup stashes itself.
             if (!scratchImage.isFBOInitialized)
                 stash();

             // ScratchContainer's constructor runs while scratchingTicket is NONE, so it adds no
             // reward card yet; the card needs featureReward, which is set at the end of this
             // method.
             leftContainer = new ScratchContainer(uiResource.getUiAsset(ScratchFeatureConfig.MAP_BG));
             leftContainer.setListener(this);
             leftContainer.setX(leftContainerOffsetx);
             leftContainer.setY(leftContainerOffsety);
             addActor(leftContainer);

             // Cover images are added after leftContainer, so they are drawn above the map
             // background.
             topLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG);
             topRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG1);
             bottomLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG2);
             bottomRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG3);

             topLeftTA = new TextureAssetImage(topLeftTextureAsset);
             topRightTA = new TextureAssetImage(topRightTextureAsset);
             bottomLeftTA = new TextureAssetImage(bottomLeftTextureAsset);
             bottomRightTA = new TextureAssetImage(bottomRightTextureAsset);

             topLeftTA.setX(xoffsetFBO);
             topLeftTA.setY(yoffsetFBO);
             addActor(topLeftTA);

             topRightTA.setX(xoffsetFBO1);
             topRightTA.setY(yoffsetFBO1);
             addActor(topRightTA);

             bottomLeftTA.setX(xoffsetFBO2);
             bottomLeftTA.setY(yoffsetFBO2);
             addActor(bottomLeftTA);

             bottomRightTA.setX(xoffsetFBO3);
             bottomRightTA.setY(yoffsetFBO3);
             addActor(bottomRightTA);

         }
        // Makes the covers visible again on every call, including calls where the build above was
        // skipped.
        topLeftTA.setVisible(true);
        topRightTA.setVisible(true);
        bottomLeftTA.setVisible(true);
        bottomRightTA.setVisible(true);

        // The treasurechest_fue source always gets a fixed reward of 2 gold instead of a weighted
        // pick.
        if(mini_game_source.equals("treasurechest_fue")){
            featureReward = new FeatureReward("scratch_off_ticket","resource","gold",2,"reward_gold_medium");
        }
        else {
            featureReward = getFeatureReward();
        }
    }

    /**
     * Maps a ticket to its popup-local left edge; NONE falls through to 0.
     */
    public int getScratchImageX(TicketPosition pos){
        int x=0;
        switch (pos){
            case BOTTOMLEFT:
                x=xoffsetFBO2;
                break;
            case BOTTOMRIGHT:
                x=xoffsetFBO3;
                break;
            case TOPLEFT:
                x=xoffsetFBO;
                break;
            case TOPRIGHT:
                x=xoffsetFBO1;
                break;
        }
        return x;
    }

    /**
     * Popup-local bottom edge for a ticket; NONE gives 0.
     */
    public int getScratchImageY(TicketPosition pos){
        int y=0;
        switch (pos){
            case BOTTOMLEFT:
                y=yoffsetFBO2;
                break;
            case BOTTOMRIGHT:
                y=yoffsetFBO3;
                break;
            case TOPLEFT:
                y=yoffsetFBO;
                break;
            case TOPRIGHT:
                y=yoffsetFBO1;
        }

        return  y;
    }

    /**
     * NONE is the state before any ticket is picked.
     */
    public enum TicketPosition{
        NONE,
        TOPLEFT,
        TOPRIGHT,
        BOTTOMLEFT,
        BOTTOMRIGHT;
    }

    /**
     * Dispatches on the widget id of the popup's buttons and of the reward card.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                // Closes at once only after the one ticket has been used and either no ticket is
                // being scratched or the reward is collected. With ticketCount 1, the user sees
                // the confirmation before scratching and while the reward is still uncollected.
                if ((scratchingTicket.equals(TicketPosition.NONE) || rewardCollected) && ticketCount <=0) {
                    closePopup();
                }
                else {
                    ScratchOffMiniGameConfirmationPopUp popUp = new ScratchOffMiniGameConfirmationPopUp(this);
                    PopupGroup.getInstance().addPopUp(popUp);
                }
                break;

            // Sent by the confirmation popup when the user agrees to leave.
            case CONFIRM_CLOSE:
                closePopup();
                break;

            case SCRATCH_OFF_TEST:
                PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(testScratchOff()));
                break;

            case SCRATCH_REWARD:
                // The tap counts only after scratching has started; with 17 sample points the 40%
                // limit is 6.8, so at most 6 points may remain, meaning 11 or more were scratched
                // off.
                if (tempArrayListx != null && (rewardsClickable || tempArrayListx.size()<= fboX.size()*.4)) {
                    rewardsClickable = false;
                    deductCostAndGiveReward();
                    leftContainer.setTouchable(Touchable.disabled);
                    leftContainer.hideRewardAsset();
                    // Clearing featureReward and the point list blocks a second collection and
                    // stops onTouchDragged from building another card.
                    featureReward =null;
                    ticketAdded = false;
                    tempArrayListx=null;
                    tempArrayListy=null;
                    rewardCollected=true;
                }
                break;
        }
    }

    /**
     * Frees the scratch frame buffer and releases the five textures that HideAndShowTicketPatch
     * keeps marked non-disposable on each frame.
     */
    private void closePopup() {

        scratchImage.dispose();
        uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_BOTTOM).getAsset().setAsDisposableAsset();
        uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_BOTTOM).getAsset().setAsDisposableAsset();
        uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_TOP).getAsset().setAsDisposableAsset();
        uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_TOP).getAsset().setAsDisposableAsset();
        uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset().setAsDisposableAsset();


        // Also stashes the confirmation popup if it is open, so it does not outlive the game it
        // belongs to.
        stash(true);
        PopUp confirmationPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SCRATCHOFF_MINIGAME_CONFIRMATION_POPUP);
        if(confirmationPopup!=null)
            confirmationPopup.stash();

    }

    /**
     * Any action that completes and reports here closes the whole popup.
     */
    @Override
    public void onActionCompleted(Action actor) {
        closePopup();
    }

    /**
     * Requires featureReward and scratchingTicket to be set, as they are on the SCRATCH_REWARD
     * path. It builds the collect tracking values and grants the reward by type.
     */
    public void deductCostAndGiveReward(){
        Map<String, String> otherValues = new HashMap<String, String>();
        otherValues.put("session_id", sessionId+"");
        otherValues.put("position", scratchingTicket.name().toLowerCase());
        otherValues.put("minigame_id", mini_game_id);
        otherValues.put("minigame_source", mini_game_source);
        otherValues.put("category", "minigame");
        otherValues.put("mode", "free");
        otherValues.put("activity_type", "collect");
        DbResource dbResource;
        Collectable collectable;
        Map<DbResource.Resource, Integer> costMap;

        // Resource rewards are sent to the server as a resource exchange, and the local count is
        // updated right away.
        if(featureReward.rewardType.equals("resource")){
            dbResource = AssetHelper.getDbResource(featureReward.reward);
            popUpDoober = PopUpDoober.getDoober(dbResource,featureReward.quantity, this, this, 0.5f);
            // Starts from the user's resource difference map and puts the reward quantity under
            // its resource.
            costMap = User.getNewResourceDifferenceMap();
            costMap.put(dbResource.getResource(), featureReward.quantity);
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, costMap, "collect", otherValues, true);
            User.updateResourceCount(dbResource.getResource(), featureReward.quantity);
        }
        else if(featureReward.rewardType.equals("collectable")){
            collectable=  AssetHelper.getCollectableById(featureReward.reward);
            popUpDoober = PopUpDoober.getDoober(collectable, featureReward.quantity, this, this, 0.5f);
            User.addCollectableCountFromMinigame(collectable, featureReward.quantity, null, otherValues);
        }
        popUpDoober.setPopupDooberProperty();
        // Places the doober near the centre of the scratched ticket, using ticketX + ticketWidth/2
        // - dooberWidth + scale(15) horizontally.
        popUpDoober.setInitialPosition((int) (getScratchImageX(scratchingTicket)+ticketWidth/2-popUpDoober.getWidth()+AssetConfig.scale(15)), (int) (getScratchImageY(scratchingTicket)+ticketHeight/2-popUpDoober.getWidth())-(int)AssetConfig.scale(4));
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * The identifier is ignored; this gives the same weighted pick as getFeatureReward().
     */
    @Override
    public FeatureReward getFeatureReward(String identifier) {
        return getFeatureReward();
    }

    /**
     * The identifier is ignored; the rewards always come from the scratch_off_ticket_minigame
     * table.
     */
    @Override
    public List<FeatureReward> getRewards(String identifier) {
        return getRewards();
    }

    @Override
    public List<FeatureReward> getRewards() {
        return AssetHelper.getFeaturedRewards("scratch_off_ticket_minigame");
    }

    @Override
    public void onTap(InputEvent event, float x, float y, int pointer) {

    }

    /**
     * Removes each remaining sample point that lies within radius of (x, y), comparing squared
     * distances. On the first call it copies the chosen ticket's points into the working lists, so
     * the shared per-ticket lists are never changed.
     */
    public void checkAndRemoveCoordinates(int x, int y, int radius){
        if(tempArrayListx==null&&tempArrayListy==null){
            tempArrayListx = new ArrayList<Float>();
            tempArrayListy = new ArrayList<Float>();
            switch (scratchingTicket) {
                case BOTTOMLEFT:
                    tempArrayListx.addAll(fbo2X);
                    tempArrayListy.addAll(fbo2Y);
                    break;
                case BOTTOMRIGHT:
                    tempArrayListx.addAll(fbo3X);
                    tempArrayListy.addAll(fbo3Y);
                    break;
                case TOPLEFT:
                    tempArrayListx.addAll(fboX);
                    tempArrayListy.addAll(fboY);
                    break;
                case TOPRIGHT:
                    tempArrayListx.addAll(fbo1X);
                    tempArrayListy.addAll(fbo1Y);
                    break;
            }
        }

        // drop every sample point covered by the scratch circle
        Iterator<Float> j=tempArrayListx.iterator();
        Iterator<Float> t = tempArrayListy.iterator();
        while(j.hasNext()){
            float bx = j.next();
            float by = t.next();
            // For example, with radius 16, a point 10 px right and 12 px up from the touch gives
            // 100 + 144 = 244, which is at most 256, so it is removed.
            if(((bx - x)*(bx - x) + (by - y)*(by - y)) <= radius*radius) {
                // Both iterators move together, so removing through each keeps the X and Y lists
                // index-aligned.
                j.remove();
                t.remove();
            }
        }
    }

    public void refreshTicketCount(){
    }

    /**
     * Scratching runs while a ticket is still unused or one has already been chosen.
     */
    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        if(ticketCount>0||scratchingTicket!=TicketPosition.NONE) {
            // Input is ignored while a reward doober is on screen, until it starts disappearing.
            if (popUpDoober == null || popUpDoober.currentState.equals(Doober.DooberState.DISAPPEARING)) {
                setScratchingTicket(x, y);
                // The reward card is added under the ticket once, on the first drag after a ticket
                // has been chosen and while a reward is held.
                if (scratchingTicket != TicketPosition.NONE && !ticketAdded && featureReward != null) {
                    leftContainer.initSctrachContainer(scratchingTicket);
                    ticketAdded = true;
                }

                if (scratchingTicket != TicketPosition.NONE) {
                    drawPointInSquare(x, y);
                    // Shows the tap-to-collect hint at the same 40% limit that click accepts.
                    if(tempArrayListx!=null&&tempArrayListx.size() <= fboX.size() * .4&&leftContainer.ticketContainer!=null) {
                        leftContainer.ticketContainer.rewardDesc.setVisible(true);

                    }
                }
            }
        }
    }

    /**
     * Works in popup-local coordinates. It draws the pattern only for touches strictly inside the
     * full ticket rectangle and then removes the sample points the stroke covered.
     */
    public void drawPointInSquare(float x, float y){
        float changedX, changedY;
        if(x>(getScratchImageX(scratchingTicket)) && x < (getScratchImageX(scratchingTicket)+ticketWidth) && y > (getScratchImageY(scratchingTicket)) && y < (getScratchImageY(scratchingTicket)+ticketHeight)) {
            // The brush position is shifted down and left by the scaled radius before it is
            // converted to stage space for the frame buffer.
            Vector2 position = localToStageCoordinates(new Vector2(x - AssetConfig.scale(scratchRadius), y - AssetConfig.scale(scratchRadius)));
            changedX = position.x;
            changedY = position.y;
            scratchImage.drawPattern(changedX,changedY);
            // Point removal uses the unshifted local touch, the same space as the sample points.
            checkAndRemoveCoordinates((int)x, (int)y,(int)AssetConfig.scale(scratchRadius));
        }
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {

    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * Adds the x and y of this actor and each of its parents; it applies translation only, with no
     * scale or rotation.
     */
    @Override
    public Vector2 localToStageCoordinates (Vector2 coords) {
        Actor actor = this;
        while (actor != null) {
            coords.x += actor.getX();
            coords.y += actor.getY();
            actor = actor.getParent();
        }
        return coords;
    }

    /**
     * Picks the ticket under a popup-local point, copies its cover into the frame buffer at its
     * stage position so it can be scratched, and hides the static image.
     */
    public void setScratchingTicket(float x, float y){

        // Once a ticket is chosen this returns at once, so a ticket is used and counted only once.
        if(scratchingTicket!=TicketPosition.NONE)
            return;

        if(x>xoffsetFBO && x < xoffsetFBO+ticketWidth && y > yoffsetFBO && y < yoffsetFBO+ticketHeight) {
            scratchingTicket = TicketPosition.TOPLEFT;

            TextureAsset topLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG);
            // The texture is loaded here because its Texture is drawn into the frame buffer
            // straight away.
            topLeftTextureAsset.load();
            Vector2 position = localToStageCoordinates(new Vector2((xoffsetFBO), yoffsetFBO));
            scratchImage.addAssetInFBO(topLeftTextureAsset.getTexture(), position.x, position.y);
            topLeftTA.setVisible(false);
        }

        if(x>xoffsetFBO1 && x < xoffsetFBO1+ticketWidth && y > yoffsetFBO1 && y < yoffsetFBO1+ticketHeight){
            scratchingTicket = TicketPosition.TOPRIGHT;

            TextureAsset topRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG1);
            topRightTextureAsset.load();
            Vector2 position = localToStageCoordinates(new Vector2((xoffsetFBO1), yoffsetFBO1));
            scratchImage.addAssetInFBO(topRightTextureAsset.getTexture(), position.x, position.y);
            topRightTA.setVisible(false);
        }

        if(x>xoffsetFBO2 && x < xoffsetFBO2+ticketWidth && y > yoffsetFBO2&& y < yoffsetFBO2+ticketHeight){
            scratchingTicket = TicketPosition.BOTTOMLEFT;

            TextureAsset bottomLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG2);
            bottomLeftTextureAsset.load();
            Vector2 position = localToStageCoordinates(new Vector2((xoffsetFBO2), yoffsetFBO2));
            scratchImage.addAssetInFBO(bottomLeftTextureAsset.getTexture(), position.x, position.y);
            bottomLeftTA.setVisible(false);
        }

        if(x>xoffsetFBO3 && x < xoffsetFBO3+ticketWidth && y > yoffsetFBO3 && y < yoffsetFBO3+ticketHeight){
            scratchingTicket = TicketPosition.BOTTOMRIGHT;
            TextureAsset bottomRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG3);
            bottomRightTextureAsset.load();
            Vector2 position = localToStageCoordinates(new Vector2((xoffsetFBO3), yoffsetFBO3));
            scratchImage.addAssetInFBO(bottomRightTextureAsset.getTexture(), position.x, position.y);
            bottomRightTA.setVisible(false);
        }

         // Only one ticket is counted per choice, even though the four tests are not chained with
         // else.
         if(scratchingTicket!=TicketPosition.NONE){
             ticketCount--;
         }
    }

    /**
     * Draws the children first, then the scratch frame buffer over them, then the covers of the
     * tickets that were not chosen.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // A failure while drawing is printed instead of thrown, so the rest of the frame still
        // renders.
        try {

            batch.draw(fboRegion, 0, 0);

            HideAndShowTicketPatch(batch);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Draws a region at a popup-local point by converting it to stage coordinates first, at the
     * given size.
     */
    public void drawInBatch(SpriteBatch batch, TextureRegion tR, float x, float y, float width, float height ){
        Vector2 position = localToStageCoordinates(new Vector2((x), y));
        batch.draw(tR, position.x, position.y, width, height);
    }

    /**
     * Before a ticket is chosen nothing is drawn here, and the static cover images are enough.
     */
    public void HideAndShowTicketPatch(SpriteBatch batch) {
        if(scratchingTicket == TicketPosition.NONE)
            return;
        if(scratchingTicket!=TicketPosition.TOPLEFT) {
            UiAsset leftTopUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_TOP);
            // Each frame marks the cover non-disposable; closePopup switches it back.
            leftTopUiAsset.getAsset().setAsInDisposableAsset();
            drawInBatch(batch, leftTopUiAsset.getTextureRegion(), xoffsetFBO, yoffsetFBO, leftTopUiAsset.getWidth(), leftTopUiAsset.getHeight());
        }

        if(scratchingTicket!=TicketPosition.TOPRIGHT) {
            UiAsset rightTopUiAsset= uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_TOP);
            rightTopUiAsset.getAsset().setAsInDisposableAsset();
            drawInBatch(batch, rightTopUiAsset.getTextureRegion(), xoffsetFBO1, yoffsetFBO1, rightTopUiAsset.getWidth(), rightTopUiAsset.getHeight());
        }

        if(scratchingTicket!=TicketPosition.BOTTOMLEFT) {
            UiAsset leftUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_BOTTOM);
            leftUiAsset.getAsset().setAsInDisposableAsset();
            drawInBatch(batch, leftUiAsset.getTextureRegion(), xoffsetFBO2, yoffsetFBO2, leftUiAsset.getWidth(), leftUiAsset.getHeight());
        }

        if(scratchingTicket!=TicketPosition.BOTTOMRIGHT) {
            UiAsset rightBottomUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_BOTTOM);
            rightBottomUiAsset.getAsset().setAsInDisposableAsset();
            drawInBatch(batch, rightBottomUiAsset.getTextureRegion(), xoffsetFBO3, yoffsetFBO3, rightBottomUiAsset.getWidth(), rightBottomUiAsset.getHeight());
        }
    }

    private void lockAllChests(SpriteBatch batch) {
        UiAsset leftTopUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_TOP);
        leftTopUiAsset.getAsset().setAsInDisposableAsset();
        batch.draw(leftTopUiAsset.getTextureRegion(), -getWidth() / 2 + xoffsetFBO, -getHeight() / 2 + yoffsetFBO);


        UiAsset rightTopUiAsset= uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_TOP);
        rightTopUiAsset.getAsset().setAsInDisposableAsset();
        batch.draw(rightTopUiAsset.getTextureRegion(), -getWidth() / 2 + xoffsetFBO1, -getHeight() / 2 + yoffsetFBO1);

        UiAsset leftUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_LEFT_BOTTOM);
        leftUiAsset.getAsset().setAsInDisposableAsset();
        batch.draw(leftUiAsset.getTextureRegion(), -getWidth() / 2 + xoffsetFBO2, -getHeight() / 2 + yoffsetFBO2);

        UiAsset rightBottomUiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER_RIGHT_BOTTOM);
        rightBottomUiAsset.getAsset().setAsInDisposableAsset();
        batch.draw(rightBottomUiAsset.getTextureRegion(), -getWidth() / 2 + xoffsetFBO3, -getHeight() / 2 + yoffsetFBO3);


    }

    /**
     * Entry point that builds the popup with a new UiResource; any failure during construction is
     * printed and nothing is shown.
     */
    public static void showScratchOffMiniGamePopup(String mini_game_source) {
        ScratchOffTicketMiniGamePopUp scratchOffTicketMiniGamePopUp = null;
        try {
            UiResource uiResource = new UiResource();
            scratchOffTicketMiniGamePopUp = new ScratchOffTicketMiniGamePopUp(UiAsset.BACKGROUND_FULLSCREEN, uiResource, MiniGameManager.MiniGame.SCRATCH_THE_TICKET.getText(), mini_game_source);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(scratchOffTicketMiniGamePopUp != null)
            PopupGroup.getInstance().addPopUp(scratchOffTicketMiniGamePopUp);

    }

    private class ScratchTextureAssetImage extends TextureAssetImage{

        public ScratchTextureAssetImage(TextureAsset textureAsset) {
            super(textureAsset);
        }
    }

    /**
     * Map-background container that holds the reward card for the chosen ticket.
     */
    class ScratchContainer extends Container{

        ScratchContainer(UiAsset uiAssetBG) {
            super(uiAssetBG);
            // Called while scratchingTicket is still NONE, so no card is built here.
            initSctrachContainer(scratchingTicket);

        }

        /**
         * Null until a ticket has been chosen; onTouchDragged checks it before showing the hint.
         */
        public TicketContainer ticketContainer=null;

        public void initSctrachContainer(TicketPosition scratchingTicket) {

            UiAsset ticketBackground = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_BACKGROUND_MINIGAME);
            if(scratchingTicket!=TicketPosition.NONE) {
                // The added scale(40) cancels leftContainerOffsetx, so the card sits at the
                // ticket's x inside the container, 40 scaled units to its right in the popup,
                // while y lines up with the ticket.
                int x = getScratchImageX(scratchingTicket)-leftContainerOffsetx+(int)AssetConfig.scale(40);
                int y = getScratchImageY(scratchingTicket)-leftContainerOffsety;
                ticketContainer = new TicketContainer(ticketBackground, x, y);
                ticketContainer.setTouchable(Touchable.enabled);
                ticketContainer.setListener(getListener().getClickListener());
                ticketContainer.addListener(getListener());
                ticketContainer.setX(x);
                ticketContainer.setY(y);
                addActor(ticketContainer);
            }
        }

        private void hideRewardAsset() {
            if(ticketContainer!=null) {
                ticketContainer.hideRewardAsset();

            }
        }

        /**
         * Reward card showing the quantity and name, the reward icon, and a tap-to-collect hint.
         * Its widget id SCRATCH_REWARD is the case handled in the popup's click.
         */
        class TicketContainer extends VerticalContainer implements IClickListener {

            int xOffSet;
            int yOffSet;
            TextureAssetImage tai;
            Label rewardAmountLabel;
            private Label rewardDesc;

            TicketContainer (UiAsset uiAssetBGn, int x, int y) {
                super(uiAssetBGn, WidgetId.SCRATCH_REWARD);
                xOffSet=x;
                yOffSet=y;
                initTicketContainer();
            }

            public void initTicketContainer(){

                // Reads the current featureReward, so it must be non-null when the card is built.
                rewardAmountLabel= new Label(featureReward.quantity +" "+ featureReward.getCamelName().toUpperCase(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_LABEL));
                rewardAmountLabel.setWrap(true);
                // centered
                rewardAmountLabel.setAlignment(Align.center);
                add(rewardAmountLabel).expand().width(AssetConfig.scale(150)).top().left().padLeft(AssetConfig.scale(-40));

                TextureAsset asset = null;
                // The icon texture is the high-resolution doober image for resources and the HD
                // doober image for collectables.
                if(featureReward.rewardType.equals("resource"))
                    asset = AssetHelper.getDbResource(featureReward.reward).getResource().getDooberTextureAsset_HighRes();
                else if(featureReward.rewardType.equals("collectable"))
                    asset = AssetHelper.getCollectableById(featureReward.reward).getDooberTextureAsset_hd();
                tai = new TextureAssetImage(asset);
                add(tai).width(AssetConfig.scale(50)).height(AssetConfig.scale(50)).left().padLeft(AssetConfig.scale(10))
                        .padTop(AssetConfig.scale(15));

                rewardDesc = new Label(UiText.TAP_TO_COLLECT.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_DESC));
                add(rewardDesc).expand().top().left().padLeft(AssetConfig.scale(-10));
                // Starts hidden; onTouchDragged shows it when at most 40% of the sample points
                // remain.
                rewardDesc.setVisible(false);

                this.setListener(ScratchOffTicketMiniGamePopUp.this);

            }

            @Override
            public void click(IWidgetId widgetId) {

            }

            @Override
            public void focus() {

            }

            @Override
            public void unfocus() {

            }

            /**
             * Hides the label, icon and hint after collection; the card background stays.
             */
            public void hideRewardAsset(){
                tai.setVisible(false);
                rewardDesc.setVisible(false);
                rewardAmountLabel.setVisible(false);
            }

        }

    }

    class TicketContainer extends VerticalContainer{

        int xOffSet;
        int yOffSet;

        TicketContainer (UiAsset uiAssetBGn, int x, int y) {
            super(uiAssetBGn, WidgetId.SCRATCH_REWARD);
            xOffSet=x;
            yOffSet=y;
            initTicketContainer();
        }

        public void initTicketContainer(){

            Label rewardAmountLabel= new Label(featureReward.quantity +" "+ featureReward.getCamelName().toUpperCase(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_LABEL));
            rewardAmountLabel.setWrap(true);
            // centered
            rewardAmountLabel.setAlignment(Align.center);
            add(rewardAmountLabel).expand().width(AssetConfig.scale(150)).bottom();

            TextureAsset asset = null;
            if(featureReward.rewardType.equals("resource"))
                asset = AssetHelper.getDbResource(featureReward.reward).getResource().getDooberTextureAsset_HighRes();
            else if(featureReward.rewardType.equals("collectable"))
                asset = AssetHelper.getCollectableById(featureReward.reward).getDooberTextureAsset_hd();
            TextureAssetImage tai;
            tai = new TextureAssetImage(asset);
            add(tai).width(AssetConfig.scale(70)).height(AssetConfig.scale(70));

            Label rewardDesc = new Label(UiText.TAP_TO_COLLECT.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_DESC));
            add(rewardDesc).expand().top();


        }

    }

}

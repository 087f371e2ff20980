/*
 * Runs a flick-and-win mini game popup. It lays out a 3x3 tile grid, four reward pieces, a move
 * counter and a play button, and keeps the grid dimmed and untouchable until the player pays the
 * axe cost. A paid play deducts axes on the server and locally, lights the grid and sets the
 * counter to 6/6. Completed actions then reveal reward pieces one by one, and resetPlay rebuilds
 * the model, grid and button for another round. The static checkandActivate registers the popup
 * and allows an automatic show only after a cooldown, measured from the server time that each
 * constructor call saves in user preferences.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks from the play and close buttons arrive through click, the exit dialog answers through
 * onConfirm and onCancel, and onActionCompleted drives the reward reveal.
 */
public class FlickNWinPopUp extends GenericMiniGamePopup implements TimerListener, IGenericConfirmationPopup, ActionCompleteListener{

    /**
     * User preference key that holds the server epoch second at which this popup was last
     * constructed; checkandActivate compares the current time with it.
     */
    static String FLICK_N_POPUP_PREFERENCE_KEY = "FLICK_N_POPUP_PREFERENCE_KEY";
    /**
     * Grid width; it is also the bound that puts reward pieces 1 and 2 in the top row and caps the
     * reveal index in onActionCompleted.
     */
    int                                    gridX = 3;
    int                                    gridY = 3;
    FlickNWinGridContainer                 gridContainer = null;
    Container                              rewardImageContainer = null;
    /**
     * Reward piece images keyed 1 to 4. The LinkedHashMap keeps insertion order, so the loop in
     * act visits keys 1, 2, 3, 4 in step with its own i counter.
     */
    Map<Integer, TextureAssetImage>        rewardImageMap = new LinkedHashMap<Integer, TextureAssetImage>();
    VerticalContainer                      playButtonContainer = null;
    Container                              playLabelContainer = null;
    /**
     * Set by a paid play and cleared by resetPlay; the close dialog reads it to choose its text.
     */
    boolean                                isPlayButttonClicked = false;
    Label                                  rewardQuantiyLabel;
    TextureAssetImage                      blackBG;
    Label                                  remainingMovesLabel;
    Container                              remainingMovesContainer;
    FlickNWinModel model;
    Container                              tapToPlayContainer;
    Container                              titleContainer;
    public List<TextureAssetImage>         rewardImageList = new ArrayList<TextureAssetImage>();
    /**
     * Count of reward pieces already revealed by onActionCompleted; resetPlay sets it back to 0.
     */
    int currentListIteratorIndex = 0;
    /**
     * Seconds accumulated in act; together with isFirstTime it starts the one-off intro animation
     * after the first second.
     */
    float                                  timeElapsed = 0f;
    boolean                                isFirstTime = true;
    GenericConfirmationPopup               exitPopUp;
    Image                                  textImage;
    String                                 miniGameSource;
    public FlickNWinPopUp(UiAsset backgroundAsset, WidgetId widgetId, String miniGameId, String source) {
        super(backgroundAsset, widgetId, miniGameId, source);
        miniGameSource = source;
        initializeLayout();
        // Saving the server time here restarts the cooldown that checkandActivate checks, so every
        // construction of the popup delays the next automatic show.
        long currentTimeinSec = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(FLICK_N_POPUP_PREFERENCE_KEY, Long.toString(currentTimeinSec));
    }

    private void initializeLayout() {
        initTitleAndCloseButton(UiText.FLICK_N_WIN_POPUP_TITLE.getText(), (int)AssetConfig.scale(408), (int)(getWidth() - AssetConfig.scale(20)),
                    UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_40_CUSTOM_WHITE, false, new boolean[] { false });
        // The model must exist before the steps below, because the subtitle, the grid and the
        // reward label read its rewards map or receive it.
        model = new FlickNWinModel("flick_n_win_mini_game");
        initBackground();
        initSubtitle1();
        initSubtitle2();
        initHeaderImage();
        initRemainingMovesContainer();
        initGridLayout(model);
        initRewardContainer();
        initPlayButton();
        initTapToPlayText();
    }

    /**
     * The TimerListener callbacks do nothing in this popup.
     */
    @Override
    public void endTimer() {
    }

    @Override
    public void notifyTimerUpdate() {
    }

    public String getPopupSource() {
        return miniGameSource;
        
    }
   
    private void initBackground() {
        TextureAssetImage background = new TextureAssetImage(UiAsset.FLICK_N_WIN_BACKGROUND);
        addActor(background);
        background.setPosition(AssetConfig.scale(30), AssetConfig.scale(20));
    }

    private void initHeaderImage() {
       TextureAssetImage headerImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_HEADER_IMAGE);
       addActor(headerImage);
       headerImage.setPosition(AssetConfig.scale(260), AssetConfig.scale(340));
    }
    
    public void addActionRemainingMoves() {
        // Scales the moves caption to 1.2 and back, one second in total, a single time; it shows
        // only because initSubtitle1 turned on transform.
        SequenceAction sequence = Actions.sequence(Actions.repeat(1, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f))));
        remainingMovesContainer.addAction(sequence);
    }

    private void initSubtitle1() {
        if (remainingMovesContainer == null) {
            remainingMovesContainer = new Container();
        }
        Label remaining_moves = new Label(UiText.FLICK_N_WIN_SUB_TITLE_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        remainingMovesContainer.setPosition(AssetConfig.scale(160), AssetConfig.scale(365));

        addActor(remainingMovesContainer);
        remainingMovesContainer.add(remaining_moves);
        // A scene2d group with transform off ignores its scale when drawing, so the pulse in
        // addActionRemainingMoves would not be visible without this.
        remainingMovesContainer.setTransform(true);
    }

    private void initSubtitle2() {
        if (titleContainer == null) {
            titleContainer = new Container();
        }
        Label subTitle2 = new Label(UiText.FLICK_N_WIN_SUB_TITLE_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        subTitle2.setPosition(AssetConfig.scale(500), AssetConfig.scale(350));
        titleContainer.add(subTitle2);
        titleContainer.row();
        // Builds the reward line from two text pieces around the model's reward count for the key
        // GameParameter.totalAxeBlockCount.
        String subTitle = UiText.FLICK_N_WIN_SUB_TITLE_3.getText() + model.getRewardsMap().get(GameParameter.totalAxeBlockCount) + UiText.FLICK_N_WIN_SUB_TITLE_4.getText();
        Label subtitle2 = new Label(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        subtitle2.setPosition(AssetConfig.scale(500), AssetConfig.scale(320));
        titleContainer.add(subtitle2);
        titleContainer.setPosition(AssetConfig.scale(520+70), AssetConfig.scale(350));
        addActor(titleContainer);
        titleContainer.setTransform(true);
        SequenceAction sequence = Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f));
        // After a two second delay the subtitle block grows to 1.2 and shrinks back over one
        // second, once.
        SequenceAction sequence2 = Actions.sequence(Actions.delay(2), Actions.repeat(1, sequence));
        titleContainer.addAction(sequence2);
    }

    
    public void resetPlay() {
        // The new model is handed to the new grid below; the old grid is emptied and its actions
        // removed before it is replaced.
        model = new FlickNWinModel("flick_n_win_mini_game");
        // The old label is removed because initRemainingMovesContainer always creates and adds a
        // fresh "0/6" label.
        remainingMovesLabel.remove();
        changeAlphaOfRewardImages();
        playButtonContainer.clear();
        gridContainer.clear();
        gridContainer.clearActions();
        this.initRemainingMovesContainer();
        // gridContainer is non-null at this point, so initGridLayout only positions, adds and dims
        // this grid rather than building another.
        gridContainer = new FlickNWinGridContainer(this, gridX, gridY, model);
        initGridLayout(model);
        resetPlayButton();
        this.initTapToPlayText();
        // Restarting at 0 makes the next completed action reveal reward piece 1 again.
        currentListIteratorIndex = 0;

        if (rewardImageList.size() > 0) {
            for (TextureAssetImage image : rewardImageList) {
                if (image != null) {
                    image.remove();
                }
            }
        }
        isPlayButttonClicked = false;
    }
    
    private void resetPlayButton() {
        playButtonContainer.remove();
        initPlayButton();
    }

    /**
     * Writes alpha into each image's Color, which scene2d returns by reference, so no setColor
     * call is needed; 0.3 matches the faded state that the intro in act leaves behind.
     */
    private void changeAlphaOfRewardImages() {
        Iterator<Map.Entry<Integer, TextureAssetImage>> iterator = rewardImageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Color color = iterator.next().getValue().getColor();
            color.a = 0.3f;
        }
    }

    private void initRemainingMovesContainer() {
        // Shows "0/6" before play; click replaces it with "6/6" once a round is paid.
        remainingMovesLabel = new Label("0/6", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        remainingMovesLabel.setPosition(AssetConfig.scale(312), AssetConfig.scale(350));
        addActor(remainingMovesLabel);
    }
    
    public void setRemainingMovesLabelColor(Color color) {
        // The bold style is set first and the tint is then applied to the label as a whole.
        remainingMovesLabel.setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        remainingMovesLabel.setColor(color);
    }

    public void setTextRemaininMovesMovesContainer(String count) {
        remainingMovesLabel.setText(count);
    }

    /**
     * The grid is built only while none exists. Touch is switched on and then off, so the grid
     * stays inert until click enables it, and alpha 0.5 marks it as inactive.
     */
    private void initGridLayout(FlickNWinModel model) {
        if (gridContainer == null) {
            gridContainer = new FlickNWinGridContainer(this, gridX, gridY, model);
        }
        gridContainer.setPosition(AssetConfig.scale(235), AssetConfig.scale(200));
        gridContainer.setTouchable(Touchable.enabled);
        addActor(gridContainer);
        gridContainer.setTouchable(Touchable.disabled);
        Color color = gridContainer.getColor();
        color.a = 0.5f;
        gridContainer.setColor(color);
    }

    private void initRewardContainer() {

        if (rewardImageContainer == null) {
            rewardImageContainer = new Container();
        }
        // Loads ui/flick_n_win/1.png to 4.png, one texture per reward piece.
        for (int i = 1; i < 5; i++) {
            TextureAsset tex = TextureAsset.get("ui/flick_n_win/" + i + ".png", false);
            TextureAssetImage rewardImage = new TextureAssetImage(tex);
            // Places the pieces in a 2x2 block: even i sits 20 scaled units plus one tile width
            // right of x 500, and i below gridX (1 and 2) takes the upper row. So piece 1 is
            // top-left, 2 top-right, 3 bottom-left and 4 bottom-right.
            rewardImage.setPosition(i % 2 == 0 ? AssetConfig.scale(500+20) + UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth() : AssetConfig.scale(500),
                                    i < gridX ? AssetConfig.scale(100+40) + UiAsset.FLICK_N_WIN_TILE_IMAGE.getHeight() : AssetConfig.scale(124));
            addActor(rewardImage);
            if (i == 2) {
                rewardImageContainer.row();
            }
            rewardImageMap.put(i, rewardImage);
        }

        // The count label uses the piece whose key equals GameParameter.totalAxeBlockCount. The
        // minus and plus 10 cancel, so x equals that piece's x and y is 28 scaled units above it.
        // A key outside 1 to 4 yields null and getX throws.
        String rewardQuantity = "+" + model.getRewardsMap().get(GameParameter.totalAxeBlockCount);
        rewardQuantiyLabel = new Label(rewardQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_BROWN));
        float x = rewardImageMap.get(GameParameter.totalAxeBlockCount).getX() - AssetConfig.scale(10)+AssetConfig.scale(10);
        float y = rewardImageMap.get(GameParameter.totalAxeBlockCount).getY() + AssetConfig.scale(20)+AssetConfig.scale(8);
        rewardQuantiyLabel.setPosition(x, y);
        addActor(rewardQuantiyLabel);
        blackBG = new TextureAssetImage(UiAsset.FLICK_N_WIN_BLACK_BG);
        float xpos = rewardQuantiyLabel.getX();
        float ypos = rewardQuantiyLabel.getY();
        blackBG.setPosition(xpos, ypos);
    }

    public Container getRewardImageContainer() {
        return rewardImageContainer;
    }

    /**
     * Returns null for any index without a piece, that is, outside 1 to 4.
     */
    public TextureAssetImage getRewardImagePart(Integer index) {
        return rewardImageMap.get(index);
    }

    private void initPlayButton() {
        // Built once; resetPlay reuses the cleared container, so the listener and the cost label
        // are attached again on every call.
        if (playButtonContainer == null) {
            playButtonContainer = new VerticalContainer(UiAsset.FLICK_N_WIN_PLAY_BUTTON, WidgetId.FLICK_N_WIN_PLAY_BUTTON);
        }

        // Routes the button's clicks to click with the FLICK_N_WIN_PLAY_BUTTON id.
        playButtonContainer.setListener(this);
        playButtonContainer.addListener(playButtonContainer.getListener());
        playButtonContainer.setTouchable(Touchable.enabled);
        // The cost label shows GameParameter.flickNwinBuyPlayAxeCount as text; click parses the
        // same string with Integer.parseInt, so it must hold an integer.
        Label fiveaxe = new Label(GameParameter.flickNwinBuyPlayAxeCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        playButtonContainer.add(fiveaxe).padTop(AssetConfig.scale(8)).padLeft(AssetConfig.scale(-110));
        // Removing the previous Play label keeps repeated calls from stacking labels.
        if (playLabelContainer != null) {
            playLabelContainer.remove();
        }
        Container buttonContainer = new Container();
        playLabelContainer = buttonContainer;
        buttonContainer.add(new Label("Play",  KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)));        
        playButtonContainer.setPosition(AssetConfig.scale(440), AssetConfig.scale(60));
        addActor(playButtonContainer);
        buttonContainer.setPosition(AssetConfig.scale(640), AssetConfig.scale(95));
        addActor(buttonContainer);
        // With touch disabled on the Play label, taps on it reach the button underneath.
        buttonContainer.setTouchable(Touchable.disabled);
      
        // Restores full opacity after click dimmed the button to 0.5.
        Color color = playButtonContainer.getColor();
        color.a = 1f;
        playButtonContainer.setColor(color);
    }

    private void initTapToPlayText() {
        // The container and image are created once. click clears the container, so the image is
        // added back here on each call.
        if (tapToPlayContainer == null) {
            tapToPlayContainer = new Container();
        }
        if(textImage==null){
            textImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_TAP_TEXT);
        }
        tapToPlayContainer.add(textImage);
        tapToPlayContainer.setPosition(AssetConfig.scale(240), AssetConfig.scale(200));

        addActor(tapToPlayContainer);
    }

    /**
     * Overwrites the red, green and blue channels of the given Color in place and leaves alpha
     * alone.
     */
    private void setFontColor(Color color) {
        color.r = 0.7f;
        color.g = 1f;
        color.b = 0f;
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
        case FLICK_N_WIN_PLAY_BUTTON:
            int axeCount = Integer.parseInt(GameParameter.flickNwinBuyPlayAxeCount);
            // If the user owns fewer axes than the cost, the jam popup asks for the full cost, and
            // the break leaves the grid, button and counter as they were.
            if (User.getResourceCount(DbResource.findById("axe").getResource()) < axeCount) {                   
                JamPopup.show(null, DbResource.findById("axe").getResource(), axeCount, JamPopup.JamPopupSource.MG_FLICK_N_WIN, "", ""); 
                break;
            }
            // Dims and locks the button, then lights and unlocks the grid, so only one of the two
            // accepts touches at a time.
            Color color = playButtonContainer.getColor();
            color.a = 0.5f;
            playButtonContainer.setColor(color);
            Color gridcolor = gridContainer.getColor();
            gridcolor.a = 1f;
            playButtonContainer.setTouchable(Touchable.disabled);
            gridContainer.setColor(gridcolor);
            gridContainer.setTouchable(Touchable.enabled);
            // The deduction runs only after the affordability check has passed.
            deductResourceCountOnPlay();
            if(tapToPlayContainer != null)
                tapToPlayContainer.clear();
            setTextRemaininMovesMovesContainer("6/6");
            isPlayButttonClicked = true;
            break;
        case CLOSE_BUTTON:
           String closePopupTitle = UiText.FLICK_N_WIN_CLOSE_POPUP_TITLE.getText();
           // Concatenation binds tighter than ?:, so only the second choice gets the reward count
           // and suffix. Mid-round with flicks left the text is TEXT_2 alone; before play or with
           // 0 flicks left it is TEXT_1 plus the count plus SUB_TITLE_4.
           String closePopupText = (isPlayButttonClicked && model.getRemainingFlickCount() > 0) ? UiText.FLICK_N_WIN_CLOSE_POPUP_TEXT_2.getText() : UiText.FLICK_N_WIN_CLOSE_POPUP_TEXT_1.getText() + model.getRewardsMap().get(GameParameter.totalAxeBlockCount) + UiText.FLICK_N_WIN_SUB_TITLE_4.getText();
           // Passing this makes the dialog answer through onConfirm and onCancel.
           exitPopUp = new GenericConfirmationPopup(this,UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,closePopupTitle,IntlTranslation.getTranslation(closePopupText),true);
           exitPopUp.setWidgetId(WidgetId.MG_FLICK_N_WIN_EXIT_POPUP);
           PopupGroup.getInstance().addPopUp(exitPopUp);
           break;
        default:
            break;
        }
    }
    
    @Override
    public void onCancel() {
        
    }

    @Override
    public void onConfirm() {
        stash(true);
        KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
    }

    private void deductResourceCountOnPlay() {
        // Extra info sent with the server call: category, game id, source, mode and activity type.
        Map<String, String> extraInfoMap = new HashMap<String, String>();
        extraInfoMap.put("category", "minigame");
        extraInfoMap.put("minigame_id", "flick_n_win_mini_game");
        extraInfoMap.put("minigame_source", miniGameSource);
        extraInfoMap.put("mode", "free");
        extraInfoMap.put("activity_type", "invest");

        DbResource resource = DbResource.findById("axe");
        Map<DbResource.Resource, Integer> serverAdditionalResourcesRequired = User.getNewResourceDifferenceMap();
        int axeCount = Integer.parseInt(GameParameter.flickNwinBuyPlayAxeCount);
        // The cost goes in as a negative delta; a cost of 5, for example, becomes axe mapped to
        // -5.
        serverAdditionalResourcesRequired.put(resource.getResource(), -axeCount);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, serverAdditionalResourcesRequired, "invest", extraInfoMap, true);
        // The local count is lowered as well, so the check in click sees the new balance on the
        // next play.
        User.updateResourceCount(resource.getResource(), -axeCount);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        timeElapsed += delta;
        // Runs on the first frame after more than one second has passed; isFirstTime then blocks
        // repeats while timeElapsed keeps growing.
        if (isFirstTime && timeElapsed > 1) {
            Iterator<Map.Entry<Integer, TextureAssetImage>> iterator = rewardImageMap.entrySet().iterator();
            
            int i = 1;
            while (iterator.hasNext()) {
                TextureAssetImage image = iterator.next().getValue();
                AlphaAction fadeOutBottom = Actions.alpha(0.3f, 0.5f);
                // Each piece moves 12 scaled units sideways and 11 vertically toward the centre of
                // the block. For example, i = 2 (top-right) is even and below gridX, so it moves
                // left and down, while i = 3 moves right and up. After the 1.5 second bounce it
                // fades to 0.3 over 0.5 seconds.
                MoveToAction moveToAction = Actions.moveTo(i % 2 == 0 ? image.getX() - AssetConfig.scale(10)-AssetConfig.scale(2) : image.getX() + AssetConfig.scale(10)+AssetConfig.scale(2), i < gridX ? image.getY() - AssetConfig.scale(8)-AssetConfig.scale(3) : image.getY() + AssetConfig.scale(8)+AssetConfig.scale(3), 1.5f, Interpolation.bounceOut);
                SequenceAction alphaActionCombined = Actions.sequence(moveToAction, fadeOutBottom);
                image.addAction(alphaActionCombined);
                i++;
            }

            AlphaAction fadeOutTop = Actions.alpha(0.7f, 0.5f);
            // The count label moves 10 scaled units left and 8 up, then fades to 0.7.
            MoveToAction moveToAction =  Actions.moveTo(rewardQuantiyLabel.getX()
                    - AssetConfig.scale(10), rewardQuantiyLabel.getY() + AssetConfig.scale(8), 1.5f, Interpolation.bounceOut);
            SequenceAction alphaActionCombined =  Actions.sequence(moveToAction, fadeOutTop);
            rewardQuantiyLabel.addAction(alphaActionCombined);
          
            isFirstTime = false;
        }
    }

    /**
     * While the feature is on, registration happens on every call, but true comes back only after
     * the cooldown. With a saved time of 1000 and a saleProgressiveTimer of 3600, calls return
     * false before 4600 and true from 4600 on. Without a saved preference the default 0 is used.
     */
    public static boolean checkandActivate() {
        long currentTimeinSec = Utility.getCurrentEpochTimeOnServer();
        long saleTime = Long.parseLong(User.getPreference(FLICK_N_POPUP_PREFERENCE_KEY, "0"));
        if (SaleSystem.FeatureClass.flick_n_win_mini_game.isFeatureOn()) {
            SaleSystem.FeatureClass.flick_n_win_mini_game.setArgumentListForConstructor(FlickNWinPopUp.getDeclaredConstructorArguements());
            initializeHUDandGamingBoatTile(SaleSystem.FeatureClass.flick_n_win_mini_game);
            PopupAgg.addToPopupAgg(new PopupControlImpl<FlickNWinPopUp>(FlickNWinPopUp.class, FlickNWinHUDIcon.class, UiAsset.FLICK_N_WIN_HUD_ICON.getAsset()) {
                @Override
                public void show() {
                    // Popups opened through the aggregator carry the source "auto".
                    PopupGroup.getInstance().addPopUp(new FlickNWinPopUp(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_FLICK_N_WIN_POPUP, "flick_n_win_mini_game", "auto"));
                }
            });
            if (currentTimeinSec >= saleTime + GameParameter.saleProgressiveTimer) {
                return SaleSystem.FeatureClass.flick_n_win_mini_game.isFeatureOn();
            }else{
                return false;
            }
        }
        // Reached only when the feature flag was off at the check; returns the flag as read again.
        return SaleSystem.FeatureClass.flick_n_win_mini_game.isFeatureOn();
    }
    /**
     * Each call reveals the next piece: the pre-increment turns index 0 into key 1, so calls
     * reveal keys 1, 2, 3 and 4 in turn. After the fourth call the index is 4, above gridX, and
     * later calls return early. When rewardImageList has items, the one at the current index is
     * removed first.
     */
    @Override
    public void onActionCompleted(Action action) {
        if (currentListIteratorIndex > gridX) {
            return;
        }
       if (rewardImageList.size() > 0) {
            rewardImageList.get(currentListIteratorIndex).remove();
        }
        Color color = getRewardImagePart(++currentListIteratorIndex).getColor();
        color.a = 1f;
    }

    public static Object[] getDeclaredConstructorArguements() {
        // Arguments in the constructor's parameter order, which checkandActivate hands to the sale
        // system's feature entry.
        return new Object[] {UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_FLICK_N_WIN_POPUP, "flick_n_win_mini_game", new String()};
    }
    
    public static boolean isAssetsDownloaded() {
        // Reports the assets as present on every call.
        return true;
    }
    
}

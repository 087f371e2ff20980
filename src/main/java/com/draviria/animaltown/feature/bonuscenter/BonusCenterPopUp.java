/*
 * Builds a full-screen bonus center popup that lists the quest tasks of a BonusCenterModel under a
 * To-Do or a Done tab, beside a column with a countdown, tab buttons, a progress bar and a
 * help/back button. The constructor calls initLayout, which builds the option column first, then
 * the inset pane (which adds that column to the root container), then the scrolling task list
 * inside the pane. Tab, help and back clicks clear the whole popup and rebuild it; the visibleTab
 * field survives each rebuild. The static check and checkandActivate methods set the shared
 * BonusCenterModel.isForceActvated flag, install the HUD icon and show or schedule the popup. The
 * time of the last automatic show is kept in a user preference.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * Pop up for bonus center
 */
public class BonusCenterPopUp extends PopUp implements IClickListener, BonusCenterTakUI.IBonusCeter, TimerListener {

    /**
     * Preference key whose value is the server epoch time of the last popup show, as a decimal
     * string; check compares it with GameParameter.saleProgressiveTimer to limit automatic shows.
     */
    static String BONUS_POPUP_PREFERENCE_KEY = "BONUS_POPUP_PREFERENCE_KEY";

	/**
	 * Root container holding the inset background, the feathers and the option column; a new one
	 * is made on every layout build.
	 */
	Container buttonAndScroll = null;

    ProgressBar progressBar;
	VerticalContainer optionButtons = null;
    /**
     * Cells of the two tab buttons; they are reassigned on every rebuild, so click() always
     * restyles the buttons of the current layout.
     */
    Cell<TransformableButton> inventoryButton=null,collectableButton=null ;
    Cell<Container> title = null;
    int inventorySlotsCount = 10;
    /**
     * Selected tab, starting at TO_DO; clear() does not reset it, so a rebuild renders the tab
     * chosen last.
     */
    private Tabs visibleTab = Tabs.TO_DO;
    private ScrollPane itemScrollPane;
    VerticalContainer items;
    Container paneBg; //background image of scroll pane

    /**
     * Supplies quests, claim and expiry state and overall progress; the same instance is handed to
     * every task row.
     */
    BonusCenterModel model;

	/**
	 * The layout is built right away, so the model must already hold its quests and progress.
	 */
	public BonusCenterPopUp(BonusCenterModel model) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP);
        this.model = model;
        initLayout();
    }
    
    /**
     * Option buttons must exist before initButtonAndScrollPane, because initScrollPane adds them
     * to the root; paneBg must exist before initializeContents adds the scroll pane to it.
     */
    public void initLayout() {
        Cell<Container> cell = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(), UiAsset.CLOSE_BUTTON_SQUARE, true);
        // The first cell of the title row is nudged up and right; the second gets the fullscreen
        // close-button paddings.
        cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(150));
        cell.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        // For TTF-font locales this padTop replaces the -5 set above with 25.
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
            cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(25));
        initOptionButtons(false);
        initButtonAndScrollPane(false);
        initializeContents();
	}

    /**
     * Same structure as initLayout with a smaller left pad; passing true hides the tabs and
     * progress, shows a back button instead of help, and fills the pane with help text instead of
     * tasks.
     */
    public void initHelpLayout() {
        Cell<Container> cell = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(), UiAsset.CLOSE_BUTTON_SQUARE, true);
        cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(50));
        cell.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
            cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(25));
        initOptionButtons(true);
        initButtonAndScrollPane(true);
        initializeHelpContents();
    }


    /**
     * Places two feather decorations at fixed scaled x positions 152 and 772, both at y 33;
     * holiday mode skips them and uses the holiday inset instead.
     */
    private void addInventoryScrollEdge() {
        if(GameParameter.itsChrismasTime)
            return;
        Feather leftFeather = new Feather(Feather.FeatherSize.BONUS_CENTER_FEATHER,Feather.FeatherDirection.LEFT);
        leftFeather.setX(AssetConfig.scale(152));
        leftFeather.setY(AssetConfig.scale(33));
        buttonAndScroll.addActor(leftFeather);
        Feather rightFeather = new Feather(Feather.FeatherSize.BONUS_CENTER_FEATHER,Feather.FeatherDirection.RIGHT);
        rightFeather.setX(AssetConfig.scale(772));
        rightFeather.setY(AssetConfig.scale(33));
        buttonAndScroll.addActor(rightFeather);
    }

	
	/**
	 * The selected tab's button gets the _H asset and ignores touches, so clicking the current tab
	 * cannot trigger a rebuild; the other tab gets the _D asset.
	 */
	public void initOptionButtons(boolean isHelpOption) {
	    optionButtons = new VerticalContainer();
        optionButtons.setListener(this);
        // Registers the container's listener on itself so its button clicks reach click().
        optionButtons.addListener(optionButtons.getListener());
        addTimer(optionButtons,isHelpOption);

        // visibleTab only ever holds TO_DO or DONE, so exactly one branch runs and both button
        // cells are always set.
        if(visibleTab==Tabs.DONE){

            inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D,WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE),true);
            collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H,WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true);
            collectableButton.getWidget().setTouchable(Touchable.disabled);
        }
        else if(visibleTab== Tabs.TO_DO){

            inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H,WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE),true);
            collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D,WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true);
            inventoryButton.getWidget().setTouchable(Touchable.disabled);

        }

        VerticalContainer roundedProgressBar = new VerticalContainer();
        roundedProgressBar.addLabel(UiText.PROGRESS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)).padTop(AssetConfig.scale(22.0f));
        // Built from model.getProgress(), read as a percentage by ProgressBar.
        progressBar = new ProgressBar(model.getProgress());
        roundedProgressBar.add(progressBar).padTop(AssetConfig.scale(4f));
        optionButtons.add(roundedProgressBar).padTop(AssetConfig.scale(0));

        // Help mode keeps the tab buttons and progress in the column but hides them, and overlays
        // a 0.7-scaled image at a fixed offset that ignores touches.
        if(isHelpOption) {
            roundedProgressBar.setVisible(false);
            inventoryButton.getWidget().setVisible(false);
            collectableButton.getWidget().setVisible(false);
            TextureAssetImage bonusCenterGus = new TextureAssetImage(UiAsset.BONUS_CENTER_GUS);
            bonusCenterGus.setScale(0.7f);
            bonusCenterGus.setX(AssetConfig.scale(-160f));
            bonusCenterGus.setY(AssetConfig.scale(-190f));
            bonusCenterGus.setTouchable(Touchable.disabled);
            optionButtons.addActor(bonusCenterGus);
        }

        // Absolutely positioned button: in help mode the back button sits at y 120, otherwise the
        // help button sits at y -280 below the column; both report to click().
        Container backHelpContainer = new Container();
        backHelpContainer.setListener(this);
        backHelpContainer.addListener(backHelpContainer.getListener());
        if(isHelpOption) {
            backHelpContainer.addTextButton(UiAsset.BONUS_CENTER_BACK,WidgetId.BONUS_CENTER_BACK, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).left().padLeft(AssetConfig.scale(10));
            backHelpContainer.setX(AssetConfig.scale(-45));
            backHelpContainer.setY(AssetConfig.scale(120));

            optionButtons.addActor(backHelpContainer);
        }
        else {
            backHelpContainer.addTextButton(UiAsset.BONUS_CENTER_HELP,WidgetId.BONUS_CENTER_HELP, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).left().padLeft(AssetConfig.scale(10));
            backHelpContainer.setX(AssetConfig.scale(-45));
            backHelpContainer.setY(AssetConfig.scale(-280));
            optionButtons.addActor(backHelpContainer);
        }

        optionButtons.setListener(this);
        // Fixed scaled position of the whole column inside buttonAndScroll.
        optionButtons.setX(AssetConfig.scale(90));
        optionButtons.setY(AssetConfig.scale(320));
    }

    /**
     * Timer row with an icon and a countdown to the bonus_center end time, with this popup as its
     * TimerListener; it is hidden when the feature was force-activated or in help mode.
     */
    public void addTimer(VerticalContainer optionButtons,boolean isHelpOption){
        Container container = new Container();

        container.add(new TextureAssetImage(UiAsset.BONUS_CENTER_TIMER)).padLeft(AssetConfig.scale(-10));
        TimerLabel expiryTime = new TimerLabel(SaleSystem.FeatureClass.bonus_center.getEndTime(),"", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), this);
        expiryTime.setX(AssetConfig.scale(30));
        expiryTime.setY(AssetConfig.scale(15));
        container.addActor(expiryTime);
        optionButtons.add(container).padBottom(AssetConfig.scale(30));
        if (BonusCenterModel.isForceActvated || isHelpOption) {
            container.setVisible(false);
        }
    }
	/**
	 * Builds the inset pane and ribbon. Holiday mode switches the asset, the size, the y offset
	 * (21 instead of 33) and the ribbon top margin (15 instead of 5).
	 */
	public void initScrollPane(boolean isHelpOption) {
        UiAsset uiAsset = GameParameter.itsChrismasTime ? UiAsset.BONUS_CENTER_INSET_HOLIDAY : UiAsset.INSET_NINE_PATCH_IMAGE;
        InsetSize insetSize = GameParameter.itsChrismasTime ? InsetSize.BONUS_CENTER_INSET_HOLIDAY : InsetSize.BONUS_CENTER_INSET;
        paneBg = new Container(insetSize, uiAsset);
        // Centres the pane within the popup width, then shifts it right by scaled 63.
        paneBg.setX((getWidth() - paneBg.getWidth()) / 2 + AssetConfig.scale(63));
        float y = GameParameter.itsChrismasTime ? 21 : 33;
        paneBg.setY(AssetConfig.scale(y));
        paneBg.align(Align.top);

        UiAsset uiAssetRibbon = GameParameter.itsChrismasTime ? UiAsset.BONUS_CENTER_RIBBON_HOLIDAY : UiAsset.BONUS_CENTER_RIBBON;
        Container ribbon = new Container(uiAssetRibbon);
        // Ribbon title follows visibleTab; help mode overrides it with the help title in a smaller
        // font.
        String title = visibleTab.equals(Tabs.TO_DO) ? UiText.TODO_LIST.getText(): UiText.DONE_LIST.getText();
        LabelStyleName textStyle = LabelStyleName.NORMAL_22_BLACK;
        if(isHelpOption) {
            title = UiText.BONUS_HELP_TITLE.getText();
            textStyle = LabelStyleName.NORMAL_14_BLACK;
        }
        ribbon.addLabel(title, KiwiGame.getSkin().getStyle(textStyle)).padTop(AssetConfig.scale(22));
        float ribbonTopMargin = GameParameter.itsChrismasTime ? 15 : 5;
        paneBg.add(ribbon).padTop(AssetConfig.scale(ribbonTopMargin));
        paneBg.row();
        // Children are added as pane, feathers, option column, so the column is drawn over the
        // pane.
        buttonAndScroll.addActor(paneBg);
        addInventoryScrollEdge();
        buttonAndScroll.addActor(optionButtons);
        add(buttonAndScroll).left();
    }

	/**
	 * The root spans the popup's full width before its children are added.
	 */
	public void initButtonAndScrollPane(boolean isHelpOption) {
		buttonAndScroll = new Container();
		buttonAndScroll.setWidth(getWidth());
		initScrollPane(isHelpOption);
	}
	
	/**
	 * When the feature was not force-activated, a row with the hurry text and a second countdown
	 * comes first; the task rows follow.
	 */
	public void initializeContents() {
	    items = new VerticalContainer();
        if (!BonusCenterModel.isForceActvated) {
            Container separatorBar = new Container();
            IntlLabel label = new IntlLabel(UiText.HURRY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE), true);
            TimerLabel expiryTime = new TimerLabel(SaleSystem.FeatureClass.bonus_center.getEndTime(),"", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), this);
            separatorBar.add(label);
            separatorBar.add(expiryTime);
            items.add(separatorBar);
        }

        initializeItemsTable(items);
	    itemScrollPane = new ScrollPane(items);
	    // Scroll pane is 10 scaled narrower than the inset; its cell sits below the ribbon row
	    // with a negative bottom pad of 95 and a preferred height of the shop scroll window height
	    // minus 70.
	    itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
        Cell<ScrollPane> cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
        // Only vertical scrolling is allowed.
        itemScrollPane.setScrollingDisabled(true, false);
        cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() -  AssetConfig.scale(70f));
        cell.prefWidth((int)itemScrollPane.getWidth());
        items.align(Align.top);
	}

    /**
     * Same scroll pane setup as initializeContents, but holding the help text.
     */
    public void initializeHelpContents() {
        items = new VerticalContainer();
        initializeHelpTable(items);
        itemScrollPane = new ScrollPane(items);
        itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
        Cell<ScrollPane> cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
        itemScrollPane.setScrollingDisabled(true, false);
        cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() -  AssetConfig.scale(70f));
        cell.prefWidth((int)itemScrollPane.getWidth());
        items.align(Align.top);
    }

    /**
     * Stacks four wrapped help paragraphs in fixed order, each at least 560 scaled wide.
     */
    private void initializeHelpTable(VerticalContainer table){
        VerticalContainer helpTextContainer = new VerticalContainer();
        Label helpText = new Label(UiText.BONUS_HELP_DESC.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        helpText.setWrap(true);
        helpText.setAlignment(Align.center, Align.left);
        helpTextContainer.add(helpText).minWidth(AssetConfig.scale(560));

        helpText = new Label(UiText.BONUS_HELP_DESC_1.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        helpText.setWrap(true);
        helpText.setAlignment(Align.center, Align.left);
        helpTextContainer.add(helpText).minWidth(AssetConfig.scale(560));

        helpText = new Label(UiText.BONUS_HELP_DESC_2.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        helpText.setWrap(true);
        helpText.setAlignment(Align.center, Align.left);
        helpTextContainer.add(helpText).minWidth(AssetConfig.scale(560));

        helpText = new Label(UiText.BONUS_HELP_DESC_3.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        helpText.setWrap(true);
        helpText.setAlignment(Align.center, Align.left);
        helpTextContainer.add(helpText).minWidth(AssetConfig.scale(560));

        table.add(helpTextContainer);
    }

	/**
	 * Walks model.mBonusCenterQuests in order, filtering each quest's tasks by the current tab.
	 */
	private void initializeItemsTable(VerticalContainer table) {


        for (Quest quest : model.mBonusCenterQuests) {
            initializeQuestTasks(table, quest, visibleTab);
        }
	}
    /**
     * TO_DO offers tasks that are neither claimed nor expired; DONE offers claimed, unexpired
     * ones. Only the branch matching tab applies.
     */
    private void initializeQuestTasks(VerticalContainer table, Quest quest, Tabs tab) {

        for ( QuestTask questTask : quest.getQuestTasks()) {

            if(tab.equals(Tabs.TO_DO))
                addBonusCenterTakUI(quest, questTask, !model.isClaimed(questTask) && !model.isExpired(questTask),table,tab);
            if(tab.equals(Tabs.DONE))
                addBonusCenterTakUI(quest, questTask , model.isClaimed(questTask) && !model.isExpired(questTask),table,tab);
        }
    }

    /**
     * In force-activated mode the To-Do list only shows tasks the model reports as to be claimed.
     * A row needs show true, a non-null, non-empty frontDescription and an unexpired task; for
     * example, an unclaimed task with an empty frontDescription gets no row in either tab.
     */
    public void addBonusCenterTakUI(Quest quest,QuestTask questTask,boolean show, VerticalContainer table,Tabs visibledTab){
        if(BonusCenterModel.isForceActvated && !model.isToBeclaimed(questTask) && visibledTab.equals(Tabs.TO_DO))
            return;
        if(questTask.frontDescription!=null && !questTask.frontDescription.equals("") && show && !model.isExpired(questTask))
        {
            BonusCenterTakUI cell = new BonusCenterTakUI(this,questTask,model,visibledTab);
            table.add(cell).padTop(AssetConfig.scale(5));
            refreshBunusCenterData(quest,questTask,visibledTab);
        }
    }

    private void refreshBunusCenterData(Quest quest, QuestTask questTask , Tabs Tabs){

    }

    /**
     * Textures registered as required for this popup.
     */
    @Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(),
				UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset(), UiAsset.FLIP_BUTTON.getAsset());
	}

	/**
	 * Tab clicks clear and rebuild with the new tab, then give the newly built selected button the
	 * SHOP_TAB_RESOURES up drawable and disable it. Help and back rebuild without changing
	 * visibleTab, so back returns to the tab shown before.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			// Closes the popup through the base class stash.
			stash(false);
			break;
        case INVENTORY_SPECIAL_ITEMS_BUTTON:
            if (visibleTab != Tabs.DONE) {
                this.clear();
                visibleTab = Tabs.DONE;
                initLayout();
                Button b = collectableButton.getWidget().getButton();
                b.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                b.setTouchable(Touchable.disabled);
            }
            break;
        case INVENTORY_STORAGE_BUTTON:
            if (visibleTab != Tabs.TO_DO) {
                this.clear();
                visibleTab = Tabs.TO_DO;
                initLayout();
                Button b = inventoryButton.getWidget().getButton();
				b.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                b.setTouchable(Touchable.disabled);
            }
            break;
        case BONUS_CENTER_HELP:
            this.clear();
            initHelpLayout();
            break;
        case BONUS_CENTER_BACK:
            this.clear();
            initLayout();
            break;
		}
	}

    public void refreshInventoryView() {

    }

    @Override
    public void markAsTaskCompleted(QuestTask questTask) {
    }

    /**
     * Called from a task row; only a successful claim is recorded in the model, and then the HUD
     * icon's count is refreshed when that icon is on the stage.
     */
    @Override
    public void rewardClaimed(boolean isRewardClaimed, QuestTask objectTaskDetails) {
        if(isRewardClaimed){
            model.onClaimReward(objectTaskDetails);
            BonusCenterHudIcon bonusCenterIcon = (BonusCenterHudIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.BONUS_CENTER_HUD_ICON);
            if(bonusCenterIcon != null){
                bonusCenterIcon.updateCount(model);
            }
        }
    }

	/**
	 * The two lists the popup can show.
	 */
	enum Tabs {
        TO_DO,
        DONE
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void endTimer() {

    }

    /**
     * Progress meter: a background image, then a green bar made of left cap, middle and right cap,
     * and a percent label.
     */
    private class ProgressBar extends Container {
        TextureAssetImage greenMeterLeft, greenMeterRight, greenMeterMid;
        Cell midCell;
        float leftMeterWidth, midMeterWidth, rightMeterWidth;
        Label label;


        /**
         * Total green width at 100%; the middle gets this minus both cap widths.
         */
        int progressBarMaxWidth = (int)AssetConfig.scale(102);

        public ProgressBar(float percentage) {
            super(AssetConfig.scale(129), AssetConfig.scale(36));
            initilizeLayout(percentage);
        }

        private void initilizeLayout(float percentage) {
            TextureAssetImage holder = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_BGS);
            holder.setX(-5);
            holder.setY(-AssetConfig.scale(10));
            ProgressBar.this.addActor(holder);

            Container greenBar = new Container();
            greenMeterLeft = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_LEFT);
            // Tileable is set before the asset loads, so a widened middle tiles its texture.
            greenMeterMid = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_MIDDLE) {
                @Override
                public void loadAsset() {
                    setTileable(true);
                    super.loadAsset();
                }
            };
            greenMeterRight = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_RIGHT);

            greenBar.add(greenMeterLeft).padLeft(AssetConfig.scale(2));
            midCell = greenBar.add(greenMeterMid);
            greenBar.add(greenMeterRight).padLeft(-AssetConfig.scale(4));
            ProgressBar.this.add(greenBar).padLeft(AssetConfig.scale(22));
            align(Align.left);

            // Cap widths are read once here and reused by updatePercentage.
            leftMeterWidth = greenMeterLeft.getWidth();
            midMeterWidth = greenMeterMid.getWidth();
            rightMeterWidth = greenMeterRight.getWidth();

            label = new Label(UiText.NONE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_RED));
            // Starting label x; updatePrgressBar moves it again for the actual value.
            label.setX((progressBarMaxWidth - (int)label.getWidth()) / 2 - AssetConfig.scale(50));
            label.setY(AssetConfig.scale(-4));
            addActor(label);
            updatePercentage(percentage);
        }

        private void setProgressBarVisibility(boolean visibility) {
            greenMeterLeft.setVisible(visibility);
            greenMeterMid.setVisible(visibility);
            greenMeterRight.setVisible(visibility);
        }

        /**
         * At 100 or more the middle fills the maximum; between 0 and 100 it gets percentage/100
         * times (max minus caps), truncated. Example with scale 1 and caps 10 and 12: 50% gives
         * (int)(0.5*80) = 40. At 0 or below the green parts are hidden but the label still shows
         * the value.
         */
        private void updatePercentage(float percentage) {
            setProgressBarVisibility(true);
            int meterWidth = 0;

            if (percentage >= 100) {
                midCell.width(progressBarMaxWidth - leftMeterWidth - rightMeterWidth);
                updatePrgressBar(100);
            } else if (percentage < 100 && percentage > 0) {
                meterWidth = (int)(percentage / 100.0f * (progressBarMaxWidth - leftMeterWidth - rightMeterWidth));
                midCell.width(meterWidth);
                updatePrgressBar(percentage);
            }
            else {
                updatePrgressBar(percentage);
                setProgressBarVisibility(false);
            }
            // Relayout so the changed middle cell width takes effect.
            invalidateHierarchy();
        }

        /**
         * Text is the truncated integer plus " %", e.g. 45.7 shows "45 %". The label moves to x 50
         * for 0, 55 for values above 0 up to 9, and 45 above 9; negative values keep the current
         * x.
         */
        private void updatePrgressBar(float percentage) {
            String labelStr = (int)percentage + " %";
            label.setText(labelStr);

            if(percentage == 0)
                label.setX(AssetConfig.scale(50));
            else if(percentage > 0 && percentage <= 9)
                label.setX(AssetConfig.scale(55));
            else if(percentage > 9)
                label.setX(AssetConfig.scale(45));
        }
    }

    /**
     * Stores the current server time as the last show first. The reward UI adds the popup at once;
     * otherwise PopupGroup schedules it. Exceptions while building the popup are printed and not
     * rethrown.
     */
    static public void showBonusCenterPopup(final String entryPoint, boolean isRewardUI , final BonusCenterModel model) {
        final long currentTime = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(BONUS_POPUP_PREFERENCE_KEY,Long.toString(currentTime));
        if(isRewardUI){
            try {
                BonusCenterPopUp bonusCenterPopUp = new BonusCenterPopUp(model);
                PopupGroup.getInstance().addPopUp(bonusCenterPopUp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    try {
                        BonusCenterPopUp bonusCenterPopUp = new BonusCenterPopUp(model);
                        PopupGroup.getInstance().addPopUp(bonusCenterPopUp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Reads the shared flag set by check and cleared by checkandActivate.
     */
    public static boolean isForceActivated() {
        return BonusCenterModel.isForceActvated;
    }

    /**
     * Runs only while the bonus_center feature is off. It sets the force-activated flag even when
     * there is nothing to claim.
     */
    public static void check(){
        if (SaleSystem.FeatureClass.bonus_center.isFeatureOn()) {
            return;
        }
        final long currentTime = Utility.getCurrentEpochTimeOnServer();
        final BonusCenterModel model = new BonusCenterModel();
        BonusCenterModel.isForceActvated = true;
        // With claimable rewards, the feature end time becomes the current epoch time plus 3600
        // and the HUD icon is installed with true as its flag.
        if(model.getClaimRewardCount() > 0 && !SaleSystem.FeatureClass.bonus_center.isFeatureOn()){
            SaleSystem.FeatureClass.bonus_center.setEndTime(Utility.getCurrentEpochTime() + 3600L);
            KiwiGame.uiStage.initializeHudInUIThread(BonusCenterHudIcon.class, new Class[]{BonusCenterModel.class, boolean.class}, new Object[]{model, true});

            // Skips the show while now is before the last show plus saleProgressiveTimer, e.g.
            // last 1000 and timer 600 skip at 1500 and show at 1700; a missing preference counts
            // as 0.
            if(currentTime < (Long.parseLong(User.getPreference(BONUS_POPUP_PREFERENCE_KEY, "0")) + GameParameter.saleProgressiveTimer))
                return;
            // The popup is shown and the time recorded only once the bonus center assets are
            // downloaded.
            if(BonusCenterAssetsDownloader.assetsDownloaded()){
                BonusCenterPopUp.showBonusCenterPopup("auto", false, model);
                User.setPreference(BONUS_POPUP_PREFERENCE_KEY,Long.toString(currentTime));
            }
        }
    }

    /**
     * Normal activation: applies forced claims from the feature's extra info, optionally adds the
     * energy bar, installs the HUD icon with false as its flag, clears the force flag and
     * registers the popup with PopupAgg.
     */
    public static void checkandActivate(){

        final BonusCenterModel model = new BonusCenterModel();

        String forceClaimQuestsStr = SaleSystem.FeatureClass.bonus_center.getExtraInfo();
        if(forceClaimQuestsStr != null && !forceClaimQuestsStr.isEmpty()){
            // A comma-separated list, e.g. "a,b" gives ["a","b"], passed to the model to
            // force-claim those old tasks.
            String[] forceClaimQuests = forceClaimQuestsStr.split(",");
            model.forceClaimRewardForOldTasks(forceClaimQuests);
        }

        // The energy bar is added through KiwiGame.setRunnable rather than here.
        if (SaleSystem.FeatureClass.bonus_center.getExtraInfo2().contains("show_energy:true")) {
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    KiwiGame.uiStage.activeModeHud.namePlate.addEnergyProgressBar();
                }
            });
        }

        KiwiGame.uiStage.initializeHudInUIThread(BonusCenterHudIcon.class, new Class[]{BonusCenterModel.class, boolean.class}, new Object[]{model, false});
        BonusCenterModel.isForceActvated = false;

        if(BonusCenterAssetsDownloader.assetsDownloaded()){
            // The registered control shows the popup through showBonusCenterPopup only when
            // PopupAgg calls show(); the lookup happens only if the assets are already downloaded.
            PopupAgg.addToPopupAgg(new PopupControlImpl<BonusCenterPopUp>(BonusCenterPopUp.class, BonusCenterHudIcon.class, UiAsset.BONUS_CENTER_HUD_ICON.getAsset()) {
                @Override
                public void show() {
                    BonusCenterPopUp.showBonusCenterPopup("auto", false, model);
                }
            });
        }
    }
}

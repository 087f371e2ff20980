/*
 * Builds a full-screen popup that lists one challenge's quest tasks under a to-do tab and a done
 * tab, with a countdown timer, a progress bar and a help view, and provides static helpers that
 * decide when the popup and its HUD icon appear. The constructor calls initLayout, which sets the
 * title and subtitle, builds the left column in initOptionButtons, places that column and the task
 * pane in initButtonAndScrollPane, and then fills the pane from the model in initializeContents.
 * This order matters because each step reads a field that the step before it set. Switching tabs
 * or opening help clears the popup and rebuilds it, keeping only visibleTab, model and challenge
 * between builds.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.graphics.Color;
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
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Task rows report claims back through rewardClaimed, and the timer label reports through the
 * TimerListener methods.
 */
public class IndividualChallengePopUp extends PopUp implements IClickListener, IndividualChallengeTaskUI.IindividualChallengeTaskNotifReceiver, TimerListener {

    /**
     * Holds the task rows inside the scroll pane and is recreated on every content build.
     */
    VerticalContainer items;
    /**
     * Groups the task pane and the left column of options. It must exist before initScrollPane
     * adds children to it, so initButtonAndScrollPane creates it first.
     */
    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;

    Container paneBg;
    ProgressBar progressBar;
    private ScrollPane itemScrollPane;
    /**
     * Cell of the TO_DO tab button, and collectableButton is the cell of the DONE tab button. The
     * names come from the widget ids the buttons reuse.
     */
    Cell<TransformableButton> inventoryButton = null;
    Cell<TransformableButton> collectableButton = null;
    Cell<Container> title = null;
    int inventorySlotsCount = 10;
    /**
     * Preference key under which showIndividualChallengePopup stores the server epoch time of its
     * latest call.
     */
    static String INDIVIDUAL_CHALLENGE_POPUP_PREFERENCE_KEY = "IND_CHALLENGE_POPUPSEEN_KEY";
    /**
     * Set only by getTitle when sale info is present, and getExtraParams adds its parameters only
     * when this is non-null.
     */
    Challenge challenge = null;
    enum Tabs{
        TO_DO,
        DONE
    }

    /**
     * Decides which tab button is highlighted and disabled and which tasks are listed. It survives
     * clear() and the rebuild, and returning from help shows the same tab again.
     */
    private Tabs visibleTab = Tabs.TO_DO;
    IndividualChallengeModel model;
    /**
     * The layout is built right away, so the model's quest list and progress must already be
     * available.
     */
    public IndividualChallengePopUp(IndividualChallengeModel model) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INDIVIDUAL_CHALLENGE_POPUP);
        this.model=model;
        initLayout();
    }

    /**
     * Looks up the sale record for the feature and returns a fixed fallback when the record or its
     * extraInfo is missing or empty. Otherwise it derives the challenge id from the extraInfo
     * prefix and returns that challenge's start title, caching the challenge in the field as a
     * side effect.
     */
    public String getTitle(){
        FeaturesAndSale sale = AssetHelper.getFeaturesAndSaleByFeatureName(IndividualChallengeModel.feature_type);
        if(sale == null || sale.extraInfo == null || sale.extraInfo.length()==0)
            return "Individual Challenge";
        String challegeId = IndividualChallengeModel.getChallengeIdFromPrefix(sale.extraInfo);
        challenge = AssetHelper.getChallengeById(challegeId);
        return challenge.challengeStartTitle;
    }
	    
    /**
     * Does the same lookup as getTitle but keeps the challenge in a local, so it does not touch
     * the field.
     */
    public String getSubTitle(){
        FeaturesAndSale sale = AssetHelper.getFeaturesAndSaleByFeatureName(IndividualChallengeModel.feature_type);
        if(sale == null || sale.extraInfo == null || sale.extraInfo.length() == 0)
            return "Individual Challenge gives you the apportunity to earn rating points!";
        String challegeId = IndividualChallengeModel.getChallengeIdFromPrefix(sale.extraInfo);
        Challenge challenge = AssetHelper.getChallengeById(challegeId);
        return challenge.challengeStartMessage;
    }

    public void initLayout() {

        initTitleAndCloseButton(getTitle(), (int)AssetConfig.scale(420),
                (int)(getWidth() + AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_34_CUSTOM_BROWN,
                false, false);

        // Placed at a fixed scaled position as a direct child rather than through a table cell.
        IntlLabel subTitle = new IntlLabel(getSubTitle(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN),true);
        subTitle.setPosition(AssetConfig.scale(330), AssetConfig.scale(400));
        addActor(subTitle);

        initOptionButtons(false);
        initButtonAndScrollPane(false);
        initializeContents();
    }

	/**
	 * Builds the help view with the same left column and pane as the normal view, but with the
	 * help flag set. Title cell 0 is the text and cell 1 the close button. For TTF-font locales
	 * the text's top padding of -10 is replaced with 25.
	 */
	public void initHelpLayout() {
		
		Cell<Container> title = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(), UiAsset.CLOSE_BUTTON, true);
		title.getWidget().getCells().get(0).padTop(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(50));
		title.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
		if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
			title.getWidget().getCells().get(0).padTop(AssetConfig.scale(25));

		initOptionButtons(true);
		initButtonAndScrollPane(true);
		initializeHelpContents();
	}
	    
	/**
	 * Builds the left column from top to bottom: timer, the two tab buttons, then the progress
	 * bar. The active tab gets the _H asset and is made non-touchable so clicking it does nothing.
	 * The other tab gets the _D asset and stays clickable.
	 */
	public void initOptionButtons(boolean isHelp) {
		optionButtons = new VerticalContainer();
		optionButtons.setListener(this);
		// Registers the container's listener so button clicks in the column reach this popup's
		// click method.
		optionButtons.addListener(optionButtons.getListener());

		addTimer(optionButtons, isHelp);
		if(visibleTab == Tabs.DONE) {
			inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D,
					WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(
							TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
			collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H,
					WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(
							TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
			collectableButton.getWidget().setTouchable(Touchable.disabled);
		} else if(visibleTab == Tabs.TO_DO) {
			inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H,
					WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(
							TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
			collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D,
					WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(
							TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
			inventoryButton.getWidget().setTouchable(Touchable.disabled);
		}
		
		VerticalContainer progressBarContainer = new VerticalContainer();
		// The fill comes from model.getProgress() on a 0–100 scale, and the text is claimed over
		// total rating, for example "30/120".
		progressBar = new ProgressBar(model.getProgress(),model.getTotalRatingClaimedInCurrentChallenge()+"/"+model.getTotalRatingRewardsInCurrentChallenge());
		progressBarContainer.add(progressBar);
		optionButtons.add(progressBarContainer);
		// In help mode the bar and tab buttons are hidden rather than left out, so the column
		// keeps its spacing. The BONUS_CENTER_GUS image is added at a negative offset and ignores
		// touches so it cannot swallow clicks.
		if(isHelp){
			progressBarContainer.setVisible(false);
			inventoryButton.getWidget().setVisible(false);
			collectableButton.getWidget().setVisible(false);
			TextureAssetImage gus = new TextureAssetImage(UiAsset.BONUS_CENTER_GUS);
			gus.setScale(0.7f);
			gus.setX(AssetConfig.scale(-160));
			gus.setY(AssetConfig.scale(-190));
			gus.setTouchable(Touchable.disabled);
			optionButtons.addActor(gus);
		}
		// Carries the back button only in help mode. That button triggers BONUS_CENTER_BACK in
		// click, which rebuilds the normal layout.
		Container helpContainer = new Container();
		helpContainer.setListener(this);
		helpContainer.addListener(helpContainer.getListener());
		if(isHelp)
			helpContainer.addTextButton(UiAsset.BONUS_CENTER_BACK,
					WidgetId.BONUS_CENTER_BACK, "",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).left().padLeft(AssetConfig.scale(10));
		
		if(isHelp) {
			helpContainer.setX(AssetConfig.scale(-45));
			helpContainer.setY(AssetConfig.scale(120));
			optionButtons.addActor(helpContainer);
		}

		optionButtons.setListener(this);

		// Fixed scaled position of the column inside buttonAndScroll.
		optionButtons.setX(AssetConfig.scale(90));
		optionButtons.setY(AssetConfig.scale(320));
	}
	
	/**
	 * Counts down to the feature's end time and reports to this popup as its TimerListener. When
	 * force-activated or in help mode the timer is hidden but still added, so the tab buttons keep
	 * their place below it.
	 */
	public void addTimer(VerticalContainer optionButtons, boolean isHelp){

		Container timerIcon = new Container();
		Cell timerCell = timerIcon.add(new TextureAssetImage(UiAsset.BONUS_CENTER_TIMER));
		timerCell.padLeft(AssetConfig.scale(-10));

		TimerLabel label = new TimerLabel(SaleSystem.FeatureClass.individual_challenge.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), this);
		label.setX(AssetConfig.scale(30));
		label.setY(AssetConfig.scale(15));
		timerIcon.addActor(label);
		optionButtons.add(timerIcon).padBottom(AssetConfig.scale(40));
		if(IndividualChallengeModel.isForceActvated || isHelp){
			timerIcon.setVisible(false);

		}
	}
	    
    /**
     * Centers the inset background horizontally and then shifts it right by 78 scaled units to
     * clear the left column.
     */
    public void initScrollPane(boolean isHelpOption) {
        paneBg = new Container(InsetSize.BONUS_CENTER_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
        paneBg.setX((this.getWidth() - paneBg.getWidth()) / 2 + AssetConfig.scale(78));
        paneBg.setY(AssetConfig.scale(33));
        paneBg.align(Align.top);
        
        Container ribbon = new Container(UiAsset.BONUS_CENTER_RIBBON);
        String ribbonLabel = (visibleTab.equals(Tabs.TO_DO)? UiText.TODO_LIST: UiText.DONE_LIST).getText();
        LabelStyleName labelStyleName = LabelStyleName.NORMAL_22_WHITE;
        if(isHelpOption){
        	ribbonLabel = UiText.BONUS_HELP_TITLE.getText();
        	labelStyleName = LabelStyleName.NORMAL_14_WHITE;
        }
        ribbon.addLabel(ribbonLabel, KiwiGame.getSkin().getStyle(labelStyleName)).padTop(AssetConfig.scale(-23));
       
        float k = AssetConfig.scale(10);
        
        // Scene2d draws children in the order they are added, so the option column added after
        // paneBg draws on top of it.
        buttonAndScroll.addActor(paneBg);
        addInventoryScrollEdge();
        buttonAndScroll.addActor(optionButtons);
        // The whole group goes into the popup's table as one left-aligned cell.
        add(buttonAndScroll).left();
    }
    
    /**
     * The width is taken from the popup before any children are added, and initScrollPane then
     * fills the container.
     */
    public void initButtonAndScrollPane(boolean isHelpOption) {
    	buttonAndScroll = new Container();
    	buttonAndScroll.setWidth(this.getWidth());
        initScrollPane(isHelpOption);
    }
    
    /**
     * Needs paneBg from initScrollPane. The scroll pane is sized just inside the inset and scrolls
     * only vertically because horizontal scrolling is disabled. The cell's preferred height is the
     * shop scroll window height plus 40 scaled units, and the negative bottom padding pulls it
     * down.
     */
    public void initializeContents() {
        items = new VerticalContainer();
        initializeItemsTable(items);
        itemScrollPane = new ScrollPane(items);
        itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
        itemScrollPane.setHeight(paneBg.getHeight());
        Cell<ScrollPane> itemScrollPaneCell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
        itemScrollPane.setScrollingDisabled(true, false);
        itemScrollPaneCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() + AssetConfig.scale(40));
        itemScrollPaneCell.prefWidth((int)itemScrollPane.getWidth());
        items.align(Align.top).padTop(AssetConfig.scale(20));

    }

	/**
	 * Same as initializeContents, but with the help paragraphs, no explicit height, and a
	 * preferred height 70 scaled units below the shop window height.
	 */
	public void initializeHelpContents() {
		items = new VerticalContainer();
		initializeHelpTable(items);
		itemScrollPane = new ScrollPane(items);
		itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
		Cell<ScrollPane> itemScrollPaneCell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
		itemScrollPane.setScrollingDisabled(true, false);
		itemScrollPaneCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(70));
		itemScrollPaneCell.prefWidth((int)itemScrollPane.getWidth());
		items.align(Align.top);

	}

	/**
	 * Adds four wrapped paragraphs. The scaled minimum width of 560 gives each wrapping label a
	 * width to break lines against.
	 */
	private void initializeHelpTable(VerticalContainer table){
		VerticalContainer helpContainer = new VerticalContainer();
		Label helpDesc = new Label(UiText.BONUS_HELP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc.setWrap(true);
		helpDesc.setAlignment(Align.center, Align.left);
		helpContainer.add(helpDesc).minWidth(AssetConfig.scale(560));

		helpDesc = new Label(UiText.BONUS_HELP_DESC_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc.setWrap(true);
		helpDesc.setAlignment(Align.center, Align.left);
		helpContainer.add(helpDesc).minWidth(AssetConfig.scale(560));
		helpDesc = new Label(UiText.BONUS_HELP_DESC_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc.setWrap(true);
		helpDesc.setAlignment(Align.center, Align.left);
		helpContainer.add(helpDesc).minWidth(AssetConfig.scale(560));
		helpDesc = new Label(UiText.BONUS_HELP_DESC_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc.setWrap(true);
		helpDesc.setAlignment(Align.center, Align.left);
		helpContainer.add(helpDesc).minWidth(AssetConfig.scale(560));


		table.add(helpContainer);
	}
    
    /**
     * Walks the model's active challenge quests in list order, adding rows for the currently
     * visible tab.
     */
    private void initializeItemsTable(VerticalContainer table) {
    	for (Quest activeQuest : model.mActiveChallengeQuests) {
			initializeQuestTasks(table, activeQuest, visibleTab);
		}
    }
    
    /**
     * TO_DO shows tasks that are neither claimed nor expired, and DONE shows claimed tasks that
     * are not expired. Expired tasks never appear. Only one branch runs because selectedTab holds
     * a single value. For example, a claimed, unexpired task gets toShow false under TO_DO and
     * true under DONE.
     */
    private void initializeQuestTasks(VerticalContainer table, Quest activeQuest, Tabs selectedTab) {
		for (QuestTask questTask : activeQuest.getQuestTasks()) {
			if(selectedTab.equals(Tabs.TO_DO)){
				boolean toShow = false;
				if(!model.isClaimed(questTask) &&
						!model.isExpired(questTask))
					toShow = true;
				addBonusCenterTakUI(activeQuest, questTask, toShow, table, selectedTab);
			}
			if(selectedTab.equals(Tabs.DONE)){
				boolean toShow = false;
				if(model.isClaimed(questTask) &&
						!model.isExpired(questTask))
					toShow = true;
				addBonusCenterTakUI(activeQuest, questTask, toShow, table, selectedTab);
			}
		}
	}

	/**
	 * When force-activated, the TO_DO tab lists only tasks the model reports as to be claimed. A
	 * row is added only if the task has a non-empty front description, toShow is true and the task
	 * is not expired. Rows are stacked with 5 scaled units of top padding.
	 */
	public void addBonusCenterTakUI(Quest activeQuest,
			QuestTask questTask, boolean toShow, VerticalContainer table, Tabs selectedTab) {
		if(isForceActivated() && !model.isToBeclaimed(questTask) && selectedTab.equals(Tabs.TO_DO))
			return;
		if(questTask.frontDescription != null && !questTask.frontDescription.equals("") && toShow && !model.isExpired(questTask)){
			table.add(new IndividualChallengeTaskUI(this, questTask, model, selectedTab)).padTop(AssetConfig.scale(5));;
			refreshBunusCenterData(activeQuest, questTask, selectedTab);
		}
	}

	private void refreshBunusCenterData(Quest activeQuest, QuestTask questTask, Tabs selectedTab) {

	}


	public void refreshInventoryView() {

	}
	    
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset(), UiAsset.FLIP_BUTTON.getAsset());
    }
    
    /**
     * sub_type is "hud" or "auto" depending on how the popup was opened, and sub_category is the
     * challenge id. The map stays empty when getTitle took the fallback path.
     */
    @Override
    public Map<String, String> getExtraParams(boolean close)
    {
        Map<String, String> extraParams = new HashMap<String, String>();
        if (challenge != null) {
            extraParams.put("sub_type", getIsHudClicked() ? "hud" : "auto");
            extraParams.put("sub_category", challenge.id);
        }
        return extraParams;
    }

    /**
     * A tab click rebuilds the whole popup with the new visibleTab, then replaces the clicked
     * button's up drawable and disables it. The guard skips rebuilding when that tab is already
     * shown. Help and back also clear and rebuild but leave visibleTab unchanged.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                if (visibleTab != Tabs.DONE) {
                    clear();
                    visibleTab = Tabs.DONE;
                    initLayout();
                    Button specialItemsButton = collectableButton.getWidget().getButton();
                    specialItemsButton.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    specialItemsButton.setTouchable(Touchable.disabled);
                }
                break;

            case INVENTORY_STORAGE_BUTTON:
                if (visibleTab != Tabs.TO_DO) {
                    clear();
                    visibleTab = Tabs.TO_DO;
                    initLayout();
                    Button storageButton = inventoryButton.getWidget().getButton();
                    storageButton.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    storageButton.setTouchable(Touchable.disabled);
                }
                break;
	        case BONUS_CENTER_HELP : {
				clear();
				initHelpLayout();
	        }
			break;
	        
	        case BONUS_CENTER_BACK: {
				clear();
				initLayout();
	        }
	        break;
            default:
                break;
        }
    }
	    
	    
	/**
	 * Draws a grey background with a three-piece green meter on top (left cap, middle, right cap).
	 * Only the middle cell's width follows the percentage.
	 */
	private class ProgressBar extends Container{
	    	
	    	TextureAssetImage greenMeterLeft;
	    	TextureAssetImage greenMeterMid;
	    	TextureAssetImage greenMeterRight;
	    	Label label;

	        /**
	         * The caps are subtracted from this scaled width of 158 to get the range the middle
	         * piece can span.
	         */
	        int progressBarMaxWidth = (int)AssetConfig.scale(158);
	        Cell midCell;
	        float leftMeterWidth, midMeterWidth, rightMeterWidth;
	        

	    	public ProgressBar(float percentage, String label) {
	            
	            super(AssetConfig.scale(158), AssetConfig.scale(36));
	            
	            initilizeLayout(percentage, label);

	    	}
	    	
	    	
	    	private void initilizeLayout(float percentage, String label) {
	    		
	    		TextureAssetImage greyMeter = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS);
	            greyMeter.setX(-5);
	            greyMeter.setY(-AssetConfig.scale(2));
	    		addActor(greyMeter);


	    		Container greenMeter = new Container();
		    		greenMeterLeft = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT);
		    		// The middle image is made tileable before its asset loads, so the flag is
		    		// already set when loading runs.
		    		greenMeterMid = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE){
                        @Override
                        public void loadAsset() {
                            setTileable(true);
                            super.loadAsset();
                        }
                    };
		    		greenMeterRight = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT);
		    		greenMeter.add(greenMeterLeft).padLeft(AssetConfig.scale(2));
		    		midCell = greenMeter.add(greenMeterMid);
		    		greenMeter.add(greenMeterRight).padLeft(-AssetConfig.scale(4));

		    		add(greenMeter).padLeft(AssetConfig.scale(-5)).bottom().padTop(AssetConfig.scale(35));
	    			this.align(Align.left);
	    			// Cap widths are read once here and reused for every width calculation in
	    			// updatePercentage.
	    			leftMeterWidth = greenMeterLeft.getWidth();
	    			midMeterWidth = greenMeterMid.getWidth();
	    			rightMeterWidth = greenMeterRight.getWidth();

	    			this.label = new Label(UiText.NONE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));

	    			this.label.setX((progressBarMaxWidth - (int)this.label.getWidth())/2 - AssetConfig.scale(50));
	    			this.label.setY(AssetConfig.scale(-2));

	    			addActor(this.label);
	    			updatePercentage(percentage, label);
	    	}
	    	
	    	private void setProgressBarVisibility(boolean visibility) {
                greenMeterLeft.setVisible(visibility);
                greenMeterMid.setVisible(visibility);
                greenMeterRight.setVisible(visibility);
	    	}
	    	
	    	/**
	    	 * Percentage is on a 0–100 scale. With caps of 10 and 12 the middle range is 158 − 22
	    	 * = 136, so 50 gives a middle width of 68. At 100 or more the full range is used. At 0
	    	 * or below, or NaN (which fails both comparisons), the meter pieces are hidden and
	    	 * only the text remains.
	    	 */
	    	private void updatePercentage(float percentage, String label) {
	    		setProgressBarVisibility(true);
	    		if(percentage>=100){

	    			midCell.width(progressBarMaxWidth - leftMeterWidth - rightMeterWidth);
	    			updatePrgressBar(100, label);
	    		}
	    		else if(percentage<100 && percentage>0) {
	    			int updatedProgressBar = (int)(percentage/100*(progressBarMaxWidth - leftMeterWidth - rightMeterWidth));
	    			midCell.width(updatedProgressBar);
	    			updatePrgressBar(percentage, label);
	    		}
	    		else {
	    			updatePrgressBar(percentage, label);
	    			setProgressBarVisibility(false);
	    		}
                // Changing a cell width needs a relayout up the actor tree before the new width is
                // drawn.
                invalidateHierarchy();
	    	}

	    	/**
	    	 * Sets the text and moves it to 45 scaled units when the percentage is exactly 0,
	    	 * otherwise to 30. A negative percentage matches no branch, so only the text changes.
	    	 */
	    	private void updatePrgressBar(float percentage, String label){
	    		this.label.setText(label);
	    		if(percentage==0){
	    			this.label.setX(AssetConfig.scale(45));
    				this.label.setColor(Color.WHITE);
                    updateColor(Color.WHITE);
    			}
    			else if(percentage>0 && percentage<=30){
    				this.label.setX(AssetConfig.scale(30));
                    updateColor(Color.WHITE);
                    this.label.setColor(Color.WHITE);
    			}
    			else if(percentage>30 && percentage<=60){
    				this.label.setX(AssetConfig.scale(30));
                    updateColor(Color.WHITE);
                    this.label.setColor(Color.WHITE);

    			}
    			else if(percentage>60){
    				this.label.setX(AssetConfig.scale(30));
                    updateColor(Color.WHITE);
                    this.label.setColor(Color.WHITE);
    			}
                
                
	    	}

            private void updateColor(Color color){
            }
	    }

    /**
     * Called by a task row after a claim attempt. On success the model records the claim and the
     * HUD icon's count is refreshed if the icon exists. Failures change nothing, and the rows
     * already shown are not rebuilt here.
     */
    @Override
    public void rewardClaimed(boolean success, QuestTask task) {
        if(success) {
        	model.onClaimReward(task);
    		IndividualChallengeHudIcon icon = (IndividualChallengeHudIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON);
    		if(icon!=null)
    			icon.updateCount(model);
        }
			
    }

    /**
     * Stores the server time under the preference key on every call, whether the popup shows now
     * or later. The immediate path builds the popup now and sets the HUD-click flag. The scheduled
     * path builds it only when PopupGroup calls showPopup, reading the captured model at that
     * time. In both paths an exception is printed and no popup is added.
     */
    public static void showIndividualChallengePopup(final String source, boolean immediateShow, final IndividualChallengeModel model, boolean isHudClick) {
        long lastShownTime = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(INDIVIDUAL_CHALLENGE_POPUP_PREFERENCE_KEY, Long.toString(lastShownTime));
    	if (immediateShow) {
            try {
                IndividualChallengePopUp popUp = new IndividualChallengePopUp(model);
                popUp.setIsHudClicked(isHudClick);
                PopupGroup.getInstance().addPopUp(popUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

                @Override
                public void showPopup() {
                    try {
                        IndividualChallengePopUp popup = new IndividualChallengePopUp(model);
                        PopupGroup.getInstance().addPopUp(popup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static boolean isForceActivated(){
        return IndividualChallengeModel.isForceActvated;
    }

    @Override
    public void markAsTaskCompleted(QuestTask task) {
    }

    @Override
    public void notifyTimerUpdate() {

    }

    
    /**
     * Uses a fresh model to force-claim rewards for old tasks under the sale's extraInfo. When
     * that returns a challenge string, its id is used to look up both the user's record and the
     * challenge asset. The completion popup is shown only when the user record exists and has a
     * non-empty rewards string.
     */
    public static void check(){
        IndividualChallengeModel model= new IndividualChallengeModel();
        String extraInfo = SaleSystem.FeatureClass.individual_challenge.getExtraInfo();
        String challenge = model.forceClaimRewardForOldTasks(extraInfo);
        if(challenge!=null ){
            String challengeId = IndividualChallengeModel.getChallengeIdFromPrefix(challenge);
            UserChallenge userChallengeById = UserChallenge.getUserChallengebyId(challengeId);
            Challenge challengeById = AssetHelper.getChallengeById(challengeId);
            
            if(userChallengeById != null && userChallengeById.rewards.length()>0)
                PopupGroup.getInstance().addPopUp(new IndividualChallengeCompletePopup(challengeById, userChallengeById));
        }   
    }

    @Override
    public void endTimer() {
    }

    /**
     * Does nothing when a fresh model has no active quests. Otherwise it creates the HUD icon on
     * the UI thread, passing the model and false to the icon's constructor, and resets the force
     * flag. The popup is registered in the aggregator only if the challenge assets are downloaded.
     * Its show callback opens the popup as scheduled, with source "auto" and not as a HUD click.
     */
    public static void checkandActivate()
    {
        final IndividualChallengeModel model = new IndividualChallengeModel();
        if(model.mActiveChallengeQuests.size() == 0)
        	return;    
    	KiwiGame.uiStage.initializeHudInUIThread(IndividualChallengeHudIcon.class, new Class[]{IndividualChallengeModel.class, boolean.class}, new Object[]{model, false});
    	IndividualChallengeModel.isForceActvated =false;
        if (IndividualChallengeDownloader.assetsDownloaded()) {
            PopupAgg.addToPopupAgg(new PopupControlImpl<IndividualChallengePopUp>(IndividualChallengePopUp.class,
                    IndividualChallengeHudIcon.class, UiAsset.INDIVIDUAL_CHALLLENGE_HUD_ICON.getAsset()) {
                @Override
                public void show() {
                    showIndividualChallengePopup("auto", false, model, false);
                }

            });
        }
    }

	private void addInventoryScrollEdge(){

	}

	
    
}

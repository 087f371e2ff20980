/*
 * Builds and runs a popup that lists a quest's tasks. It shows a title, subtitle and close button,
 * a scrolling column of task rows and an announcer image. It can also show a countdown for a
 * special quest or an expiry label for a bundled quest, plus a gold button that skips the whole
 * quest. The constructor calls initializeLayout, which must run its steps in a fixed order because
 * later steps read widgets and positions created by earlier ones. Clicks from the close and main
 * buttons, and the end of the special countdown, all come back to this object as its click and
 * timer listener. The main button's price is the sum of every task's skip cost, and updateView
 * refreshes that price and the button's state.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The popup is its own click listener and timer listener, so button clicks and timer expiry are
 * handled by the methods below.
 */
public class QuestTaskListUI extends PopUp implements IClickListener, TimerListener {
	public Quest quest;
	protected VerticalContainer questTaskContainer;
	protected HorizontalButtonViewNew mainButton;
	/**
	 * leQuestTimer and counter are made visible nowhere in this class; the expiry label reuses
	 * leQuestTimer's position.
	 */
	private VerticalContainer leQuestTimer = null;
	private TimerLabel counter = null;
	private VerticalContainer specialQuestTimer = null;
	private TimerLabel specialQuestcounter = null;
	private IntlLabel expiryLabel =null;
	private IntlLabel titleLabel=null;
	private IntlLabel subTitleLabel=null;
	
	public QuestTaskListUI(Quest quest, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		this.quest = quest;
		this.skin = KiwiGame.getSkin();
		initializeLayout();
	}
	/**
	 * this() builds the whole layout first, and only then is the default skin replaced, so the
	 * widgets created in initializeLayout do not use the passed skin.
	 */
	public QuestTaskListUI(Quest quest,CustomSkin skin)
	{
		this(quest,WidgetId.QUEST_TASKS_POPUP);
		this.skin = skin;
	}
	
    /**
     * The order here is required: addLEUIStuffs must create both timer containers before
     * checkAndAddSpecialTimer dereferences them and before checkAndAddBundleExpireLabel reads
     * leQuestTimer's position. initializeQuestTasks also puts the main button inside
     * questTaskContainer before that container is positioned and added.
     */
    protected void initializeLayout(){
        initTitleAndCloseContainer(quest.name, quest.subtitle,UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_WHITE);
    	questTaskContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_2, UiAsset.INSET_NINE_PATCH_IMAGE);

		addLEUIStuffs();
        initializeQuestTasks();
		questTaskContainer.setX(AssetConfig.scale(171));
        questTaskContainer.setY(AssetConfig.scale(33));
        addActor(questTaskContainer);
        addAnnouncerImage();
        checkAndAddSpecialTimer();
        checkAndAddBundleExpireLabel();
		 
    }

	/**
	 * All four timer widgets are hidden first. Only the special-quest countdown is shown again,
	 * and only for a special quest whose status is not FORCE_ACTIVATED, counting to the quest's
	 * "userEndTime" special time.
	 */
	private void checkAndAddSpecialTimer() {
		leQuestTimer.setVisible(false);
		counter.setVisible(false);
		specialQuestTimer.setVisible(false);
		specialQuestcounter.setVisible(false);
		
		if (!quest.isSpecialQuest()) {
			return;
		}
		
		if (quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
			return;
		}
		
		specialQuestcounter.resetTimer(quest.getSpecialTime("userEndTime"));
		
		specialQuestTimer.setVisible(true);
		specialQuestcounter.setVisible(true);
	}
	
	private void addLEUIStuffs() {
		// Both timer blocks are 170x133 (scaled) and sit at the popup's top-left. Each block's y
		// is the popup height minus the block height minus 9 scaled units, and its icon is placed
		// at the block's top (block height minus icon height).
		leQuestTimer = new VerticalContainer((int) AssetConfig.scale(170), (int) AssetConfig.scale(133));
		TextureAssetImage leTimer = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		leTimer.setScaleX(0.9f);
		leTimer.setScaleY(0.9f);
		leTimer.setX(AssetConfig.scale(68));
		leTimer.setY(leQuestTimer.getHeight() - UiAsset.LIMITED_TIME_ICON.getHeight());
		leQuestTimer.addActor(leTimer);
		// The counter starts at the current time and is only reset later by
		// checkAndAddSpecialTimer for the special counter.
		counter=new TimerLabel(Utility.getCurrentEpochTimeMillis(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), this);
		leQuestTimer.add(counter);
		leQuestTimer.setX(AssetConfig.scale(10));
		leQuestTimer.setY(this.getHeight() - leQuestTimer.getHeight() - AssetConfig.scale(9));
		addActor(leQuestTimer);
		
		specialQuestTimer = new VerticalContainer((int) AssetConfig.scale(170), (int) AssetConfig.scale(133));
		TextureAssetImage squestTimer = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		squestTimer.setScaleX(0.9f);
		squestTimer.setScaleY(0.9f);
		squestTimer.setX(AssetConfig.scale(68));
		squestTimer.setY(specialQuestTimer.getHeight() - UiAsset.LIMITED_TIME_ICON.getHeight());
		specialQuestTimer.addActor(squestTimer);
		specialQuestcounter=new TimerLabel(Utility.getCurrentEpochTimeMillis(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), this);
		specialQuestTimer.add(specialQuestcounter);
		specialQuestTimer.setX(AssetConfig.scale(10));
		specialQuestTimer.setY(this.getHeight() - specialQuestTimer.getHeight() - AssetConfig.scale(9));
		addActor(specialQuestTimer);
	}

	/**
	 * Uses the same conditions that decide whether checkAndAddSpecialTimer shows the special
	 * countdown; addAnnouncerImage uses this result to shrink the announcer image.
	 */
	boolean isSpecialTimerAdded() {
		if(!quest.isSpecialQuest()) {
			return false;
		}
		
		if(quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
			return false;
		}
		
		return true;
	}
	
	private void checkAndAddBundleExpireLabel() {
		if(!quest.isBundledQuest()){
			return;
		}
		// The bundle is looked up by the quest's bundleid, and its expiry text follows the word
		// "Expires".
		ContentBundle bundle = AssetHelper.getContentBundle(quest.bundleid);
		expiryLabel = new IntlLabel("Expires " + bundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		// The label takes the same position as the limited-time container at the top-left.
		expiryLabel.setPosition(leQuestTimer.getX(), leQuestTimer.getY());
		addActor(expiryLabel);
	}
	
	boolean isBundleExpireLabelAdded() {
		if(!quest.isBundledQuest()){
			return false;
		}
		return true;
	}
	
	private void initTitleAndCloseContainer(String title, String subTitle, UiAsset closeButtonAsset, LabelStyleName labelStyle){
		Container titleCloseContainer = new Container();
		titleCloseContainer.setListener(this);
		Table titleAndSubTitle = new Container();
		// The title is an optimized 32-point bold white label limited to a width of 600 scaled
		// units.
		Cell cellTitleAndSubtitle = titleAndSubTitle.add(titleLabel = CustomSkin.getOptimizedLabel(null,
				title,
				KiwiSkin.FontSize.THIRTY_TWO.getSize(),
				KiwiSkin.FontWeight.BOLD,
				KiwiSkin.FontColor.WHITE,
				0,
				(int)AssetConfig.scale(600))).top();
		titleAndSubTitle.row();
		Cell cellSubTitle = titleAndSubTitle.add(subTitleLabel = new IntlLabel(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true));
		titleCloseContainer.add(titleAndSubTitle).expand();
		Container closeButtonContainer = new Container();
		closeButtonContainer.setListener(this);
		closeButtonContainer.addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON);
		// The close button is placed by its centre: half its size in from the background's
		// top-right corner, then shifted by the large-popup padding constants.
		closeButtonContainer.setPosition(backgroundAsset.getWidth() - closeButtonAsset.getWidth()/2 - AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE), backgroundAsset.getHeight() - closeButtonAsset.getHeight()/2 - AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE));
		addActor(closeButtonContainer);
		cellTitleAndSubtitle.padLeft(AssetConfig.scale(15)).padTop(AssetConfig.scale(2));
		cellSubTitle.padLeft(AssetConfig.scale(20));
		this.add(titleCloseContainer).expand().fillX().top();
	}

	Image announcerImage = null;
	/**
	 * An earlier image is removed first, so repeated calls replace the image instead of stacking
	 * copies.
	 */
	private void addAnnouncerImage() {
		
	    boolean isTimer = isBundleExpireLabelAdded() || isSpecialTimerAdded();
		if(announcerImage != null) {
			announcerImage.remove();
		}
        announcerImage = new TextureAssetImage(quest.getQuestTaskAnnouncer());
        announcerImage.setX(AssetConfig.scale(23));
        
        // The image is drawn 20 scaled units lower (25 instead of 45) when the special countdown
        // is showing.
        if(quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
        	announcerImage.setY(AssetConfig.scale(25));
        } else {
        	announcerImage.setY(AssetConfig.scale(45));
        }
        
        // Scaled to 0.88 when the expiry label or the special countdown is present.
        if(isTimer){
        	announcerImage.setScaleX(0.88f);
        	announcerImage.setScaleY(0.88f);
        } else {
        	announcerImage.setScaleX(1f);
        	announcerImage.setScaleY(1f);
        }
        addActor(announcerImage);
	}

    private void initializeQuestTaskUI(){
		questTaskContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_2, UiAsset.INSET_NINE_PATCH_IMAGE);
		questTaskContainer.setX(AssetConfig.scale(169));
        questTaskContainer.setY(AssetConfig.scale(35));
        mainButton(questTaskContainer);
	}
	
	private List<QuestTaskUI> questTaskUIList = new ArrayList<QuestTaskUI>();
	/**
	 * Only tasks with a non-empty frontDescription and a requiredQuantity above 0 get a row. Each
	 * row is 86 units tall, and the visible height is capped at 280. For example, 2 tasks give a
	 * height of 172 and 4 tasks give 344, which is clamped to 280 and then scrolls.
	 */
	protected void initializeQuestTasks(){
        Container scrollContainer = new Container();
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(null, UiAsset.BROWN.getPatch(), UiAsset.BROWN.getPatch(), UiAsset.SCROLL_CHANNEL.getPatch(), UiAsset.SLIDE_HANDLE.getPatch());
		ScrollPane questTaskScrollPane = new ScrollPane(scrollContainer, scrollPaneStyle);
		float scrollPaneHeight;
		int taskCount = 0;
		for(QuestTask questTask: quest.getQuestTasks()) {
			if (questTask.frontDescription != null && !questTask.frontDescription.equals("") && questTask.requiredQuantity > 0) 
			{
				taskCount++;
			}
		}
		int height = taskCount * 86;
		if (height > 280) {
			scrollPaneHeight = 280;
		} else {
			scrollPaneHeight = height;
		}

		questTaskScrollPane.setHeight(AssetConfig.scale(scrollPaneHeight));
		questTaskScrollPane.setWidth(AssetConfig.scale(600));
		// Horizontal scrolling is off and vertical scrolling is on.
		questTaskScrollPane.setScrollingDisabled(true, false);
		questTaskScrollPane.setFadeScrollBars(false);
		// The pane's widget is the scrollContainer created above, so rows are added to it
		// directly.
		Table table = (Table)questTaskScrollPane.getWidget();
		// For an asset-sale last quest no rows are added, yet the pane still keeps the height
		// computed from the task count.
		if(!quest.isAssetSaleLastQuest()){
			for(QuestTask questTask: quest.getQuestTasks()) {
				if (questTask.frontDescription != null && !questTask.frontDescription.equals("") && questTask.requiredQuantity > 0) 
				{
					QuestTaskUI questTaskUI = new QuestTaskUI(questTask, this, questTask.getId());
					// Links the task model back to its row.
					questTask.questTaskUI = questTaskUI;
					Container taskContainer = new Container(AssetConfig.scale(527), AssetConfig.scale(86));
					questTaskUI.setX(0);
					questTaskUI.setY(0);
					taskContainer.addActor(questTaskUI);
					table.add(taskContainer).height(AssetConfig.scale(86));
					table.row();
				}
			}
		}
		// Setting y to 330 minus the height keeps the pane's top edge at 330 before scaling; for
		// example, a height of 172 gives y 158.
		questTaskScrollPane.setY(AssetConfig.scale(330 - scrollPaneHeight));
		questTaskScrollPane.setX(AssetConfig.scale(-30));
		questTaskContainer.addActor(questTaskScrollPane);
		addButtons();
	}

	/**
	 * This is an overridable hook; by default it adds the gold skip button.
	 */
	protected void addButtons(){
		mainButton(questTaskContainer);
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
	}

	/**
	 * No button is created when the total skip cost is 0, so mainButton stays null. The button is
	 * shown but disabled while isSkippable is false.
	 */
	private void mainButton(Container container){
		if(getTotalValue() == 0) {
			return;
		}
		mainButton = new HorizontalButtonViewNew(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE,WidgetId.QUEST_TASK_MAIN_BUTTON, Integer.toString(getTotalValue()),UiText.COMPLETE_QUEST.getText(),this,HorizontalButtonViewNew.GOLD);
		container.add(new TransformableContainer(mainButton)).expand().bottom().padBottom(AssetConfig.scale(12));
		if(!isSkippable()) {
			mainButton.disable();
		}
	}

	
	/**
	 * Sums getSkipCost over every task of the quest, including tasks that got no row in the list.
	 */
	protected int getTotalValue(){
		int total = 0;
		for(QuestTask questTask: quest.getQuestTasks()){
			total = total + questTask.getSkipCost();
		}
		return total;
	}
	
	/**
	 * Returns false as soon as one task is not a collectable-consume task, has a skip cost of 0
	 * and is not completed; such a task cannot be skipped with gold.
	 */
	protected boolean isSkippable(){
		for(QuestTask questTask: quest.getQuestTasks()){
			if(!questTask.isCollectableConsumeTask() && questTask.getSkipCost() ==0  && !questTask.isCompleted()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The popup is stashed before the shop opens, so it is not left open behind the market.
	 */
	public void goToMarket(Asset asset) {
		stash(false);
		Shop.goToMarket(asset);
	}

	/**
	 * activateShop stashes this popup and pushes the market onto the PopupGroup before the
	 * category view is opened.
	 */
	public void goToMarket(AssetCategory assetCategory, Asset asset) {
		WidgetId categoryWidgetID = getCategoryWidgetID(assetCategory);
		activateShop().openShopView(categoryWidgetID, asset);
	}

	private Shop activateShop() {
		Shop market = KiwiGame.uiStage.market;
		stash(false);
		PopupGroup.getInstance().addPopUp(market);
		return market;
	}

	/**
	 * The suffix is set on the shared WidgetId constant itself, so it stays on that constant until
	 * the next call changes it.
	 */
	private WidgetId getCategoryWidgetID(AssetCategory assetCategory) {
		WidgetId categoryWidgetID = WidgetId.MARKET_CATEGORY_BUTTON;
		if (assetCategory.isSpecialCategory()) {
			categoryWidgetID.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
		} else {
			categoryWidgetID.setSuffix(assetCategory.id);
		}
		return categoryWidgetID;
	}

	/**
	 * Unlike goToMarket, this keeps the popup open and activates the market directly.
	 */
	public void openSubCategoryMarket(AssetSubCategory assetsubCategory, Asset asset) {
		WidgetId widgetId = WidgetId.MARKET_SUB_CATEGORY_BUTTON;
		widgetId.setSuffix(assetsubCategory.id);
		Shop market = KiwiGame.uiStage.market;
		market.activate();
		market.openShopView(widgetId, asset);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		case QUEST_TASK_MAIN_BUTTON:
		{
			// With too little gold, the JamPopup is shown for the full amount and nothing is
			// spent. For example, a total of 30 with 20 gold opens the JamPopup with 30.
			if(User.getResourceCount(DbResource.Resource.GOLD)<getTotalValue()){
				JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP,quest.id,"");
				return;
			}
			// The gold cost is sent to the server as a negative difference, then applied to the
			// local resource counts, and only then is the quest force-completed.
			Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
			resourceDiff.put(DbResource.Resource.GOLD, -getTotalValue());


			ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourceDiff, true, true);

			User.updateResourceCount(resourceDiff);
			quest.forceComplete(false);
		}
		break;
		}
	}

	/**
	 * Only does anything if a main button was created. It updates the price label, enables the
	 * button once the quest becomes skippable (it never disables it again), and removes the
	 * button's wrapping container when the total drops to 0.
	 */
	public void updateView(QuestTask task)
	{
		if(mainButton == null) {
			return;
		}
		mainButton.updateTotalValueLabel(getTotalValue() + "");
		
		if(isSkippable()) {
			mainButton.enable();
		}
		if(getTotalValue() == 0) {
			// mainButton.getParent() is the TransformableContainer added in mainButton, so the
			// whole wrapper is removed, while the mainButton field keeps its reference.
			questTaskContainer.removeActor(mainButton.getParent());
		}
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
	/**
	 * When a countdown finishes, the popup closes.
	 */
	@Override
	public void endTimer() {
		stash(false);
	}
	
	@Override
	public void focus() {}
	@Override
	public void unfocus() {}
	public void hideOnQuestCompletion()
	{
		// The popup is stashed only while it is attached to a parent.
		if(getParent() != null){
			stash(false);
		}
	}
	/**
	 * The category argument is ignored; the position comes from the asset alone.
	 */
	public int getAssetPosition(AssetCategory targetAssetCategory, Asset asset) {
		return Shop.getAssetPosition(asset);
	}
	@Override
	protected void pushRequiredTextureAssets() {
		// Declares the tile background and go-button textures that this popup requires.
		setRequiredAsset(UiAsset.QUEST_TASKS_TILE_BG.getAsset(), UiAsset.QUEST_TASKS_GO_BUTTON.getAsset());
	}
}

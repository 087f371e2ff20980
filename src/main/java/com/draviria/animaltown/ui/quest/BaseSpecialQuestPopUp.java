/*
 * Base popup for special quests. The constructors store the quest, parse its special gold cost
 * into completionCost, lay out the brown inset, announcer image, title and close button, and then
 * add the action button. Subclasses fill the inset by overriding initializeContent, which
 * initializeBody calls inside this constructor; at that point the subclass's own constructor
 * assignments have not run yet. The order matters: completionCost must be parsed before
 * initializeBody writes it on the cost button, and questTaskContainer must exist before
 * initializeContent adds to it.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp{

	/**
	 * getName gives the lower-cased constant name, for example "limited" for LIMITED.
	 */
	enum QuestType {
		LIMITED,
		EXPIRED;
		public String getName() {
			return StringUtils.toLowerCase(this.name());
		}
	}

	/**
	 * Subclasses split special descriptions on DS_SEPERATOR. U_SEPERATOR cuts the popup name down
	 * to the key that is looked up in the cost map.
	 */
	public static String DS_SEPERATOR = "//";
	public static String U_SEPERATOR = "_";


	private TextureAsset questTaskAnnouncer;
	protected Quest backedQuest;
	protected VerticalContainer questTaskContainer;
	private Image announcerImage = null;
	/**
	 * This gold cost is used when no parsed entry matches the popup's name key.
	 */
	protected int completionCost = 2;
	/**
	 * Maps name keys to gold costs parsed from the quest's specialGoldCost. It is filled once per
	 * popup.
	 */
	private Map<String, Integer> specialCost = new HashMap<String, Integer>();

	public BaseSpecialQuestPopUp(UiAsset uiAsset, Quest backedQuest,String title, WidgetId id,String buttonString, WidgetId costIdentifier) {
		super(uiAsset, id);
		this.backedQuest = backedQuest;
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonString, costIdentifier);
	}

	public BaseSpecialQuestPopUp(Quest backedQuest,String title, WidgetId id,String buttonString, WidgetId costIdentifier) {
		super(UiAsset.BACKGROUND_LARGE, id);
		this.backedQuest = backedQuest;
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonString, costIdentifier);
	}

	private void initializeCostValues() {
		// When the list separator is present, the string is split into entries, and each entry
		// holding the pair separator becomes a key and a cost. A single pair without the list
		// separator is handled below. Entries without a pair separator are skipped, and a
		// non-numeric cost makes Integer.parseInt throw NumberFormatException.
		if(backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)) {
			for(String cost : backedQuest.specialGoldCost.split(Config.P_DELIMITER)) {
				if(cost.contains(Config.C_SEPERATOR)){
					String[] costData = cost.split(Config.C_SEPERATOR);
					specialCost.put(costData[0], Integer.parseInt(costData[1]));
				}
			}
		}
		else if(backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)) {
			String[] costData = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
			specialCost.put(costData[0], Integer.parseInt(costData[1]));
		}

		// The key is the part of the popup name before the first underscore. With no matching
		// entry, the default of 2 stays. If a key appears twice, the last parsed cost wins.
		if(specialCost.containsKey(getName().split(U_SEPERATOR)[0]))
			completionCost = specialCost.get(getName().split(U_SEPERATOR)[0]);
	}


	@Override
	protected void pushRequiredTextureAssets() {

	}


	public void initializeBody(String text, WidgetId costIdentifier) {
		initializeContent();

		// Quests that are activated or force-activated get a plain button with QUEST_START_BUTTON,
		// which ignores costIdentifier. Any other status gets the gold cost button, which carries
		// costIdentifier and shows completionCost as its label.
		if(backedQuest.getStatus().equals(QuestStatus.ACTIVATED) || backedQuest.getStatus().equals(QuestStatus.FORCE_ACTIVATED))
			addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.QUEST_START_BUTTON, text,KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(0));
		else {
			HorizontalButtonViewNew view = new HorizontalButtonViewNew(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, costIdentifier,completionCost + "" ,text,this, HorizontalButtonViewNew.GOLD);
			add(view).bottom().padBottom(AssetConfig.scale(13)).expand();
		}

		
	}
	/**
	 * This hook adds nothing by default, leaving the inset empty.
	 */
	protected void initializeContent() {}

	protected void initializeLayout(String title) {
		questTaskContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5, UiAsset.INSET_NINE_PATCH_IMAGE);
		questTaskContainer.setX(AssetConfig.scale(143));
		questTaskContainer.setY(AssetConfig.scale(70));
		addActor(questTaskContainer);

		addAnnouncerImage();
		// The title row sits 65 scaled units below the popup top. Both values are truncated to int
		// before subtracting.
		initTitleAndCloseButton(title, (int)getHeight() - (int)AssetConfig.scale(65), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_WHITE, false);
	}

	private void addAnnouncerImage() {
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());

		announcerImage.setX(AssetConfig.scale(-2));
		announcerImage.setY(AssetConfig.scale(60));
		addActor(announcerImage);
	}

	private TextureAsset getQuestTaskAnnouncer() {
		// The texture is loaded once and cached. The first path comes from the quest's outro
		// announcer; a fixed image in the same folder is passed as the second path.
		if (null == questTaskAnnouncer) {
			questTaskAnnouncer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestOutroAnnouncer(true) + ".png",
					Config.ASSET_FOLDER_QUEST_TASKS + "carson_happy" + ".png", false);
		}
		return questTaskAnnouncer;
	}
}

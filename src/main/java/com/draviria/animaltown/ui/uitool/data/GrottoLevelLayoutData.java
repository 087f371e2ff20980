/*
 * Backs the level-list popup of one grotto. init adds a heading and a scroll pane with one
 * LevelItemData per level, and click reacts to the buttons of those items and of the popup itself.
 * Choosing a level checks that it is unlocked, charges the unlock cost when one is set, opens the
 * grotto play layout and stashes this popup with an event payload. getExtraParams reports the
 * chosen level and the source, and the static show builds and displays the whole popup.
 */
package com.draviria.animaltown.ui.uitool.data;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.TowerTypeUtil;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoLayout;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelLayout;
import com.draviria.animaltown.ui.uitool.views.LevelItem;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.util.Map;

public class GrottoLevelLayoutData extends UICreatorDataProvider.UICreatorContainerData {
	GrottoSplashHeadingData dataHeading00;
	/**
	 * Name of the widget that opened this list, reported as sub_category.
	 */
	private String source;
	Grotto grotto;
	private UICreatorContainerListener listener = new UICreatorContainerListener(this);
	/**
	 * Unlock price; while resource is null, choosing a level charges nothing. show sets both
	 * fields from the grotto.
	 */
	private DbResource.Resource resource;
	private int cost;
	/**
	 * Level chosen through the buy button; it stays null until a level is chosen.
	 */
	private String level;

	public GrottoLevelLayoutData(Grotto grotto, String source){
		this.grotto = grotto;
		this.source = source;
		init();
	}

	public void setResourceAndCost(DbResource.Resource resource, int cost) {
		this.resource = resource;
		this.cost = cost;
	}

	protected void init() {


		//put header
		dataHeading00 = new GrottoSplashHeadingData(this);
		put("Heading", dataHeading00);
		
		
		// List pane
		UICreatorScrollPaneData dataLevelPane01 = new UICreatorScrollPaneData();
		addScrollPaneData("dataLevelPane01", dataLevelPane01);
		put("LevelPane", dataLevelPane01);


	}

	protected void addScrollPaneData(String scrollPaneName, UICreatorScrollPaneData scrollerData) {
		if(scrollPaneName.equals("dataLevelPane01")) {
			// Items are added in the order that AssetHelper returns the levels.
			for(GrottoLevel level : AssetHelper.getGrottoLevelFC(grotto)) {
				scrollerData.put("container", new LevelItemData(this, level));
			}
		}
	}

	public void scrollTo(int posIndex) {
		ScrollPane scrollPane = (ScrollPane)((GrottoLevelLayout)getWidget()).getChildren().get(1);
		// A position of 0 or below leaves the scroll unchanged; otherwise the pane scrolls by
		// scale(192) per step after the first, so position 1 gives 0 and position 3 gives
		// scale(192) * 2.
		if(posIndex > 0 ){
			scrollPane.setScrollX(scale(192) * (posIndex - 1));
		}
	}

	@Override
	public void apply(Container widget) {
		super.apply(widget);
        // The streak timer is updated only after super.apply has built the heading widget.
        dataHeading00.updateStreakTimer();
    }

	@Override
	public void click(IWidgetId buttonId) {
		WidgetId id = (WidgetId)buttonId;
		switch (id) {
			case BUY_BUTTON:
				// The clicked button's grandparent actor is the LevelItem whose data holds the
				// level.
				GrottoLevel grottoLevel = ((LevelItemData)((LevelItem)id.getActor().getParent().getParent()).getData()).getLevel();
				String firstQuestQuest = Quest.getFirstChallengeQuest().id;
				if(!grottoLevel.isUnlocked(firstQuestQuest)) {
                    return;
                }
				// A locked level or a failed payment returns without opening the layout or closing
				// this popup.
				if((resource != null) && !TowerTypeUtil.checkAndDeductCost(resource, cost, dataHeading00, grotto.id, grottoLevel.level)) {
                    return;
                }
				
				GrottoLayoutData data = new GrottoLayoutData(grottoLevel, this.getWidget().getWidgetId().getName());
				GrottoLayout gl = new GrottoLayout(WidgetId.GROTTO_PEARL, scale(1), data);
				// show the popup
				PopupGroup.getInstance().addPopUp(gl.getPopup());
				// The chosen level is kept here so that getExtraParams can report it.
				level = grottoLevel.level.toString();
				((PopUp)((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("energy_button");
				((UICreatorContainer)getWidget()).getPopup().stash(true);
				break;
			case CLOSE_BUTTON:
				((PopUp)((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("close_button");
				((UICreatorContainer)getWidget()).getPopup().stash(true);
				break;
			case RETURN_BUTTON:
				// Return goes back to the grotto frame, naming this layout as the source, and then
				// stashes this popup.
				GrottoFrameData.show(WidgetId.GROTTO_LEVEL_LAYOUT.getName());
				((PopUp)((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("return_button");
				((UICreatorContainer)getWidget()).getPopup().stash(true);
		}

	}

	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		Map<String, String> extraParams = super.getExtraParams(closePopup);
		if(level != null)
			extraParams.put("level", String.valueOf(level));
		if(source != null)
			extraParams.put("sub_category", source);
		return extraParams;
	}
	
	public static void show(Grotto grotto, String source) {
		GrottoLevelLayoutData data = new GrottoLevelLayoutData(grotto, source);
		// Resource and unlock cost come from the grotto, so levels chosen in a list opened through
		// show are charged.
		data.setResourceAndCost(grotto.resource.getResource(), grotto.unlockCost);
		GrottoLevelLayout eventSplash = new GrottoLevelLayout(WidgetId.GROTTO_LEVEL_LAYOUT, scale(1), data);
		PopupGroup.getInstance().addPopUp(eventSplash.getPopup());
	}
}

/*
 * Shows badge images for every collectable of one grade, spread across two horizontal rows inside
 * a scroll pane, with a return button and a close button. The two static show methods pick the
 * title, grade and widget id for individual or team challenges and queue the popup. initContents
 * fills the two row containers from the visited neighbor's collectables, or from the current
 * user's collection otherwise. Both fillers set numCollectables, and initContents reads it
 * afterwards to choose the second row's left padding. The return button closes this popup and the
 * parent hub together, while the close button closes only this popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.Map;

public class ChallengesBadgeAchievementsPopup extends PopUp {
	/**
	 * The popup that opened this one; the return button stashes it too.
	 */
	private PopUp parentPopup;
	
	/**
	 * Only collectables whose grade equals this value are shown.
	 */
	private int collectableGrade;
	/**
	 * Reset to zero by whichever filler runs, and it counts only the matching collectables, not
	 * every entry; initContents must read it after filling.
	 */
	private int numCollectables;
	
	public ChallengesBadgeAchievementsPopup(String popupTitle, int collectableGrade, PopUp parentPopup, WidgetId wId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, wId);
		this.collectableGrade = collectableGrade;
		this.parentPopup = parentPopup;
		
		initBackground(popupTitle);
		initContents();
	}
	
	/**
	 * Adds the achievements of the visited neighbor to the respective lists
	 */
	private void addNeighborAchievements(Container listContainer1, Container listContainer2) {
		numCollectables = 0;
		for(UserCollectable userCollectable: User.userDataWrapper.userCollectables) {
			Collectable collectable = AssetHelper.getCollectableById(userCollectable.collectableId);
			// Unknown ids (null lookup) and other grades are skipped without being counted.
			if(collectable != null && collectable.grade == collectableGrade) {
				numCollectables++;
				// Matches 1 to 3 go to the first row and 4 to 6 to the second, then they alternate
				// with odd counts to the first row and even counts to the second; with 8 matches
				// the rows get 1,2,3,7 and 4,5,6,8.
				if(numCollectables <= 3)
					addToList(listContainer1, collectable);
				else if(numCollectables <= 6)
					addToList(listContainer2, collectable);
				else {
					if(numCollectables % 2 == 0)
						addToList(listContainer2, collectable);
					else
						addToList(listContainer1, collectable);
				}
			}
		}
	}
	
	/**
	 * Converts the achievements to UI elements and adds them to the respective lists
	 */
	private void addAchievements(Container listContainer1, Container listContainer2) {
		numCollectables = 0;
		// Keys are treated as collectable ids, and the badge order follows the map's iteration
		// order.
		for(Map.Entry<String, Integer> e: User.getCollectables().entrySet()) {
			Collectable collectable = AssetHelper.getCollectableById(e.getKey());
			if(collectable != null && collectable.grade == collectableGrade) {
				numCollectables++;
				Collectable collectableItem = AssetHelper.getCollectableById(e.getKey());
				if(numCollectables <= 3)
					addToList(listContainer1, collectableItem);
				else if(numCollectables <= 6)
					addToList(listContainer2, collectableItem);
				else {
					if(numCollectables % 2 == 0)
						addToList(listContainer2, collectableItem);
					else
						addToList(listContainer1, collectableItem);
				}
			}
		}
	}
	
	private void addToList(Container listContainer, Collectable collectableItem) {
		Container container = new Container();
		// The -30 right pad makes neighbouring badges overlap slightly.
		container.addImage(new UiAsset(collectableItem.getInventoryTextureAsset())).padRight(AssetConfig.scale(-30));
		listContainer.add(container).align(Align.left);
	}
	
	private void initContents() { 
		Container scroll_window = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		this.add(scroll_window).padBottom(AssetConfig.scale(30)).width(AssetConfig.scale(700)).height(AssetConfig.scale(350));
		
		Container listContainer1 = new Container();
		Container listContainer2 = new Container();

		Container achievementsContainer = new Container();
		// The data source depends on whether a neighbor's village is being viewed, but both paths
		// use the same distribution rule.
		if(KiwiGame.isNeighborVillage)
			addNeighborAchievements(listContainer1, listContainer2);
		else
			addAchievements(listContainer1, listContainer2);
		achievementsContainer.add(listContainer1).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(30));
		achievementsContainer.row();
		
		
		// With 4 matches the second row has one badge (3 and 1), so it gets -438; with odd counts
		// above 3, such as 5 (3 and 2) or 7 (4 and 3), it is one badge shorter and gets -208;
		// otherwise it gets 20, like the first row.
		if(numCollectables == 4) //Need to adjust the width of the second list specially if there is just 1 item
			achievementsContainer.add(listContainer2).padLeft(AssetConfig.scale(-438)).padTop(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-80));
		else if(numCollectables > 3 && numCollectables % 2 != 0)
			achievementsContainer.add(listContainer2).padLeft(AssetConfig.scale(-208)).padTop(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-80));
		else
			achievementsContainer.add(listContainer2).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-80));

		// The pane is 686 by 350 scaled units, offset 36 from the left inside a 700 by 350 window.
		scroll_window.add(new GameScrollPane(achievementsContainer, (int) AssetConfig.scale(200))).padBottom(AssetConfig.scale(30)).width(AssetConfig.scale(686)).height(AssetConfig.scale(350)).padLeft(AssetConfig.scale(36));
	}

	private void initBackground(String popupTitle) {
		initTitleAndCloseButton(popupTitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true);
		// The return button is anchored left on its own cell, below the title row.
		addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(19));
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case GOOGLE_SIGN_ICON:
			if(KiwiGame.googleServiceListener != null)
				KiwiGame.googleServiceListener.onClick(id);
			break;
		case RETURN_BUTTON:
			// This popup is stashed first and then the parent, so both close on return.
			stash(true);
			this.parentPopup.stash(true);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * This method and showTeamChallengesAchievements differ only in the title text, the grade
	 * constant and the widget id.
	 */
	public static void showIndividualChallengesAchievements(PopUp parentPopup) {
        ChallengesBadgeAchievementsPopup achievementsPopup = new ChallengesBadgeAchievementsPopup(UiText.INDIVIDUAL_ACHIEVEMENTS_TITLE.getText(), 
        		Collectable.INDIVIDUAL_CHALLENGE_COLLECTABLE_GRADE, parentPopup, WidgetId.INDIVIDUAL_CHALLENGES_ACHIEVEMENTS_POPUP);
        PopupGroup.getInstance().addPopUp(achievementsPopup);
	}
	
	public static void showTeamChallengesAchievements(PopUp parentPopup) {
        ChallengesBadgeAchievementsPopup achievementsPopup = new ChallengesBadgeAchievementsPopup(UiText.TEAM_ACHIEVEMENTS_TITLE.getText(), Collectable.TEAM_CHALLENGE_COLLECTABLE_GRADE, parentPopup, WidgetId.TEAM_CHALLENGES_ACHIEVEMENTS_POPUP);
        PopupGroup.getInstance().addPopUp(achievementsPopup);
	}
}

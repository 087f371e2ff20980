/*
 * Builds a full-screen achievements hub with a team-challenges tile that opens the badge list for
 * that grade. The private constructor adds the title and close button first, then the scrolling
 * content, and showAchievementsPopup creates the popup and queues it. click forwards the sign-in
 * and achievements-link ids to KiwiGame.googleServiceListener when it is set. It opens the team or
 * individual badge popup with this popup as their parent, and it stashes on close.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class ChallengesAchievementsPopup extends PopUp {

	/**
	 * Private, so instances are created only through showAchievementsPopup.
	 */
	private ChallengesAchievementsPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CHALLENGES_ACHIEVEMENTS_POPUP);
		
		// The background goes first so that the title and close row sits above the content added
		// by initContents.
		initBackground();
		initContents();
	}
	
	private void initContents() {
		Container scrollWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		this.add(scrollWindow).padBottom(AssetConfig.scale(60));
		
		// The tile carries CHALLENGES_TEAM_ICON; once setListener(this) is called, a tap on it
		// reaches click with that id.
		Container teamChallengesIconContainer = new Container(UiAsset.CHALLENGES_ICON_TILE, WidgetId.CHALLENGES_TEAM_ICON);
		teamChallengesIconContainer.addImage(UiAsset.CHALLENGES_TEAM_CHALLENGE_ICON).padTop(AssetConfig.scale(30)).padLeft(AssetConfig.scale(30));
		
		IntlLabel teamChallengesLabel = new IntlLabel(UiText.ACHIVEMENTS_TEAM_CHALLENGES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
		teamChallengesLabel.setAlignment(Align.center, Align.center);
		
		// row() puts the label under the icon, and the -60 top pad pulls it up over the lower part
		// of the tile.
		teamChallengesIconContainer.row();
		teamChallengesIconContainer.setListener(this);
		teamChallengesIconContainer.add(teamChallengesLabel).padTop(AssetConfig.scale(-60));
		// The 80 and 300 scaled pads set the tile's position inside the inset window.
		scrollWindow.add(teamChallengesIconContainer).padTop(AssetConfig.scale(80)).padLeft(AssetConfig.scale(300));
	}

	private void initBackground() {
		initTitleAndCloseButton("ACHIEVEMENTS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true);
	}
	
	private void addGoogleSignInIcon() {
		// Icons are added only in the player's own village; the achievements link also needs a
		// non-null listener that reports a signed-in state.
		if(!KiwiGame.isNeighborVillage) {
			Container googleSignInContainer = new Container(UiAsset.CHALLENGES_GOOGLE_ICON, WidgetId.GOOGLE_SIGN_ICON);
			// These containers are placed with absolute coordinates through addActor, outside the
			// table layout, at the same height on opposite sides.
			googleSignInContainer.setX(AssetConfig.scale(580));
			googleSignInContainer.setY(AssetConfig.scale(378));
			googleSignInContainer.setListener(this);
			this.addActor(googleSignInContainer);
			
			if(KiwiGame.googleServiceListener != null && KiwiGame.googleServiceListener.isSignedIn()) {
				Container googlePlayAchivementsContainer = new Container(UiAsset.CHALLENGES_INVITE_ICON, WidgetId.GOOGLE_ACHIEVEMENTS_POPUP);
				googlePlayAchivementsContainer.setX(AssetConfig.scale(80));
				googlePlayAchivementsContainer.setY(AssetConfig.scale(378));
				googlePlayAchivementsContainer.setListener(this);
				this.addActor(googlePlayAchivementsContainer);
			}
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case GOOGLE_SIGN_ICON:
			// The null check lets these taps do nothing when no listener has been set.
			if(KiwiGame.googleServiceListener != null)
				KiwiGame.googleServiceListener.onClick(id);
			break;
		case GOOGLE_ACHIEVEMENTS_POPUP:
			if(KiwiGame.googleServiceListener != null)
				KiwiGame.googleServiceListener.onClick(id);
			break;
		case CHALLENGES_TEAM_ICON:
			// Passing this as the parent lets the child's return button stash the hub as well.
			ChallengesBadgeAchievementsPopup.showTeamChallengesAchievements(this);
			break;
		case CHALLENGES_INDIVIDUAL_ICON:
			ChallengesBadgeAchievementsPopup.showIndividualChallengesAchievements(this);
			break;
		case CLOSE_BUTTON:
			// Closes only this hub; any badge popup it opened handles its own close.
			stash(true);
			break;
		default:
			break;
		}
	}
	public static void showAchievementsPopup() {
        ChallengesAchievementsPopup popup = new ChallengesAchievementsPopup();
        PopupGroup.getInstance().addPopUp(popup);
	}
}

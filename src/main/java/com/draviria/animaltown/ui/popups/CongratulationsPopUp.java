/*
 * Shows a reward popup for a completed user challenge. The constructor sets a title with a close
 * button, then initContents fills an inset table one row at a time. The rows are a completion line
 * with the quest name filled in, a rewarded line, the first matching reward when one exists, and a
 * get-ready line. An extra button for titles appears only while a game parameter flag is set.
 * click() either just closes the popup or closes it and queues a TitlesPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeHistoryItem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class CongratulationsPopUp extends PopUp implements IClickListener {

	public CongratulationsPopUp(UserChallenge userChallenge) {
		super(UiAsset.BACKGROUND_MEDIUM,WidgetId.CONGRATULATION_POPUP);
	
		initTitleAndCloseButton(UiText.CHALLENGE_REWARD.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(15));
		initContents(userChallenge);
	}
	
	/**
	 * Builds the inset contents from the challenge id and rank. Each row() call ends a row, so
	 * every label or item stacks vertically in the order added.
	 */
	private void initContents(UserChallenge userChallenge) {
		// init Table Container
		Container tpContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		tpContainer.setX(AssetConfig.scale(45));
		tpContainer.setY(AssetConfig.scale(60));
		addActor(tpContainer);
		// Precondition: a quest must exist for the challenge id, because quest.name is read on the
		// next line without a null check.
		Quest quest = AssetHelper.getQuest(userChallenge.challengeId);
		// Every "#" in the template is replaced, so a template "Finish #" with quest name
		// "Harvest" reads "Finish Harvest".
		String cChallengeText = UiText.CHALLENGE_COMPLETED.getText().replace("#", quest.name);

		IntlLabel cChallengeLabel = new IntlLabel(cChallengeText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true); 
		cChallengeLabel.setAlignment(Align.center);
		cChallengeLabel.setWrap(true);
		// expandY() on each row spreads the rows over the inset height, and the fixed 380-unit
		// width controls where the wrapped text breaks.
		tpContainer.add(cChallengeLabel).width(AssetConfig.scale(380)).expandY().top().padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(30));
		tpContainer.row();
		IntlLabel yChallengeLabel = new IntlLabel(UiText.YOU_ARE_REWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true); 
		yChallengeLabel.setAlignment(Align.center);
		// The negative top pad pulls this line up toward the completion text.
		tpContainer.add(yChallengeLabel).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).padLeft(AssetConfig.scale(-10)).expandY().top().padTop(AssetConfig.scale(-10));
		tpContainer.row();
		// Only the first reward returned is displayed, with its own grade; if the list is empty
		// the reward row is skipped and the get-ready label comes straight after.
		List<ChallengeReward> rewards = AssetHelper.getChallegneRewardStartWith(userChallenge.challengeId, userChallenge.rank, "", -1);
		if (rewards.size() > 0)
			tpContainer.add(new ChallengeHistoryItem(rewards.get(0), rewards.get(0).getGrade())).expandY().top().padTop(AssetConfig.scale(-10))
					.padBottom(AssetConfig.scale(-40)).width(AssetConfig.scale(250));
		tpContainer.row();
		IntlLabel label = new IntlLabel(UiText.GET_READY_FOR_NEXT_CHALLENGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true); 
		// bottom() with a 20-unit pad anchors the closing line near the inset's lower edge.
		tpContainer.add(label).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).expandY().bottom().padBottom(AssetConfig.scale(20));
		
		// When the flag is off, the close button is the only control that click() handles.
		if(GameParameter.enableOldTeamChallengesFlow){
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.SEE_ACHIVEMENT_BUTTON, UiText.SEE_TITLES.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(23));
		}
	}

	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {
		case CLOSE_BUTTON:
			stash();
			break;
		case SEE_ACHIVEMENT_BUTTON:
			// The popup is stashed before the titles popup is added to the shared PopupGroup.
			stash();
			PopupGroup.getInstance().addPopUp(new TitlesPopup());
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}

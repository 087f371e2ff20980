/*
 * Shows an expired special quest and offers to restore it for gold. The base constructor builds
 * the title and cost button, then calls initializeContent. Here that adds the expiry text and,
 * when the quest has an expiry time, a countdown whose end closes the popup. A restore click opens
 * the gold top-up popup when gold falls short. Otherwise it charges completionCost, asks the
 * server to force the quest's state, completes the quest locally and closes.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.Map;

public class ASRestorePopup extends BaseSpecialQuestPopUp implements TimerListener {

	public ASRestorePopup (Quest backedQuest) {
		// The title joins the upper-cased translated quest name, a space and the translated
		// expired word. It is built before super runs, so it can use only the argument.
		super(backedQuest, IntlTranslation.getTranslation(backedQuest.name).toUpperCase() + " " + 
				IntlTranslation.getTranslation(UiText.EXPIRED.getText()), 
				WidgetId.EXPIRED_QUEST_POPUP, UiText.RESTORE_QUEST.getText(), 
				WidgetId.QUEST_RESTORE_BUTTON);

	}


	@Override
	protected void initializeContent() {
		// This runs from inside the superclass constructor, before any field assignment in this
		// class's constructor.
		super.initializeContent();
		
		String expiredText = IntlTranslation.getTranslation(UiText.EXPIRED_QUEST_TEXT.getText());
		// Shows the second separator-delimited part of the translated special description, so
		// "A//B" shows "B". With no separator, the generic expired text is shown instead. Text
		// with nothing after the separator leaves split with one element, and index 1 then throws.
		String expiredQuestText = IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR) ?
				IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[1] : expiredText;

		Label textLabel = new IntlLabel(expiredQuestText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), false);
		textLabel.setAlignment(Align.center, Align.center);
		textLabel.setWrap(true);

		questTaskContainer.add(textLabel).center().minWidth(AssetConfig.scale(400)).maxWidth(AssetConfig.scale(400)).expand();

		// A non-positive expiry time skips the countdown row, so endTimer can only fire when this
		// row exists.
		if(backedQuest.actualExpiryTime > 0) {
			Container timerContainer = new Container();
			timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
			timerContainer.add(new TimerLabel(backedQuest.actualExpiryTime,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this)).padLeft(AssetConfig.scale(5));
			// The negative bottom padding pulls the timer row 30 scaled units toward the bottom.
			questTaskContainer.add(timerContainer).expand().center().padBottom(AssetConfig.scale(-30));
		}
	}

	@Override
	public void click(IWidgetId id) {
		// The cast throws ClassCastException for an id that is not a WidgetId. Any WidgetId other
		// than the two cases below is ignored.
		switch ((WidgetId) id) {
		case CLOSE_BUTTON: {
			stash(true);
		} break;
		case QUEST_RESTORE_BUTTON: {
			restoreQuest();
		} break;
		default:
			break;
		}
	}

	private void restoreQuest() {

		// When gold is short, the top-up popup is shown for the full cost. The method then returns
		// before anything is charged or sent.
		if(User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
			JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
			return;
		}

		// The gold change is stored as a negative amount, for example -2 with the default cost.
		// The same map is sent to the server and then applied locally.
		Map<DbResource.Resource, Integer> jamDifferenceMap = User.getNewResourceDifferenceMap();
		jamDifferenceMap.put(DbResource.Resource.GOLD, -completionCost);


		ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, jamDifferenceMap, true, true);
		backedQuest.checkAndComplete();
		User.updateResourceCount(jamDifferenceMap);
		stash(false);
	}


	@Override
	public void endTimer() {
		// The countdown has reached zero, so the popup closes with false rather than the true used
		// by the close button.
		stash(false);
	}


	@Override
	public void notifyTimerUpdate() {

	}

}

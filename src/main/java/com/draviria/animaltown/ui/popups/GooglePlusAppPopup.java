/*
 * Shows a small popup asking the player for a Google +1, logging BI events with the player's XP
 * level when it is shown and when its buttons are pressed. showGooglePlusAppPopUp decides on each
 * level whether to show it. The yes and +1 paths save the "kiwigplus" preference, which stops
 * later showings, and then open the app rating flow.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.events.EventManager;

public class GooglePlusAppPopup extends GenericSmallPopUp {

	public GooglePlusAppPopup() {
		super(WidgetId.GOOGLE_PLUS_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.GOOGLE_PLUS_1_ANNOUNCER, "OK");
		initializeContent();

		//Log userlevel and googleplus1 shown event , used for BI.
		EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.SHOWN.getName());
	}

	@Override
	public void initializeContent() {
		// Adjusts the close button cell set up by GenericSmallPopUp; this method also uses the
		// announcement container, character and buttonStyle that the base class provides.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(21));

		Label label = new Label(UiText.GOOGLE_PLUS1_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		label.setX(AssetConfig.scale(26));
		label.setY(AssetConfig.scale(60));
		announcement.addActor(label);

		announcement.setListener(this);

		announcement.addTextButton(UiAsset.GOOGLE_PLUS_1_IMAGE,	WidgetId.SOCIAL_GOOGLE_PLUS1_BUTTON, "", buttonStyle, true).expandX().bottom().padTop(AssetConfig.scale(145));
		
		character.setX(AssetConfig.scale(-5));
		character.setY(AssetConfig.scale(-40));
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON: {
			this.stash(false);
			break;
		}

		// There is no break here: a click on the +1 image logs its own event and then falls
		// through to the YES_BUTTON path, which logs that event too.
		case SOCIAL_GOOGLE_PLUS1_BUTTON: {
			EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.GOOGLE_PLUS_IMAGE_CLICKED.getName());
		}
		case YES_BUTTON: {
			stash(false);
			
			//Log that user clicked on "Okay & plus 1" button.Used only for GooglePlus1 BI.
			EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.OKAY_AND_PLUS_ONE.getName());
			
			//Do not show this popup if user has clicked on google plus 1 button atleast once.
			User.setPreference("kiwigplus", true);
			KiwiGame.intentSender.rateApp();
			break;
		}
		default:
			break;
		}
	}

	public static void showGooglePlusAppPopUp(int level) {
		
		// Only players who have not pressed +1 yet and who have the rated-app preference set can
		// see the popup.
		if(!User.getBooleanPreference("kiwigplus") &&  
			User.getBooleanPreference("kiwi_rated_app_007")){
			
			int popupstartLevel = AssetHelper.getGooglePlusPopupStartLevel();
			int recurrenceLevel = AssetHelper.getGooglePlusPopupRecurringLevel();
			// With a start level of 10 and a recurrence of 5, levels 10, 15 and 20 show the popup
			// while 9 or 12 do not; the recurrence level must be non-zero for the modulo.
			if (level >= popupstartLevel && 
					((level - popupstartLevel)%recurrenceLevel == 0) ){
				
				get();
			}
		}
	}

	public static GooglePlusAppPopup get() {
		return get(GooglePlusAppPopup.class, WidgetId.GOOGLE_PLUS_APP_POPUP);
	}
}

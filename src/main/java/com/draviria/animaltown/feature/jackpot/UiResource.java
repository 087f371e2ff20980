/*
 * Resolves JackpotConfig keys into the styles and assets that jackpot UI code asks for through
 * IUiResource. Each getter switches on the key and, for the keys it handles, casts that constant's
 * getValue() to the expected type; getLabelStyle then also looks the resulting LabelStyleName up
 * in the game skin. Keys a getter does not handle fall through to null, so a key asked of the
 * wrong getter yields null.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;

/**
 * This class gives access to all the resources used to create ui back to calling class
 */
public class UiResource implements IUiResource<JackpotConfig> {

	HashMap<String, TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
	HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
	HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
	HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
	HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
	HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

	/**
	 * Both getTextureAsset overloads return null for every key; the switch has only a default
	 * branch.
	 */
	public TextureAsset getTextureAsset(JackpotConfig id, String identifier) {
		JackpotConfig fId = id;
		
		// Switching on a null key throws NullPointerException, here and in every getter below.
		switch (fId) {
		
		default:
			break;
		}
		return null;
	}

	public TextureAsset getTextureAsset(JackpotConfig id) {
		JackpotConfig fId = id;
		
		switch (fId) {
		
		default:
			break;
		}
		return null;
	}

	/**
	 * Two-step lookup: the config value names a style, and the skin supplies the style object; a
	 * value of another type fails the cast with ClassCastException.
	 */
	public Label.LabelStyle getLabelStyle(JackpotConfig id) {
		JackpotConfig fId = id;
		Label.LabelStyle labelStyle = null;
		switch (fId) {
		case TICKET_DESC:
			// Each case reads its own constant, the same object as id, so the result equals
			// casting id.getValue().
			LabelStyleName dynamicStyleNameTD = (LabelStyleName) JackpotConfig.TICKET_DESC.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameTD);
			break;
		case EXPIRE_LSN:
			LabelStyleName dynamicStyleNameEL = (LabelStyleName) JackpotConfig.EXPIRE_LSN.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameEL);
			break;
		case BUY_BUTTON_LABEL_STYLE:
			LabelStyleName dynamicStyleName = (LabelStyleName) JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleName);
			break;
		case REWARD_DESC:
			LabelStyleName dynamicStyleNameRD = (LabelStyleName) JackpotConfig.REWARD_DESC.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameRD);
			break;
		case TICKET_COUNT_LABEL_STYLE:
			LabelStyleName dynamicStyleNameTcont = (LabelStyleName) JackpotConfig.TICKET_COUNT_LABEL_STYLE.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameTcont);
			break;
		case TICKET_REMAINING_LABEL_STYLE:
			LabelStyleName dynamicStyleNameTR = (LabelStyleName) JackpotConfig.TICKET_REMAINING_LABEL_STYLE.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameTR);
			break;
		case REWARD_LABEL:
			LabelStyleName dynamicStyleNameRM = (LabelStyleName) JackpotConfig.REWARD_LABEL.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameRM);
			break;
		case INFO_LABEL:
			LabelStyleName dynamicStyleNameINFO = (LabelStyleName) JackpotConfig.INFO_LABEL.getValue();
			labelStyle = KiwiGame.getSkin().getStyle(dynamicStyleNameINFO);
			break;
		default:
			break;
		}
		return labelStyle;
	}

	/**
	 * Returns the style name rather than the style, leaving the caller to resolve it;
	 * BUY_BUTTON_LABEL_STYLE is handled both here and in getLabelStyle, TITLE_LABEL_STYLE only
	 * here.
	 */
	public LabelStyleName getLabelStyleName(JackpotConfig id) {
		JackpotConfig fId = id;
		
		LabelStyleName labelStyleName = null;
		switch (fId) {
		case TITLE_LABEL_STYLE:
			labelStyleName = (LabelStyleName) JackpotConfig.TITLE_LABEL_STYLE.getValue();

			break;
		case BUY_BUTTON_LABEL_STYLE:
			labelStyleName = (LabelStyleName) JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue();

			break;
		default:
			break;
		}

		return labelStyleName;
	}

	/**
	 * Only BUY_BUTTON_INNER_LABEL_STYLE maps to a button style name; every other key gives null.
	 */
	public TextButtonStyleName getTextButtonStyleName(JackpotConfig id) {
		JackpotConfig fId = id;
		TextButtonStyleName textButtonStyleName = null;
		switch (fId) {
		case BUY_BUTTON_INNER_LABEL_STYLE:

			textButtonStyleName = (TextButtonStyleName) JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue();

			break;
		default:
			break;
		}

		return textButtonStyleName;
	}

	/**
	 * Always null, because no key has a case.
	 */
	public TextButton.TextButtonStyle getTextButtonStyle(JackpotConfig id) {
		JackpotConfig fId = id;
		
		switch (fId) {
		
		default:
			break;
		}
		return null;
	}

	/**
	 * Six keys map to UiAsset values; any other key gives null.
	 */
	public UiAsset getUiAsset(JackpotConfig id) {
		JackpotConfig fId = id;
		UiAsset uiAsset = null;
		switch (fId) {
		case JACKPOT_HUD_ICON:
			// The configured values for these keys must be UiAsset instances, or the cast throws
			// ClassCastException.
			uiAsset = (UiAsset) JackpotConfig.JACKPOT_HUD_ICON.getValue();
			break;
			case JACKPOT_HUD_TIMER:
				uiAsset = (UiAsset) JackpotConfig.JACKPOT_HUD_TIMER.getValue();
				break;	
		case CLOSE_BUTTON:
			uiAsset = (UiAsset) JackpotConfig.CLOSE_BUTTON.getValue();
			break;
		case TICKETS_BG:
			uiAsset = (UiAsset) JackpotConfig.TICKETS_BG.getValue();
			break;
		case TICKET_BACKGROUND:
			uiAsset = (UiAsset) JackpotConfig.TICKET_BACKGROUND.getValue();
			break;
		case TICKET_COVER:
			uiAsset = (UiAsset) JackpotConfig.TICKET_COVER.getValue();
			break;
		default:
			break;
		}

		return uiAsset;

	}
}

/*
 * A clickable tile for one boost category. The category is either a DbResource.Resource or an
 * Activity, and its camel-case name becomes the button label and selects the tile image. Clicking
 * the tile opens a BoostCollectionPopup for that category, with the parent popup passed on as a
 * GameStatsPopup.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BoostCollectionPopup;
import com.draviria.animaltown.ui.popups.GameStatsPopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class BoostCategoryItem extends Container {
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	private Cell<TransformableButton> buttonCell;
	private TextureAsset boostTypeAsset = null;
	private TextureAsset boostTypeAsset_d = null;
	private String boostTypeName;
	private Object boostType;
        private PopUp parentPopup;
        
	public BoostCategoryItem(CustomSkin skin, Object _boostType, PopUp _parentPopup) {
		super(WidgetId.BOOST_CATEGORY_BUTTON);
		boostType = _boostType;
		parentPopup = _parentPopup;
		// Must be set before intializeContent, which uses the name for both the label text and the
		// image lookup.
		boostTypeName = getBoostTypeName();
		this.setListener(this);
		this.addListener(getListener());
		intializeContent(skin);
	}

	private String getBoostTypeName() {
		String boostName = "";
		if (boostType instanceof DbResource.Resource) {
			boostName = ((DbResource.Resource) boostType).getCamelName();
		} else
			boostName = ((Activity) boostType).getCamelName();
		return boostName;
	}

	public Cell<TransformableButton> getButtonCell() {
		return buttonCell;
	}

	private void intializeContent(CustomSkin skin) {
		TextButton.TextButtonStyle styleInit = skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class);
		// The edits below go to the style returned by cloneTextButtonStyle, not to the object the
		// skin holds under CATEGORY_BOX_STYLE.
		TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(styleInit);
		buttonCell = addTextButton(new UiAsset(getMarketCategoryAsset()), WidgetId.MARKET_CATEGORY_BUTTON_INNER, boostTypeName, style, true);
		TransformableButton tbutton = buttonCell.getWidget();
		TextButton button = (TextButton)tbutton.getButton();
		Cell<Label> labelCell = button.getLabelCell();
		// Expanding the label cell and padding its top by a scaled 100 pushes the text down toward
		// the bottom of the button, below the category image.
		labelCell.expand();
		labelCell.padTop(AssetConfig.scale(100));
	}

	public TextureAsset getMarketCategoryAsset() {
		// The image is looked up once and cached. A name of "Cheer", for example, gives the region
		// name "boost_cheer" in the "gamestats" pack. On an exception the cache stays null and
		// null is returned, so the next call tries again.
		if (boostTypeAsset == null) {
			try {
				boostTypeAsset = PackedAsset.get("gamestats", "boost_" + boostTypeName.toLowerCase(), "boost_cheer");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return boostTypeAsset;
	}

    /**
     * Both click overloads open the same popup. The cast means the tile must be created with a
     * GameStatsPopup as its parent.
     */
    public void click(Actor actor, float x, float y) {
		PopupGroup.getInstance().addPopUp(new BoostCollectionPopup(boostType,(GameStatsPopup)parentPopup));
    }
	
	@Override
    public void click(IWidgetId widgetId) {
		PopupGroup.getInstance().addPopUp(new BoostCollectionPopup(boostType,(GameStatsPopup)parentPopup));
    }
}

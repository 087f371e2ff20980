/*
 * Shows a full-screen popup with a text description in place of an image, optionally granting a
 * resource when it is dismissed. Before `initializeLayout` runs, callers may set `resource` and
 * `quantity`: '#' in the description becomes the quantity and '@' the resource name. The optional
 * button reuses `GenericPopupImage`'s "text;target" parsing of `announcerImage`. Both close and
 * button clicks stash the popup and then call `reward`. Activation needs only the feature flag,
 * with no asset download.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

// make sure to add entry in SaleSystem FeatureClass for every new plugin popup
public class GenericPopupText extends GenericPopupCommon {
	
	public static String GENERIC_POPUP_TEXT_ID = "generic_popup_text";

	protected Container infoWindow;

	/**
	 * When this is `null`, '@' is left as-is in the text and `reward` grants nothing.
	 */
	public DbResource.Resource resource;
	public int quantity;
	
	public GenericPopupText() {
		this(WidgetId.GENERIC_POPUP_TEXT);
	}
	public GenericPopupText(WidgetId id) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		
		featureClass = SaleSystem.FeatureClass.generic_popup_text;
	}
	
	@Override
	protected void initializeLayout() {

		// `String.replace` replaces every occurrence: with quantity 5, "Get # @" becomes "Get 5 @"
		// before the name substitution. An unset quantity shows as "0".
		String description = popDef.description.replace("#", "" + quantity);
		if(resource != null){
			description = description.replace("@", resource.getName());
		}
		
		String title = popDef.title;
		initTitleAndCloseButton(title, (int) AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false, false);
		
		infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
	    infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
	    infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
		addActor(infoWindow);
	    
	    IntlLabel label = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
	    // Aligns the label's text to the bottom of its area and centres each line.
	    label.setAlignment(Align.bottom, Align.center);
	    infoWindow.add(label).padBottom(AssetConfig.scale(50));
		
		String btnText = GenericPopupImage.getButtonText(popDef);
		if(btnText != null){
			Cell btnCell = addTextButton(ButtonSize.MEDIUM1, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, btnText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).bottom().expandY().padBottom(AssetConfig.scale(17));
			TransformableButton button = (TransformableButton) btnCell.getWidget();
			button.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
			// transformable button, then button, wrap cell, real cell
		}
		
	}
	
	/**
	 * The empty body means this popup pushes no texture assets of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId clickedId) {
		WidgetId widgetId = (WidgetId)clickedId;
		switch (widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			// Grants the reward on plain close too, after the popup is stashed.
			reward();
			break;
		case BUY_NOW:
			setEventPayloadOnClose("link");
			stash(true);
			String buttonUrl = GenericPopupImage.getButtonUrl(popDef);
			if(buttonUrl != null){
				open(buttonUrl);
			}
			reward();
			break;
		}
	}
	
	/**
	 * Builds a one-entry difference map, resource to `quantity`, on the map from
	 * `User.getNewResourceDifferenceMap`. It applies the map with `updateResourceCount`, then
	 * passes the same map and the reason tags to `addResourceCountFromMinigame`.
	 */
	public void reward(){
		if(resource != null){
			Map<String, String> reason = new HashMap<String, String>();
			reason.put("category", "onesignal");
			reason.put("mode", "free");
			reason.put("activity_type", "collect");
			
			Map<DbResource.Resource, Integer> differenceResourceMap = User.getNewResourceDifferenceMap();
			// `put` replaces any amount already in the map for this resource.
			differenceResourceMap.put(resource, quantity);
			User.updateResourceCount(differenceResourceMap);
			User.addResourceCountFromMinigame(differenceResourceMap, reason);
		}
	}
	
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_text.isFeatureOn()) {return ;} // not coming if turned off
		// Registered straight away, because the popup needs no downloaded images.
		PopupAgg.addToPopupAgg(new GenericPopupCommonControl<GenericPopupText>(GenericPopupText.class));
	}

}

/*
 * Shows a full-screen popup made of a title, a centred image and an optional button, all driven by
 * the current popup definition: the title comes from `popDef.title`, the image asset name from
 * `popDef.description`, and the button text and target from `popDef.announcerImage` written as
 * "text;target". `checkandActivate` registers the popup with `PopupAgg` only when its feature flag
 * is on and `FeatureAssetsDownloader.checkAndDownloadAssets` returns true. `initializeLayout`
 * builds the widgets from `popDef`. `click` then records a close payload, stashes the popup and,
 * for the button, opens the target. The static split helpers are shared with the text popups.
 */
package com.draviria.animaltown.ui;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

// make sure to add entry in SaleSystem FeatureClass for every new plugin popup
public class GenericPopupImage extends GenericPopupCommon {
	
	public static String GENERIC_POPUP_ID = "generic_popup_image";
	public static String baseFolder = "ui/generic/";

	private VerticalContainer contentContainer;
	protected Container infoWindow;
	
	public GenericPopupImage() {
		this(WidgetId.GENERIC_POPUP_IMAGE);
	}
	public GenericPopupImage(WidgetId id) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		
		// Set after the super constructor, so a subclass constructor that assigns `featureClass`
		// again overrides this value.
		featureClass = SaleSystem.FeatureClass.generic_popup_image;
	}
	
	@Override
	protected void initializeLayout() {
		
		String title = popDef.title;
		initTitleAndCloseButton(title, (int) AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false, false);
		
		infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
	    // Centres the inset window: for a 800-wide popup and a 600-wide window, x = (800 - 600) /
	    // 2 = 100.
	    infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
	    infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
		addActor(infoWindow);
	    
	    String imageName = popDef.description;
	    TextureAssetImage textureAssetImage = new TextureAssetImage(TextureAsset.get(imageName, false));
	    // Left padding of half the spare width centres the image horizontally inside the inset
	    // window.
	    infoWindow.add(textureAssetImage).padLeft((infoWindow.getWidth()-textureAssetImage.getWidth())/2);
		
		String btnText = getButtonText(popDef);
		// `null` means `announcerImage` held no usable button text, so no button is added.
		if(btnText != null){
			Cell btnCell = addTextButton(ButtonSize.MEDIUM1, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, btnText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).bottom().expandY().padBottom(AssetConfig.scale(17));
			TransformableButton button = (TransformableButton) btnCell.getWidget();
			// Adds extra bottom padding to the first cell of the inner button table, which
			// requires that table to have at least one cell.
			button.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
			// transformable button, then button, wrap cell, real cell
		}
		
		contentContainer = new VerticalContainer((int) (UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int)infoWindow.getHeight());
		infoWindow.add(contentContainer).right();
	}
	
	@Override
	public void click(IWidgetId clickedId) {
		// The cast assumes every clicked id is a `WidgetId`; ids that match neither case are
		// ignored.
		WidgetId widgetId = (WidgetId)clickedId;
		switch (widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			break;
		case BUY_NOW:
			setEventPayloadOnClose("link");
			stash(true);
			String buttonUrl = getButtonUrl(popDef);
			if(buttonUrl != null){
				// The popup is already stashed, with the "link" payload set, before the target is
				// opened.
				open(buttonUrl);
			}
			break;
		}
	}
	
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_image.isFeatureOn()) {return ;} // not coming if turned off
		FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_image");

		// The folder and zip path both come from the feature's `extraInfo2`, and the popup is
		// registered only when this call returns true.
		if (FeatureAssetsDownloader.checkAndDownloadAssets(feature.extraInfo2 + "/", "", feature.extraInfo2 + "/images.zip")) {
			PopupAgg.addToPopupAgg(new GenericPopupCommonControl<GenericPopupImage>(GenericPopupImage.class)); 
		}
	}
	
	/**
	 * Splits on ';' and returns the first part if it is not blank, untrimmed: "Shop now;market_x"
	 * gives "Shop now", while ";market_x" gives `null`.
	 */
	public static String getButtonText(PopupDefinition pop){
		String[] parts = pop.announcerImage.split(";");
		String buttonText = null;
		if(parts.length > 0 && !parts[0].trim().isEmpty()){
			buttonText = parts[0];
		}
		return buttonText;
	}

	/**
	 * Returns the second part if present and not blank: "Shop now;market_x" gives "market_x".
	 * `String.split` drops trailing empty parts, so "Shop now;" yields a single part and `null`.
	 */
	public static String getButtonUrl(PopupDefinition pop){
		String[] parts = pop.announcerImage.split(";");
		String buttonUrl = null;
		if(parts.length > 1 && !parts[1].trim().isEmpty()){
			buttonUrl = parts[1];
		}
		return buttonUrl;
	}

}

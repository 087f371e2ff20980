/*
 * Shows one placed helper as a shop-style tile in the outfits popup: its short name, its market
 * image and a Select button. The constructor stores the helper actor and counts how many
 * "boundhelpers" assets share its normalized helper id before it builds the layout. Clicks on the
 * tile and on its inner container both go to click(), which clears the parent popup and asks it to
 * show this helper's outfits. The timer and focus callbacks do nothing.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class HelperItem extends Container implements TimerListener {

    private HelperOutfitsPopup parentContainer;
    private TextureAssetImage itemImg = null;
    private IntlLabel itemName;
    /**
     * Sized to the tile asset; it holds the name label, the image and the button, and it is the
     * cell that fills the tile.
     */
    private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());

    public HelperActor backedHelperActor;
    public Asset backedAsset;
    public String loadedAssetId;
    Label.LabelStyle statsStyle;
    Label levelLabel;
    /**
     * Stays -1 only until the constructor stores the result of getHelperOutfitCount.
     */
    public int totalHelperOutfitCount = -1;
    Group saleGroup = null;
    Container bundleExpiryBanner = null;

    public HelperItem(HelperOutfitsPopup _parentContainer, HelperActor helperActor) {
        // The user helper id is added as a suffix, so tiles for different helpers get different
        // widget ids.
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(helperActor.getUserAnimalHelper().helperId));
        add(itemContainer).expand().fill().center();
        parentContainer = _parentContainer;
        backedHelperActor = helperActor;
        // Must run after backedHelperActor is set, because getHelperOutfitCount reads it.
        this.totalHelperOutfitCount = getHelperOutfitCount();
        initializeLayout();
        this.addListener(getListener());
        setTouchable(Touchable.enabled);
        setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
    }

    /**
     * Counts assets in the "boundhelpers" category whose normalized id equals this helper's
     * normalized id, ignoring case; for example, two outfit assets that normalize to the same id
     * give 2. An empty category gives 0.
     */
    public int getHelperOutfitCount(){
    	int count = 0;
    	String helperId = Helper.normalizeHelperId(backedHelperActor.getHelperId());
    	for(Asset asset : AssetHelper.getAllAssetsForCategory("boundhelpers")){
    		if(Helper.normalizeHelperId(asset.id).equalsIgnoreCase(helperId)) count++;
    	}
		return count;
	}

	private void initializeLayout() { 
    	//item name
        String helperName = backedHelperActor.getName().split(":")[0].split(" ")[0];
    	itemName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
    	itemName.setText(helperName, true, false);
        itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
    	
    	//item image
        Asset helperAsset = AssetHelper.getAsset(backedHelperActor.getHelperId());
        itemImg = new MarketTextureAssetImage(helperAsset.getMarketTextureAsset());
        itemImg.setX(AssetConfig.scale(15));
        // Centres the scaled image height vertically in the container and then raises it by a
        // scaled 25.
        itemImg.setY((itemContainer.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(25));
        itemContainer.addActor(itemImg);
        itemContainer.unsetRequiredAsset(itemImg.getAsset());
        String outfitText = UiText.SELECT.getText();
        TextButton.TextButtonStyle buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN);
        itemContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SHOP_BUY_BUTTON, outfitText, buttonStyle)
        .padBottom(AssetConfig.scale(23)).padRight(AssetConfig.scale(13));
        // Routes clicks from the inner container and the tile itself to click() below, so the
        // Select button and the tile body both open the outfits.
        itemContainer.setListener(this);
        itemContainer.getListener().setReceiveParentEvents(false);
        this.setListener(this);
    	
    }

	
	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(IWidgetId widgetId) {
        // Clears the popup before filling it, so this helper's outfits replace the helper list.
        // The widget id is not checked, so any click on the tile has the same result.
        parentContainer.clear();
        parentContainer.initHelperOutfits(this);
    }
}

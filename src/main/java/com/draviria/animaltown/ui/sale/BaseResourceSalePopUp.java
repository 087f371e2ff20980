/*
 * Abstract base for resource sale popups. The constructor lays out a titled info window holding
 * the definition's description, an info tile and a main button that both lead to the market, plus
 * an optional countdown, and then calls the subclass's initializeContent. A subclass chooses the
 * resource by setting backedRes, which the go-to-shop click turns into the market tab to open. The
 * static check decides on each call whether the sale HUD icon and the popup appear, throttling the
 * popup with a stored timestamp.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

public abstract class BaseResourceSalePopUp extends PopUp implements TimerListener{
    public static String   BASE_RESOURCE_SALE_POPUP_ID = "base_resource_sale";
    protected IntlLabel              titleLabel;
    protected Container    infoWindow;
    protected Container    infoTile;
    private boolean showTimer = true;
    protected DbResource.Resource backedRes;
    protected PopupDefinition         myDef;
    
    public BaseResourceSalePopUp(WidgetId widgetId, PopupDefinition myDef){
        this(widgetId, myDef, true);
    }

    /**
     * Layout and initializeContent run inside this constructor, so subclass overrides run before
     * the subclass's own field initializers, and those fields still hold default values there.
     */
    public BaseResourceSalePopUp(WidgetId widgetId, PopupDefinition myDef, boolean showTimer){
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.showTimer = showTimer;
        // myDef must be assigned before initializeLayout, which reads its title and description,
        // so it must not be null.
        this.myDef = myDef;
        initializeLayout();
        initializeContent();
    }
    
    protected void initializeLayout() {
        String titleString = "";
        // The title is created empty and then given the definition's title text.
        titleLabel = (IntlLabel) initTitleAndCloseButton(titleString, (int) AssetConfig.scale(410), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false, false).findActor(POPUP_TITLE);
        titleLabel.setText(myDef.title);
        infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);
        
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.RESOURCE_SALE_ANNOUNCER);
        announcer.setX(infoWindow.getX() - AssetConfig.scale(1));
        announcer.setY(-AssetConfig.scale(126));
        addActor(announcer);
        
        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth(),(int) infoWindow.getHeight());
        Label infoLabel = new IntlLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        infoLabel.setAlignment(Align.bottom, Align.center);
        
        verticalContainer.add(infoLabel).top().padTop(AssetConfig.scale(4)).expandY();
        // The tile uses the same go-to-shop widget id as the main button, so tapping either goes
        // through the same click case.
        infoTile = new Container(UiAsset.RESOURCE_INFO_TILE,WidgetId.GO_TO_SHOP_BUTTON);
        infoTile.setListener(this);
        verticalContainer.add(infoTile).center().expand();
        
        infoWindow.add(verticalContainer).right().expand().padRight(AssetConfig.scale(22)).bottom().prefHeight((int) infoWindow.getHeight());


        // The icon and timer are placed in infoWindow coordinates. The timer counts down to the
        // resource sale end time and calls endTimer, which stashes this popup.
        if (showTimer) {
            TextureAssetImage textureAssetImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            textureAssetImage.setX(AssetConfig.scale(390));
            textureAssetImage.setY(AssetConfig.scale(186));
            infoWindow.addActor(textureAssetImage);
                        
            TimerLabel timerLabel = new TimerLabel(GameParameter.resourceSaleEndTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW),this);
            timerLabel.setX(textureAssetImage.getX() + textureAssetImage.getWidth() + AssetConfig.scale(7));
            timerLabel.setY(AssetConfig.scale(212));

            infoWindow.addActor(timerLabel);
        }

        addMainTextButton();
    }
    
    protected void addMainTextButton() {
        // Adds the go-to-market button in a bottom cell and pads the first cell inside the button
        // to lift its label.
        Cell buttonCell = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_SHOP_BUTTON,
                                        UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP));
        ((TransformableButton) buttonCell.bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(5));
    }
    
    protected abstract void initializeContent();

    @Override
    protected void pushRequiredTextureAssets() {
        
    }

    @Override
    public void click(IWidgetId view) {
        WidgetId viewId = (WidgetId) view;
        switch (viewId) {
        case CLOSE_BUTTON:
            stash(true);
            break;
        case GO_TO_SHOP_BUTTON:
            // The market tab id is backedRes's absolute name plus "_button", so "wood" would
            // select wood_button. A subclass must set backedRes before this click, or the call
            // throws NullPointerException.
            KiwiGame.uiStage.market.initResourceShop(WidgetId.getValue((backedRes.getAbsoluteName() + "_button")));
            // This popup is stashed before the market popup is added, so the market takes its
            // place.
            stash(false);
            PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
            break;
        }
    }
    
    @Override
    public void endTimer() {
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {
    }
    
    /**
     * Runs only while a resource sale is on. Each such call ensures the HUD icon is present, but
     * shows the popup only when more than saleProgressiveTimer has passed since the stored
     * previous showing. For example, with 1000 stored and a timer of 3600, a check at 4000 shows
     * nothing, while a check at 5000 shows the popup and stores 5000.
     */
    public static void check() {
        long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        if(!SaleSystem.isResourceSaleOn()) {
            return;
        }

        long previousPopupTime = 0;
        // An empty preference leaves previousPopupTime at 0, so the first check shows the popup
        // whenever the server time exceeds saleProgressiveTimer.
        String prevPopupTimeStr = IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.getPrefsValue("", "");
        if(!prevPopupTimeStr.equals("")) {
            previousPopupTime = Long.parseLong(prevPopupTimeStr);
        }
        
        KiwiGame.uiStage.initializeHudInUIThread(BaseResourceSaleHUDIcon.class);

        if (currentTime - previousPopupTime > GameParameter.saleProgressiveTimer) {           
            ResourceSalePopUp.addResourceSalePopUp();
            IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.setPrefsValue("", "" + currentTime);
        }
        
        return;
    }
}

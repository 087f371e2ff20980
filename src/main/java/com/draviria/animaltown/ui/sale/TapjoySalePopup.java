/*
 * Builds a sale popup for one resource, configured through game parameters and shown while the
 * sale system reports the sale active. check calls addTapoySalePopUp, which loads the
 * "tapjoy_sale" popup definition and puts the sale percentage into its title. It then schedules
 * the popup, and the constructor's initializeContent adds the resource's original and "more"
 * icons, an arrow and a percentage badge to the inherited infoTile. Clicks go to the base class
 * first, and VISIT_TAPJOY then stashes the popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class TapjoySalePopup extends BaseResourceSalePopUp{

    /**
     * Icon files are looked up as ui/sale/sale_<absolute name>_original.png and
     * ui/sale/sale_<absolute name>_more.png.
     */
    public static String SALE_ASSETS_PATH = "ui/sale/";
    public static String TAPJOY_SALE_POPUP_ID = "tapjoy_sale";
    private static final String origin = "tapjoy_sale";
    private int salePercentage = 30;

    public TapjoySalePopup(PopupDefinition popupDefinition) {
        super(WidgetId.TAPJOY_SALE_POPUP, popupDefinition, false);
        initializeContent();
    }

    @Override
    protected void initializeContent(){
        // backedRes is an inherited field, set here from the TAPJOY_SALE_RESOURCE game parameter.
        backedRes = getTapjoySaleResource();
        String originalSaleIcon = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_original.png";
        String moreSaleIcon = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_more.png";
        // The original icon uses a 128x128 texture region; the "more" icon below uses 256x128.
        TextureAssetImage originalImage = new TextureAssetImage(TextureAsset.get(originalSaleIcon, 0, 0, 128, 128, false));
        originalImage.setX(33f);
        originalImage.setY(-9f);

        TextureAssetImage moreImage = new TextureAssetImage(TextureAsset.get(moreSaleIcon, 0, 0, 256, 128, false));
        moreImage.setX(235f);
        // The "more" image sits 29 units above the original one: y = -9 + 29 = 20.
        moreImage.setY(originalImage.getY() + 29);

        TextureAssetImage arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
        arrowImage.setX(143);
        arrowImage.setY(115);

        // The badge text is the sale percentage followed by "%" and, on a new line, "MORE".
        Group container = IconSaleGroup.getIconSaleGroup(getTapjoySalePercentage(),"%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
        // The badge is centred near the top edge of the "more" image: x is 235 plus half the sale
        // icon width minus 3, and y is the image's top minus half the icon height plus 10.
        container.setX(moreImage.getX() + UiAsset.SALE_ICON.getWidth()/2 - 3);
        container.setY(moreImage.getY() + moreImage.getHeight() - UiAsset.SALE_ICON.getHeight()/2 + 10);
        infoTile.addActor(originalImage);
        infoTile.addActor(arrowImage);
        infoTile.addActor(moreImage);
        infoTile.addActor(container);
    }

    @Override
    protected void addMainTextButton() {
        // The 5-unit bottom pad on the inner button's first cell lifts the label inside the
        // button.
        Cell button2 = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.VISIT_TAPJOY, "VISIT TAPJOY", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP));
        ((TransformableButton)button2.bottom().expandY().padBottom(17).getWidget()).getButton().getCells().get(0).padBottom(5f);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The base class sees every widget id first; only VISIT_TAPJOY gets extra handling here.
        super.click(widgetId);
        switch ((WidgetId) widgetId) {
        case VISIT_TAPJOY:
            stash(false);
            break;
        }
    }

    @Override
    public void endTimer(){

    }

    public static void addTapoySalePopUp(){
        PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, TAPJOY_SALE_POPUP_ID);

        // If no definition exists under this id, no popup is scheduled.
        if(popupDefinition != null) {
            // The title is rewritten on the definition object itself. For example, "XX% MORE" with
            // a percentage of 40 becomes "40% MORE", and once "XX" has been replaced a later call
            // finds nothing to replace.
            popupDefinition.title = popupDefinition.title.replaceAll("XX", ""+ getTapjoySalePercentage());
            PopupGroup.getInstance().schedulePopup(new TapjoySalePopup(popupDefinition));
        }
    }

    public static void check(){

        if (!SaleSystem.isTapjoySaleOn()) {
            return;
        }

        addTapoySalePopUp();
    }

    /**
     * Falls back to 40 only when the parameter is missing; a non-numeric value makes parseInt
     * throw NumberFormatException.
     */
    private static int getTapjoySalePercentage(){
        GameParameter gameParameter1 = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getKey());
        if(gameParameter1 != null)        {
            return Integer.parseInt(gameParameter1.value);
        }
        else {
            return 40;
        }
    }

    private static DbResource.Resource getTapjoySaleResource(){
        GameParameter gameParameter = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getKey());
        if(gameParameter != null)        {
            return DbResource.findByResourceId(gameParameter.value);
        }
        else {
            return null;
        }
    }
}

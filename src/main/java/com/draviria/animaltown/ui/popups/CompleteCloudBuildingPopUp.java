/*
 * Shows the upgrade popup for a cloud building: the building image with its current boost, a line
 * saying how much more boost the next state gives, a tile for each required collectable and a main
 * button. While items are missing the button offers to buy them all for their combined gold skip
 * cost. Once every item is held, checkAndToggleMainButton relabels it as an upgrade, and click
 * tells the two modes apart by that label text. requiredItemList is filled in
 * showCollectableItemsView, which has to run before the button is built, because getTotalValue
 * iterates the list.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteCloudBuildingPopUp extends PopUp implements IClickListener {
    protected CompositeButton mainButton;
    VerticalContainer marketImageContainer = new VerticalContainer((int) AssetConfig.scale(220), (int) AssetConfig.scale(220));
    VerticalContainer requiredItemsVC =  new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE, UiAsset.INSET_NINE_PATCH_IMAGE);
    /**
     * Null until showCollectableItemsView runs. It holds only the collectables whose quantity is
     * above zero.
     */
    protected List<RequiredItemTile> requiredItemList = null;
    CloudAssetActor actor;
      
    public CompleteCloudBuildingPopUp(CloudAssetActor _actor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(_actor.getName()));
        this.actor = _actor;
        this.skin = skin;
        initializePopup();
    }

    private void initializePopup() {
        // The first title cell is padded 100 scaled units from the left.
        List<Cell> titleCells = initTitleAndCloseButton(StringUtils.toUpperCase( actor.userAsset.getAsset().name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true).getWidget().getCells();
        titleCells.get(0).padLeft(AssetConfig.scale(100));
        
        AssetScaledCenterAlignedImage itemImage = new AssetScaledCenterAlignedImage(actor.userAsset.getState().getTiledAsset(1,actor.userAsset.getUiLevel()),
                Asset.getDefaultMarketAsset(),true, marketImageContainer);
        marketImageContainer.addActor(itemImage);     
        String panelBoost;
        List<Boost> cloudAssetBoost = actor.userAsset.getCloudAssetBoost();
        Boost panelBoostObject = null;
        // The panel shows the first boost's amount, for example "15%", or "0%" when the building
        // has no boost.
        if(cloudAssetBoost!=null && cloudAssetBoost.size() > 0){
            panelBoostObject = cloudAssetBoost.get(0);
            panelBoost = cloudAssetBoost.get(0).getBoost().amount+"%" ;
        }else{
            panelBoost = "0%";
        }
        
        // The text gives the gain over the current boost: next 25 and current 15 make 10. With no
        // current boost the full next amount is used, and with no next state it is 0.
        Boost nextStateBoost = actor.getNextStateBoost();
        int boost = 0;
        if(nextStateBoost != null && panelBoostObject!=null){
            boost = nextStateBoost.getBoost().amount - panelBoostObject.getBoost().amount ;
        }else if(nextStateBoost != null){
            boost =  nextStateBoost.getBoost().amount;
        }
        
        String text = "Upgrade to earn " + boost + "% more " + (nextStateBoost != null ? nextStateBoost.getBoostName() + " " : "") + "bonus boost!";
        Label panelBoostLabel = new Label(panelBoost,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, true));
        panelBoostLabel.setX((marketImageContainer.getWidth() - panelBoostLabel.getWidth())/2);
        // A negative y puts the boost label below the image container.
        panelBoostLabel.setY(-AssetConfig.scale(35));
        marketImageContainer.addActor(panelBoostLabel);
        addActor(marketImageContainer);
        marketImageContainer.setY(AssetConfig.scale(100));
        marketImageContainer.setX(10); 
        // This call must come before the main button is built, because getTotalValue needs the
        // filled requiredItemList.
        showCollectableItemsView();
        requiredItemsVC.setX(AssetConfig.scale(230));
        requiredItemsVC.setY(AssetConfig.scale(90));
        requiredItemsVC.setWidth(AssetConfig.scale(470));
        requiredItemsVC.setHeight(AssetConfig.scale(250));
        addActor(requiredItemsVC);
        Label boostText=new Label(text,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
        boostText.setX((getWidth() -boostText.getWidth()-UiAsset.CLOSE_BUTTON.getWidth()+AssetConfig.scale(80))/2);
        boostText.setY(AssetConfig.scale(350));
        addActor(boostText);
        mainButton = new CompositeButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL),
                UiAsset.COST_DISPLAY_GOLD, KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL), WidgetId.UPGRADE_CONFIRM_BUTTON, WidgetId.LABEL_NAME, "" +getTotalValue(),
                UiText.POPUP_BUY_ALL.getText(), this);
        mainButton.setListener(this);
        this.add(mainButton).right().padRight(AssetConfig.scale(85)).padBottom(AssetConfig.scale(27));
        // The button starts in the buy-all mode; this call switches it to upgrade when nothing is
        // missing.
        checkAndToggleMainButton();
    }
    
    /**
     * Sums the tiles' skip costs, for example 30 + 45 = 75. An empty list gives 0.
     */
    private int getTotalValue(){
       int totalSkipCost = 0;
       for (RequiredItemTile requiredItem : requiredItemList) {
           totalSkipCost += requiredItem.getSkipCost();
       }
       return totalSkipCost;
    }
    
    private void showCollectableItemsView() {
        
        Collection<AssetStateCollectable> requiedAssetCollectables = actor.userAsset.getState().getAllCollectables(actor.getLevel());
            int startX = (int) AssetConfig.scale(25);
            int startY = (int) AssetConfig.scale(150);
            requiredItemList = new ArrayList<RequiredItemTile>();
        // Tiles are stacked downward from a scaled y of 150 in steps of 82: 150, 68, -14 and so on
        // before scaling. Collectables with zero quantity get no tile.
        for (AssetStateCollectable assetCollectable : requiedAssetCollectables){
            if(assetCollectable.quantity > 0) {
                RequiredCollectableTile requiredCollectableTile = new RequiredCollectableTile(assetCollectable, this, actor , JamPopup.JamPopupSource.UPGRADE_ASSET);
                requiredItemList.add(requiredCollectableTile);
                requiredCollectableTile.setX(startX);
                requiredCollectableTile.setY(startY);
                startY = startY - (int) AssetConfig.scale(82);
                requiredItemsVC.addActor(requiredCollectableTile);
            }
        }
    }
    
    public void updateSkipCostLabel(){
        // Does nothing until mainButton has been created in initializePopup.
        if(mainButton != null){
            mainButton.updateValueLabel("" + getTotalValue());
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash();
            break;

            case UPGRADE_CONFIRM_BUTTON:
                // The label under LABEL_NAME still holds the buy-all text until
                // checkAndToggleMainButton replaces it, so this comparison selects the buy mode.
                // That path ends with break and leaves the popup open.
                if(((Label)mainButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.POPUP_BUY_ALL.getText())){
                    // If gold is short of the full total, JamPopup is opened for that amount.
                    // Otherwise the onPurchase of every tile still short runs.
                    if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()){
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                    }else{
                        for (RequiredItemTile requiredItem : requiredItemList) {
                            if (!requiredItem.isCountSufficient()) {
                                requiredItem.onPurchase();
                            }
                        }
                    } 
                    break;
                }
                // Upgrade mode: the popup is stashed, then the costs of the current state are
                // deducted only if the state transition starts.
                stash();
                if (actor.checkPreConditionsAndStartStateTransition(false)) {
                    List<AssetStateCollectable> allCollectables = actor.getCollectableCost(actor.userAsset.getState());
                    for (AssetStateCollectable collectable : allCollectables) {
                        try {
                            Map<String, String> extraParams = new HashMap<String, String>();
                            extraParams.put("asset_id", actor.userAsset.getAsset().id);
                            User.reduceCollectableCount(collectable.getCollectable(), collectable.quantity, null, true, extraParams);
                        } catch (User.NegativeCountException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }
    
    /**
     * False as soon as any tile is short of its required quantity and has no positive skip cost,
     * meaning gold cannot cover it.
     */
    private boolean canBuyAllItems(){
        boolean canBuyAll = true;
        for(RequiredItemTile collectableView: requiredItemList){
            if(collectableView.getRequiredQuantity() > collectableView.getCurrentQuantity() && collectableView.getSkipCost() <= 0){
                canBuyAll = false;
                break;
            }
        }
        return canBuyAll;
    }
    
    /**
     * True when no tile is short, which includes an empty list.
     */
    private boolean isAllRequiredItemsExist(){
        boolean exists = true;
        for (RequiredItemTile requiredItem : requiredItemList) {
            if(requiredItem.getRequiredQuantity() > requiredItem.getCurrentQuantity()){
                exists = false;
                break;
            }
        }
        return exists;
    }

    
    @Override
    public void checkAndToggleMainButton() {
        // The button's children are cleared and rebuilt with the upgrade text under the same
        // LABEL_NAME id that click reads. If something is missing and cannot be bought, the button
        // is left unchanged.
        if(isAllRequiredItemsExist()){
            mainButton.clearChildren();
            mainButton.addLabel(UiText.UPGRADE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(0).center().expand()
             .padRight(AssetConfig.scale(6));
        }else{
            if(canBuyAllItems()) {
                updateSkipCostLabel();
            }
        }
    }

}

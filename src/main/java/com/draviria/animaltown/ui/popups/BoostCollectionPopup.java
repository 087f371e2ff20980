/*
 * Builds a fullscreen popup that lists every building giving a boost to one resource or activity,
 * with the combined bonus shown at the bottom. The constructor stores the parent popup and the
 * boost type and derives a display name from them. It then adds, in order, the header with its
 * title, the brown background, a scroll pane of generator items and the total-bonus label. The
 * title, the total label and the analytics parameters all read that name. The header buttons send
 * their clicks back to this popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.BoostGeneratorItem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoostCollectionPopup extends PopUp implements IClickListener{
    Container mainBrownBg = null;
    Table table = null;
    private GameScrollPane currentActivePane;
    List<UserAsset> boostBuildings, resBoostBuildings;
    private String title;
    private Label titleLabel;
    private Container headerTable;
    /**
     * Must be a DbResource.Resource or an Activity: getBoostTypeName casts anything that is not a
     * Resource to Activity, so any other type throws ClassCastException.
     */
    private Object boostType;
    private String boostTypeName;
    GameStatsPopup parentPopup;
    GameStack titleStack;
    
    /**
     * boostTypeName is set before initialization because the title, the total label and
     * getExtraParams all read it.
     */
    public BoostCollectionPopup(Object _boostType, GameStatsPopup _parentPopup) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOOST_COLLECTION_POPUP);
        parentPopup = _parentPopup;
        boostType = _boostType;
        boostTypeName = getBoostTypeName();
        initializeBoostCollectionPopup();
    }
    /**
     * headerTable, titleStack and titleLabel are built only on the first call. Each call still
     * repositions titleStack, re-adds it, resets the text and adds headerTable as a new cell.
     */
    protected void initHeader(String title) {
        if(headerTable == null) {
            headerTable = new Container();
            headerTable.setListener(this);
            // The return button appears only when there is a parent popup to go back to.
            if(parentPopup != null) {
                headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON)
                .left().padLeft(AssetConfig.scale(13)).padBottom(AssetConfig.scale(-12)).padTop(AssetConfig.scale(-8));
            }
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) this.getWidth(), 0);
            titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_WHITE));
            // label alignment bottom, line alignment center
            titleLabel.setAlignment(Align.bottom, Align.center);
            titleStack.addActor(titleLabel);
            // expand() on the close-button cell takes up the spare width, which pushes the button
            // to the right edge.
            headerTable.addButton(UiAsset.CLOSE_BUTTON_SQUARE,UiAsset.CLOSE_BUTTON_SQUARE_H, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(8)).expand();
        }
        titleStack.setY(AssetConfig.scale(398f));
        this.addActor(titleStack);
        // The label is first built with the title as given, and the upper-cased text replaces it
        // here, so "Gold Boosts" shows as "GOLD BOOSTS".
        titleLabel.setText(title.toUpperCase());
        this.add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(12));
    }
    
    private String getBoostTypeName() {
        if(boostType instanceof DbResource.Resource) {
            return ((DbResource.Resource)boostType).getCamelName();
        } else {
            return ((Activity)boostType).getCamelName();
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    @Override
    public Map<String, String> getExtraParams(boolean b) {
        Map<String, String> params = new HashMap<String, String>();
        // Reports the display name in lower case, so a name "Harvest" is sent as sub_category
        // "harvest".
        params.put("sub_category", boostTypeName.toLowerCase());
        return params;
    }
    
    //Initial Set up
    private void initializeBoostCollectionPopup() {
        title = getPopupTitle();
        initHeader(title);
        intializeBackground();
        intializeContents();
        
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE);
        // With a total of 25 and a name "Gold" the label reads "25% Total Gold Bonus"; it is
        // centred horizontally using the label's own width.
        Label totalBoost = new Label(getTotalBoost(boostType)+"% Total "+boostTypeName+" Bonus", labelStyle);
        totalBoost.setX((getWidth() - totalBoost.getWidth() )/2);
        totalBoost.setY(AssetConfig.scale(30));
        addActor(totalBoost);
    }
    
    /**
     * Looks the type up in the static map for its kind, resource rewards or activity time. A
     * missing map, a missing entry or a null amount all give 0.
     */
    private int getTotalBoost(Object _boostType) {
        Integer boostToUserAsset = 0;
        if(_boostType instanceof DbResource.Resource && UserAsset.cloudAssetBoostResRewardsMap != null && UserAsset.cloudAssetBoostResRewardsMap.get((DbResource.Resource)_boostType) != null)
            boostToUserAsset = UserAsset.cloudAssetBoostResRewardsMap.get((DbResource.Resource)_boostType).amount;
        else if(_boostType instanceof Activity && UserAsset.cloudAssetBoostActivityTimeMap != null && UserAsset.cloudAssetBoostActivityTimeMap.get((Activity)_boostType) != null)
            boostToUserAsset = UserAsset.cloudAssetBoostActivityTimeMap.get((Activity)_boostType).amount; 
            
        if(boostToUserAsset == null) {
            boostToUserAsset = 0;
        }
        return boostToUserAsset;
    }
    
    private String getPopupTitle() {
        return boostTypeName + " Boosts";
    }

    private void intializeContents() {
        table = new Table();
        // The pane is sized to three and a half shop tiles minus 3. With a 200-wide tile that is
        // 600 + 100 - 3 = 697, used for both the cell's preferred width and the pane width.
        currentActivePane = new GameScrollPane(table, UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(table);
        Cell scrollCell = this.add(currentActivePane).bottom().padBottom(AssetConfig.scale(75)).expand().right().padRight(33).padTop(AssetConfig.scale(10));
        scrollCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        scrollCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3+(UiAsset.SHOP_ITEM_TILE.getWidth()/2)-3);
        currentActivePane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3+(UiAsset.SHOP_ITEM_TILE.getWidth()/2)-3);
    }

    private void initializeItemsTable(Table table) {
        boostBuildings = UserAsset.getBoostBuildings(boostType) ;
        List<Boost> boosts = new ArrayList<Boost>();
        for (UserAsset asset : boostBuildings) {
            // The initial empty list is replaced on every building. A null result skips the
            // building, and an empty list adds nothing for it.
            boosts = asset.getCloudActorBoostOfPreviousOrNextNonZeroBoostState();
            if(boosts == null) {
                continue;
            }
            // only the first boost of each building is shown
            for (Boost boost : boosts) {
                // The amount is passed only once the building's boost has been harvested;
                // otherwise the item gets 0.
                int harvested = asset.cloudActorBoostHarvested() ? boost.getBoost().amount : 0;
                // No row() is called, so every item is added to the same table row.
                table.add(new BoostGeneratorItem.BoostGeneratorItemWrapper(this, asset.getAsset(), boostType, harvested, asset));
                break;
            }
        }
    }

    protected void intializeBackground(){
        // The background is created once and is centred horizontally at a scaled y of 75, the same
        // value as the scroll cell's bottom padding.
        if (mainBrownBg == null) {
            mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW_3, UiAsset.INSET_NINE_PATCH_IMAGE);
        }
        mainBrownBg.setX((this.getWidth() - mainBrownBg.getWidth() )/2);
        mainBrownBg.setY(AssetConfig.scale(75));
        this.addActor(mainBrownBg);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                if(parentPopup != null) {
                    parentPopup.stash(false);
                }
            // The return button stashes only this popup, leaving the parent GameStatsPopup in
            // place.
            case RETURN_BUTTON:
                stash(true);
                break;

            default:
                break;
        }
        
    }
    

}

/*
 * Asks the player to confirm exploring a sink actor. The title is a template whose '#' is replaced
 * by the asset id in upper case, and each cost gets one tile showing the resource icon and a
 * "Cost:" label. Confirming hands off to the actor: the popup is stashed and costs are deducted
 * only when checkAndShowJamPopUp returns true. The static get reuses an open popup with the same
 * widget id, or builds a new one, then adds it to the popup group.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScalableBgGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExploreSinkerPopUp extends GenericSmallPopUp {

    /**
     * These public mutable scale factors are applied to every option tile's background.
     */
    public static float PURCHASE_BG_SCALEX = 0.645f;
    public static float PURCHASE_BG_SCALEY = 0.650f;

    /**
     * Icon scales per resource. Costs may only use these five resources, because
     * populateCostContent unboxes the looked-up Float.
     */
    private Map<DbResource.Resource, Float> resIconsScale = Collections.unmodifiableMap(new HashMap<DbResource.Resource, Float>() {{
        put(DbResource.Resource.SILVER, 0.9f);
        put(DbResource.Resource.AXE, 0.73f);
        put(DbResource.Resource.GOLD, 0.73f);
        put(DbResource.Resource.CHEER, 0.73f);
        put(DbResource.Resource.ENERGY, 0.73f);
    }});

    private SinkActor backedActor;
    private HashMap<DbResource.Resource, Integer> resCosts;

    public ExploreSinkerPopUp(SinkActor sinkActor, Map<DbResource.Resource, Integer> costs) {
        super(WidgetId.EXPLORE_SINKER_POPUP, UiText.EXPLORE_ACTOR.getText().replaceAll("#", sinkActor.userAsset.getAsset().id.toUpperCase()), (UiAsset.JAM_POPUP_ANNOUNCER), UiText.OKAY.getText());
        backedActor = sinkActor;
        // The cast means callers must pass a HashMap; any other Map type throws
        // ClassCastException. The map is held by reference.
        resCosts = (HashMap<DbResource.Resource, Integer>) costs;
        // This runs only after resCosts is assigned, because it iterates that map.
        initializeContent();
        // The inherited character image is rescaled and moved after the tiles are built.
        character.setScaleX(0.8f);
        character.setScaleY(0.8f);
        character.setX(AssetConfig.scale(13));
        character.setY(AssetConfig.scale(29));
    }

    @Override
    public void initializeContent() {
        int count = 0;
        // Tiles follow HashMap key order, not the caller's order. Only the first tile gets the
        // scaled 17 top padding.
        for (DbResource.Resource resource : resCosts.keySet()) {
            ScalableBgGroup option =
                    new ScalableBgGroup(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.getValue(resource.getAbsoluteName()),
                            PURCHASE_BG_SCALEX,PURCHASE_BG_SCALEY);
            Cell cell = announcement.add(option);
            if (count == 0) {
                cell.top().padTop(AssetConfig.scale(17));
            }
            count++;
            cell.padBottom(AssetConfig.scale(7)).center().expandX();
            populateCostContent(option.getContainer(), resource, resCosts.get(resource));
        }


    }

    private void populateCostContent(Container costTile, DbResource.Resource res, Integer quantity) {
        TextureAssetImage resImage = new TextureAssetImage(res.getLargeResourceIcon());
        resImage.setScaleX(resIconsScale.get(res));
        resImage.setScaleY(resIconsScale.get(res));
        // This centers the scaled icon vertically, plus 2. For example, with a tile height of 60
        // and an icon height of 40 at 0.73, the icon is 29.2 tall, so y = (60 - 29.2) / 2 + 2 =
        // 17.4.
        resImage.setY((costTile.getHeight() - resImage.getHeight() * resImage.getScaleY()) / 2f + 2);
        resImage.setX(AssetConfig.scale(10));
        costTile.addActor(resImage);
        // The "Cost: " prefix is fixed English text. For example, a quantity of 5 gives "Cost: 5 "
        // followed by the resource's plural camel name.
        String costString = "Cost: " + quantity + " " + res.getCamelNamePlural();
        Label costText = new Label(costString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        // The left padding is the icon's x (scaled 10) plus scaled 58, so the text starts to the
        // right of the icon.
        costTile.add(costText).padBottom(AssetConfig.scale(12)).left().padLeft((int) resImage.getX() + AssetConfig
                .scale(58)).expandX();
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetID = ((WidgetId) widgetId);
        switch (widgetID) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case YES_BUTTON:
                // If the check returns false, the popup stays open and nothing is deducted.
                if (backedActor.checkAndShowJamPopUp()) {
                    stash(false);
                    backedActor.deductCostsAndStartStateTransition();
                }
                break;
        }
    }

    public static ExploreSinkerPopUp get(SinkActor sinkActor, Map<DbResource.Resource, Integer> costs) {
        // A popup found here keeps the actor and costs it was first built with; the arguments are
        // used only when a new popup has to be created.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPLORE_SINKER_POPUP);
        if (popUp == null) {
            popUp = new ExploreSinkerPopUp(sinkActor, costs);
        }
        PopupGroup.getInstance().addPopUp(popUp);
        return (ExploreSinkerPopUp) popUp;
    }
}

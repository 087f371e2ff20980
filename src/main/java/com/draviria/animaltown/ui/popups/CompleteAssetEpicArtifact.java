/*
 * A CompleteAssetPopup variant whose main button names the asset and which, on confirm, spends the
 * collectables shown in the popup. The constructor replaces the inherited button label and then
 * re-runs the complete-button check so that the new label reflects the current state.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

public class CompleteAssetEpicArtifact extends CompleteAssetPopup{

    public CompleteAssetEpicArtifact(PlaceableActor actor, CustomSkin skin) {
        super(actor, skin, (byte) 0);
        this.mainButton.clear();
        // Each '#' in the UiText template becomes the upper-cased asset name followed by "!".
        this.mainButton.addLabel(UiText.COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON.getText().replaceAll("#",this.actor.userAsset.getAsset().name.toUpperCase()+"!"), KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL), true).padBottom(AssetConfig.scale(7)).center()
        .expand().padRight(AssetConfig.scale(7));
        checkAndToggleCompleteButton();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            // The popup is stashed before the transition is attempted. Collectables are deducted
            // only if the transition starts, one call per item view using its required count and
            // tagged with the asset id.
            case COMPLETE_ASSET_BUTTON:
                stash(false);
                if(actor.checkPreConditionsAndStartStateTransition(false)) {
                    for (CollectableItemViewFlippable collectableItemView : collectableItemsViewList) {
                        try {
                            Map<String, String> extraParams = new HashMap<String, String>();
                            extraParams.put("asset_id", actor.userAsset.getAsset().id);
                            User.reduceCollectableCount(collectableItemView.collectable, collectableItemView.requiredCount, null, false, extraParams);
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

}

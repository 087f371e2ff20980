/*
 * Intro popup for an asset sale, built on AssetListPopup. The constructor stores the quest and
 * asset list, builds background and layout from the PopupDefinition looked up by its own widget id
 * name, and adds a "Play Now!" button. Clicking that button stashes this popup with payload "ok"
 * and opens an AssetSalePlayPopup for the series taken from the quest id. Close stashes it with
 * payload "close".
 */
package com.draviria.animaltown.ui;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class AssetSaleIntroPopup extends AssetListPopup {

    Quest quest;
    public AssetSaleIntroPopup(List<Asset> assets, Quest quest) {
        super(WidgetId.AS_INTRO_POPUP);
        this.quest = quest;
        // Both fields are set after the superclass constructor returns, and before the background
        // and layout are built.
        this.assets = assets;
        initializeBackground();
        PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, WidgetId.AS_INTRO_POPUP.name());
        initializeLayout(popupDefinition.title, popupDefinition.description, popupDefinition.announcerImage);

        // The button sits in a bottom cell that grows vertically; the first cell inside the button
        // gets 5 scaled units of bottom padding.
        Cell rightCell = ((TransformableButton) addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, "Play Now!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget()).getButton().getCells().get(0);
        rightCell.padBottom(AssetConfig.scale(5));
    }


    @Override
    public void click(IWidgetId iWidgetId) {
        WidgetId widgetId = (WidgetId)iWidgetId;
        switch (widgetId){
            case BUY_NOW:
                setEventPayloadOnClose("ok");
                stash(true);
                // Background texture for the play popup, loaded by path when the button is
                // clicked.
                UiAsset tuasset = new UiAsset(TextureAsset.get("ui/trailsweeper/ts_chi_bg.png", false));
                // The series id is the first three underscore-separated parts of the quest id
                String assetName[] = quest.id.split("_");
                // Example: quest id "x_y_z_extra" gives series "x_y_z"; an id with fewer than
                // three parts throws ArrayIndexOutOfBoundsException here.
                PopUp asaspopup = new AssetSalePlayPopup(new ASSeries(assetName[0]+"_"+assetName[1]+"_"+assetName[2]), tuasset, "hud");
                PopupGroup.getInstance().addPopUp(asaspopup);
                break;
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                break;
        }
    }
}

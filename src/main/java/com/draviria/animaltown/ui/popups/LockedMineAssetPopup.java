/*
 * Shows a medium popup for a locked exploration asset, titled with the asset's description in
 * upper case, with an image of the asset's current state beside a message asking the player to
 * complete more quests. The constructor stores the actor before building anything, because both
 * the title and initializeLayout read its user asset. The OK and close buttons both lead to click,
 * which closes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.IFlingListener;

/*
LockedMineAssetPopup is a Popup message which is shown when a player clicks on a locked mine asset which is not accessible yet
*/
public class LockedMineAssetPopup extends PopUp implements IClickListener, IFlingListener {

    private ExplorationActor placeableParent;

    public LockedMineAssetPopup(ExplorationActor parent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LOCKED_ASSET_POPUP);
        this.placeableParent = parent;

        initTitleAndCloseButton(StringUtils.toUpperCase(parent.userAsset.getAsset().description), (int) ((getHeight() - AssetConfig.scale(57))), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeLayout() {
        Container con = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        con.setX(AssetConfig.scale(45));
        con.setY(AssetConfig.scale(75));
        addActor(con);

        // The image box sits at an absolute x of 25 with width 140, so it ends at 165 scaled
        // units, and the label's left padding of 195 keeps the text clear of it.
        Container animalCon = new VerticalContainer((int) AssetConfig.scale(140), (int) AssetConfig.scale(140));
        animalCon.addActor(new AssetScaledCenterAlignedImage(this.placeableParent.userAsset.getState().getTiledAsset(1, 0), Asset.getDefaultMarketAsset(), true, animalCon));
        animalCon.setX(AssetConfig.scale(25));
        animalCon.setY(AssetConfig.scale(40));

        // Only the asset with id wt_riverboat_bog gets the raft message; every other locked asset
        // shares the generic one.
        String labelMessage = this.placeableParent.userAsset.getAsset().id.equals("wt_riverboat_bog") ? "Complete more quests to gain more experience before you can access the River Raft." : "Complete more quests to gain more experience before you are ready to explore!";
        Label locktText = new Label(labelMessage, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
        locktText.setWrap(true);
        con.add(locktText).top().padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(195)).width(AssetConfig.scale(250));
        con.addActor(animalCon);

        // The OK button is registered under YES_BUTTON, which is the id click handles alongside
        // CLOSE_BUTTON.
        addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OK.getText(), (KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON))).padBottom(AssetConfig.scale(17)).padRight(AssetConfig.scale(20));
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Any widget id other than YES_BUTTON or CLOSE_BUTTON falls through the switch with no
        // effect.
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY) {
        // Ignores both velocities and returns false.
        return false;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}

/*
 * Full-screen location picker. A horizontally scrolling map holds three clickable location tiles
 * and a coming-soon image, framed by an inset panel and edge feathers. The constructor builds the
 * title and close button, then the contents, then asks the device app to fetch an ad for the
 * location-transit placement. Tile clicks go to the inner LocationContainer. It records the choice
 * in the static SELECTED_LOCATION and closes the popup, or for snow and Dorado switches location
 * once game assets have finished loading.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

public class PortalPopup extends PopUp implements IClickListener {

    //GameLocation where the user is.
    public static GameLocation SELECTED_LOCATION = GameLocation.DEFAULT;

    public PortalPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PORTAL_POPUP);
        initializeBackground();
        initializeContents();
        KiwiGame.deviceApp.fetchAd(AdPlacement.LOCATION_TRANSIT);
    }

    private void initializeContents() {
        Container container = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset panel horizontally within the popup.
        container.setX((getWidth() - container.getWidth()) / 2);
        container.setY(AssetConfig.scale(33));
        addActor(container);

        Container appContainer = new Container(UiAsset.PORTAL_BG);
        Table table=new Table();
        table.add(appContainer);
        // The scroll pane's width matches the inset window. Turning off overscroll on both axes
        // stops the map exactly at its edges.
        GameScrollPane roadScroll = new GameScrollPane(table, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
        roadScroll.setOverscroll(false, false);
        add(roadScroll).left().width(AssetConfig.scale(729)).padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(37));


        //Canyon
        LocationContainer canyon = new LocationContainer(UiAsset.PORTAL_CANYON, WidgetId.PORTAL_CANYON,this);
        // Tile coordinates are in appContainer's space, so the tiles move with the map when it
        // scrolls.
        canyon.setX(AssetConfig.scale(50));
        canyon.setY(AssetConfig.scale(185));
        appContainer.addActor(canyon);

        //Snow
        LocationContainer snow = new LocationContainer(UiAsset.PORTAL_SNOW, WidgetId.PORTAL_SNOW,this);
        snow.setX(AssetConfig.scale(295));
        snow.setY(AssetConfig.scale(27));
        appContainer.addActor(snow);

        //Dorado
        LocationContainer dorado = new LocationContainer(UiAsset.PORTAL_ELDORANDO, WidgetId.PORTAL_DORADO,this);
        dorado.setX(AssetConfig.scale(510));
        dorado.setY(AssetConfig.scale(185));
        appContainer.addActor(dorado);

        //Coming soon
        TextureAssetImage comingSoon = new TextureAssetImage(UiAsset.PORTAL_COMING_SOON);
        comingSoon.setX(AssetConfig.scale(760));
        comingSoon.setY(AssetConfig.scale(70));
        appContainer.addActor(comingSoon);

        // The feathers are added to the popup itself rather than the map, so they stay fixed at
        // the visible edges while the content scrolls.
        addScrollEdgeMarket();
    }

    private void initializeBackground() {
        initTitleAndCloseButton(UiText.LOCATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SQUARE, true);
    }

    public void initializeItemsTable(Object type) {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the title close button reaches this handler; each tile has its own listener in
        // LocationContainer.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    private void addScrollEdgeMarket() {
        Feather feather1 = new Feather(Feather.FeatherSize.BACKGROUND_FULLSCREEN_WINDOW, Feather.FeatherDirection.LEFT);
        feather1.setX(AssetConfig.scale(29));
        feather1.setY(AssetConfig.scale(33));
        addActor(feather1);
        Feather feather2 = new Feather(Feather.FeatherSize.BACKGROUND_FULLSCREEN_WINDOW, Feather.FeatherDirection.RIGHT);
        feather2.setX(AssetConfig.scale(772));
        feather2.setY(AssetConfig.scale(34));
        addActor(feather2);
    }

    /**
     * Each tile handles its own clicks and keeps a reference to the portal popup so it can stash
     * it.
     */
    private class LocationContainer extends Container implements IClickListener {
        PortalPopup portalPopup;
        LocationContainer(UiAsset uiAsset, WidgetId widgetId, PortalPopup popup) {
            super(uiAsset, widgetId);
            portalPopup = popup;
            // The input listener, the click routing to this tile and an enabled touchable state
            // are all needed for a tap on the tile to reach click.
            addListener(getListener());
            setListener(this);
            setTouchable(Touchable.enabled);
        }
        
        @Override
        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
                case CLOSE_BUTTON:
                    SELECTED_LOCATION = GameLocation.DEFAULT;
                    portalPopup.stash(true);
                    break;
                // The canyon is the default location, so choosing it only closes the popup without
                // calling switchLocation.
                case PORTAL_CANYON:
                    SELECTED_LOCATION = GameLocation.DEFAULT;
                    portalPopup.stash(true);
                    break;
                case PORTAL_SNOW:
                    // While game assets are still loading, a wait popup is shown instead. The
                    // portal stays open and SELECTED_LOCATION is left unchanged.
                    if (!KiwiGame.gameStage.gameAssetLoadingComplete) {
                        PopupGroup.getInstance().addPopUp(new LocationOrNeighborVisitWaitPopup());
                        break;
                    }
                    // SELECTED_LOCATION is assigned before switchLocation, which receives it; the
                    // popup is stashed first.
                    portalPopup.stash(true);
                    SELECTED_LOCATION = GameLocation.SNOW;
                    KiwiGame.deviceApp.switchLocation(SELECTED_LOCATION);
                    break;
                case PORTAL_DORADO:
                    if (!KiwiGame.gameStage.gameAssetLoadingComplete) {
                        PopupGroup.getInstance().addPopUp(new LocationOrNeighborVisitWaitPopup());
                        break;
                    }
                    portalPopup.stash(true);
                    SELECTED_LOCATION = GameLocation.DORADO;
                    KiwiGame.deviceApp.switchLocation(SELECTED_LOCATION);
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void focus() {
        }
        @Override
        public void unfocus() {
        }
    }

}

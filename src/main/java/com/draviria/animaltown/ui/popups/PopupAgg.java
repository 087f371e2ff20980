/*
 * Keeps a static list of PopupControl entries as thumbnails and shows them in one scrollable
 * "Notifications" popup, with a HUD icon that counts them. addToPopupAgg either schedules a
 * control as a normal popup or queues it as a thumbnail; checkandActivate then shows the HUD and
 * schedules the aggregate popup. Each GameItem row shows one thumbnail with a countdown; clicking
 * it or letting the timer end goes through removePopupControl. That method updates the list, the
 * last-shown time, the open popup, the HUD counter and the HUD icon together.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.List;

public class PopupAgg extends SettingsBasicPopUp {

    /**
     * Shared with PopupAggHud, which shows its size; one entry per popup class, enforced by
     * isThumnailPresent in addToPopupAgg.
     */
    public static List<PopupControl> thumbnails = new ArrayList<PopupControl>();
    /**
     * True only for the rebuild done inside removePopupControl; it turns shouldLog off for that
     * instance.
     */
    boolean recreated = false;

    /**
     * The title label and close button are built first, and the list rows are added afterwards,
     * below them.
     */
    public PopupAgg(boolean recreated) {
        super(WidgetId.POPUP_AGG);
        this.recreated = recreated;
        Cell<Container> cell = initTitleAndCloseButton("   Notifications!!", skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE.getName(), Label.LabelStyle.class), UiAsset.CLOSE_BUTTON, true);
        this.setListener(this);
        cell.padTop(AssetConfig.scale(12));
        initializeMoreGames();

    }

    public PopupAgg() {
        this(false);
    }

    /**
     * Builds one row per thumbnail whose feature is on and numbers the rows from 0 in display
     * order. Thumbnails with an active feature record that is switched off stay in the list but
     * get no row; those with no active record are dropped from the list.
     */
    private void initializeMoreGames() {
        Container gameItemContainer = new Container();
        ScrollPane scrollPane = new ScrollPane(gameItemContainer);

        List<PopupControl> toBeRemovedThumbNails = new ArrayList<PopupControl>();
        int posi = 0;
        GameItem gameItem;
        for (PopupControl thumbnail : thumbnails) {
            // Maps the thumbnail's popup class to its feature class and uses that name to look up
            // the active feature and sale record.
            FeaturesAndSale fs = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(thumbnail.getPopupClass()).name());

            if (fs != null) {
                if (fs.isFeatureOn()) {
                    gameItem = new GameItem(thumbnail, posi++);
                    gameItemContainer.add(gameItem).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2));
                    gameItemContainer.row();
                }
            } else {
                toBeRemovedThumbNails.add(thumbnail);
            }
        }

        // Removal happens after the loop because removing from thumbnails while iterating it would
        // throw ConcurrentModificationException.
        for (PopupControl thumbnail : toBeRemovedThumbNails) {
            thumbnails.remove(thumbnail);
        }

        // The preferred height is three tile heights plus scale(3): for a tile 100 high, 100 * 6 /
        // 2 = 300, so about three rows show before scrolling.
        add(scrollPane).top().padTop(AssetConfig.scale(-40)).expand().padLeft(AssetConfig.scale(12)).prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 6 / 2 + AssetConfig.scale(3));
        gameItemContainer.align(Align.top).padTop(AssetConfig.scale(3));

    }

    /**
     * A popup rebuilt by removePopupControl reports false, while one opened normally reports true.
     */
    @Override
    public boolean shouldLog() {
        return !this.recreated;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
        }

    }

    /**
     * Does nothing when there are no thumbnails; otherwise it sets up the HUD icon first and then
     * schedules the aggregate popup, which is built only when the scheduler calls showPopup.
     */
    public static void checkandActivate() {
        if (thumbnails.size() > 0) {
            KiwiGame.uiStage.initializeHudInUIThread(PopupAggHud.class);
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

                @Override
                public void showPopup() {
                    PopupGroup.getInstance().addPopUp(new PopupAgg());
                }
            });
        }
    }

    /**
     * Matches on popup class identity, so a second control for the same popup class counts as
     * present even if it is a different object.
     */
    public static boolean isThumnailPresent(PopupControl popupControl) {
        for (PopupControl thumnail : thumbnails) {
            if (thumnail.getPopupClass() == popupControl.getPopupClass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The control only passes when more than deltaDuration has elapsed since lastShown on server
     * time: with lastShown 1000 and delta 300, time 1400 passes (400 > 300), but 1300 does not
     * because the test is strict.
     */
    public static void addToPopupAgg(final PopupControl ctrl) {
        if (Utility.getCurrentEpochTimeOnServer() - ctrl.lastShown() > ctrl.deltaDuration()) {

            // If the name is empty, show it as a normal popup; otherwise add it as a thumbnail.
            if (ctrl.getName().isEmpty()) {
                PopupGroup.getInstance().schedulePopup(new ScheduledPopupControl(ctrl));
                // The last-shown time is stamped here only for the direct-popup branch; thumbnails
                // get theirs when removePopupControl removes them.
                ctrl.setLastShown(Utility.getCurrentEpochTimeOnServer());
            } else {
                // A duplicate by popup class is silently ignored, so the thumbnail already in the
                // list keeps its place.
                if (!isThumnailPresent(ctrl)) {
                    thumbnails.add(ctrl);
                }
            }
        }
    }

    /**
     * Removes the entry and stamps its last-shown time, which restarts the delay that
     * addToPopupAgg checks. If the aggregate popup is registered, it is stashed and, while entries
     * remain, replaced by a recreated one so the rows match the shortened list.
     */
    public static void removePopupControl(PopupControl ctrl) {
        thumbnails.remove(ctrl);
        ctrl.setLastShown(Utility.getCurrentEpochTimeOnServer());
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
        if (popUp != null) {
            popUp.stash();
            if (thumbnails.size() > 0) {
                PopupGroup.getInstance().addPopUp(new PopupAgg(true));
            }
        }
        // The counter is null before any HUD is built and after disposeOnFinish, so the text is
        // only updated when a label exists.
        if (PopupAggHud.counter != null) {
            PopupAggHud.counter.setText("" + thumbnails.size());
        }
        // Once the last thumbnail is gone, the HUD icon is removed as well.
        if (thumbnails.size() <= 0) {
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.POPUP_AGG_HUD);
        }
    }

    /**
     * Removes only the first entry whose HUD class matches; nothing happens if none matches.
     */
    public static void removePopupControl(Class<?> hudClass) {
        PopupControl thumbnailToBeRemoved = null;
        for (PopupControl thumnail : thumbnails) {
            if (thumnail.getHudClass() == hudClass) {
                thumbnailToBeRemoved = thumnail;
                break;
            }
        }
        if (thumbnailToBeRemoved != null) {
            removePopupControl(thumbnailToBeRemoved);
        }
    }

    /**
     * Empties the shared list and drops the static counter label, so later act calls and removals
     * skip updating it.
     */
    public static void disposeOnFinish(Boolean isLocationSwitch) {
        thumbnails.clear();
        PopupAggHud.counter = null;
    }

    /****************************************************************************
     * GAME ITEM CLASS *
     ****************************************************************************/
    private class GameItem extends Container implements IClickListener, TimerListener {
        /**
         * The control this row shows; the click and timer callbacks pass it back to
         * removePopupControl.
         */
        PopupControl ctrl;
        /**
         * Row index from initializeMoreGames, sent with the click event.
         */
        int pos;

        /**
         * One tile-backed row for a thumbnail, listening to its own button and to its countdown
         * timer.
         */
        public GameItem(PopupControl ctrl, int pos) {
            super(UiAsset.MORE_GAME_TILE);
            this.pos = pos;
            this.ctrl = ctrl;
            initialize(ctrl.getIcon(), ctrl.getName(), ctrl.getDescription());
        }

        /**
         * Icons whose file name contains "info.png" get an extra scale(15) of left padding on top
         * of the configured left padding.
         */
        private void initialize(TextureAsset icon, String name, String desc) {
            // Add icon at the extreme left side.
            addImage(new UiAsset(icon)).left().expand().padLeft(AssetConfig.scale(Config.MORE_GAMES_ITEM_LEFT_PADDING) + (icon.getFileName().contains("info.png") ? AssetConfig.scale(15f) : 0f)).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEM_PADDING))
                    .padRight(AssetConfig.scale(20));
            // Add the timer and description
            TimerLabel timerLabel = new TimerLabel(ctrl.endTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_YELLOW), this);
            // The timer label counts down to ctrl.endTime() and is placed at a fixed offset as a
            // free actor, outside the table layout of the row.
            timerLabel.setX(AssetConfig.scale(120));
            timerLabel.setY(AssetConfig.scale(30));
            addActor(timerLabel);
            VerticalContainer container = new VerticalContainer();
            Cell titleCell = container.addLabel(name.toUpperCase(), PopupAgg.this.skin.get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class), false).top().left().padTop(AssetConfig.scale(10));
            titleCell.width(AssetConfig.scale(380));
            ((Label)titleCell.getWidget()).setWrap(true);
            ((Label)titleCell.getWidget()).setAlignment(Align.left);
            Cell descCell = container.addLabel(desc, PopupAgg.this.skin.getStyle(LabelStyleName.NORMAL_20_WHITE.getName(), Label.LabelStyle.class), true).padTop(AssetConfig.scale(-10));
            ((Label)descCell.getWidget()).setWrap(true);
            ((Label)descCell.getWidget()).setAlignment(Align.left);
            descCell.prefWidth(AssetConfig.scale(Config.MORE_GAMES_DESC_WRAP_WIDTH));
            add(container).top().padLeft(AssetConfig.scale(-30));

            // The button's first inner cell gets extra bottom padding to nudge its label inside
            // the button.
            TransformableButton buyButton = (TransformableButton) addTextButton(UiAsset.BUTTON_BASE, WidgetId.MORE_GAMES_INSTALL_BUTTON, "More", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right()
                    .expand().padRight(AssetConfig.scale(Config.MORE_GAMES_BUTTON_RIGHT_PADDING)).padBottom(AssetConfig.scale(Config.MORE_GAMES_BUTTON_BOTTOM_PADDING)).getWidget();
            buyButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
            this.setListener(this);
        }

        @Override
        public void focus() {};

        @Override
        public void unfocus() {};

        @Override
        public void click(IWidgetId wId) {
            switch ((WidgetId) wId) {

                case MORE_GAMES_INSTALL_BUTTON:
                    removePopupControl(ctrl);
                    FeaturesAndSale fs = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(ctrl.getPopupClass()).name());
                    User.logGenericEvent("popup_agg_click", ctrl.getName(), null, null, null, null, pos, null);
                    if (fs != null && fs.isFeatureOn()) {
                        ctrl.show();

                    }
                    break;

                default:
                    break;
            }
        }

		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void endTimer() {
			 removePopupControl(ctrl);
		}
    }
}

/*
 * HUD icon that opens a fresh aggregate popup when clicked. It carries a badge label that shows
 * how many thumbnails PopupAgg holds and refreshes that number on every act call.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class PopupAggHud extends SaleHUDIcon {

    /**
     * Static so PopupAgg can update and clear it; each new HUD replaces it with its own label.
     */
    public static Label counter;

    public PopupAggHud() {
        super(WidgetId.POPUP_AGG_HUD, WidgetId.POPUP_AGG, UiAsset.INFO_HUD_ICON, -1l, false);

        Container container = new Container(UiAsset.ALERT);
        container.add(counter = new IntlLabel(PopupAgg.thumbnails.size() + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padTop(AssetConfig.scale(-3));
        container.setX(AssetConfig.scale(50));
        container.setY(AssetConfig.scale(50));
        this.addActor(container);
    }

    @Override
    public void click(IWidgetId widgetId) {

        switch ((WidgetId) widgetId) {

            case POPUP_AGG_HUD:
                PopupGroup.getInstance().addPopUp(new PopupAgg());
                break;

            default:
                break;
        }
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    @Override
    public void notifyTimerUpdate() {}

    @Override
    public void endTimer() {}

    /**
     * Refreshing every frame keeps the badge in step with the list even when entries change
     * outside removePopupControl, such as in addToPopupAgg.
     */
    @Override
	public void act(float delta) {
    	super.act(delta);
		if (counter != null) {
			counter.setText("" + PopupAgg.thumbnails.size());
		}
	}
}

/*
 * Full-screen popup for removing neighbours. It has a title row with return and close buttons, a
 * scrolling SocialNeighborList built in selectable mode with REMOVE tiles, and a bottom row of
 * REMOVE and CANCEL buttons. The popup registers itself as listener on its containers, so their
 * button clicks arrive in click, which routes them. Confirm gathers the neighbour widgets whose
 * isSelected flag is set and hands them to a SocialRemoveNeighborConfirmPopup. Cancel clears those
 * flags before closing, and close and cancel both forward CLOSE_BUTTON to the owning SocialWidget.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class SocialManageNeighbourPopup extends PopUp {

    SocialNeighborList neighbourList;
    Container verticalContainer = null;
    Container bottomContainer = null;
    Container contentContainer = null;
    /**
     * Owning social window: it receives forwarded close clicks, and on return it is asked to open
     * the friends tab.
     */
    SocialWidget parentPopUp = null;

    public SocialManageNeighbourPopup(SocialWidget parent) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MANAGE_NEIGHBOUR_POPUP);
        parentPopUp = parent;
        initializeLayout();
        setListener(this);
    }

    private void initializeLayout() {
        Container titleContainer = new Container();
        titleContainer.setListener(this);
        titleContainer.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(-AssetConfig.scale(2));

        // The title stack takes its width from getWidth() at this point, so it spans the popup
        // background. It is placed at an absolute y of scaled 398 rather than laid out by the
        // table.
        GameStack titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);
        Label titleLabel = new Label(UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_WHITE));
        titleLabel.setAlignment(Align.bottom, Align.center);
        titleStack.addActor(titleLabel);
        titleContainer.addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(3)).expand();
        titleStack.setY(AssetConfig.scale(398));
        addActor(titleStack);

        titleLabel.setText(UiText.SOCIAL_MANAGE_NEIGHBORS.getText());
        add(titleContainer).expand().fillX().top().padTop(AssetConfig.scale(10));

        verticalContainer = new VerticalContainer();
        verticalContainer.setListener(this);

        // In selectable mode SocialNeighborList lists only non-default neighbours and adds no
        // invite slots, and each tile can be toggled for removal.
        neighbourList = new SocialNeighborList("REMOVE", WidgetId.REMOVE_NEIGHBOUR_BUTTON, true);

        contentContainer = new Container(InsetSize.SOCIAL_SCROLL_WINDOW_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        contentContainer.add(neighbourList).padRight(AssetConfig.scale(20)).padLeft(AssetConfig.scale(20)).left();
        contentContainer.size(InsetSize.SOCIAL_SCROLL_WINDOW_SMALL.getWidth(), InsetSize.SOCIAL_SCROLL_WINDOW_SMALL.getHeight());
        // The inset and the bottom row are placed by absolute scaled offsets inside the vertical
        // container, not by table cells.
        contentContainer.setX(AssetConfig.scale(-350));
        contentContainer.setY(AssetConfig.scale(-20));
        verticalContainer.addActor(contentContainer);

        bottomContainer = new Container();
        bottomContainer.setListener(this);
        bottomContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.MANAGE_NEIGHBOUR_CONFIRM_BUTTON, "REMOVE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padLeft(AssetConfig.scale(-30));
        bottomContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.MANAGE_NEIGHBOUR_CANCEL_BUTTON, "CANCEL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padLeft(AssetConfig.scale(170));
        bottomContainer.setX(AssetConfig.scale(0));
        bottomContainer.setY(AssetConfig.scale(-55));
        verticalContainer.addActor(bottomContainer);

        add(verticalContainer).expand();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast requires every id routed here to be a WidgetId; any other IWidgetId
        // implementation would throw ClassCastException.
        switch ((WidgetId) widgetId) {
            case MANAGE_NEIGHBOUR_CANCEL_BUTTON: {
                // The id is rewritten to CLOSE_BUTTON so that both the base class and the parent
                // treat cancel exactly like close.
                widgetId = WidgetId.CLOSE_BUTTON;
                // clear every current selection
                for (SocialNeighborWidget wdg : neighbourList.neighbourWidgets) {
                    if (wdg.isSelected) {
                        // Removing select_button takes the marker image off the tile, and
                        // resetting isSelected keeps a later confirm on this list from collecting
                        // the tile.
                        wdg.select_button.remove();
                        wdg.isSelected = false;
                    }
                }
                super.click(widgetId);
                parentPopUp.click(widgetId);
            }
            break;
            case RETURN_BUTTON:
                // Return closes this popup through the base close handling but does not forward to
                // the parent. Instead it asks the parent to open the friends tab.
                super.click(WidgetId.CLOSE_BUTTON);
                parentPopUp.activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;
            case MANAGE_NEIGHBOUR_CONFIRM_BUTTON: {
                // Confirm neither closes this popup nor clears selections; it only collects the
                // selected tiles. For example, two ticked tiles out of five give a two-element
                // list for the confirmation popup.
                List<SocialNeighborWidget> removeList = new ArrayList<>();
                for (SocialNeighborWidget wdg : neighbourList.neighbourWidgets) {
                    if (wdg.isSelected) {
                        removeList.add(wdg);
                    }
                }
                // With nothing selected the click does nothing.
                if (removeList.size() > 0)
                    PopupGroup.getInstance().addPopUp(new SocialRemoveNeighborConfirmPopup(removeList));
            }
            break;
            case CLOSE_BUTTON: {
                super.click(widgetId);
                parentPopUp.click(widgetId);
            }
            break;
            default:
                // Any other id falls back to PopUp's own handling.
                super.click(widgetId);
                break;
        }
    }

    /**
     * Requests no additional texture assets.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}

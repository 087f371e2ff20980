/*
 * Lists the selectable profile pictures in a scroll pane inside a shop-style inset window and
 * tracks which one the player picked. Layout first loads the pictures from the asset helper and
 * wraps each in a widget. It then adds those widgets to a table that becomes the scroll pane's
 * content. The selection is held in a static field shared by every instance, and setting it also
 * enables the confirm button found on the UI stage.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.List;

public class ProfilePicList extends SocialWidget.SocialContent<ProfilePicWidget> implements IClickListener {

	private GameScrollPane profilePicsPane = null;
	public List<ProfilePic> profilePics = null;
	public List<ProfilePicWidget> profilePicWidgets;
	/**
	 * Static, so the picture widgets can read the current choice back when another tile is
	 * clicked.
	 */
	private static ProfilePicWidget selectedPicWidget;
	
	@Override
	protected void initializeLayout() {
		// Must run before initializeItemsTable, which adds nothing while the widget list is still
		// null.
		initProfilePicList();
		Container shopScrollWindowContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        shopScrollWindowContainer.setWidth(InsetSize.SHOP_SCROLL_WINDOW.getWidth() - AssetConfig.scale(30));
        Container profilePicListContainer = new Container();
        initializeItemsTable(profilePicListContainer);
        profilePicsPane = new GameScrollPane(profilePicListContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
        // The pane is three tile widths plus 75 scaled units wide and is left-aligned in the inset
        // window.
        shopScrollWindowContainer.add(profilePicsPane).width(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + AssetConfig.scale(75)).padLeft(AssetConfig.scale(26)).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(13)).left();
        shopScrollWindowContainer.setX(AssetConfig.scale(-365));
        shopScrollWindowContainer.setY(AssetConfig.scale(-120));
        addActor(shopScrollWindowContainer);
	}
	public static void setSelectedPicWidget(ProfilePicWidget picWidget) {
		selectedPicWidget = picWidget;
		// The confirm button is looked up by id on the UI stage, and its parent's parent is cast
		// to the Container that enables it, so that nesting has to hold.
		Button profilePicButton = (Button)KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
		((Container)((TransformableButton)profilePicButton.getParent()).getParent()).enableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
	}
	
	public static ProfilePicWidget getSelectedPicWidget(){
		return selectedPicWidget;
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(IWidgetId clickableArea) {
	}

	public void initProfilePicList() {
		profilePics = AssetHelper.getProfilePics();
		initProfilePicWidgets();
	}
	
	private void initProfilePicWidgets() {
		profilePicWidgets = new ArrayList<ProfilePicWidget>();
		// Creates one widget per picture, in the order the helper returned them.
		for(ProfilePic pic : profilePics) {
			profilePicWidgets.add(new ProfilePicWidget(pic));
		}
	}
	
	private void initializeItemsTable(Table table) {
		if(profilePicWidgets != null) {
			for(ProfilePicWidget widget : profilePicWidgets) {
				addToContainer(widget, table);
			}
		}
	}

}

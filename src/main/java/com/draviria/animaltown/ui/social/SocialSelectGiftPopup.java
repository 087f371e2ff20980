/*
 * Shows a full-screen popup in which the player picks a gift for one neighbor. The constructor
 * stores the neighbor before building the layout, because initializeLayout passes it to the
 * SocialGiftList. The header has a return button, a close button and a title. The list sits inside
 * a scroll container. Clicks on return and close both go to PopUp.click as CLOSE_BUTTON.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialNeighbor;

public class SocialSelectGiftPopup extends PopUp{
	
	private SocialNeighbor neighbor = null;

	public SocialSelectGiftPopup(SocialNeighbor neighbor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_SELECT_GIFT_POPUP);
		this.neighbor = neighbor;
		setListener(this);
		initializeLayout();
	}
	
	public void initHeader(){
		Container returnContainer = new Container();
		returnContainer.setListener(this);
		// The return button is aligned left and the close button is aligned right with expand, so
		// the two buttons sit at opposite ends of one header row.
		returnContainer.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(-2));
		// The title stack takes the popup's width at the time of this call and is placed at a
		// scaled y of 398, outside the table layout.
		GameStack categoryStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) this.getWidth(), 0);
		Label selectGiftLabel = new Label("SELECT GIFT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_WHITE));
		selectGiftLabel.setAlignment(Align.bottom, Align.center);
		categoryStack.addActor(selectGiftLabel);
		returnContainer.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).expand();
		
		categoryStack.setY(AssetConfig.scale(398));
		addActor(categoryStack);
		selectGiftLabel.setText("SELECT GIFT");
		add(returnContainer).expand().fillX().top().padTop(AssetConfig.scale(10));
	}

	public void initializeLayout(){
		initHeader();
		VerticalContainer mainContainer = new VerticalContainer();
		Container scrollContainer = new Container(InsetSize.SOCIAL_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		SocialGiftList giftList = new SocialGiftList(true, neighbor);
		// The list cell is 1.2 times the scroll window's width, so a 500-wide window gives a
		// 600-wide list at full window height.
		Cell<?> giftListCell = scrollContainer.add(giftList).width((int)(InsetSize.SOCIAL_SCROLL_WINDOW.getWidth() * 1.2f)).height(InsetSize.SOCIAL_SCROLL_WINDOW.getHeight());
		
		giftListCell.expand().padRight(AssetConfig.scale(10)).padLeft(AssetConfig.scale(10)).left();
		// The container itself is sized to the full window width but only half its height.
		scrollContainer.size(InsetSize.SOCIAL_SCROLL_WINDOW.getWidth(), (int) (InsetSize.SOCIAL_SCROLL_WINDOW.getHeight() * 0.5f));
		scrollContainer.setX(AssetConfig.scale(-300));
		scrollContainer.setY(AssetConfig.scale(-100));
		mainContainer.add(scrollContainer);
		add(mainContainer).expand().padBottom(AssetConfig.scale(50));		
		
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	
	}	
	
	@Override
	public void click(IWidgetId widgetId) {
		// Return and close both close the popup; every other id goes to PopUp.click unchanged.
		switch ((WidgetId)widgetId) {
			case RETURN_BUTTON:
			case CLOSE_BUTTON:
				super.click(WidgetId.CLOSE_BUTTON);
				break;
			default:
				super.click(widgetId);
				break;
		}
		
	}
}

/*
 * Shows a popup that offers three punch-ticket plans, priced in the model's resource, and reports
 * outcomes to a MorePunchNotifier. The constructor tells the notifier the popup is shown and
 * active, then builds the title, an inset with the announcer image and a column of three buy
 * buttons. Each button's widget id maps to one plan index, and a click hands that plan to the
 * model's checkAndPurchasePunch. The popup closes when that returns true or when the close button
 * is pressed. Both stash overloads tell the notifier the popup is no longer active.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;

public class MorePunchPopUp extends GenericMiniGamePopup implements IClickListener
{
	
	/**
	 * Callbacks the popup drives: setMorePopupshowCount and setMorePunchPopUpActive(true) at
	 * construction, resetGameBoard on close, onPunchPurchase after each purchase attempt, and
	 * setMorePunchPopUpActive(false) on stash.
	 */
	public interface MorePunchNotifier {
		void resetGameBoard();
		void onPunchPurchase();
		void setMorePunchPopUpActive(boolean isActive);
		void setMorePopupshowCount();
	}
	
	MorePunchNotifier listener;
	PunchModel model;

	public MorePunchPopUp(PunchModel model, MorePunchNotifier listener) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MORE_PUNCH_POPUP, MiniGameManager.MiniGame.PUNCH_OUT_MORE.getText(), PunchOutConfig.punch_popup);
	    this.listener = listener;
	    // The listener must be assigned before these calls, and the model before initializeLayout,
	    // which reads its plans.
	    listener.setMorePopupshowCount();
	    listener.setMorePunchPopUpActive(true);
	    this.model = model;
	    initializeLayout();
	}
	
	public void initializeLayout() {
		initTitleDescAndCloseButton(UiText.KEEP_PUNCHING.getText().toUpperCase(), UiText.KEEP_PUNCHING_SUB_TITLE.getText().toUpperCase(),
				LabelStyleName.EVERYONE_BUSY_POPUP_TITLE,LabelStyleName.NORMAL_16_WHITE, (int)(getHeight()-AssetConfig.scale(45)), (int)AssetConfig.scale(-10), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, false); 
		
		InsetSize size = new InsetSize((int)AssetConfig.scale(480),(int)AssetConfig.scale(235));
		Container bgContainer = new Container(size, UiAsset.INSET_NINE_PATCH_IMAGE);
		bgContainer.setX(AssetConfig.scale(24));
		bgContainer.setY(AssetConfig.scale(41));
		addActor(bgContainer);
		
		Image image = new TextureAssetImage(UiAsset.PUNCH_ANNOUNCER);
		image.setScale(0.9f, 0.9f);
		image.setX(AssetConfig.scale(28));
		image.setY(AssetConfig.scale(43));
		addActor(image);
		
		VerticalContainer rightContainer = new VerticalContainer();
		addPurchaseTicketsWindow(model, rightContainer);
	
		// Anchored right with padding, beside the announcer image placed near the inset's left
		// edge.
		add(rightContainer).expand().right().padRight(AssetConfig.scale(40)).padBottom(AssetConfig.scale(35));
	}
	
	

	public void addPurchaseTicketsWindow(PunchModel model, VerticalContainer rightContainer) {

		UiAsset uiAsset = UiAsset.AXE_INSET_FEATURE;
		// Only GOLD switches the icon; AXE and any other resource keep the axe inset assigned as
		// the default.
		switch (model.getResource()) {
		case AXE:
			uiAsset = UiAsset.AXE_INSET_FEATURE;
			break;
		case GOLD:
			uiAsset = UiAsset.GOLD_INSET_FEATURE;
			break;
		}
		
		// Requires at least three plans, each with at least one plan item. The first item's
		// quantity replaces the # in the button text, so a quantity of 5 shows 5 there.
		int largeTicketQuantity = model.getPunchPlans().get(0).getPlanItems().get(0).getQuantity();

		int padding = (int)AssetConfig.scale(8);

		// Widget ids PURCHASE_PUNCH_TICKET3, 4 and 5 correspond to plan indices 0, 1 and 2, the
		// same mapping click uses. The button's price label shows that plan's cost.
		HorizontalButtonViewNew ticketButton = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, 
				WidgetId.PURCHASE_PUNCH_TICKET3, "" + model.getPunchPlans().get(0).getCost(),
				(largeTicketQuantity == 1 ? UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + largeTicketQuantity) :UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + largeTicketQuantity)), LabelStyleName.BOLD_22_WHITE, this, uiAsset);
		ticketButton.add(new TextureAssetImage(UiAsset.PUNCH_ICON)).padRight(AssetConfig.scale(20));
		rightContainer.add(new TransformableContainer(ticketButton)).pad(padding);

		int numberOfLargeTickets = model.getPunchPlans().get(1).getPlanItems().get(0).getQuantity();
		HorizontalButtonViewNew ticketButton1 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, 
				WidgetId.PURCHASE_PUNCH_TICKET4, "" + model.getPunchPlans().get(1).getCost(), 
				(numberOfLargeTickets == 1 ? UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + numberOfLargeTickets) :UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + numberOfLargeTickets)), LabelStyleName.BOLD_22_WHITE, this, uiAsset);
		ticketButton1.add(new TextureAssetImage(UiAsset.PUNCH_ICON)).padRight(AssetConfig.scale(20));
		rightContainer.add(new TransformableContainer(ticketButton1)).pad(padding);
			
		int numberOfSmallTickets = model.getPunchPlans().get(2).getPlanItems().get(0).getQuantity();
		HorizontalButtonViewNew ticketButton2 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, 
				WidgetId.PURCHASE_PUNCH_TICKET5, "" + model.getPunchPlans().get(2).getCost(), 
				(numberOfSmallTickets == 1 ? UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + numberOfSmallTickets) :UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + numberOfSmallTickets)), LabelStyleName.BOLD_22_WHITE, this, uiAsset);
		ticketButton2.add(new TextureAssetImage(UiAsset.PUNCH_ICON)).padRight(AssetConfig.scale(20));
		rightContainer.add(new TransformableContainer(ticketButton2)).pad(padding); 

	}
	
	
	@Override
	public void click(IWidgetId widgetId) {
		boolean popClosed = false; 
		WidgetId widgetIdValue = (WidgetId) widgetId; 
		// The cast assumes every id is a WidgetId; ids not listed leave the popup open.
		switch(widgetIdValue) {
		case CLOSE_BUTTON:
			listener.resetGameBoard();
			popClosed = true;
			break;
		case PURCHASE_PUNCH_TICKET3:
			// onPunchPurchase is called whether or not the purchase succeeds; only a true result
			// closes the popup.
			popClosed = model.checkAndPurchasePunch((Plan) model.getPunchPlans().get(0));
			listener.onPunchPurchase();
			
			break;
		case PURCHASE_PUNCH_TICKET4:
			popClosed = model.checkAndPurchasePunch((Plan) model.getPunchPlans().get(1));
			listener.onPunchPurchase();
			
			break;
		case PURCHASE_PUNCH_TICKET5:
			popClosed = model.checkAndPurchasePunch((Plan) model.getPunchPlans().get(2));
			listener.onPunchPurchase();
			break;	
		}
		if(popClosed) {
			// Closing goes through the overridden stash, which also clears the notifier's active
			// flag.
			stash(true);
		}
	}
	
	@Override
	public void stash() {
		super.stash();
		listener.setMorePunchPopUpActive(false);
	}
	
	@Override
	public void stash(boolean actionClose) {
		super.stash(actionClose);
		listener.setMorePunchPopUpActive(false);
	}	
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}

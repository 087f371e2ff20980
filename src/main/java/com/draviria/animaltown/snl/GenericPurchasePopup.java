/*
 * A popup that sells a game for a resource cost. The title, description, resource and quantity
 * come from a PopupDefinition looked up by the widget id's name. Buying checks the player's
 * balance, and if it is short it opens a JamPopup instead. Otherwise it charges the cost through a
 * server action and a local update, then closes. Closing through the close button also closes the
 * parent popup, if one was given.
 */
package com.draviria.animaltown.snl;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

public class GenericPurchasePopup extends PopUp {

	PopupDefinition popDef;
	PopUp parent = null;
	public GenericPurchasePopup(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		// popDef has to be loaded before initializeLayout, which reads the title, description and
		// cost from it.
		popDef = AssetHelper.getInstance(PopupDefinition.class, widgetId.name());
		initializeLayout();
	}
	
	public GenericPurchasePopup(WidgetId widgetId,PopUp parent) {
		this(widgetId);
		// parent is set only after the layout has been built. The layout never reads it; only
		// stash uses it.
		this.parent =  parent;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	public void initializeLayout() {
		add(new IntlLabel(popDef.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true)).expand().top().padTop(AssetConfig.scale(10));

		Container inset = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		inset.setX(AssetConfig.scale(50));
		inset.setY(AssetConfig.scale(80));
		addActor(inset);
		
		IntlLabel descLabel = new IntlLabel(popDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
		descLabel.setAlignment(Align.center);
		inset.add(descLabel).width(AssetConfig.scale(400));
		descLabel.setWrap(true);
		row();
		
		Label.LabelStyle mainLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
		TextButton.TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);

		// The negative top padding lifts the close button up into the title area.
		addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(-130));
		
		// The main label shows the resource quantity, and the sub-button shows the localized buy
		// text.
		CompositeButton button = new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, mainLabelStyle,
				DbResource.getButtonImage(popDef.getResource()), subButtonLabelStyle, WidgetId.PURCHASE_GAME, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "    " + popDef.getResourceQuantity(), "  " + UiText.BUY.getText(), this);
		button.getSubButtonCell().padLeft(AssetConfig.scale(20));
		button.getMainLabelCell().center().expand().padRight(AssetConfig.scale(20));
		button.setTouchable(Touchable.enabled);		
		// Routing the button's clicks to this popup's click method is what makes PURCHASE_GAME
		// reach the purchase branch below.
		button.setListener(this);
		button.addListener(button.getListener());
		
		TransformableContainer transformableCompositeButton = new TransformableContainer(button);
		add(transformableCompositeButton).expand().bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(8)).expand();
		setListener(this);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case PURCHASE_GAME:
			// If the player is short of the resource, nothing is charged. The JamPopup is offered
			// instead, and this popup stays open.
			if(User.getResourceCount(popDef.getResource()) < popDef.getResourceQuantity()) {
				JamPopup.show(null, popDef.getResource(), popDef.getResourceQuantity(), JamPopup.JamPopupSource.BINGO, "", "");
				return;
			}
			Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
			// The cost is stored as a negative difference, e.g. a quantity of 5 becomes -5 for
			// that resource.
			newResourceDifferenceMap.put(popDef.getResource(), -popDef.getResourceQuantity());
			Map<String, String> analyticsMap = new HashMap<String, String>();
			analyticsMap.put("category", "minigame");
			analyticsMap.put("minigame_id", "snl");
			analyticsMap.put("minigame_source", "buy");
			analyticsMap.put("activity_type", "invest");
			// The exchange is sent to the server with analytics tags, and the same difference map
			// is then applied to the local resource counts.
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, newResourceDifferenceMap, "invest", analyticsMap, true);
			User.updateResourceCount(newResourceDifferenceMap);
			// This calls PopUp's stash directly, skipping the override below, so after a purchase
			// the parent popup stays open.
			super.stash(true);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void stash(boolean closeAction) {
		super.stash(true);
		if(parent != null){
			parent.stash(true);
		}
	}

}

/*
 * Builds one flippable card in the mystery box popup. A front face holds the ticket name, image,
 * price button and flip button, and a back face holds two description lines; both sit in the same
 * spot with one hidden. Taps are routed by widget id through click, which either starts the flip
 * animation or buys the ticket. The flip runs in two stages: animate shrinks the card, then
 * onActionCompleted swaps the faces and grows it back. Buying either spends an in-game resource
 * and reports it to the server, or hands off to the store billing flow for plans with a product
 * id.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MysteryBoxTile extends VerticalContainer implements ActionCompleteListener {

	Container front;
	Container back;
	Label descLabel;
	Action moveAction;
	/**
	 * Tracks which face is showing: false means the front is visible, and flip toggles it.
	 */
	boolean flipped = false;
	/**
	 * Copied from the front container after layout and used as the horizontal move distance of the
	 * flip animation.
	 */
	float tileWidth= 0, tileHeight = 0;
	MysteryBoxTicket mysteryBoxTicket = null;
	private Button sendButton;
	private MysteryBoxPopup parentWidget;
	public MysteryBoxTile(MysteryBoxPopup parentWidget,MysteryBoxTicket mysteryBoxTicket) {
		super(WidgetId.MYSTERY_BOX_TILE);
		this.parentWidget = parentWidget;
		this.mysteryBoxTicket = mysteryBoxTicket;
		initializeLayout();
	}
	
	public void initializeLayout() {

		front = new Container(WidgetId.MYSTERY_BOX_TILE, AssetConfig.scale(210), AssetConfig.scale(293));
		front.setTouchable(Touchable.enabled);
		front.addListener(getListener());
		front.setBackground(UiAsset.SPECIAL_ITEM_TILE);

		// The back is created with the MYSTERY_BOX_FLIP id that click switches on, while the front
		// uses MYSTERY_BOX_TILE, which starts a purchase. The back starts hidden so only the front
		// shows.
		back = new Container(WidgetId.MYSTERY_BOX_FLIP, AssetConfig.scale(210), AssetConfig.scale(293));
		back.setTouchable(Touchable.enabled);
		back.addListener(getListener());
		back.setBackground(UiAsset.SPECIAL_ITEM_TILE);
		back.setVisible(false);
			
		initializeFrontView(front);		
		initializeBackView(back);

		addActor(front);
		addActor(back);

		// Transform is enabled so the flip's scaleTo actions actually scale the group's children
		// when drawn. Both faces share one size, which becomes the tile size.
		setTransform(true);
		setDimensions(front.getWidth(), front.getHeight());
		tileWidth  = front.getWidth();
		tileHeight = front.getHeight();
	}

	/**
	 * Checks in a fixed order: a non-empty product id wins over any resource cost, then axe, gold
	 * and silver. No plan, or no positive cost, falls back to the buy-button icon. A plan with
	 * both an axe and a gold cost shows the axe icon.
	 */
	private UiAsset getCostIcon(){
		if(mysteryBoxTicket.getPlan() != null){
			Plan ticketPlan = mysteryBoxTicket.getPlan();
			if(null != ticketPlan.productIdentificationNumber && ticketPlan.productIdentificationNumber.length() > 0){
				return UiAsset.RESOURCE_BUY_BUTTON;
			}
			else if(ticketPlan.getCostAxe() > 0){
				return UiAsset.SHOP_AXE_COST;
			}
			else if(ticketPlan.getCostGold() > 0){
				return UiAsset.SHOP_GOLD_COST;
			}
			else if(ticketPlan.getCostSilver() > 0){
				return UiAsset.SHOP_COIN_COST;
			}
		}
		
		return UiAsset.RESOURCE_BUY_BUTTON;
	}

	/**
	 * Looks up the plan itself rather than through getPlan, using the same key. A store plan shows
	 * its actual cost in local currency, any other plan shows its plain cost number, and no plan
	 * shows the fixed "$1.99" text.
	 */
	private String getCostText(){
		List<Plan> mysteryboxPlans = AssetHelper.getPlanByID(mysteryBoxTicket.featureMedaData.featureSubType, GenericDbHelper.DbType.GAME_DB);
		if(mysteryboxPlans.size() !=0){
			Plan ticketPlan = mysteryboxPlans.get(0);
			if(null != ticketPlan.productIdentificationNumber && ticketPlan.productIdentificationNumber.length() > 0){
				return ticketPlan.getFormattedInLocalCurrency((float) ticketPlan.getActualCost());
			}
			else{
				return ticketPlan.getCost()+"";			
			}
		}
		return "$1.99";
	}
	
	private void initializeFrontView(Container front2) {

		String mysteryBoxTitle = mysteryBoxTicket.getName();
		Label  label = new Label(mysteryBoxTitle, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BROWN));
		label.setWrap(true);
		label.setAlignment(Align.center);
		front2.add(label).expand().top().width(front2.getWidth() - AssetConfig.scale(20)).padRight(AssetConfig.scale(10));
		front2.row();

		// The image is positioned absolutely at the centre of the front face instead of as a table
		// cell, so it overlays the title and button rows.
		TextureAssetImage texture = new TextureAssetImage(TextureAsset.get(MysteryBoxConfig.assetSubfolder+mysteryBoxTicket. getImageName(), true));
		front2.addActor(texture);
		texture.setPosition(front2.getWidth()/2 - texture.getWidth()/2, front2.getHeight()/2 - texture.getHeight()/2);

		Container buyContainer = new Container();
		String btnText = getCostText();
		TextButton.TextButtonStyle textButtonStyle = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
		buyContainer.addTextButton(getCostIcon(), WidgetId.SHOP_BUY_BUTTON, "" + btnText, textButtonStyle, false);

		front2.add(buyContainer).padBottom(AssetConfig.scale(20));
		front2.row();
		Container flipContainer = new Container(WidgetId.MYSTERY_BOX_FLIP);
		flipContainer.addListener(getListener());
		flipContainer.addButton(UiAsset.FLIP_BUTTON,UiAsset.FLIP_BUTTON, WidgetId.MYSTERY_BOX_FLIP);
		front2.addActor(flipContainer);
		// Pinned 40 scaled units in from the right edge and 100 up from the bottom, outside the
		// table layout.
		flipContainer.setPosition(front2.getWidth() - AssetConfig.scale(40), AssetConfig.scale(100));
	}


	private void initializeBackView(Container back2) {

		String mysteryBoxDescription = mysteryBoxTicket.getBackDescription2();
		Label  backLabel = new Label(mysteryBoxDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		backLabel.setWrap(true);
		backLabel.setAlignment(Align.center);
		// Widths are taken from front, which initializeLayout has already assigned; both faces
		// have the same size.
		back2.add(backLabel).padTop(AssetConfig.scale(40)).width(front.getWidth() - AssetConfig.scale(30)).padRight(AssetConfig.scale(10));		
		back2.row();

		String mysteryBoxDescription1 = mysteryBoxTicket.getBackDescription3();
		Label backLabel1 = new Label(mysteryBoxDescription1, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		backLabel1.setWrap(true);
		backLabel1.setAlignment(Align.center);
		back2.add(backLabel1).padTop(AssetConfig.scale(30)).width(front.getWidth() - AssetConfig.scale(35)).padRight(AssetConfig.scale(10));				
		back2.row();		
		back2.top();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
	}
	
	public void animate() {
		// With the default bottom-left origin, moving right by half the width while scaling x to
		// 0.01 over 0.15 s collapses the card toward its centre line. For a tile 210 wide that is
		// a 105-unit shift. Passing this as the listener makes onActionCompleted run when the
		// action ends.
		addAction(moveAction = Actions.parallel(Actions.moveBy(tileWidth/2, 0, 0.15f),Actions.scaleTo(0.01f, 1, 0.15f)), this); 
	}

	@Override
	public void onActionCompleted(Action action) {

		flip();

		// Reverses the first stage after the face swap. The null listener keeps this second action
		// from triggering another flip.
		addAction(moveAction = Actions.parallel(Actions.moveBy(-tileWidth/2, 0, 0.15f),Actions.scaleTo(1, 1, 0.15f)), null); 
	}
	
	public void flip() {
		// Swaps the visibility of the two faces, so calling flip twice returns to the front.
		if(flipped){
			front.setVisible(true);
			back.setVisible(false);
		}else{
			front.setVisible(false);
			back.setVisible(true);
		}
		flipped = !flipped;
	}

	private void checkAndPurchaseTicket(){

		// A plan with a cost resource is paid in-game, and the deduction only goes ahead when
		// JamPopup.show returns false.
		if(mysteryBoxTicket.getPlan() != null && mysteryBoxTicket.getPlan().getCostResource() != null) {
			DbResource.Resource costResource = mysteryBoxTicket.getPlan().getCostResource();
			int cost = mysteryBoxTicket.getPlan().getCost();
			if(!JamPopup.show(null, costResource, cost, JamPopup.JamPopupSource.MYSTERY_BOX_TICKET, "",  "", false)) {
				Map<DbResource.Resource, Integer> incomeMap = User.getNewResourceDifferenceMap();
				// The cost is entered as negative income, so a cost of 5 becomes -5. The same map
				// is sent to the server and then applied to the local resource counts.
				incomeMap.put(costResource, -1 * cost);
				
				Map<String,String> params = new HashMap<String,String>();
				// The current epoch time is sent as the session id.
				params.put("session_id", Utility.getCurrentEpochTime() + "");
				params.put("minigame_source", parentWidget.getMinigameSource());
				params.put("minigame_id", MysteryBoxConfig.minigame_id);
				params.put("category", MysteryBoxConfig.category);
				params.put("mode", "purchased");
				params.put("activity_type", "invest");
				params.put("item_type_1", 1 + "");
				
				ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, mysteryBoxTicket.getTicketId(), 1, 1, incomeMap, true, params);
				User.updateResourceCount(incomeMap);
				MysteryBoxController.checkOnPlanPurchaseSuccess(mysteryBoxTicket.getPlan());
				parentWidget.stash(false);
			}			
		}	
		else{
			Plan plan = mysteryBoxTicket.getPlan();
			// Only plans with a product id go to the store. With no plan, or with a plan that has
			// neither a cost resource nor a product id, the tap does nothing.
			if(plan != null && plan.productIdentificationNumber != null){
				purchasePlan();
			}
		}
	}
	
	public void purchasePlan() {
		Plan plan = mysteryBoxTicket.getPlan();
		// With purchases enabled, the store request carries the source name followed by three
		// commas. Without a billing manager, nothing is requested.
		if(null != KiwiGame.appBillingManager && Config.MARKET_PURCHASE_ENABLED){
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.MYSTERY_BOX_TICKET.getName()+",,,");
		}
		// When store purchases are disabled, the plan's success handler runs directly with no
		// payment step.
		if(!Config.MARKET_PURCHASE_ENABLED) {
			plan.onPlanPurchaseSuccess(false, null, null, null, null, null);
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		WidgetId widget=(WidgetId) widgetId;
		// The cast assumes every id reaching this tile is a WidgetId. Ids other than the two
		// handled cases are ignored once the parent's click has run.
		switch (widget) {
		case MYSTERY_BOX_TILE:
			checkAndPurchaseTicket();
			break;
		case MYSTERY_BOX_FLIP:
			animate();
			break;
		default:
			break;
		}
	}
}

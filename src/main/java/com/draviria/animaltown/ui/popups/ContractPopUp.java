/*
 * Builds a full-screen popup for a contract-producing actor: a horizontally scrolling row of
 * contract tiles, one per level from 1 to the asset's max level, plus an optional upgrade button
 * and a boost area. The constructor lays out the inset background, the title and close button, the
 * contents and then the side feathers, in that order. initializeContents fills and scrolls the
 * tile row, then calls addBoostButton. That method shows a countdown for an active output or
 * time-reduction boost, or otherwise a purchase button. The popup listens to those countdowns, so
 * endTimer rebuilds the boost area once a boost runs out.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.feature.GeneratorBoost.BoostProperty;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.List;
import java.util.Map;

/**
 * Acts as the TimerListener for its boost countdown labels and routes clicks from the upgrade and
 * boost buttons through click.
 */
public class ContractPopUp extends PopUp implements TimerListener {

	private ContractActor 		   		actor;
	/**
	 * Loaded once, from the asset id, on the first addBoostButton call and reused afterwards.
	 * purchaseboost reads it, which works because the constructor has already run addBoostButton.
	 */
	private BoostProperty boostPrp = null;
	/**
	 * At most one of boostContainer and boostButton is on the popup at a time; addBoostButton
	 * removes both before building the current one, so repeated calls do not stack widgets.
	 */
	Container boostContainer = null;
	TransformableContainer boostButton = null;


	private CustomSkin skin = KiwiGame.getSkin();

	/**
	 * pos is the 1-based index of the tile to scroll to; pos 1 leaves the row at its start.
	 */
	public ContractPopUp(ContractActor actor, int pos) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CONTRACT_POPUP);
		this.actor = actor;
		initializeBackground();
		// The title joins the asset name, the localized level word and the actor's current level,
		// for example "Name - Level 2".
		initTitleAndCloseButton(actor.userAsset.getAsset().name + " - " + UiText.LEVEL.getText() + " " + actor.getLevel(), (int) AssetConfig.scale(400), (int) getWidth() + 0, 
				UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_48_CUSTOM_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(-1)).padRight(AssetConfig.scale(0));
		initializeContents(actor, pos);

		// The feathers are added after the contents, so they draw over the left and right edges of
		// the scroll row.
		addScrollEdge();
	}


	private void addScrollEdge()
	{
		Feather feather = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
		feather.setX(AssetConfig.scale(27));
		feather.setY(AssetConfig.scale(88));
		addActor(feather);

		feather = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
		// Both feathers sit at the same height as the inset background, at x 27 and x 770 scaled.
		feather.setX(AssetConfig.scale(770));
		feather.setY(AssetConfig.scale(88));
		addActor(feather);
	}

	private void initializeBackground() {
		Container insetBg = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centers the inset horizontally, then shifts it one scaled pixel to the left.
		insetBg.setX((getWidth() - insetBg.getWidth()) / 2 - AssetConfig.scale(1));
		insetBg.setY(AssetConfig.scale(88));
		addActor(insetBg);
	}

	private void initializeContents(ContractActor actor, int pos) {
		Table itemsMenuTable = new Table();
		GameScrollPane itemsMenuScrollPane = new GameScrollPane(itemsMenuTable,UiAsset.GENERATOR_ITEM_TILE.getWidth());
		// Disables only vertical scrolling, so the tile row scrolls sideways.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		Cell cell = add(itemsMenuScrollPane).top().expand().left().padLeft(AssetConfig.scale(35)).padTop(AssetConfig.scale(-73));
		fillInItemMenuTable(itemsMenuScrollPane, actor);
		// Layout runs before the scroll offset is set, so the pane has measured its tiles first.
		itemsMenuScrollPane.layout();
		// Scrolls whole tile widths; with pos 3 the offset is two tile widths, so the third tile
		// sits at the left edge.
		itemsMenuScrollPane.setScrollX(UiAsset.GENERATOR_ITEM_TILE.getWidth() * (pos - 1));
		itemsMenuScrollPane.refreshActiveAssets(itemsMenuScrollPane.getScrollX());
		// The visible width is four tiles minus 110 scaled pixels, so about three and a half tiles
		// show at once.
		cell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4 - AssetConfig.scale(110));
		// align left
		itemsMenuTable.align(Align.left);


		// The upgrade button appears only when the actor can upgrade and is not already upgrading,
		// meaning either no next activity is queued or the current state's activity is not an
		// upgrade.
		if (actor.isUpgradable(false) && (actor.userAsset.getNextActivity() == null || !actor.userAsset.getState().getActivity().isUpgrade())) {
			addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.
					getText(), skin.getStyle(TextButtonStyleName.UPGRADE_BUTTON)).right().expand().
					padRight(AssetConfig.scale(55)).bottom().padBottom(AssetConfig.scale(23));
			// Replaces the cell's earlier top padding of -73 scaled with an unscaled 8 while the
			// upgrade button occupies the row below.
			cell.padTop(8);
		}
		addBoostButton();
	}


	private void addBoostButton() {
		String codeResource = actor.userAsset.getAsset().id;
		// Output boosts are keyed by the user asset id, time-reduction boosts by "t" + id
		UserGeneratorBoost boost = GeneratorBoostModel.getUserBoostForAsset("" + actor.userAsset.id);
		// A boost counts as active only while its end time is still ahead of the server clock; an
		// expired record is treated like a missing one.
		boolean timerBoostActive = boost != null && (boost.getEndTime() > Utility.getCurrentEpochTimeOnServer());
		UserGeneratorBoost reduceBoost = GeneratorBoostModel.getUserBoostForAsset("t" +actor.userAsset.id);
		boolean reduceTimerBoostActive = reduceBoost != null && (reduceBoost.getEndTime() > Utility.getCurrentEpochTimeOnServer());

		if (boostPrp == null)
		{
			boostPrp = BoostProperty.getBoostProperty(codeResource);
		}
		// Clears any widgets from an earlier call, which matters when this runs again after a
		// purchase or when a timer ends.
		if (boostButton != null) {
			boostButton.remove();
			boostButton = null;
		}
		if (boostContainer != null) {
			boostContainer.remove();
			boostContainer = null;
		}
		// The output boost takes precedence; if both boosts are active, only the output boost's
		// countdown is shown.
		if (timerBoostActive) {

			boostContainer = new Container();
			final Container boostTimer = new Container();
			boostTimer.setBackground(UiAsset.SALE_TIMER_MEDIUM_LARGE);
			// Passing this as the listener makes endTimer fire when the countdown reaches the end
			// time, which rebuilds the boost area.
			TimerLabel timer = new TimerLabel(boost.getEndTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
			timer.setTruncateSpace(false);
			timer.setShowMinutes(true);
			boostTimer.add(timer).padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(25));
			// The multiplier is truncated to an int, so 2.0 shows as "  2X Boosted".
			String text = "  " + (int) boost.getMultiplier() + "X Boosted";
			Label boostLbl = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			boostContainer.add(boostTimer);
			boostContainer.add(boostLbl).padBottom(AssetConfig.scale(5));
			boostContainer.setPosition(AssetConfig.scale(200), AssetConfig.scale(50));
			addActor(boostContainer);
		}
		else if (reduceTimerBoostActive) {

			boostContainer = new Container();
			final Container boostTimer = new Container();
			boostTimer.setBackground(UiAsset.SALE_TIMER_MEDIUM_LARGE);
			TimerLabel timer = new TimerLabel(reduceBoost.getEndTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
			timer.setTruncateSpace(false);
			timer.setShowMinutes(true);
			boostTimer.add(timer).padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(25));
			// The percentage is 100 divided by the truncated multiplier, so a multiplier of 4
			// shows "Time reduced by 25%".
			String text = "  Time reduced by " + (100/(int) reduceBoost.getMultiplier()) + "%";
			Label boostLbl = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			boostContainer.add(boostTimer);
			boostContainer.add(boostLbl).padBottom(AssetConfig.scale(5));
			boostContainer.setPosition(AssetConfig.scale(280), AssetConfig.scale(50));
			addActor(boostContainer);
		}
		else {
			// With no active boost, the purchase button appears only if the boost property reports
			// itself available; otherwise the boost area stays empty.
			if (boostPrp.isAvailable()) {
				Label.LabelStyle buttonValueStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(),Label.LabelStyle.class);
				Label.LabelStyle buttonTextStyle = skin.get(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class);

				// Maps the cost resource to the button's currency index: AXE to 3, SILVER to 1,
				// GOLD to 0 and CHEER to 2. Any other resource keeps the default of 3.
				int currencyType = 3;
				if (boostPrp.costResource == DbResource.Resource.AXE) {
					currencyType = 3;
				} else if (boostPrp.costResource == DbResource.Resource.SILVER) {
					currencyType = 1;
				} else if (boostPrp.costResource == DbResource.Resource.GOLD) {
					currencyType = 0;
				} else if (boostPrp.costResource == DbResource.Resource.CHEER) {
					currencyType = 2;
				}

				// The popup is the button's click listener, so a tap reaches click with
				// CONTRACT_BOOST_BUTTON.
				HorizontalButtonViewNew boostbutton =  new HorizontalButtonViewNew(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.CONTRACT_BOOST_BUTTON, "    " + boostPrp.costAmount + "     ", " " + (int)boostPrp.multiplier + "X Boost ", this, currencyType);
				boostbutton.getCurrencyContainerCell().padLeft(AssetConfig.scale(15));
				boostButton = new TransformableContainer(boostbutton);
				boostButton.setPosition(AssetConfig.scale(170),AssetConfig.scale(25));
				boostButton.setHeight(AssetConfig.scale(60));
				addActor(boostButton);
				// Turns on transform for the whole popup, not only for the boost button.
				setTransform(true);

			}
		}

	}

	/**
	 * Adds one tile per level from 1 to maxLevel; a max level of 0 leaves the row empty. Each tile
	 * takes its costs from the ZCONTRACT state and its rewards from the POSTCONTRACT state at the
	 * same level.
	 */
	protected void fillInItemMenuTable(ScrollPane itemsMenuScrollPane, ContractActor actor) {
		Table itemsMenuInsideTable = (Table) itemsMenuScrollPane.getWidget();
		int maxLevel = actor.userAsset.getAsset().getMaxLevel();
		for (byte i = 1; i <=  maxLevel; i++ )
		{
			AssetState state = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			AssetState state1 = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
			List<AssetStateCost> aStateCosts = state.getAllCosts(i);
			List<AssetStateRewardCollectable> rewards = state1.getRewardCollectables(i);
			// The tile's duration comes from the actor for the ZCONTRACT state at this level.
			ContractItem item = new ContractItem(i, actor, actor.getActivityDuration(state, i), aStateCosts, rewards, this);
			TransformableContainer butt = new TransformableContainer(item);
			itemsMenuInsideTable.add(butt).padRight((AssetConfig.scale(5)));
		}
	}

	private void purchaseboost() {
		DbResource.Resource codeResource = boostPrp.costResource;
		int codeCount = boostPrp.costAmount;
		// When JamPopup.show returns true, the purchase stops here and no resources are deducted
		// and no boost is added.
		if (JamPopup.show(null, codeResource, codeCount, JamPopup.JamPopupSource.CONTRACT_POPUP_BOOST, "", "", false))
		{
			return;
		}
		
		Map<DbResource.Resource, Integer> newResourceMap = User.getNewResourceDifferenceMap();
		// The cost is stored as a negative difference, so a cost of 5 becomes -5 in the update
		// map.
		newResourceMap.put(codeResource, codeCount*-1);
		User.updateResourceCount(newResourceMap);

		// The boost ends at the current server time plus the property's duration.
		long boostEndTime = (Utility.getCurrentEpochTimeOnServer() + boostPrp.duration);
		GeneratorBoostModel.addBoostForUserAsset(actor.userAsset, boostPrp.multiplier, boostPrp.duration, boostEndTime, newResourceMap, false);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// UPGRADE_BUTTON returns early and skips super.click; CONTRACT_BOOST_BUTTON buys the
		// boost, rebuilds the boost area to show the new state, and then falls through to
		// super.click.
		switch ((WidgetId) widgetId) {
		case UPGRADE_BUTTON:
			// Stashes this popup before the upgrade popup opens, as the tile click does for locked
			// levels.
			this.stash();
			UpgradeableActor.showUpgradePopUp(actor);
			return;
		case CONTRACT_BOOST_BUTTON:
			purchaseboost();
			addBoostButton();
			break;
		default:
			break;
		}
		super.click(widgetId);

	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Lists the tile texture and both cost icon textures for this popup.
		setRequiredAsset(UiAsset.GENERATOR_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}


	/**
	 * One tile in the row. It shows the first reward, the duration, the price widgets and a lock
	 * overlay when the level is above the asset's level, and it is its own click listener.
	 */
	private class ContractItem extends VerticalContainer implements IClickListener {

		/**
		 * The level this tile stands for, from 1 to the asset's max level; it is also passed to
		 * the actor as the contract to start.
		 */
		byte 							 contractId;
		private List<AssetStateCost> costs;
		private List<AssetStateRewardCollectable> rewards;
		private int 				   activityTime;
		private ContractPopUp parent;
		private ContractActor		actor;

		public ContractItem(byte contractId, ContractActor actor, int activityTime, List<AssetStateCost> costs, List<AssetStateRewardCollectable> rewards, ContractPopUp parent) {
			super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);
			this.contractId = contractId;
			this.costs = costs;
			this.rewards = rewards;
			this.activityTime = activityTime;
			this.parent = parent;
			this.actor = actor;
			setTouchable(Touchable.enabled);
			initialize();
		}

		private void initialize() {
			AssetState state = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			// Collectable costs for this level; hasDoober becomes true when there is at least one,
			// and it shifts several widgets.
			List<AssetStateCollectable> item = actor.getCollectableCost(state, contractId);
			boolean hasDoober = false;
			int rewardCount = 0;
			if(item.size()>0)
			{
				hasDoober=true;
			}

			// Only the first reward is shown. With no rewards the tile shows a no-rewards text,
			// and rewardCount stays 0, so the count label reads "X0".
			if(rewards.size()>0)
			{
				AssetStateRewardCollectable assetStateRewardCollectable = rewards.get(0);
				rewardCount = assetStateRewardCollectable.quantity;
				TextureAsset saleItembg = ((Collectable)assetStateRewardCollectable.getReward()).getSpecialItemAsset();
				TextureAsset defaultitem = ((Collectable)assetStateRewardCollectable.getReward()).getDefaultItemAsset();

				TextureAssetImage buttonItem = new TextureAssetImage(saleItembg, defaultitem, true);
				buttonItem.setX(AssetConfig.scale(50));
				if(hasDoober)
				{
					buttonItem.setY(AssetConfig.scale(-20));
				}
				else
				{
					buttonItem.setY(AssetConfig.scale(-25));
				}

				addActor(buttonItem);
			}
			else
			{
				String label = UiText.NO_REWARDS.getText();
				Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_DARK_BROWN);
				Label levelLabel = new Label(label, style);
				levelLabel.setX(AssetConfig.scale(7));
				levelLabel.setY((getHeight())/2 - AssetConfig.scale(20));
				addActor(levelLabel);
			}

			String btnText = UiText.CONTRACT.getText();
			btnText = IntlTranslation.getTranslation(btnText);
			// Every "#" in the translated contract text is replaced with the tile's level, so
			// level 3 turns "Contract #" into "Contract 3".
			String contractNumber = btnText.replace("#", ""+contractId);
			Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN);
			Label label = new Label(contractNumber, style);
			// center
			label.setAlignment(Align.center);
			add(label).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5));


			String contractText =  UiText.LEVEL.getText() + " " + contractId;
			Label.LabelStyle style1 = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_DARK_BROWN,true);
			Label levelLabel = new Label(contractText, style1);
			levelLabel.setWrap(true);
			levelLabel.setAlignment(Align.center);
			add(levelLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() - AssetConfig.scale(35)).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-10));

			String mukiltext =  "X" + rewardCount;
			Label.LabelStyle rewardCountStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_DARK_BROWN,true);
			Label countLabel = new Label(mukiltext, rewardCountStyle);
			countLabel.setX(AssetConfig.scale(125));
			if(hasDoober) {
				countLabel.setY(AssetConfig.scale(130));
				addActor(countLabel);
			}
			else {
				countLabel.setY(AssetConfig.scale(90));
				addActor(countLabel);
			}

			// activityTime is multiplied by 1000 before formatting, so 90 becomes 90000.
			String timetext =  Utility.getTimeTextFromDuration(activityTime * 1000, true);
			Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN,true);
			Label costLabel = new Label(timetext, labelStyle);
			int coinCost = 0;
			UiAsset coinAsset = UiAsset.SHOP_COIN_COST;
			// Only the first cost entry is used; a GOLD resource selects the gold icon and any
			// other resource selects the coin icon.
			if(costs != null && costs.size() != 0) {
				coinCost = costs.get(0).quantity;
				coinAsset = costs.get(0).getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
			}

			// With a collectable cost, the duration moves up and the first collectable appears as
			// a price button with its icon at 70% scale.
			if(hasDoober) {
				add(costLabel).top().padTop(AssetConfig.scale(110));
				UiAsset contractBg = UiAsset.PRICE_BG;

				int cost = item.get(0).quantity;
				TransformableButton contractCost = addTextButton(contractBg, WidgetId.SHOP_BUY_BUTTON2,
						"" + cost,
						UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).getWidget();
				contractCost.getButton().getCells().get(0).padLeft(AssetConfig.scale(15));
				Collectable doober = item.get(0).getCollectable();
				String itemId = doober.id;
				TextureAsset saleItembg = doober.getDooberTextureAsset();
				TextureAsset defaultitem = doober.getDefaultDooberTextureAsset();
				Image buttonItem = new TextureAssetImage(saleItembg,defaultitem,true);
				buttonItem.setScaleX(0.7f);
				buttonItem.setScaleY(0.7f);
				buttonItem.setX(AssetConfig.scale(30));
				buttonItem.setY(AssetConfig.scale(50));
				addActor(buttonItem);
			} else {
				add(costLabel).expand().bottom().padBottom(AssetConfig.scale(5));
			}

			// A coin or gold cost above zero shows its price button. Otherwise the tile tries a
			// second collectable cost. When the list has fewer than two entries, get(1) throws,
			// the empty catch swallows it, and no second price is added.
			if(coinCost > 0) {
				TransformableButton contractCost = (TransformableButton) addTextButton(coinAsset, WidgetId.SHOP_BUY_BUTTON, "" + coinCost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).bottom().padBottom(AssetConfig.scale(10)).getWidget();
				contractCost.getCells().get(0).padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(5));

			} else {
				try {
					int cost1 = item.get(1).quantity;
					Collectable doober1 = item.get(1).getCollectable();
					String itemId1 = doober1.id;
					TextureAsset saleItembg1 = doober1.getDooberTextureAsset();
					TextureAsset defaultitem1 = doober1.getDefaultDooberTextureAsset();
					TextureAssetImage buttonItem1 = new TextureAssetImage(saleItembg1, defaultitem1, true);
					buttonItem1.setScaleX(0.7f);
					buttonItem1.setScaleY(0.7f);
					buttonItem1.setX(AssetConfig.scale(30));
					buttonItem1.setY(AssetConfig.scale(10));
					TransformableButton contractCost1 = (TransformableButton) addTextButton(UiAsset.PRICE_BG, WidgetId.SHOP_BUY_BUTTON, "" + cost1, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).
							space(AssetConfig.scale(6), 0, 0, 0).bottom().padBottom(AssetConfig.scale(10)).getWidget();
					contractCost1.getCells().get(0).padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(5));
					addActor(buttonItem1);
				}catch (Exception e)
				{

				}
			}

			// Levels above the user asset's level get a locked overlay and an upgrade-to-unlock
			// text drawn on top of all earlier widgets.
			if(contractId > actor.userAsset.getLevel()) {
				UiAsset textBack = UiAsset.GENERATOR_ITEM_TILE_LOCKED;
				TextureAssetImage locked = new TextureAssetImage(textBack);
				locked.setX(AssetConfig.scale(-1));
				locked.setScaleY(1.1f);
				locked.setY(AssetConfig.scale(2));
				addActor(locked);

				String inetxt =  UiText.UPGRADE_TO_UNLOCK.getText();
				Label.LabelStyle labelStyle1 = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
				Label infoLabel = new Label(inetxt, labelStyle1);
				infoLabel.setAlignment(Align.center, Align.center);
				infoLabel.setX(AssetConfig.scale(30));
				infoLabel.setY(AssetConfig.scale(140));
				addActor(infoLabel);
			}

			// The tile becomes its own listener, so a tap anywhere on it reaches the click method
			// below.
			setListener(this);
			addListener(getListener());
		}

		@Override
		public void click(IWidgetId widgetId) {
			// On an unlocked level, the contract starts only when the actor reports all
			// preconditions for it as complete; otherwise the tap does nothing. A locked level
			// instead stashes the popup and opens the upgrade popup.
			if (contractId <= actor.getLevel())
			{
			    if (!actor.allPreConditionsCompleted(contractId))
			    {
				    return;
			    }
				actor.checkAndStartSpecifiedStateTransition(contractId);
			}
			else
			{
				parent.stash();
				UpgradeableActor.showUpgradePopUp(actor);
			}
		}

		@Override
		public boolean isLocked()
		{
			// Compares against the user asset's level, the same test that decides whether the lock
			// overlay is drawn.
			return (contractId > actor.userAsset.getLevel());
		}

		@Override
		public void focus() { return; }

		@Override
		public void unfocus() { return; }

	}

	@Override
	public void endTimer() {
		addBoostButton();
	}

	@Override
	public void notifyTimerUpdate() {

	}
}

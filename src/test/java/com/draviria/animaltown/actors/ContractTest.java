package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.feature.GeneratorBoost.BoostProperty;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.FlippableTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.IClickListener;

/**
 * Contracts on a contract building: the mill's contract tiles (ContractPopUp's items) start a contract for
 * its level's cost, the contract level stands in for the mill's own level for its time and goods, a boost doubles
 * the goods of the next contract, and an abandoned contract is refunded and clears the contract level; a building's
 * missing item is bought with gold in the same popup. The popup, the helper's walk and the doobers are textures.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private ContractActor mill;

	@Before
	public void builtMill() throws Exception {
		ShippedGameDb.loadedTown();
		ShippedGameDb.playerOne();
		ShippedGameDb.levelTwoPlayer();
		User.initializeResource(Resource.SILVER, 500);
		// a level 2 mill, idle, with a free helper in town
		mill = ShippedGameDb.unbuilt(ContractActor.class);
		mill.userAsset = new UserAsset(AssetHelper.getAssetState((short) 502), 10, 12);
		mill.userAsset.setAssociatedActor(mill);
		mill.userAsset.setLevel(2);
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
	}

	@Test
	public void aContractCostsItsLevelsPriceAndPaysItsLevelsGoods() throws Exception {
		assertEquals(true, mill.canContract());
		tapContract(1);
		assertEquals("contract 1's price, not level 2's", 470, User.getResourceCount(Resource.SILVER));
		assertEquals(503, mill.userAsset.getState().id);
		assertEquals("the contract level stands in for the mill's", 1, mill.getLevel());
		assertEquals(60, mill.getActivityDuration());

		// the helper arrives and the contract runs out: the planks wait, at contract 1's amount (collecting them
		// pops doobers that fly to the HUD: textures)
		mill.startStateTransition(null);
		mill.completeStateTransition();
		assertEquals(504, mill.userAsset.getState().id);
		assertEquals(Collections.singletonMap("woodcollectable", 3), goods());
	}

	/** ContractPopUp's boost button (the mill's boost_properties): the next contract pays twice the planks. */
	@Test
	public void aBoostedContractPaysTwiceThePlanks() throws Exception {
		BoostProperty boost = BoostProperty.getBoostProperty("mill");
		assertEquals(Resource.GOLD, boost.costResource);
		assertEquals(2, boost.costAmount);
		GeneratorBoostModel.addBoostForUserAsset(mill.userAsset, boost.multiplier, boost.duration,
				Utility.getCurrentEpochTimeOnServer() + boost.duration, User.getNewResourceDifferenceMap(), false);
		tapContract(1);
		mill.startStateTransition(null);
		mill.completeStateTransition();
		assertEquals(Collections.singletonMap("woodcollectable", 6), goods());
	}

	/**
	 * The plank exchange, a resource generator: CompleteAssetPopup's Redeem starts its first contract, which
	 * takes that level's planks, and the contract run out pays that level's silver. The popups are textures.
	 */
	@Test
	public void theResourceGeneratorsContractTakesPlanksAndPaysSilver() throws Exception {
		ResourceGeneratorActor exchange = ShippedGameDb.unbuilt(ResourceGeneratorActor.class);
		exchange.userAsset = new UserAsset(AssetHelper.getAssetState((short) 18402), 10, 8);
		exchange.userAsset.setAssociatedActor(exchange);
		User.initializeCollectable("woodcollectable", 4);
		exchange.checkAndStartSpecifiedStateTransition(1);
		assertEquals(1, User.getCollectableCount("woodcollectable"));
		assertEquals(18403, exchange.userAsset.getState().id);
		exchange.startStateTransition(null);
		exchange.completeStateTransition();
		Map.Entry<IGameItem, Integer> coins = exchange.getAllStateRewards(exchange.userAsset.getState(), exchange.getLevel()).entrySet().iterator().next();
		assertEquals(Resource.SILVER, ((DbResource) coins.getKey()).getResource());
		assertEquals(50, (int) coins.getValue());
	}

	/** The exchange's contract run out: its callout shows the silver it pays, not a texture named by its empty prefix. */
	@Test
	public void theExchangesReadyCalloutShowsItsReward() throws Exception {
		UiAsset.initialize();
		ResourceGeneratorActor exchange = ShippedGameDb.unbuilt(ResourceGeneratorActor.class);
		exchange.userAsset = new UserAsset(AssetHelper.getAssetState((short) 18404), 10, 8);
		exchange.userAsset.setAssociatedActor(exchange);
		exchange.userAsset.setContractLevel(1);
		exchange.activityStatus = new ActivityStatus();
		exchange.activityStatus.initialize(exchange);
		exchange.showNextActivityCallout();
		TextureAssetImage icon = (TextureAssetImage) exchange.activityStatus.calloutContainer.getChildren().peek();
		assertNotNull(exchange.getCalloutTexture());
		assertSame(exchange.getCalloutTexture(), icon.getAsset());
	}

	/** The exchange's popup: its Planks tile, flipped, has its GO inside the list, where a tap reaches it. */
	@Test
	public void theExchangesFlippedTileTakesATapOnItsGo() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		try {
			ResourceGeneratorActor exchange = ShippedGameDb.unbuilt(ResourceGeneratorActor.class);
			exchange.userAsset = new UserAsset(AssetHelper.getAssetState((short) 18402), 10, 8);
			CompleteAssetPopup popup = new CompleteAssetPopup(exchange, KiwiGame.getSkin(), (byte) 1);
			((FlippableTile) popup.findActor(WidgetId.COLLECTABLE_VIEW.getName()).getParent()).flip();
			layOut(popup);
			Actor go = popup.findActor(WidgetId.QUEST_ICON_GO_TO_ASSET.getName());
			Vector2 at = go.localToAscendantCoordinates(popup, new Vector2(go.getWidth() / 2, go.getHeight() / 2));
			assertTrue("a tap on GO reaches it, not the popup beside the list", popup.hit(at.x, at.y, true).isDescendantOf(go));
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	/**
	 * A building's missing item: the town hall's CompleteAssetPopup prices its brick at the brick's exchange_count
	 * (3 gold); the tile's gold buy spends it and credits the brick, and the popup's button turns to COMPLETE BUILDING!.
	 */
	@Test
	public void aBuildingsMissingBrickIsBoughtWithGold() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		try {
			AnimationActor hall = ShippedGameDb.unbuilt(AnimationActor.class);
			hall.userAsset = new UserAsset(AssetHelper.getAssetState((short) 17001), 10, 0);
			User.initializeResource(Resource.GOLD, 20);
			CompleteAssetPopup popup = new CompleteAssetPopup(hall, KiwiGame.getSkin(), (byte) 0);
			VerticalButtonView buy = (VerticalButtonView) popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName());
			assertNotNull("the brick's gold buy", buy);
			buy.getListener().getClickListener().click(WidgetId.GOLD_BUY_BUTTON);
			assertEquals(17, User.getResourceCount(Resource.GOLD));
			assertEquals(1, User.getCollectableCount("brickcollectable"));
			assertEquals(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), ((Label) popup.findActor(WidgetId.LABEL_NAME.getName())).getText().toString());
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	/** The hall asking a plank too: after one item's own gold buy, BUY ALL ITEMS pays for the other only (3 + 2 gold). */
	@Test
	public void buyAllAfterOneItemsOwnBuyPaysOnlyForTheOther() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		try {
			AnimationActor hall = ShippedGameDb.unbuilt(HallAskingAPlank.class);
			hall.userAsset = new UserAsset(AssetHelper.getAssetState((short) 17001), 10, 0);
			User.initializeResource(Resource.GOLD, 20);
			CompleteAssetPopup popup = new CompleteAssetPopup(hall, KiwiGame.getSkin(), (byte) 0);
			((VerticalButtonView) popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName())).getListener().getClickListener().click(WidgetId.GOLD_BUY_BUTTON);
			popup.click(WidgetId.COMPLETE_ASSET_BUTTON);
			assertEquals(15, User.getResourceCount(Resource.GOLD));
			assertEquals(1, User.getCollectableCount("brickcollectable"));
			assertEquals(1, User.getCollectableCount("woodcollectable"));
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	public static class HallAskingAPlank extends AnimationActor {
		HallAskingAPlank() { // never run: the test makes it unbuilt
			super(null, null, null, null, null, false);
		}

		@Override
		public Map<IGameItem, Integer> getStateCost(com.draviria.animaltown.db.AssetState state, int level) {
			Map<IGameItem, Integer> costs = super.getStateCost(state, level);
			costs.put(AssetHelper.getCollectableById("woodcollectable"), 1);
			return costs;
		}
	}

	private static void layOut(Actor actor) {
		if (actor instanceof Layout)
			((Layout) actor).validate();
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				layOut(child);
	}

	/** What collecting the mill pays now, by item id. */
	private Map<String, Integer> goods() {
		Map<String, Integer> goods = new HashMap<String, Integer>();
		for (Map.Entry<IGameItem, Integer> item : mill.getAllStateRewards(mill.userAsset.getState(), mill.getLevel()).entrySet())
			goods.put(item.getKey().getId(), item.getValue());
		return goods;
	}

	@Test
	public void anAbandonedContractIsRefundedAndTheMillIsIdleAgain() throws Exception {
		tapContract(2);
		assertEquals(430, User.getResourceCount(Resource.SILVER));
		mill.startStateTransition(null);

		// AbandonTaskPopup's confirm
		mill.cancelStateTransition(null);
		assertEquals(500, User.getResourceCount(Resource.SILVER));
		assertEquals(502, mill.userAsset.getState().id);
		assertEquals(0, mill.userAsset.getContractLevel());
	}

	/** ContractPopUp's tile of the contract level, tapped (the tile itself is a picture). */
	private void tapContract(int level) throws Exception {
		Class<?> type = Class.forName(ContractPopUp.class.getName() + "$ContractItem");
		Object tile = ShippedGameDb.unbuilt(type);
		set(type, tile, "contractId", (byte) level);
		set(type, tile, "actor", mill);
		((IClickListener) tile).click(WidgetId.CONTRACT_ITEM);
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}

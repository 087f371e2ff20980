/*
 * Turns a string command into an in-game navigation step. A lazily created singleton holds an
 * ordered list of handlers, and `open` offers the string to each in turn, stopping at the first
 * that returns true. Each handler matches a prefix such as "market_" or "quest_", takes the rest
 * of the string as its argument and opens the matching shop, popup, inventory page, HUD or
 * external URI. A handler returns false when the prefix does not match or its target cannot be
 * found, which lets later handlers try.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class GotoManager {

	private static GotoManager instance;

	private GotoManager() {
		handlers = new ArrayList<GotoHandler>();
	}

	/**
	 * Created on first call with twelve handlers in this order, which is the order `open` tries
	 * them.
	 */
	public static GotoManager getInstance() {
		if (instance == null) {
			instance = new GotoManager();
			instance.handlers.add(new HttpGotoHandler());
			instance.handlers.add(new GameAssetGotoHandler());
			instance.handlers.add(new MarketAssetGotoHandler());
			instance.handlers.add(new ResourceGotoHandler());
			instance.handlers.add(new QuestGotoHandler());
			instance.handlers.add(new ChallengeGotoHandler());
			instance.handlers.add(new MiniGameGotoHandler());
			instance.handlers.add(new SocialGotoHandler());
			instance.handlers.add(new CollectableGotoHandler());
			instance.handlers.add(new TreasureChestGotoHandler());
			instance.handlers.add(new CategoryGotoHandler());
			instance.handlers.add(new InventoryGotoHandler());
		}
		return instance;
	}
			
	List<GotoHandler> handlers;
		
	/**
	 * Returns false when no handler consumes the string. A `null` url throws
	 * `NullPointerException` in the first handler's `startsWith` call.
	 */
	public boolean open(String url) {
		for (GotoHandler handler : handlers) {
			boolean res = handler.consume(url);
			if (res) {
				return res;
			}
		}
		return false;
	}
	
	static class InventoryGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("inventory_")) {
				// Strips the 10-character "inventory_" prefix: "inventory_gems" gives "gems".
				String page = url.substring(10, url.length());
				// The inventory opens before the page is checked, so an unknown page still opens
				// it but returns false.
				InventoryCombinedPopup p = KiwiGame.uiStage.initializeInventoryCombined(true);
				// "collectable" needs no tab click and leaves the popup as initialised.
				if (page.equalsIgnoreCase("collectable")) {
					
					return true;
				}
				if (page.equalsIgnoreCase("assets")) {
					p.click(WidgetId.INVENTORY_STORAGE_BUTTON);
					return true;
				}
				if (page.equalsIgnoreCase("gems")) {
					p.click(WidgetId.INVENTORY_GEMS_BUTTON);
					return true;
				}
			}
			return false;
		}
		
	}
	
	static class CategoryGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("category_")) {
				// Strips "category_" (9 characters). A top-level category is tried first, so a
				// name matching both wins as a category.
				String categoryName = url.substring(9, url.length());
				AssetCategory cat = AssetHelper.getAssetCategory(categoryName);
				if (cat!=null) {
					Shop.goToMarket(cat, null, null);
					return true;
				}
				AssetSubCategory subCat = AssetHelper.getAssetSubCategory(categoryName);
				if (subCat!=null) {
					Shop.goToMarket(subCat.getAssetCategory(), null, subCat);
					return true;
				}
			}
			return false;
		}
	}
	
	static class HttpGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			// Matches both "http" and "https" strings, which are handed to the platform URI
			// launcher.
			if (url.startsWith("http")) {
				KiwiGame.intentSender.launchUri(url);
				return true;
			}
			return false;
		}
	}
	
	static class TreasureChestGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if(url.startsWith("treasurechest")){
				UserAsset asset = null;
				
				// Any text after "treasurechest" is ignored; the first owned asset in the
				// epic-debris category is the target.
				List<UserAsset> list = UserAsset.getUserAssetForCategory(AssetHelper.getAssetCategory(Config.AssetCategoryName.EPICDEBRIS.getName()));
				if(list.size() > 0){
					asset = list.get(0);
				}
				
				if(asset != null){
					KiwiGame.PanLocation result = KiwiGame.openInventoryOrZoomToGameBoard(asset);
					// Counts as handled only when the game could either open the inventory or pan
					// to the asset.
					if (result != null) {
						return true;
					}
				}
			}
			return false;
		}
	}
	
	static class CollectableGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("collectable_")) {
				// Strips "collectable_" (12 characters) and acts only when the user owns at least
				// one.
				String collectableName = url.substring(12, url.length());
				int count = User.getCollectableCount(collectableName);
				if (count > 0) {
					InventoryCombinedPopup p = KiwiGame.uiStage.initializeInventoryCombined(true);
					p.scrollToCollectable(collectableName);
					return true;
				}
			}
			return false;
		}
		
	}
	
	static class SocialGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("social")) {
				// Users at or above the social level in the default location get the social
				// widget; everyone else gets the Facebook connect widget. Both paths return true.
				if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
					PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.activeModeHud.getSocialWidget());
				} else {
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				}
				return true;
			}
			return false;
		}
	}
	
	static class MiniGameGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("minigame_")) {
				// Strips "minigame_" (9 characters) and matches it case-insensitively against
				// live-ops features valid for the user's XP level.
				String arg = url.substring(9, url.length());
				for (FeaturesAndSale feature : AssetHelper.getValidFeaturesAndSaleForLiveOps(User.getLevel(DbResource.Resource.XP))) {
					if (feature.featureName.equalsIgnoreCase(arg)) {
						// `valueOf` uses the feature's stored name, not the url text, so only the
						// stored name must exactly match a `FeatureClass` constant.
						Class hudClass = SaleSystem.FeatureClass.valueOf(feature.featureName).getHudClass();
						try {
							Container e;
							// Searches the HUD list under its lock and simulates a click on the
							// first HUD of that class with its own widget id. If none match, the
							// method returns false without trying later features.
							synchronized (KiwiGame.uiStage.hudList) {
								for (Container w : KiwiGame.uiStage.hudList) {
									if (w.getClass() == hudClass) {
										e = w;
										e.click(e.getWidgetId());
										return true;
									}
								}
								return false;
							}
						} catch (Exception ex) {
							
						}
					}
				}
			}
			return false;
		}
	}
	
	static class ChallengeGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			// Returns true even when no challenge HUD exists, so no later handler gets the string.
			if (url.startsWith("challenge")) {
				ActiveModeHud be = KiwiGame.uiStage.activeModeHud;
				if (be != null) {
					if (be.challengeHud != null) {
						be.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
					}
				}
				return true;
			}
			return false;
		}
	}
	
	static class QuestGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("quest_")) {
				// Strips "quest_" (6 characters) and shows the task popup only for an existing,
				// active quest.
				String arg = url.substring(6, url.length());
				Quest q = AssetHelper.getQuest(arg);
				if (q != null && Quest.isActiveQuest(arg)) {
					q.getQuestUI().showQuestTaskPopup();
					return true;
				}
			}
			return false;
		}
	}
	
	static class ResourceGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("resource_")) {
				// "resource_xp" becomes "XP". An unknown name makes enum `valueOf` throw
				// `IllegalArgumentException`, which is not caught here.
				String res = url.substring(9, url.length());
				KiwiGame.uiStage.market.initResourceShop(DbResource.getWidgetId(DbResource.Resource.valueOf(StringUtils.toUpperCase(res))));
				PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
				return true;
			}
			return false;
		}
	}
	
	static class MarketAssetGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String url) {
			if (url.startsWith("market_")) {
				// Strips "market_" (7 characters) and succeeds only for an asset that exists and
				// is visible in the market.
				String assetId = url.substring(7, url.length());
				Asset a = AssetHelper.getAsset(assetId);
				if (a != null) {
					if (a.isVisibleInMarket()) {
						Shop.goToMarketWithPriority(a);
						return true;
					}
				}
			}
			return false;
		}
	}
	
	static class GameAssetGotoHandler implements GotoHandler {
		public GameAssetGotoHandler() {
			
		}
		
		@Override
		public boolean consume(String url) {
			if (url.startsWith("game_")) {
				// Strips "game_" (5 characters), takes the first owned instance of that asset, and
				// succeeds only if the inventory opened or the board panned to it.
				String assetId = url.substring(5, url.length());
				List<UserAsset> assets = UserAsset.getUserAssetsbyAssetId(assetId);
				UserAsset asset = null;
				if (assets.size() > 0) {
					asset = assets.get(0);
				} 
				KiwiGame.PanLocation result = null;
				if (asset != null) {
					result = KiwiGame.openInventoryOrZoomToGameBoard(asset);
				}
				if (result != null) {
					return true;
				}
			}
			return false;
		}
		
	}


}

/*
 * Shows the level-up popup: it adds up the resource and collectable rewards for every level
 * passed, lists the items unlocked at the new level, and sends the level and reward updates to the
 * server. asyncInitialization fills levelUpRewards, levelSpecialRewards and unlockedAssets.
 * syncInitialization then builds the UI from those fields and applies the rewards, so it must run
 * after them. Clicks on asset tiles, resource tiles and buttons set clickedAssetId, which
 * getExtraParams turns into analytics parameters. The class is also the listener for social
 * publishing, and each of its callbacks calls BaseSocialNetwork.onRequestFinish.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler.DifferentUserException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XpPopUpAsync extends PopUp implements SocialNetworkEmptyResponseListener {

	public static int MAX_NAME_LEN = 7;
	/**
	 * Holds the last clicked asset id, a "resource_" prefixed id for resource tiles, or "andMore";
	 * stays null until a tile or button sets it, and getExtraParams reads it.
	 */
	String clickedAssetId;
	
	/**
	 * prevLevel is unboxed into an int field, so it must not be null; newLevel is read later by
	 * both initialization phases and by stash.
	 */
	public XpPopUpAsync(Integer prevLevel, Level newLevel) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
		this.prevLevel = prevLevel;
		this.newLevel = newLevel;
	}

	List<Asset>unlockedAssets = null;
	/**
	 * Starts from the map returned by User.getNewResourceDifferenceMap(); asyncInitialization adds
	 * each level's rewards into it, and syncInitialization sends it to the server and applies it
	 * to the user.
	 */
	Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
	/**
	 * Keys have the form "type#id" and values are amounts summed over all levels passed; readers
	 * split on the first "#".
	 */
	Map<String, Integer> levelSpecialRewards = new HashMap<String, Integer>();
	int prevLevel;
	Level newLevel;
	VerticalContainer unlockedItemsDisplayTile;
	IntlLabel levelLabel;

	/**
	 * Creates levelLabel before initializeBackgroundDecorations runs, because the particle emitter
	 * there is placed relative to the label's position and size.
	 */
	private void initializePopup(Level level) {
		initTitleAndCloseButton(UiText.LEVEL_UP.getText(), (int)AssetConfig.scale(365), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_WHITE, true);
		// This sets a flag on the shared skin, and nothing here resets it, so it also holds for
		// labels created afterwards.
		KiwiGame.getSkin().useOrigFont=true;
		levelLabel = new IntlLabel("" + level.level, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_WHITE.getName(), Label.LabelStyle.class));
		
		// Centres the label by assuming 40 scaled pixels per digit; for level 12 the estimated
		// width is scale(80), so x = (width - scale(80)) / 2.
		levelLabel.setX((getWidth() - AssetConfig.scale((""+level.level).length() * 40))/2);
		levelLabel.setY(getHeight()/2 + AssetConfig.scale(65));
		addActor(levelLabel);
		initializeBackgroundDecorations(level.levelAnnouncer);

	}

	/**
	 * Places the rotating image, the announcer picture in the top-left corner, the brown tile that
	 * showUnlockedAssetsContainer later fills, and the particle effect over the level number.
	 */
	private void initializeBackgroundDecorations(String announcer) {
		PopUp.addRotatingImage(this, 1, getWidth()/2, getHeight() - AssetConfig.scale(Config.XP_POPUP_LEVEL_TOP_PADDING));
		// add announcer
		if(announcer==null || announcer.equals("")){
			// Falls back to a default announcer when the level has none, so the image path below
			// always names a file.
			announcer = "carson";
		}
		
		UiAsset asset = new UiAsset("ui/leveluppopup/"+announcer+"_levelup.png", 0, 0, 150, 190, false);
		Image i = new TextureAssetImage(asset);
		i.setX(AssetConfig.scale(32));
		i.setY(getHeight()-asset.getHeight());
		this.addActor(i);
		// add unlocked assets sub tile
		unlockedItemsDisplayTile = new VerticalContainer(InsetSize.BACKGROUND_TILE_BROWN, UiAsset.INSET_NINE_PATCH_IMAGE);
		unlockedItemsDisplayTile.setX((getWidth()-InsetSize.BACKGROUND_TILE_BROWN.getWidth())/2 - AssetConfig.scale(7));
		// Puts the tile directly under the announcer picture, with its top edge at the picture's
		// bottom.
		unlockedItemsDisplayTile.setY(i.getY() - InsetSize.BACKGROUND_TILE_BROWN.getHeight()+AssetConfig.scale(0)); 
		this.addActor(unlockedItemsDisplayTile);


		// add celebration image on level note
		particleEmitter pEmitter1 = new particleEmitter(levelLabel.getX() + levelLabel.getWidth()/2 + AssetConfig.scale(25), levelLabel.getY() + levelLabel.getHeight()/2 + AssetConfig.scale(10),50,0,3);
		this.addActor(pEmitter1);
	}

	/**
	 * Needs unlockedItemsDisplayTile from initializeBackgroundDecorations. It shows at most 10
	 * assets in a scroll pane sized for five tiles. When nothing qualifies, it shows the four
	 * resource tiles without scrolling instead.
	 */
	private void showUnlockedAssetsContainer(List<Asset> unlockedAssets)  {
		
		IntlLabel congrats = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class), true);
		IntlLabel andMore = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
		unlockedItemsDisplayTile.add(congrats).top().expand().padTop(AssetConfig.scale(7));
		// Fills congrats with the unlocked count and, when more than 10 qualify, fills andMore
		// with the overflow count.
		List<Asset> toBeDisplayedAssets = getAssets(congrats, unlockedAssets, 10, andMore);
		Container assetListTable  = new Container();
		if (toBeDisplayedAssets.size() > 0) {
			populateUnlockedAssetList(toBeDisplayedAssets, assetListTable, andMore);
		} else {
			populateResourceIcons(assetListTable, congrats);
		}
		if (toBeDisplayedAssets.size() > 0) {
			ScrollPane scrollPane = new ScrollPane(assetListTable);
			unlockedItemsDisplayTile.add(scrollPane).prefWidth(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth()*5+AssetConfig.scale(35)).padBottom(AssetConfig.scale(27));
		} else {
			unlockedItemsDisplayTile.add(assetListTable).padBottom(AssetConfig.scale(5));
		}

	}

	/**
	 * Replaces the count text set by getAssets, which would otherwise read zero items, with the
	 * quests message.
	 */
	private void populateResourceIcons(Table assetListTable, IntlLabel congrats){
		congrats.setText(UiText.YOU_HAVE_UNLOCKED_EXCITING_QUESTS.getText());
		// The first tile drops the default left padding of one fifth of a tile width that
		// addResourceWidget applies.
		addResourceWidget(assetListTable, WidgetId.AXE_BUTTON, UiAsset.AXE_5_ITEMS).padLeft(0);
		addResourceWidget(assetListTable, WidgetId.GOLD_BUTTON, UiAsset.GOLD_5_ITEMS);
		addResourceWidget(assetListTable, WidgetId.CHEER_BUTTON, UiAsset.SPIRIT_5_ITEMS);
		addResourceWidget(assetListTable, WidgetId.SILVER_BUTTON, UiAsset.SILVER_5_ITEMS);
	}
	
	/**
	 * Builds a clickable tile whose widget id is handled by click(). It returns the table cell so
	 * callers can adjust its padding.
	 */
	private Cell addResourceWidget(Table assetListTable, WidgetId resourceWidgetID, BaseUiAsset uiAsset){
		Container resourceWidgetBg = new Container(UiAsset.BACKGROUND_REWARD, resourceWidgetID);
		resourceWidgetBg.setListener(this);
		resourceWidgetBg.addListener(getListener());
		resourceWidgetBg.setTouchable(Touchable.enabled);
		TextureAssetImage resourceAsset = new TextureAssetImage(uiAsset){

			@Override
			public void loadAsset() {
				super.loadAsset();
				// Shrinks the image to 75% again once the asset loads, so the reduction also holds
				// after loading.
				this.setSize(this.getWidth()*0.75f, this.getHeight()*0.75f);
			}
		};
		resourceAsset.setSize(resourceAsset.getWidth()*0.75f, resourceAsset.getHeight()*0.75f);
		resourceWidgetBg.add(resourceAsset);
		return assetListTable.add(new TransformableContainer(resourceWidgetBg)).padLeft(resourceWidgetBg.getWidth()/5);
		
		
	}

	private void populateUnlockedAssetList(List<Asset> assets,
			Table assetListTable, IntlLabel andMore) {
		for (Asset asset : assets) {
			// Skips assets from bundles that are not live, and assets with no market texture, so
			// fewer than 10 tiles can appear.
			if (asset.isBundled() && !ContentBundle.isLiveBundle(asset.bundleid))
				continue;
			TextureAsset img = asset.getMarketTextureAsset();
			if (img != null) {
				UnlockedAssets unlockedAssets = new UnlockedAssets(asset, img);
				assetListTable.add(new TransformableContainer(unlockedAssets)).padRight(AssetConfig.scale(7));
			}
		}

		// andMore has text only when getAssets found more than 10 assets; its tile uses the
		// market-button id, so clicking it opens the market through click().
		if (andMore.getText().length() != 0) {
			Container andMoreContainer = new Container(UiAsset.LEVEL_UP_UNLOCKED_BG, WidgetId.HUD_MARKET_BUTTON);
			andMoreContainer.add(andMore).expand().padRight(AssetConfig.scale(5));
			andMoreContainer.setListener(this);
			andMoreContainer.addListener(getListener());
			andMoreContainer.setTouchable(Touchable.enabled);
			assetListTable.add(new TransformableContainer(andMoreContainer))
					.padRight(AssetConfig.scale(7));
		}
	}
	
	/**
	 * A clickable tile showing an unlocked asset's market image at half scale; a click tries to
	 * buy the asset.
	 */
	private class UnlockedAssets extends VerticalContainer{
		TextureAssetImage texImage;
		Asset asset;
		
		public UnlockedAssets(Asset asset, TextureAsset tA){
			super(UiAsset.LEVEL_UP_UNLOCKED_BG, WidgetId.XP_POPUP_ASSET);
			texImage = new MarketTextureAssetImage(tA);
			texImage.setScaleX(.5f);
			texImage.setOriginX(AssetConfig.scale(15));
			texImage.setScaleY(.5f);
			texImage.setOriginY(AssetConfig.scale(30));
			this.asset = asset;
			this.addActor(texImage);
			this.setListener(this);
			this.addListener(getListener());
			this.setTouchable(Touchable.enabled);
		}
		
		@Override
		public void click(IWidgetId widgetId){
			WidgetId wId = (WidgetId) widgetId;
			switch(wId){
			case XP_POPUP_ASSET:
				XpPopUpAsync.this.clickedAssetId = this.asset.id;
				// The happiness check and JamPopup.show can each take over the click; when either
				// returns true, no purchase starts and the popup stays open.
				if (ShopItem.checkAndShowEnoughHappiness(this.asset)) return;
				if (JamPopup.show(this.asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) return;
				this.asset.startPurchase();
				// Closing with stash(true) also runs this popup's rate-app check.
				XpPopUpAsync.this.stash(true);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Collects qualifying unlocked assets into per-category buckets, in the order of categoryList.
	 * It returns all of them when there are at most numUnlocked. Otherwise it picks numUnlocked of
	 * them round-robin, one per category per pass, and sorts the picks by category order. For
	 * example, 6 houses and 8 trees with a limit of 10 take 5 passes of one house and one tree,
	 * giving 5 of each and the text "and 4 more".
	 */
	private List<Asset> getAssets(IntlLabel congrats,
			List<Asset> unlocked, int numUnlocked, IntlLabel andMore) {
		final List<String> categoryList = new ArrayList<>();
		categoryList.add("houses");
		categoryList.add("townbldgs");
		categoryList.add("boundhelpers");
		categoryList.add("decorations");
		categoryList.add("trees");
		categoryList.add("crops");
        categoryList.add("featured");
        categoryList.add("specials");
        categoryList.add("resources");
        categoryList.add("resources");
        categoryList.add("tournament_treasures");
        List<List<Asset>> assets = new ArrayList<List<Asset>>(categoryList.size());
		for (int i=0; i<categoryList.size(); i++){
			assets.add(new ArrayList<Asset>());
		}
		int total = 0;
		for (Asset asset: unlocked) {
			String catName = asset.getAssetCategory().id;
			// An asset counts only if its category is listed, its bundle (if any) is live, and it
			// is not a limited-edition premium asset that the market is set to hide.
			if (categoryList.contains(catName) && (!asset.isBundled() || ContentBundle.isLiveBundle(asset.bundleid))) {
				if(!asset.isLEPremiumAsset() || KiwiGame.uiStage.market.isLEAssetToBeShown(asset)){
					assets.get(categoryList.indexOf(catName)).add(asset);
					total++;
				}
			}
		}
		congrats.setText(UiText.YOU_HAVE_UNLOCKED.getText() + " " + total + " "+ UiText.ITEMS.getText());
		// When the limit is not exceeded, andMore keeps its empty text, and
		// populateUnlockedAssetList then adds no "more" tile.
		if (total <= numUnlocked) {
			List<Asset> list = new ArrayList<Asset>();
			for (List<Asset> catAssets: assets) list.addAll(catAssets);
			return list;
		}
		andMore.setText(UiText.AND.getText() + " " + (total - numUnlocked)  + " " + UiText.MORE_CAMEL_CASED.getText());
		Comparator<Asset> catComparator = new Comparator<Asset>() {
			@Override
			public int compare(Asset o1, Asset o2) {
				String c1 = o1.getAssetCategory().id;
				String c2 = o2.getAssetCategory().id;
                return Integer.valueOf(categoryList.indexOf(c1)).compareTo(categoryList.indexOf(c2));
			}
		};
		// take one asset per category in turn until enough are picked
		List<Asset> assetList = new ArrayList<Asset>();
		while (numUnlocked > 0) {
			for (int i=0; i<assets.size() && numUnlocked >0; i++) {
				if (assets.get(i).size() > 0) {
					// Takes the last asset of each bucket, so each category gives up its later
					// entries first.
					Asset removeAsset = assets.get(i).remove(assets.get(i).size() - 1);
					if(!removeAsset.isLEPremiumAsset() || KiwiGame.uiStage.market.isLEAssetToBeShown(removeAsset)){
						assetList.add(removeAsset);
						numUnlocked--;	
					}
				}
			}
		}
		// The comparator orders by position in categoryList, so the round-robin picks end up
		// grouped by category.
		Collections.sort(assetList, catComparator);
		return assetList;
	}

	/**
	 * Lays out the rewards label and a scrollable row of reward widgets. Resources with a zero
	 * amount are left out, and each special reward is labelled with the item id after the first
	 * "#" in its key.
	 */
	private void showRewards(Map<Resource, Integer> levelUpRewards, Map<String, Integer> levelSpecialRewards) {
		IntlLabel rewardLabel = new IntlLabel(
				IntlTranslation.getTranslation(UiText.REWARDS.getText()) +  ":", 
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class));
		rewardLabel.setX(AssetConfig.scale(549));
		rewardLabel.setY(getHeight() - AssetConfig.scale(90));
		rewardLabel.setTouchable(Touchable.disabled);
		addActor(rewardLabel);
		Table rewardsTable = new Container();
		for(Resource resource: levelUpRewards.keySet()) {
			// The Integer from the map is unboxed here, so a resource key mapped to null would
			// throw.
			if (levelUpRewards.get(resource) != 0) {
				rewardsTable.add(new HappinessPopUpAsync.Rewards(resource, null, levelUpRewards.get(resource), LabelStyleName.BOLD_14_WHITE)).padLeft(AssetConfig.scale(5));
			}
		}
		if (levelSpecialRewards != null) {
			for (String specialResource: levelSpecialRewards.keySet()) {
				String[] split = specialResource.split("#",2);
				rewardsTable.add(new HappinessPopUpAsync.Rewards(null, split[1], levelSpecialRewards.get(specialResource), LabelStyleName.BOLD_14_CUSTOM_BROWN)).padLeft(AssetConfig.scale(5));
			}
		}

		ScrollPane scrollPane = new ScrollPane(rewardsTable);
		scrollPane.setX(AssetConfig.scale(473));
		scrollPane.setY(AssetConfig.scale(255));
		scrollPane.setHeight(AssetConfig.scale(110));
		scrollPane.setWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*3 + AssetConfig.scale(15));

		addActor(scrollPane);
	}

	@Override 
	public void stash(boolean closeAction){
		RateAppPopupInternal.showRateAppPopUp(newLevel.level, null);
		super.stash(closeAction);
	}
	
	@Override
	public void stash(){
		RateAppPopupInternal.showRateAppPopUp(newLevel.level, null);
		super.stash();
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId wId = (WidgetId) widgetId;
		switch(wId) {
		// Publishes a placeholder news-feed message with the current XP level to Facebook and logs
		// the share; the result comes back through this class's listener methods.
		case SOCIAL_SHARE_BUTTON:
			PublishData data = new PublishData();
			data.messsage = (new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_XP_LEVELUP.getText(), User.getLevel(Resource.XP)).toString());
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
			User.logFaceBookShareEvent("levelup", Integer.toString(User.getLevel(Resource.XP)));
			break;
		case SOCIAL_SHARE_BUTTON2:
			PublishData data2 = new PublishData();
			data2.messsage = ("messenger");
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data2);
			User.logFaceBookShareEvent("levelup_messenger", Integer.toString(User.getLevel(Resource.XP)));
			break;
		case CLOSE_BUTTON:
		// Only the close button passes true to stash; the okay button closes with false. Both then
		// add level-up items to the market and request a level-up ad.
		case HAPPY_OKAY_BUTTON:
			if (Config.GOOGLE_PLUS_ENABLED) 
				GooglePlusAppPopup.showGooglePlusAppPopUp(newLevel.level);
			this.stash(widgetId.equals(WidgetId.CLOSE_BUTTON) ? true: false);
			KiwiGame.uiStage.market.addLevelUpCategoryItems();
			KiwiGame.deviceApp.fetchAd(AdPlacement.PLAYER_LEVELUP);
			break;
		// The resource cases fall through one another: each sets its own id through the equals
		// check, then all of them set Shop.parentSource, close the popup and forward the same
		// widget id to the HUD. HUD_MARKET_BUTTON (the "and more" tile) joins at that point
		// without setting parentSource.
		case AXE_BUTTON:
			if (widgetId.equals(WidgetId.AXE_BUTTON)) clickedAssetId = "resource_axe";
		case CHEER_BUTTON:
			if (widgetId.equals(WidgetId.CHEER_BUTTON)) clickedAssetId = "resource_cheer";
		case GOLD_BUTTON:
			if (widgetId.equals(WidgetId.GOLD_BUTTON)) clickedAssetId = "resource_gold";
		case SILVER_BUTTON:
			if (widgetId.equals(WidgetId.SILVER_BUTTON)) clickedAssetId = "resource_silver";
			Shop.parentSource = "xp_popup";
		case HUD_MARKET_BUTTON:
			if (wId == WidgetId.HUD_MARKET_BUTTON) clickedAssetId = "andMore";
			this.stash(true);
			KiwiGame.uiStage.activeModeHud.click(widgetId);
		default:
			break;
		}
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.CLOSE_BUTTON.getAsset());
	}

	@Override
	public Map<String, String> getExtraParams(boolean close){
		Map<String, String> params = new HashMap<String,String>();
		if (clickedAssetId != null){
			if(!clickedAssetId.contains("resource_"))
				params.put("action_taken", "click_asset");
			else
				params.put("action_taken", "click_resource");
			params.put("sub_category", clickedAssetId.replace("resource_", ""));
		}
		return params;
	}
	
	@Override
	public void onComplete() {
		// Finishing the social request is posted through KiwiGame.setRunnable instead of being
		// called directly on the callback's thread.
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
			}
		});
	
	}

	@Override
	public void onSuccess(Object responseObject) {
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				KiwiGame.deviceApp.showToastMessage(UiText.SOCIAL_SHARE.getText());
			}
		}, true);

	}

	@Override
	public void onError(SocialErrors error) {

	}

	@Override
	public void onError(Exception exception) {
		// A wrong-account login logs out of the network named by the exception's source, then
		// shows the wrong-account popup. Every other exception only finishes the request.
		if(exception instanceof DifferentUserException){
			SocialNetwork.logout(SocialNetworkName.get(((DifferentUserException)exception).networkSource.getName()),null);
		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				FBWrongAccountLoginPopUp.getPopup();
			}

		}, true);
		}else{
			KiwiGame.setRunnable(new Runnable() {

				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}

			}, true);
		}


	
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {
	}

	@Override
	public void asyncInitialization() {
		// Saves the new level as a preference, and reports it to analytics only for levels listed
		// in AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.
		User.setPreference("level", ""+newLevel.level);
		if(KiwiGame.analyticsTracker!= null && AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.contains(newLevel.level)){
			KiwiGame.analyticsTracker.trackLevelUpgrade(newLevel.level);
		}
		// accumulate rewards
		for (int i = 1; i <= newLevel.level - prevLevel; i++) {
			Level level = AssetHelper.getLevelObject(prevLevel+i, DbResource.Resource.XP);
			List<LevelReward> rewards = level.getRewards();
			for (LevelReward l: rewards){
				if(l.quantity > 0){
					UserAsset.BoostData heartInstant = UserAsset.getBoost(l.getResource());
					int boostIncr = 0;
					if(heartInstant != null){
						// A boost counts only while its end time is after the server's current
						// time. It adds quantity*amount/100 with integer division: a reward of 50
						// under a 20 boost gives 10 extra, so 60 is added.
						if((heartInstant.endTime > Utility.getCurrentEpochTimeOnServer())){
							boostIncr = l.quantity*heartInstant.amount/100;
						}
					}
				// Rewards with a quantity of zero or less are skipped; positive ones are added to
				// any amount already stored for that resource.
				if(levelUpRewards.containsKey(l.getResource()))	{
					levelUpRewards.put(l.getResource(), levelUpRewards.get(l.getResource())+l.quantity + boostIncr);
				}else{
					levelUpRewards.put(l.getResource(), l.quantity + boostIncr);
				}
				}
			}
			List<LevelSpecialReward> specialRewards = level.getSpecialRewards();
			for (LevelSpecialReward ls: specialRewards){
				// Only collectable rewards (inventorycollectable among them) with a positive quantity
				// are kept. The "type#id" key adds up amounts for the same item across all levels passed.
				if (ls.itemType.equals("collectable") && ls.quantity > 0){
					int quantity = ls.quantity;
					String specialResourceKey = ls.itemType + "#" + ls.itemId; 
					if (levelSpecialRewards.get(specialResourceKey) != null)
						quantity += levelSpecialRewards.get(specialResourceKey);
					levelSpecialRewards.put(specialResourceKey, quantity);
				}
			}
		}
		// Unlocked assets are taken for the new level only, not for the levels passed on the way.
		unlockedAssets = AssetHelper.getUnlockedAssets(newLevel.level);
	}
	
	@Override
	public void syncInitialization() {
		initializePopup(newLevel);
		showRewards(levelUpRewards, levelSpecialRewards);
		showUnlockedAssetsContainer(unlockedAssets);

		UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
		TradeActor.clearLevelUpDependentMaps();
		
		// The key sent to the server is "happinessLevel,xpLevel", read from the user's current
		// level map.
		String key = User.currentLevelMap.get(DbResource.Resource.HAPPINESS).level+","+User.currentLevelMap.get(DbResource.Resource.XP).level;
		// The server is told about the level and the summed rewards before the same rewards are
		// added to the local resource counts.
		ServerApi.takeAction(ServerAction.LEVEL_UPDATE, key, DbResource.Resource.XP.getAbsoluteName(), newLevel.level, levelUpRewards, true);
		User.updateResourceCount(levelUpRewards);
		for (String specialResourceKey: levelSpecialRewards.keySet()) {
			String[] split = specialResourceKey.split("#", 2);
			String collId = split[1];
			// A collectable reward is credited only if the user's collectables map already has
			// that id. The local count becomes existing + reward, and the same total is sent to
			// the server.
			if (split[0].equals("collectable") && User.getCollectables().containsKey(collId) ) {
				int existingCount = User.getCollectableCount(collId);
				int rewardCount = levelSpecialRewards.get(specialResourceKey) == null ? 0 : levelSpecialRewards.get(specialResourceKey);
				User.getCollectables().put(collId, existingCount + rewardCount);
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collId, rewardCount, existingCount + rewardCount, null, true, null);
			}
		}
	}
}

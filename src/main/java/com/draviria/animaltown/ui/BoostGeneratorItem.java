/*
 * A pooled shop tile that shows a boost-generating asset with its name, its market image, a
 * progress bar, a percent label and a locked overlay. BoostGeneratorItemWrapper holds the
 * per-asset data. Its refreshData copies the bar values, the boost type, the asset and the user
 * asset into whichever pooled item it currently holds, then calls refreshLayout. refreshLayout
 * builds the widgets on first use and updates them afterwards. An item counts as locked until its
 * user asset's state is past the asset's "cloud" state, and clicks do nothing.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.progressbar.ProgressBar;

public class BoostGeneratorItem extends ShopItem {
	public Object boostType;
	private Label itemName;
	private TextureAssetImage itemImg = null;
	private ProgressBar percentageBar;
	private Label label;
	private Container overlayContainer;
	/**
	 * Set by the wrapper before refreshLayout; the bar and the percent label show them.
	 */
	public int percentageBarVal = 0;
	public int percentageBarMaxVal = 0;
	private UserAsset backedUserAsset;

	/**
	 * Needed by the item pool
	 */
	public BoostGeneratorItem() {
	}

	@Override
	public void lazyInitialize() {
		super.lazyInitialize();
	}
	
	protected void setBackedUserAsset(UserAsset _userAsset)
	{
		backedUserAsset = _userAsset;
	}

	@Override
	public void refreshLayout() {
		// The first call builds the widgets; later calls reuse them for a new asset and swap the
		// name, the image, the bar and the percent label.
		if (itemName == null) {
			initializeLayout();
		} else {
			refreshLayoutForNewAsset();
		}
		// Runs after the layout, so on the first build the overlay is added after the image, bar
		// and label and is drawn over them.
		checkAndLockItem();
	}

	private void checkAndLockItem() {
		// The overlay is created only the first time the item is found locked. An item that is
		// never locked never gets one, which is why the else branch checks for null. Inside a
		// NewsPopUp the overlay stays hidden even when the item is locked.
		if (overlayContainer == null && isLocked() == true) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.setX(AssetConfig.scale(-2));
			overlayContainer.setY(AssetConfig.scale(3));
			this.addActor(overlayContainer);
		}
                if (isLocked()==true && !(parentContainer instanceof NewsPopUp))
                {
                        overlayContainer.setVisible(true);
                }
                else 
		{
                    if (overlayContainer!=null)
                        overlayContainer.setVisible(false);
                }                
	}
	
	@Override
	public boolean isLocked() {
		if (locked(backedUserAsset)) {
			return true;
		}
		return false;
	}

	private void initializeLayout() {
		itemName = new Label(backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN.getName(), Label.LabelStyle.class));
		this.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

		itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		itemImg.setX(AssetConfig.scale((5)));
		itemImg.setY((this.getHeight() - Config.MARKET_ITEM_IMAGE_HEIGHT) / AssetConfig.scale(2)+ AssetConfig.scale((25)));
		this.addActor(itemImg);

		// The bar spans 0 to percentageBarMaxVal and starts at percentageBarVal, so these fields
		// must be set before the first refreshLayout, as refreshData does.
		percentageBar = new ProgressBar(UiAsset.BOOST_PROGESSBAR_BG, UiAsset.BOOST_PROGESSBAR_CENTER, UiAsset.BOOST_PROGESSBAR_LEFT, UiAsset.BOOST_PROGESSBAR_RIGHT, 0, percentageBarMaxVal, percentageBarVal);
		percentageBar.setX(AssetConfig.scale(25));
		percentageBar.setY(AssetConfig.scale(15));
		percentageBar.addTopPad((int)AssetConfig.scale(3));
		this.addActor(percentageBar);

		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
		// The label shows the maximum value, not the current one. With a max of 40 and a value of
		// 25, it reads "40%" while the bar is filled 25 out of 40.
		label = new Label(percentageBarMaxVal + "%", labelStyle);
		label.setX(AssetConfig.scale(90));
		label.setY(AssetConfig.scale(20));
		this.addActor(label);

		this.setListener(this);
	}
	
	public boolean locked(UserAsset uAsset) {
		// A null user asset throws here, so setBackedUserAsset must run before refreshLayout
		// reaches checkAndLockItem.
		AssetState cloudState = AssetHelper.getAssetStateFromState(uAsset.getAsset(), "cloud");
		// unlocked once the asset is past its "cloud" state
		if (uAsset.getState().isAfter(cloudState)) {
			return false;
		} 
		return true;
	}

	@Override
	protected void refreshLayoutForNewAsset() {
		itemName.setText(backedAsset.name.toUpperCase());
		itemImg.setAsset(backedAsset.getMarketTextureAsset(),Asset.getDefaultMarketAsset());
		// The range is re-initialised because a pooled item may still hold the range of the asset
		// it showed before.
		percentageBar.initialize(0, percentageBarMaxVal);
		percentageBar.updateProgress(percentageBarVal);
		label.setText(percentageBarMaxVal + "%");
	}

	@Override
	public void click(IWidgetId widgetId) {

	}

	/**
	 * Implements generic PoolItemWrapper functions for poolable objects which
	 * are initialized at first
	 */
	public static class BoostGeneratorItemWrapper extends ShopItemWrapper {
		/**
		 * The poolItem Object
		 */
		private static ItemPool boostGeneratorItemPool = new BoostGeneratorItemPool(10);
		private int percentageVal = 0;
		private int maxPercentageVal = 0;
		private Object boostType;
		private UserAsset userAsset;
		private boolean setBackGroung = false;

		/**
		 * Generic Constructor
		 * 
		 * @param parentContainer
		 *            - Parent (of Parent) container which implements click
		 *            functionality of this item.
		 * @param asset
		 *            - asset object
		 */
		public BoostGeneratorItemWrapper(Container parentContainer, Asset asset, Object _boostType, int _percentageVal, UserAsset _userAsset) {
			super(parentContainer, asset);
			percentageVal = _percentageVal;
			userAsset = _userAsset;
			boostType = _boostType;
			// Read once here. A null user asset fails at construction, and later changes to the
			// boost limit are not picked up by this wrapper.
			maxPercentageVal = userAsset.getCloudActorMaxBoost(boostType);
		}

		@Override
		public void refreshData() {
			// The tile background is set only once per wrapper, on its first refreshData.
			if (setBackGroung == false) {
				this.setBackground(UiAsset.SPECIAL_ITEM_TILE);
				setBackGroung = true;
			}

			BoostGeneratorItem itemInner = (BoostGeneratorItem) item;
			itemInner.percentageBarVal = percentageVal;
			itemInner.percentageBarMaxVal = maxPercentageVal;
			itemInner.boostType = boostType;
			// The order matters: refreshLayout below reads every field set above, and isLocked
			// reads the user asset.
			itemInner.setBackedAsset(asset);
			itemInner.setBackedUserAsset(userAsset);
			itemInner.refreshLayout();
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return boostGeneratorItemPool;
		}

		@Override
		public void freeShopItem() {
			if (item != null) {
				// Returns the item to the static pool shared by every wrapper of this type and
				// drops the reference, so a second call does nothing.
				boostGeneratorItemPool.free(item);
				item = null;
			}
		}

		/**
		 * Clears the pool.
		 */
		public static void disposeOnFinish() {
			((BoostGeneratorItemPool) boostGeneratorItemPool).clear();
		}
	}

	/**
	 * Inherits ShopItemPool
	 */
	private static class BoostGeneratorItemPool extends ShopItemPool {
		/**
		 * Generic Constructor with create
		 * 
		 * @param size
		 *            - amount of objects to create and add to pool initially
		 */
		public BoostGeneratorItemPool(int size) {
			super(size);
		}

		/**
		 * New Object to be added to pool
		 * 
		 * @return the new object
		 */
		protected ShopItem newObject() {
			// Items created here stay empty until a wrapper's refreshData fills them.
			return new BoostGeneratorItem();
		}

	}
}

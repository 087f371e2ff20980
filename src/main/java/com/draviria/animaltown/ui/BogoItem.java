package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.BogoPurchasePopup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Handles the rendering and processing relative to each item of 
 * the BOGO Popup
 */
public class BogoItem extends ShopItem {
	/**
	 * Overlay Container shown while the item is selected
	 */
	public Container fadeContainer;
	
	/**
	 * Needed by the item pool
	 */
	public BogoItem() {
	}
	
	/**
	 * Generic Constructor. Creates an object of type ShopItem
	 * @param _parentContainer - Parent (of Parent) container which implements click functionality of this item.
	 */
	public BogoItem(Container _parentContainer, Asset asset, boolean isBlocking) {
		super(_parentContainer, asset, isBlocking);		
	}

	@Override
    public void click(IWidgetId widgetId) {
		// Locked items and items without a parent popup ignore clicks.
		if(isLocked() == true || parentContainer == null)
			return;
		// The parent must be a BogoPopup, which holds the two picks in assetFirst and assetSecond.
		BogoPopup parentPopup = (BogoPopup) parentContainer;
		BogoItemWrapper wrapper = (BogoItemWrapper)getPoolItemWrapperObject();
		// Selection lives on the wrapper, not on this pooled item, so refreshLayout can restore
		// the overlay when the item is rebound. Clicking a selected item deselects it and clears
		// the pick that holds its asset.
		if(wrapper.isSelected()) { 
			if(parentPopup.assetFirst == backedAsset)
				parentPopup.assetFirst = null;
			else
				parentPopup.assetSecond = null;
		    wrapper.setSelected(false);
                    if(fadeContainer != null)
                        fadeContainer.setVisible(false);
		}
		else if(parentPopup.assetFirst==null) {
			parentPopup.assetFirst = backedAsset;
			wrapper.setSelected(true);
			fadeOut();
		} else  {
			parentPopup.assetSecond = backedAsset;
			wrapper.setSelected(true);
                        fadeOut();
                        BogoPurchasePopup popup = new BogoPurchasePopup(parentPopup.assetFirst,parentPopup.assetSecond,parentPopup);
                        PopupGroup.getInstance().addPopUp(popup);			
		}
    }

    /**
     * The overlay is built once on first use and later calls only re-show it. Its listener is this
     * item, so tapping the overlay runs click() and deselects.
     */
    public void fadeOut() {

        if (fadeContainer == null) {
            fadeContainer = new Container(UiAsset.BOGO_SELECTED_TILE, WidgetId.BOGO_LOCK_CONTAINER);
            fadeContainer.setX(0.0f);
            fadeContainer.setY(4.0f);

            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
            Label label = new Label(UiText.BOGO_FADE_CONTAINER_LABEL.getText(), labelStyle);
            fadeContainer.add(label).center().expand().padTop(75.0f);

            fadeContainer.setListener(this);
            addActor(fadeContainer);			
        } else {
            fadeContainer.setVisible(true);
        }
    }
	
	@Override
	public void lazyInitialize() {
		super.lazyInitialize();
	}
	
	@Override
	public void refreshLayout() {
		super.refreshLayout();

		// Keeps the overlay in step with the wrapper's selection whenever the layout is refreshed.
		boolean parentUpdate = ((BogoItemWrapper)getPoolItemWrapperObject()).isSelected();
		if(parentUpdate) { 
                    fadeOut();
		} else {
                    if(fadeContainer != null)
                        fadeContainer.setVisible(false);
		}
	}
	
	/**
	 * Implements generic PoolItemWrapper functions for poolable
	 * objects which are initialized at first
	 */
	public static class BogoItemWrapper extends ShopItemWrapper {
		/**
		 * The poolItem Object
		 */
        private static ItemPool bogoItemPool = new BogoItemPool(10);
        private boolean isSelected=false;
        
		/**
		 * Generic Constructor
		 * @param parentContainer - Parent (of Parent) container which implements click functionality of this item.
		 * @param asset - asset object
		 */
		public BogoItemWrapper(Container parentContainer, Asset asset) {
			super(parentContainer, asset);
		}
		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return bogoItemPool;
		}
		
		@Override
		public void freeShopItem() {
			// The item goes back to the shared pool and the reference is dropped, so a second call
			// does nothing.
			if(item != null) {
				bogoItemPool.free(item);
				item = null;
			}
		}
		
		/**
		 * Clears the pool.
		 */
		public static void disposeOnFinish() {
		    ((BogoItemPool)bogoItemPool).clear();
		}
		
		public void setSelected(boolean value)
		{
			isSelected = value;
		}
		public boolean isSelected()
		{
			return isSelected;
		}
	}
	
	/**
	 * Inherits ShopItemPool
	 */
	private static class BogoItemPool extends ShopItemPool {
		/**
		 * Generic Constructor with create
		 * @param size - amount of objects to create and add to pool initially
		 */
		public BogoItemPool(int size) {
			super(size);
		}
		/**
		 * New Object to be added to pool
		 * @return the new object
		 */
		protected ShopItem newObject() {
			// Pooled items are built empty; the parent and asset are attached later through the
			// wrapper.
			return new BogoItem();
		}
		
	}
}

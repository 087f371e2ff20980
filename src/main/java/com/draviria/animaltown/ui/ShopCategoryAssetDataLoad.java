/*
 * Loads shop widget data for categories one at a time on a worker thread, using a static queue
 * shared by all instances. Categories are queued once each, and the most recently added category
 * is always taken first. When a load finishes, finish removes the category, tells the Shop, and
 * starts the next queued category. Only when the queue is empty does it hand the last category on
 * to ShopCategoryRewardDataUpdate.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerListener;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryAssetDataLoad  implements WorkerListener {
	
	/**
	 * Static LIFO queue without duplicates. A category stays in the queue until its load has
	 * finished, not only until it has started.
	 */
	public static ArrayList<String> categoriesToLoad = new ArrayList<String>();
	public static boolean updateInprogress = false;
	/**
	 * Set before each worker run. The runnable and finish both read this value, so only one load
	 * may be in flight at a time.
	 */
	static String currentCategory;
	private Shop shopPopup;
	
	public ShopCategoryAssetDataLoad(Shop parentPopUp, String category) {
		synchronized (ShopCategoryAssetDataLoad.class) {
			Gdx.app.log("shop", "in ShopCategoryAssetDataLoad, "+category);
			this.shopPopup = parentPopUp;
		}
	}
	
	/**
	 * Queues the category if the Shop has not marked its data as updated. Returns true when
	 * anything is queued and no load is running, which is the condition for calling startLoad.
	 */
	public boolean categoryLoadNeeded(String category){
		doesNeedLoad(category);
		return (categoriesToLoad.size() > 0 && !updateInprogress);
	}
	public static void doesNeedLoad(String category){
		// A missing map entry counts the same as false.
		if(Shop.IsCategoryDataUpdatedMap.get(category)== null || Shop.IsCategoryDataUpdatedMap.get(category) == false) {
			addToLoadList(category);
		}
	}
	
	public void startLoad(){
		// Takes the last queued category, so the newest request is served first.
		currentCategory = categoriesToLoad.get(categoriesToLoad.size() - 1);
		updateAssetData();
	}
	
	private void updateAssetData() {
		updateInprogress = true;
		WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.PLAYER_SEGMENT,this)
		{
			@Override
			public void run()
			{
				List<String> categories = new ArrayList<String>();
				categories.add(currentCategory);
				Gdx.app.log("shop", "load widget for "+currentCategory);
				// Each worker run rebuilds the market widgets for exactly one category.
				KiwiGame.uiStage.market.loadWidget(categories);
			}
		});
	}
	
	public static boolean addToLoadList(String category){
		if(!categoriesToLoad.contains(category)) {
			return categoriesToLoad.add(category);
		}
		return false;
		
	}
	
	public static boolean isUpdateInProgress(AssetCategory category) {
		return isUpdateInProgress(category.id);
	}
	
	public static boolean isUpdateInProgress(String category){
		// A category counts as in progress while it is queued or loading.
		return categoriesToLoad.contains(category);
	}

	@Override
	public void finish(Object arg) {
		synchronized (ShopCategoryAssetDataLoad.class) {
			Gdx.app.log("shop", "finish load widget for "+currentCategory);
			
			categoriesToLoad.remove(currentCategory);
			shopPopup.onShopWidgetLoadComplete(currentCategory);
			updateInprogress = false;
			// updateInprogress was just cleared, so this continues whenever more categories are
			// queued.
			if(categoriesToLoad.size() > 0 && !updateInprogress){
				currentCategory = categoriesToLoad.get(categoriesToLoad.size() - 1);
				updateAssetData();
				return;
			}
		}
		// Runs only after the queue is empty, because the branch above returns. Reward text is
		// then updated for the last category that was loaded.
		new ShopCategoryRewardDataUpdate(shopPopup, currentCategory);
	}
	/**
	 * Clears all shared state so that a later shop session starts with an empty queue.
	 */
	public static void disposeOnFinish(){
		updateInprogress = false;
		currentCategory = null;
		categoriesToLoad.clear();
	}

}

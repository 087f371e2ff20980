/*
 * Queues categories whose reward text needs rebuilding and processes them one at a time, newest
 * first, on the worker pool. A category whose asset data has not been loaded yet is routed through
 * ShopCategoryAssetDataLoad first. That loader's finish creates a new instance of this class,
 * which queues the category again. After each reward update, finish notifies the Shop and resumes
 * pending asset-data loads before pending reward updates.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.Asset;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerListener;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;

public class ShopCategoryRewardDataUpdate  implements WorkerListener {
	
	public static ArrayList<String> categoriesToLoad = new ArrayList<String>();
	public static boolean updateInprogress = false;
	public static String currentCategory;
	private Shop parentPopUp = null;
	private volatile boolean rewardUpdateFailed = false;
	public ShopCategoryRewardDataUpdate(Shop parentPopUp, String category) {
		synchronized (ShopCategoryRewardDataUpdate.class) {
			Gdx.app.log("shop", "ShopCategoryRewardDataUpdate: category: "+category);
			
			this.parentPopUp = parentPopUp;
			// A category is queued when its reward text was never marked updated or when the Shop
			// reports an asset with a null reward.
			if(Shop.IsCategoryRewardUpdatedMap.get(category)==null || Shop.IsCategoryRewardUpdatedMap.get(category) == false || parentPopUp.isAssetWithNullReward(category)) {
				addToLoadList(category);
			}
			ShopCategoryAssetDataLoad.doesNeedLoad(category);
			// Work starts only when both this pipeline and the asset-data loader are idle.
			// Otherwise the category waits in the queue for a running chain to reach it.
			if(categoriesToLoad.size() > 0 && !updateInprogress && !ShopCategoryAssetDataLoad.updateInprogress){
				currentCategory = categoriesToLoad.get(categoriesToLoad.size() - 1);
				updateAssetData();
			}
		}
		
	}
	
	public static void addToLoadList(String category){
		if(!categoriesToLoad.contains(category)) {
			categoriesToLoad.add(category);
		}
	}
	
	private void updateAssetData() {
		updateInprogress = true;
		Gdx.app.log("shop", "load assets data for "+currentCategory);
		ShopCategoryAssetDataLoad assetloader = new ShopCategoryAssetDataLoad(this.parentPopUp,currentCategory);
		if(assetloader.categoryLoadNeeded(currentCategory)) {
			assetloader.startLoad();
			// The flag is cleared straight away because this pass hands the work over to the asset
			// loader. The reward update happens in the new instance that the loader's finish
			// creates.
			updateInprogress = false;
		} else {
			WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.POPUP_LOAD,this){
				
				@Override
				public void run() {
					Gdx.app.log("shop", "update rewards data for "+currentCategory);
					rewardUpdateFailed = false;
					
					try {
						Asset.updateRewardsTextForShop(Shop.categoryAssetsMap.get(currentCategory));
					} catch (RuntimeException e) {
						rewardUpdateFailed = true;
						Gdx.app.error("shop", "update rewards data failed for "+currentCategory, e);
					}
					
				}
			});
		}
	}


	@Override
	public void finish(Object arg) {
		synchronized (ShopCategoryRewardDataUpdate.class) {
			Gdx.app.log("shop", "update rewards on finish for "+currentCategory);
			// Removed before the next category is chosen, so the same category is not picked
			// again.
			categoriesToLoad.remove(currentCategory);
			if(!rewardUpdateFailed) {
				parentPopUp.categoryUpdated(currentCategory);
			}
			updateInprogress = false;
			// Pending asset-data loads run first. updateAssetData finds the loader queue non-empty
			// and idle, so startLoad then takes that queue's last entry.
			if(ShopCategoryAssetDataLoad.categoriesToLoad.size() > 0 && !ShopCategoryAssetDataLoad.updateInprogress) {
				ShopCategoryAssetDataLoad.currentCategory = ShopCategoryAssetDataLoad.categoriesToLoad.get(ShopCategoryAssetDataLoad.categoriesToLoad.size() - 1);
				this.updateAssetData();
			} else if(categoriesToLoad.size() > 0 && !updateInprogress){
				currentCategory = categoriesToLoad.get(categoriesToLoad.size() - 1);
				updateAssetData();
			}
		}
	}
	
	public static void disposeOnFinish(){
		updateInprogress = false;
		currentCategory = null;
		categoriesToLoad.clear();
	}

}

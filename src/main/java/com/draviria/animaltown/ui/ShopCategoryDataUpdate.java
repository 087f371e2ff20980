/*
 * Rebuilds shop reward text for a given list of assets on a worker thread. Afterwards it notifies
 * the Shop with the id it was constructed with, unless the update threw.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.Asset;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerListener;
import com.draviria.workers.WorkerPool;

import java.util.List;

public class ShopCategoryDataUpdate implements WorkerListener {
	public static boolean updateInprogress = false;
	Shop parentPopUp = null;
	public String onFinishId = "";
	/**
	 * Set on the worker thread inside run and read in finish. It is volatile so that finish sees
	 * the write.
	 */
	private volatile boolean updateFailed = false;
	public ShopCategoryDataUpdate(Shop parentPopUp, String onfinishId) {
		this.parentPopUp = parentPopUp;
		this.onFinishId = onfinishId;
	}
	
	public void updateAssetData(final List<Asset> toUpdateAssets) {
		updateInprogress = true;
		updateFailed = false;
		WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.POPUP_LOAD,this){
			@Override
			public void run() {
				try {
					Asset.updateRewardsTextForShop(toUpdateAssets);
				} catch (RuntimeException e) {
					updateFailed = true;
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void finish(Object arg) {
		updateInprogress = false;
		if (!updateFailed) {
			parentPopUp.categoryUpdated(onFinishId);
		}
	}

}

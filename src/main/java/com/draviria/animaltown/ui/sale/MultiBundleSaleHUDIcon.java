/*
 * Shows a multi-bundle sale HUD icon that opens sale popups when clicked and expires the sale's
 * plans when its timer ends. The constructor marks each given plan ACTIVE and stores the end time.
 * On a click, the purchase limits reported by MultiBundleSalePopup decide which popup opens: a
 * redirect popup, a single bundle popup, or the multi-bundle popup. The static resetTimer reloads
 * the end time from the popup's feature.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiBundleSaleHUDIcon extends SaleHUDIcon{
	private List<Plan> planBundles;
	/**
	 * Keeps the list given to the constructor, because click may replace planBundles with child
	 * plans and endTimer must still expire the first ones.
	 */
	private List<Plan> originalPlans;
	public long endEpochTime;
	private long currentEpochTime;
	
	public MultiBundleSaleHUDIcon(List<Plan> planBundles, long endEpochTime){
		super(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON, WidgetId.MULTI_BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST_MIXED, endEpochTime);
		this.planBundles = planBundles;
		this.originalPlans = planBundles;
		//set sale status to active
		for (Plan plan : planBundles) {
			plan.setSaleStatus(Plan.SaleStatus.ACTIVE);
		}
		this.endEpochTime = endEpochTime;
	}
	
	public List<Plan> getPlans() {
		return planBundles;
	}
	@Override
	public void endTimer(){
		super.endTimer();
		for (Plan plan : planBundles) {
			plan.setSaleStatus(Plan.SaleStatus.EXPIRED);
		}
		// When planBundles was never replaced, both fields hold the same list, so this loop sets
		// EXPIRED on the same plans a second time.
		for (Plan plan : originalPlans) {
			plan.setSaleStatus(Plan.SaleStatus.EXPIRED);
		}
	}
	
	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		
		switch(id) {
			case MULTI_BUNDLE_SALE_HUD_ICON:
				
				// When both the parent and the child limits are reached, a redirect popup opens
				// instead of any sale popup.
				if(MultiBundleSalePopup.limitReached() && MultiBundleSalePopup.childLimitReached()) {
					PopupGroup.getInstance().addPopUp(new BundleRedirectPopup());
				}
				else {
					if(MultiBundleSalePopup.limitReached())
					{
						if(MultiBundleSalePopup.isChildMultiBundle())
						{
							List<Plan> childBundles = new ArrayList<Plan>();
							// Each ";"-separated entry is looked up as a plan id, so "a;b" gives
							// two lookups; ids with no plan are skipped and only the first match
							// per id is kept.
							String[] childBundleIds = MultiBundleSalePopup.getChild().extraInfo.split(";");
							for(String id1 : childBundleIds)
							{
								List<Plan> bundle = AssetHelper.getPlanByID(id1, GenericDbHelper.DbType.GAME_DB);
								if(bundle != null && !bundle.isEmpty())
									childBundles.add(bundle.get(0));
							}
							// The popup below then lists the child plans, and endTimer expires
							// these along with the original ones.
							for (Plan plan : childBundles) {
								plan.setSaleStatus(Plan.SaleStatus.ACTIVE);
							}
							// Later clicks and the popup below now list the child plans.
							planBundles = childBundles;
						}
						else
						{
							// Opens the single bundle popup only if none is shown or scheduled,
							// and returns either way, so the multi-bundle popup is not opened
							// here.
							if(PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP) == null
									&& PopupGroup.getInstance().findScheduledPopup(WidgetId.BUNDLE_SALE_POPUP) == null)
							{
							
								List<Plan> singleBundle = AssetHelper.getPlanByID(MultiBundleSalePopup.getChild().extraInfo, GenericDbHelper.DbType.GAME_DB);
								if(singleBundle == null || singleBundle.size() == 0)
								{
									return;
								}
								Plan bundle = singleBundle.get(0);
								PopupGroup.getInstance().addPopUp(new BundleSalePopup(bundle, currentEpochTime, endEpochTime, MultiBundleSalePopup.getChild(), "hud"));
							}
							return;
						}
					}
						
					// Reached when the parent limit is not reached, or after the child plans
					// replaced planBundles.
					MultiBundleSalePopup popup = new MultiBundleSalePopup(planBundles, currentEpochTime, endEpochTime, "hud");
					popup.setIsHudClicked(true);
					PopupGroup.getInstance().addPopUp(popup);
				}
				break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	public static void resetTimer(){
		MultiBundleSaleHUDIcon multiBundleEventHUDIcon = (MultiBundleSaleHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON);
		// Takes the end time from the "endTime" special time of the popup's feature and passes it
		// to the timer label, so the countdown restarts from the new end.
		multiBundleEventHUDIcon.endEpochTime = MultiBundleSalePopup.originalFeature.getSpecialTime("endTime");
		multiBundleEventHUDIcon.getTimerLabel().resetTimer(multiBundleEventHUDIcon.endEpochTime);
	}

}

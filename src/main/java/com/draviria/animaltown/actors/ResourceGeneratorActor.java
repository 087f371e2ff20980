/*
 * Runs a contract building whose finished contracts produce resources. It counts completed
 * contracts per contract level in one user preference string. afterStateTransition increments that
 * count whenever the asset leaves a post-contract state, before the parent handles the transition.
 * The other overrides choose the popups and callouts for this building: a reused contract popup, a
 * completion popup guarded by a collectable check, and a callout that shows the first reward of
 * the post-contract state.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.MaxLimitPopup;
import com.draviria.animaltown.ui.popups.ResourceGeneratorContractPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class ResourceGeneratorActor extends ContractActor {
	
	private static final String CURRENT_CONTRACT_COUNT = "contractCount";
	public static String RESOURCE_GENERATOR_ASSET_PREFIX = "sw_resource_generator";
	
	public ResourceGeneratorActor(String asset_name, TiledAsset initialStateTiledAsset, TiledAsset fallbackStateTiledAsset, UserAsset userAsset, TileActor tiledActor, boolean isFlipped) {
		super(asset_name, initialStateTiledAsset, fallbackStateTiledAsset, userAsset, tiledActor, isFlipped);
	}
	
	@Override
	protected void afterStateTransition(AssetState prevState, AssetState nextState, Map<DbResource.Resource, Integer> manualSpeedUpRewards, int randomNumber) {
		// The count is taken from the state being left, so it goes up once per finished contract.
		// It runs before super so the stored count is current when the parent handles the
		// transition.
		if (prevState.getActivity().isPostContract()) {
			incrementCurrentContractCount(userAsset.getContractLevel());
		}
		super.afterStateTransition(prevState, nextState, manualSpeedUpRewards, randomNumber);
	}
	
	@Override
	public void showContractPopUp() {
		// An existing contract popup is reused, and one is built only if none is registered.
		PopUp resourceGeneratorContractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
		if (resourceGeneratorContractPopUp == null) {
			resourceGeneratorContractPopUp = new ResourceGeneratorContractPopUp(this);
		}
		resourceGeneratorContractPopUp.activate();
	}
	
	@Override
	protected void showCompleteAssetPopup(byte contractId, Map<IGameItem, Integer> collectableMap, IGameItem selectedGameItem) {
		// The completion popup opens only if the user holds at least the amount of the selected
		// item that the map asks for. Otherwise a not-enough popup opens, with # in its text
		// replaced by the item's translated name.
		if (collectableMap.get(selectedGameItem).intValue() > User.getCollectableCount(selectedGameItem.getId())) {
			PopupGroup.getInstance().addPopUp(new MaxLimitPopup(IntlTranslation.getTranslation(UiText.NOT_ENOUGH_TITLE.getText()), IntlTranslation.getTranslation(UiText.NOT_ENOUGH_COLLECTABLE.getText()).replace("#", IntlTranslation.getTranslation(selectedGameItem.getName()))));
		} else {
		PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), contractId));
	}
	}
	
	@Override
	protected void hideContractPopup() {
		PopUp resourceGeneratorContractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
		if (resourceGeneratorContractPopUp != null) {
			resourceGeneratorContractPopUp.stash();
		}
		
		// Any open video ad popup is stashed together with the contract popup.
		PopUp videoAdPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
		if (videoAdPopUp != null) {
			videoAdPopUp.stash();
		}
	}
	
	// preference format: "c<contractId>:<count>;" per contract
	private static int getCurrentContractCount(int contractId) {
		String countString = User.getPreference(CURRENT_CONTRACT_COUNT);
		
		if (countString == null) {
			return 0;
		}
		
		// Example: with "c1:3;c2:5;" and contractId 2, the match starts at "c2:5;", and the text
		// between ':' and the first ';' after it gives 5. A missing preference or entry counts as
		// 0.
		int contractIndex = countString.indexOf("c" + contractId + ":");
		if (contractIndex < 0) {
			return 0;
		}
		String contractPref = countString.substring(contractIndex);
		return Integer.parseInt(contractPref.substring(contractPref.indexOf(":") + 1, contractPref.indexOf(";")));
	}
	
	private static int incrementCurrentContractCount(int contractId) {
		int currCount = getCurrentContractCount(contractId);
		String preference = User.getPreference(CURRENT_CONTRACT_COUNT);
		if (preference == null) {
			preference = "";
		}
		
		String oldPref = "c" + contractId + ":" + currCount;
		currCount++;
		String newPref = "c" + contractId + ":" + currCount;
		// A count above 1 means an entry already exists, so it is rewritten in place. For example,
		// "c2:5" becomes "c2:6". A first completion appends "c2:1;", which adds the ';' the parser
		// needs.
		if (currCount > 1) {
			preference = preference.replaceFirst(oldPref, newPref);
		} else {
			preference += newPref + ";";
		}
		
		User.setPreference(CURRENT_CONTRACT_COUNT, preference);
		return currCount;
	}
	
	@Override
	protected void showNextActivityCallout() {
		if (activityStatus != null && userAsset.getNextActivity() != null) {
			// A post-contract activity gets a callout with empty text; every other activity uses
			// the parent's callout.
			if (userAsset.getNextActivity().isPostContract()) {
				activityStatus.showCallout(userAsset.getNextActivity(), "");
			} else {
				super.showNextActivityCallout();
			}
		}
	}
	
	@Override
	public TextureAsset getCalloutTexture() {
		// Only the first reward of the post-contract state at the current contract level is shown.
		// Its icon comes from the "resource" pack, named "0-" plus the resource's absolute name.
		// With no rewards there is no texture.
		List<AssetStateReward> rewards = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT).getAllRewards(userAsset.getContractLevel());
		if (rewards != null && rewards.size() > 0) {
			return PackedAsset.get("resource", "0-" + rewards.get(0).getResource().getAbsoluteName(), "0-" + rewards.get(0).getResource().getAbsoluteName());
		} else {
			return null;
		}
	}
}

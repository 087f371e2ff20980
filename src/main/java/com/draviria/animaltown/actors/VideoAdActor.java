/*
 * Resource-generator actor for video ads. Its constructor initialises the shared video-ad manager
 * from the user asset. Taps go to the HUD video link, except in edit mode or a neighbour village,
 * where the normal tap handling runs. place adds the actor to a river tile only when no user asset
 * of it exists yet. act plays the animation only while an ad can be shown and the asset is in its
 * last state.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.VideoAdPopup;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.popup.PopupGroup;

public class VideoAdActor extends ResourceGeneratorActor{
	
	public static String VIDEO_AD_ASSET_PREFIX = "sw_video_ad";
	
	public VideoAdActor(String idStr, TiledAsset asset, TiledAsset largeTextureIconAsset, UserAsset userAsset, TileActor primaryTile, boolean defaultAnimationFacingLeft) {
		super(idStr, asset, largeTextureIconAsset, userAsset, primaryTile, defaultAnimationFacingLeft);
		// Runs for every constructed instance, re-initialising the singleton manager with this
		// asset's craft item and regenerate count.
		VideoAdManager.getInstance().initialize(userAsset.getCraftitem(), userAsset.getRegenerateCount());
	}

	@Override
	public void initializeContinuousAnimations(){
		super.initializeContinuousAnimations();
	}
	
	@Override
	public void tap(float x, float y, int count) {
		if(KiwiGame.gameStage.editMode||(KiwiGame.isNeighborVillage)){
			super.tap(x, y, count);
		}else{
			VideoAdsHudIcon.OntappingVideoLink("iso_assets");
		}
	}
	
	public void showVideoAdPopup() {
		PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
		if(null == popUp) {
			popUp = new VideoAdPopup(this);
		}
		popUp.activate();
	}
	
	public static boolean place(){
		// Returns false without placing anything when a user asset already exists. Otherwise it
		// returns true, even if no tile was found or placement returned null.
		boolean noUserAssets = UserAsset.getUserAssetsbyAssetId(GameParameter.videoAdActorAssetId).isEmpty();	
		if(noUserAssets == false)
			return false;
		
		Asset tvAsset = AssetHelper.getAsset(GameParameter.videoAdActorAssetId);
		int i = 0;
		TileActor centerTile = null;
		// Tries up to three random free river tiles, looking for one more than two rows inside the
		// map's start and end y. If all three miss, the last tile drawn is still used when it is
		// not null.
		for (i = 0; i < 3; i++) {
			centerTile = TileActor.getRandomFreeTile(TileActor.TileType.RIVER);
			if(centerTile != null && centerTile.isoY < (CoreConfig.mapEndY - 2) && centerTile.isoY > (CoreConfig.mapStartY + 2))
				break;
		}
		if (centerTile != null) {
			VideoAdActor actor = (VideoAdActor)tvAsset.getLastState().place(centerTile, Asset.ActorClass.VIDEOADACTOR);
			if (actor != null) {
				if(actor.userAsset != null){
					if(actor.getBasePrimaryTile() != null){
						// Copies the tile coordinates onto the user asset before the add action is
						// sent to the server.
						actor.userAsset.x = actor.getBasePrimaryTile().isoX;
						actor.userAsset.y = actor.getBasePrimaryTile().isoY;
					}
				}
				// The level is set to 4 before the add action, and the texture is then chosen for
				// that level and the asset's UI level.
				actor.userAsset.setLevel(4);
				ServerApi.takeAction(ServerAction.ADD, actor, null, true, null);
				actor.initializeStateTransitions();
				actor.setAsset(actor.userAsset.getState().getTiledAsset(actor.userAsset.getLevel(), actor.userAsset.getUiLevel()));
			}
		}
		return true;
	}
	
	@Override
	public boolean allowZoomOnStart() {  // Allow zoom on start only when a new video ad is available
		return VideoAdManager.getInstance().newVideoAdAvailabe();
	}
	
	@Override
	public void act(float delta) {
		if(VideoAdManager.getInstance().canShowAd() && userAsset.getState().isLastState()){
			// Checked every frame, so the animation follows ad availability as it changes.
			resumeAnimation();
		}else{
			pauseAnimation();
		}
		super.act(delta);
	}
}

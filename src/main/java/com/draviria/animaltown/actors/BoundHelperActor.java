/*
 * Placeable actor that, when a state transition ends with no current state, creates the helper
 * linked to its asset id on the tile it stood on. It then reports the new helper to the server
 * with HELPER_ADD. It also shows a vines-themed callout for its next activity.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor
{
	/**
	 * Looked up once in the constructor; when it is null, no helper is ever spawned.
	 */
	private Helper associatedHelper;
	public BoundHelperActor(String name, TiledAsset asset, TiledAsset loadingAsset, UserAsset userAsset, TileActor tileActor, boolean verticalSpread) 
	{
		super(name, asset, loadingAsset, userAsset, tileActor, verticalSpread);
		associatedHelper = AssetHelper.getHelper(userAsset.getAsset().id);
	}

	private void createHelper(TileActor parentTile)
	{
		if (associatedHelper != null)
		{
			HelperActor helperActorTemp = associatedHelper.initialize(parentTile, false);
			
			if (helperActorTemp != null)
			{
				// Only reached when initialize produced an actor, so no server call is made
				// otherwise.
				ServerApi.takeAction(ServerAction.HELPER_ADD,helperActorTemp, (PlaceableActor)null, null, true);
			}
		}
	}

	@Override
	public void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> items, int supportTypeIndex) 
	{
			// Read before the super call, so the helper goes on the tile held before the inherited
			// transition logic runs.
			TileActor tile = getBasePrimaryTile();
			super.afterStateTransition(prevState, currentState, items, supportTypeIndex);
			if(currentState == null)
			{
				createHelper(tile);
			}
	}
	
	@Override
	protected void showNextActivityCallout()
	{
		// The icon path is the lower-cased asset id plus a fixed suffix; for example, id "Tree"
		// gives ".../tree_new_callout_vines.png".
		String iconUpNext  = Config.ASSET_FOLDER_ACTIVITIES + "/" + userAsset.getAsset().id.toLowerCase() + "_new_callout_vines.png";
		if(activityStatus != null && userAsset.getNextActivity() != null)
		{
			activityStatus.showCallout(userAsset.getNextActivity(), iconUpNext);
		}
	}
}

/*
 * Asks the social server for a list of asset ids. For each id the local database knows, it checks
 * through the asset resolver for the image file of that asset's last state.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.GameAssetManager;

public class RandomUserAssetDownloader implements GameServerNotifier{

    public static void checkAndRun(){
        ServerApi.SocialServerApi.getUserAssets(new RandomUserAssetDownloader());
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        try{
            // itemId is a comma-separated id list; unknown ids are skipped. Any exception,
            // including one from a null itemId, is swallowed, and request failures are ignored as
            // well.
            String[] assetIdsArr = response.itemId.split(",");
            for(int i=0; i<assetIdsArr.length; i++){
                Asset asset = AssetHelper.getAsset(assetIdsArr[i]) ;
                if(asset!=null){
                    String filePath = asset.getLastState().getImagePath(Asset.RelativePosition.NONE, 1, 0);
                    if(GameAssetManager.assetResolver!=null)
                        GameAssetManager.assetResolver.exists(filePath, true,true);
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onGameServerRequestFailure() {

    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
    
}

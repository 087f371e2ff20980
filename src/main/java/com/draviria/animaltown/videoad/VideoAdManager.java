/*
 * Runs the rewarded video ads: it keeps a static, priority-ordered list of ad provider clients,
 * picks the first one that has a video ready, plays it on Android only, and credits rewards and
 * play counts back to the user. The instance must be initialized first, with the build-environment
 * overload, which creates the list and gives the singleton to BaseVideoAdClient; clients are then
 * added. Each render pass after the second re-ranks the clients from GameParameter and resets the
 * per-interval play count. The last play time lives in user prefs, so the interval check works
 * across restarts.
 */
package com.draviria.animaltown.videoad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.utility.Utility;
import com.draviria.util.BuildEnvHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoAdManager {

    public static final String VIDEO_TEST_ENABLED = "video_test_enabled";
    private static VideoAdManager videoAdManager;
    /**
     * Videos finished since the last rollover; canShowAd refuses once this reaches
     * GameParameter.maxVideoAdCount.
     */
    private long videoCount;
    /**
     * Server epoch time of the last reset of videoCount, restored by initialize(String, int).
     */
    private long lastRolloverTime;
    /**
     * Set as a side effect of isVideoAvailabe to the first ready client; playVideo plays through
     * it.
     */
    BaseVideoAdClient currentAdClient = null;

    /**
     * Static, so it is shared by every instance; it is null until initialize(BuildEnvHelper) and
     * again after onDestory, which is why each loop checks for null.
     */
    static List<BaseVideoAdClient> vidoeAdClients;
    public static final VidoeClientComparator videoClientComparator = new VidoeClientComparator();

    public enum VideoAdProviders {
        ADCOLONY,
        ADFLURRY;
        /**
         * Lower-case enum name, such as "adcolony", matched against each client's getProviderName
         * in afterSecondRender.
         */
        public String getName() {
            return StringUtils.toLowerCase(this.name());
        }
    }

    public static class VidoeClientComparator implements Comparator<BaseVideoAdClient> {

        /**
         * Subtracting priorities gives ascending order, so after the sort in afterSecondRender the
         * lowest positive priority is tried first.
         */
        @Override
        public int compare(BaseVideoAdClient o1, BaseVideoAdClient o2) {
            return o1.priority - o2.priority;
        }
        
    }

    /**
     * Lazily created singleton; after onDestory the next call builds a fresh instance with zeroed
     * counters.
     */
    public static VideoAdManager getInstance() {
        if (videoAdManager == null) {
            videoAdManager = new VideoAdManager();
        }
        return videoAdManager;
    }

    VideoAdManager() { }

    /**
     * Order matters: the list must exist before the device app sets up providers, and the static
     * back-reference must be set so that clients can report to this manager.
     */
    public void initialize(final BuildEnvHelper buildEnvHelper) {
        VideoAdManager.vidoeAdClients = new ArrayList<BaseVideoAdClient>();
        BaseVideoAdClient.videoAdManager = videoAdManager;
        KiwiGame.deviceApp.initializeAdProviders();
    }
    
    /**
     * Clients with a negative priority are dropped. Otherwise the scan moves past every entry
     * whose priority is at least the new one, so the list stays in descending order and ties go
     * after older entries. Example: [5,3] plus 4 stops at 3 and gives [5,4,3]; adding another 3
     * instead goes to the end, giving [5,3,3]. The list must already exist.
     */
    public void add(BaseVideoAdClient vidoeAdClient) {
        if(vidoeAdClient.priority < 0) {
            return;
        }
        int i = 0;
        if(vidoeAdClients != null) {
            for(int j = 0; j < vidoeAdClients.size(); j++) {
                if(vidoeAdClients.get(j).priority < vidoeAdClient.priority) {
                    break;
                }
                i++;
            }
        }
        vidoeAdClients.add(i, vidoeAdClient);
        return;
    }

    /**
     * Walks the list in its current order and remembers the first client with a ready video, so
     * every availability check also changes which client playVideo will use.
     */
    public boolean isVideoAvailabe() {
        if (vidoeAdClients != null) {
            for (BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
                if (vidoeAdClient.isVideoAvailabe()) {
                    currentAdClient = vidoeAdClient;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the server time as a decimal string; newVideoAdAvailabe parses it back to measure the
     * interval.
     */
    void onVideoFinished() {
        videoCount++;
        IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.setPrefsValue("", (Utility.getMainGame().getCurrentEpochTimeOnServer()) + "");
    }

    void onVidoeStarted() {

    }

    /**
     * Looks up the collectable by its id and adds the amount straight to the user's count.
     */
    void rewardCallback(String collectable_id, int amount) {
        User.addCollectableCount(AssetHelper.getCollectableById(collectable_id), amount, null, null);
    }

    /**
     * This and the other lifecycle methods forward the event to each client in list order, and do
     * nothing when the list is null.
     */
    public void onStart() {
        if (vidoeAdClients != null) {
            for (BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
                vidoeAdClient.onStart();
            }
        }
    }

    public void onStop() {
        if (vidoeAdClients != null) {
            for (BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
                vidoeAdClient.onStop();
            }
        }
    }

    public void onCreate() {
        if (vidoeAdClients != null) {
            for (BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
                vidoeAdClient.onCreate();
            }
        }
    }

    public void onPause() {
        if (vidoeAdClients != null) {
            for (BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
                vidoeAdClient.onPause();
            }
        }
    }

    public void onResume() {
        if (vidoeAdClients != null) {
            for (BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
                vidoeAdClient.onResume();
            }
        }
    }

    /**
     * Both the per-interval cap and a ready client are required; the availability check runs last,
     * so the chosen client is only refreshed when the cap is not yet hit.
     */
    public boolean canShowAd() {
        if (videoCount >= GameParameter.maxVideoAdCount) {
            return false;
        }
        if(!isVideoAvailabe()) {
            return false;
        }
        return true;
    }

    /**
     * An empty stored time counts as zero, so the first check passes once the server time reaches
     * the interval. Example: last play at 1000, now 1600, interval 600 gives 600 >= 600, so true.
     */
    public boolean newVideoAdAvailabe() {
        if (vidoeAdClients == null || vidoeAdClients.size() == 0) {
            return false;
        }
        if(!isVideoAvailabe()) {
            return false;
        }

        String lastPlayed = IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.getPrefsValue("", "");
        long lastPlayedTime = 0;
        if (!lastPlayed.equals("")) {
            lastPlayedTime = Long.parseLong(lastPlayed);
        }
        return ((Utility.getMainGame().getCurrentEpochTimeOnServer()) - lastPlayedTime) >= GameParameter.videoAdInterval;
    }

    /**
     * Re-runs the availability check first so that currentAdClient is set and ready.
     */
    public void playVideo() {
        if(!isVideoAvailabe()) {
            return;
        }
        if(!Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            return;
        }
        currentAdClient.playVideo();
    }

    /**
     * Each call re-reads the provider priorities, keeps only clients with a priority above zero,
     * re-sorts them and then notifies them. The in-game video actor is placed only in the default
     * location, when its asset id is set and the asset exists, and when the XP level is at least
     * 6.
     */
    public void afterSecondRender() {
        long currentTime = (Utility.getMainGame().getCurrentEpochTimeOnServer());
        // Reset videoCount
        if (currentTime - lastRolloverTime >= GameParameter.videoAdInterval) {
            videoCount = 0;
            lastRolloverTime = currentTime;
        }
        //sort
        if(vidoeAdClients == null) {
            return;
        }
        List<BaseVideoAdClient> tempVidoeAdClients = new ArrayList<BaseVideoAdClient>();
        for(BaseVideoAdClient videoAdClient : vidoeAdClients) {
            if(videoAdClient.getProviderName().equals(VideoAdProviders.ADCOLONY.getName())) {
                videoAdClient.priority = GameParameter.adColonyPriority;
            } else if(videoAdClient.getProviderName().equals(VideoAdProviders.ADFLURRY.getName())) {
                videoAdClient.priority = GameParameter.adFlurryPriority;
            }
            if(videoAdClient.priority > 0) {
                tempVidoeAdClients.add(videoAdClient);
            }
        }
        Collections.sort(tempVidoeAdClients, videoClientComparator);
        vidoeAdClients = tempVidoeAdClients;
        if(vidoeAdClients.size() == 0) {
            return;
        }

        for(BaseVideoAdClient videoAdClient : vidoeAdClients) {
            videoAdClient.afterSecondRender();
        }

        VideoAdManager videoAdManager = getInstance();
        // The result is ignored; the call is kept for its side effect of choosing currentAdClient.
        videoAdManager.canShowAd();
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            return;
        }
        if("".equals(GameParameter.videoAdActorAssetId)) {
            return;
        }
        if(AssetHelper.getAsset(GameParameter.videoAdActorAssetId) == null) {
            return;
        }
        if(User.currentLevelMap.get(DbResource.Resource.XP).level < 6) {
            return;
        }
        VideoAdActor.place();
    }

    /**
     * Empties and drops the shared client list and the singleton, so initialize(BuildEnvHelper)
     * has to run again before add.
     */
    public void onDestory() {
        if(videoAdManager != null) {
            if(vidoeAdClients != null) {
                vidoeAdClients.clear();
            }
            vidoeAdClients = null;
        }
        videoAdManager = null;
    }
    
    /**
     * Restores saved counters; a null or empty rollover time starts the interval at the current
     * server time.
     */
    public void initialize(final String _lastRolloverTime, final int _videoCount) {
        if (_lastRolloverTime != null && !_lastRolloverTime.isEmpty()) {
            lastRolloverTime = Long.parseLong(_lastRolloverTime);
        } else {
            lastRolloverTime = (Utility.getMainGame().getCurrentEpochTimeOnServer());
        }
        videoCount = _videoCount;
    }


}

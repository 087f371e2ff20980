/*
 * Runs the fishing phase of a raid: on each frame while the popup is in the FISHING state, it
 * first tests the hook against every free tracked fish, then spawns new fish on a fixed timer.
 * Spawned fish enter from off-screen on the side opposite their direction and are both added to
 * the popup and tracked in a shared list. A catch notifies the fish, the hook and the popup, then
 * removes every other tracked fish from the popup and empties the list. registerHook must be
 * called before act runs in FISHING, since the collision test reads the hook's position.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorldManager {
    private RaidHookActor hookActor;
    /**
     * Fish spawned by generateFishes that are still tracked; emptied on a catch or by reset.
     */
    private List<RaidFishActor> fishActors = new ArrayList<RaidFishActor>();
    /**
     * Seconds since the last spawn; exactly zero means the next generateFishes call spawns a fish.
     */
    private float fishGenerationTime = 0.0f;
    private RaidFishingPopup raidPopup;

    public WorldManager(RaidFishingPopup _raidPopup) {
        this.raidPopup = _raidPopup;
    }

    public void registerFishActor(RaidFishActor rfa) {
        fishActors.add(rfa);
    }

    public void registerHook(RaidHookActor _hookActor){
        this.hookActor = _hookActor;
    }

    public void act(float delta) {
        if(raidPopup.getRaidState() == RaidState.FISHING) {
            // Collision runs before spawning, so a fish spawned this frame is first tested on the
            // next frame.
            detectCollision();
            generateFishes(delta);
        }
    }

    public void reset() {
        // Zeroing the timer makes the next FISHING frame spawn at once; actors already added to
        // the popup are not removed here.
        fishGenerationTime = 0;
        fishActors.clear();
    }

    public boolean generateEvilFish() {
        Random r = new Random();
        // The draw is 0..99 and the test is exclusive, so a raidFailureProbability of 10 gives 10
        // chances in 100.
        return r.nextInt(100) < GameParameter.raidFailureProbability;
    }

    public String getRandomFishId() {
        if(generateEvilFish()) {
            return "evilfish1";
        } else {
            // nextInt gives 0..helperFishTypes-1, so with helperFishTypes 3 the id is fish1, fish2
            // or fish3.
            return "fish"+(new Random().nextInt(RaidConfig.helperFishTypes) +1);
        }
    }

    /**
     * Example with fishGenerationWait 2 and delta 0.5: call 1 spawns and the timer reads 0.5,
     * calls 2 and 3 reach 1.5, call 4 reaches 2.0 and resets to 0, call 5 spawns again. The
     * equality test on zero holds only because the timer is set to exactly 0.
     */
    public void generateFishes(float delta) {
        if(fishGenerationTime == 0) {
            RaidFishActor actor = new RaidFishActor(raidPopup,getRandomFishId());
            // random vertical spawn position, unscaled
            float fishY = new Random().nextInt(180) + 25 + 1;
            // LEFT-moving fish start 20 scaled units past the right edge, all others 20 units left
            // of zero.
            if(actor.getDirection() == RaidFishActor.Direction.LEFT){
                actor.setX(raidPopup.getWidth() + AssetConfig.scale(20));
                actor.setY(AssetConfig.scale(fishY));
                raidPopup.addActor(actor);
            }else{
                actor.setX(-AssetConfig.scale(20));
                actor.setY(AssetConfig.scale(fishY));
                raidPopup.addActor(actor);
            }
            registerFishActor(actor);
        }

        fishGenerationTime +=  delta;

        if(fishGenerationTime >= RaidConfig.fishGenerationWait) {
            fishGenerationTime = 0;
        }
    }

    public RaidFishActor detectCollision() {
        if(fishActors.size() < 0) {
            return null;
        }

        // Only the first free fish under the hook is caught per call.
        for(RaidFishActor rfa : fishActors) {
            if(rfa.getFishState() == RaidFishActor.FishState.FREE && collided(rfa, hookActor) ) {
                rfa.onCaught();
                hookActor.registerCaughtFishes(rfa);
                raidPopup.onFishCaught(rfa);
                // removeOtherFishes clears the list being iterated, so returning right after it
                // ends the loop before the next iteration step.
                removeOtherFishes(rfa);
                return rfa;
            }
        }
        return null;
    }

    private void removeOtherFishes(RaidFishActor caughtFish) {
        for(RaidFishActor rfa : fishActors) {
            if(caughtFish == rfa) continue;
            raidPopup.removeActor(rfa);
        }
        // The caught fish stays on the popup but is no longer tracked either.
        fishActors.clear();
    }


    private boolean collided(RaidFishActor rfa, RaidHookActor hookActor) {
        // The hook's centre point is tested against the fish's box, horizontally only its leading
        // 1/fishCatchWidthRatio: a fish at x 200, width 100, ratio 2 catches a hook centre from
        // 200 to 250.
        return (hookActor.getX() + AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH)/2 >= rfa.getX())
                && (hookActor.getX() + AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH)/2 <= rfa.getX() + rfa.getWidth()/RaidConfig.fishCatchWidthRatio )
                && (hookActor.getY() + AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT)/2 >= rfa.getY())
                && (hookActor.getY() + AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT)/2 <= rfa.getY() + rfa.getHeight() );
    }
}

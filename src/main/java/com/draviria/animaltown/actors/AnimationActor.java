/*
 * Adds sprite-animation overlays to a draggable building actor. Continuous overlays come from the
 * asset's animation list for the current level. A state overlay is shown while the asset
 * transitions between states. Overlay images are added to gameStage.activeModeGroup and tracked in
 * activeAnimations, and pause, resume, flip and fade pass through to each of them. draw renders
 * them on top of the base sprite. For assets in a swaying category, it also sets up a sway shader
 * whose per-tile offset is cached in a map shared by all instances.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.shaders.ShaderEffectsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimationActor extends DraggableActor {
    // Maintains a map for each level
    protected Map <Integer, Map<AssetState, AnimationTextureAssetImage>> stateAnimations;

    /**
     * Every overlay image this actor has put on the stage. Null until the first one is added, and
     * set back to null by clearHashMaps.
     */
    private List<AnimationTextureAssetImage> activeAnimations;

    /**
     * Records which continuous SpriteAnimations already have an image, so repeated initialization
     * does not add duplicates.
     */
    private Set<SpriteAnimation> continuousAnimations;
    private float speedX = 0;
    private float speedY = 0;

    public float moveX=0, moveY=0;
    public boolean showAlways = false;
    /**
     * Continuous overlays are first built on the first draw, not in the constructor.
     */
    boolean isAnimationInitialize =false;

    /**
     * Static cache of sway offsets keyed by isoX*100+isoY; tile (3,7) uses key 307. It is created
     * only when swaying is enabled.
     */
    private static Map<Integer,Float> offsetLookup;
    public AnimationActor(String name, TiledAsset asset, TiledAsset dummyAsset, UserAsset userAsset,
                          TileActor basePrimaryTile, boolean isFlipped) {
        super(name, asset, dummyAsset, userAsset, basePrimaryTile, isFlipped);

        // The shader is set up only for user assets in a swaying category whose state is not named
        // "first". setupShader runs once for each category that matches.
        if(GameParameter.swayingEnabled){
            for(String categoryName: GameParameter.swayingCategories){
                if (userAsset != null && userAsset.isOfCategory(categoryName) && !userAsset.getState().name.equals("first")) {
                    setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1f);
                }
            }

            if(offsetLookup == null)
                offsetLookup = new HashMap<Integer,Float>();
        }
    }

    @Override
    public void initializeStateTransitions(){
        super.initializeStateTransitions();
    }

    private static final String UIUPGRADE = "uiupgrade";


    @Override
    protected void preSetShader(){
        super.preSetShader();
        if(GameParameter.swayingEnabled){
            for(String categoryName:GameParameter.swayingCategories){
                if (userAsset != null && userAsset.isOfCategory(categoryName) && !userAsset.getState().name.equals("first") ) {
                    // The offset is cos((isoY+2)*cos(isoX)), computed once per tile and then read
                    // from the cache. At isoX=0, cos(0)=1, so the offset is cos(isoY+2).
                    int indexval = (basePrimaryTile.isoX*100+basePrimaryTile.isoY);
                    if(offsetLookup.get(indexval)==null){
                        float y2 = (float) Math.cos((basePrimaryTile.isoY+2)*Math.cos(basePrimaryTile.isoX));
                        offsetLookup.put(indexval,y2);
                    }

                    float offset = offsetLookup.get(indexval) ;
                    getShaderHelper().getShaderProgram().setUniformf("offset", offset);
                    // Because the offset lies in [-1,1], the amplitude stays between 0.02 and
                    // 0.04.
                    getShaderHelper().getShaderProgram().setUniformf("amplitude", 0.03f+0.01f*offset);
                }
            }

        }
    }

    /**
     * Builds the state overlay after the superclass call. initializeStateAnimations returns early
     * unless isTransitioning is true.
     */
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost){
        super.startStateTransition(stateTransitionCost);
        initializeStateAnimations();
    }

    /**
     * Clearing the tracking set lets the same continuous animations be added again. Images already
     * on the stage are taken off it first.
     */
    public void  resetAnimations(){
        // Clearing first empties the continuous tracking set, so the initialize call below
        // rebuilds every continuous overlay instead of skipping it.
        clearHashMaps();
        initializeContinuousAnimations();
        initializeStateAnimations();
    }

    /**
     * Takes every tracked image off the stage and drops both collections. stateAnimations is left
     * intact.
     */
    private void clearHashMaps() {
        if (continuousAnimations != null) {
            continuousAnimations.clear();
            continuousAnimations = null;
        }
        if (activeAnimations != null) {
            for (TextureAssetImage animation : activeAnimations) {
                animation.remove();
            }
            activeAnimations.clear();
            activeAnimations = null;
        }
    }

    /**
     * Looks up the image for the previous state under the actor's current level, then removes and
     * pauses it. It stays in stateAnimations, so the same image can be shown again later.
     */
    protected void resetStateAnimations(AssetState prevState){
        if(stateAnimations == null)
            return;
        Map<AssetState, AnimationTextureAssetImage> levelSpecificAnimation = stateAnimations.get(getLevel());
        if (levelSpecificAnimation == null) {
            return;
        }
        AnimationTextureAssetImage animation = levelSpecificAnimation.get(prevState);
        if(animation != null) {
            if (activeAnimations != null) {
                activeAnimations.remove(animation);
            }
            KiwiGame.gameStage.activeModeGroup.removeActor(animation);
            animation.pause();
        }
    }

    /**
     * Shows the overlay for the current state and level, building it only when it is not cached.
     */
    public void initializeStateAnimations(){
        if(!isTransitioning)
            return;
        AssetState currentState = userAsset.getState();
        int lvl = getLevel();
        AnimationTextureAssetImage gifAnimation = null;
        if(stateAnimations == null || stateAnimations.get(lvl) == null || !stateAnimations.get(lvl).containsKey(currentState)) {
            SpriteAnimation stateAnimation = currentState.getAnimation(getLevel(), getUiLevel());
            if(stateAnimation != null) {
                SpriteAsset animation = stateAnimation.getAsset(true);
                String actorName = getName() + " : " + stateAnimation.getActivity() ;
                gifAnimation = new AnimationTextureAssetImage(animation, actorName, this, stateAnimation.xpos, stateAnimation.ypos);
                // The whole map is replaced, so only the most recently built level and state stay
                // cached.
                stateAnimations = new HashMap<Integer, Map<AssetState, AnimationTextureAssetImage>>();
                Map<AssetState, AnimationTextureAssetImage> levelSpecificAnimation = new HashMap<AssetState, AnimationTextureAssetImage>();
                levelSpecificAnimation.put(currentState, gifAnimation);
                stateAnimations.put(lvl, levelSpecificAnimation);
            }
        }

        // Prefers the cached image; the freshly built one is the same object when it was just
        // stored.
        if(stateAnimations != null)
            gifAnimation = stateAnimations.get(lvl) != null ? stateAnimations.get(lvl).get(currentState) : gifAnimation;

        if(gifAnimation == null)
            return;

        KiwiGame.gameStage.activeModeGroup.addActor(gifAnimation);

        if (activeAnimations == null) {
            activeAnimations = new ArrayList<AnimationTextureAssetImage>();
        }
        activeAnimations.add(gifAnimation);
        // Brings the overlay's flip in line with the actor, because a cached image may have been
        // flipped differently.
        if((isFlipped && !gifAnimation.isFlipped()) || (!isFlipped && gifAnimation.isFlipped())){
            gifAnimation.flip();
        }

        gifAnimation.resume();

    }

    /**
     * Adds an image for each continuous animation not already tracked. Animations with no
     * activity, or with an activity containing "anim" or UIUPGRADE, always show. Any other
     * animation shows only once the current state is after the state linked to its activity.
     */
    public void initializeContinuousAnimations(){
        Asset asset = userAsset.getAsset();
        List<SpriteAnimation> animations = null;

        animations = asset.getAnimations(getLevel(), getUiLevel());

        if(animations == null || animations.size() == 0)
            return;

        for(SpriteAnimation animation: animations){
            if(animation.isContinuous()){
                // skip animations that were already added
                boolean add = true;
                if (continuousAnimations != null && continuousAnimations.contains(animation)) {
                    add = false;
                }
                if(add){
                    SpriteAsset animAsset = null;
                    if(animation.getActivity() == null || animation.getActivity().contains("anim") || animation.getActivity().contains(UIUPGRADE))
                        animAsset = animation.getAsset(true);
                    else{
                        AssetState assetState = null;
                        // Citizen-unlock animations depend on the citizen trigger activity, and
                        // only when the citizen is unlocked; otherwise assetState stays null.
                        if(animation.isCitizenUnlock()){
                            Citizen citizen = Citizen.getCitizen(asset);
                            if(citizen != null && citizen.isUnlocked()){
                                assetState = asset.getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
                            }
                        } else {
                            assetState = asset.getStateFromActivity(animation.getActivity());
                        }

                        AssetState currentState = userAsset.getState();
                        if(currentState != null && currentState.isAfter(assetState))
                            animAsset = animation.getAsset(true);
                    }

                    if(animAsset != null) {
                        String actorName = getName() + " : " + animation.getActivity();
                        AnimationTextureAssetImage animationImage = new AnimationTextureAssetImage(animAsset, actorName, this, animation.xpos, animation.ypos);
                        // When an activity status actor exists, the image is inserted before it in
                        // the group rather than appended.
                        if(activityStatus != null){
                            KiwiGame.gameStage.activeModeGroup.addActorBefore(activityStatus,animationImage);
                        }else{
                            KiwiGame.gameStage.activeModeGroup.addActor(animationImage);
                        }


                        if (activeAnimations == null) {
                            activeAnimations = new ArrayList<AnimationTextureAssetImage>();
                        }
                        activeAnimations.add(animationImage);

                        if (continuousAnimations == null) {
                            continuousAnimations = new HashSet<SpriteAnimation>();
                        }
                        continuousAnimations.add(animation);

                        // New images start unflipped, so they are flipped only to match a flipped
                        // actor.
                        if (isFlipped) {
                            animationImage.flip();
                        }
                    }
                }
            }
        }
        // resume() resumes the actor and every tracked overlay.
        if(activeAnimations != null && !activeAnimations.isEmpty()){
            resume();
        }
    }

    /**
     * Overlays live in a separate group, so they are removed explicitly before the actor itself.
     */
    @Override
    public boolean remove(){
        removeAnimations();
        return super.remove();
    }

    public void removeAnimations(){
        if(activeAnimations != null){
            for(TextureAssetImage animation : activeAnimations) {
                animation.remove();
                animation.setVisible(false);
            }
        }
    }

    /**
     * Swaps overlays after a state change: the previous state's image comes off, and new
     * continuous animations unlocked by the new state are added.
     */
    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int dummy) {
        super.afterStateTransition(prevState, currentState, specialRewards, dummy);
        resetStateAnimations(prevState);
        // Leaving an upgrade activity drops every tracked overlay, so the next call rebuilds them
        // for the new level.
        if(prevState.getActivity() != null && prevState.getActivity().id.equals(Activity.UPGRADE))
            clearHashMaps();

        initializeContinuousAnimations();

        // Reapplies the sway shader because the new state may no longer be "first".
        if(GameParameter.swayingEnabled) {
            for (String categoryName : GameParameter.swayingCategories) {
                if (userAsset != null && userAsset.isOfCategory(categoryName)) {
                    if (userAsset.getState() != null && !userAsset.getState().name.equals("first")) {
                        setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1f);
                    }
                }
            }
        } 
    }

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
        // Builds continuous overlays once, on the first frame this actor is drawn.
        if(!isAnimationInitialize){
            initializeContinuousAnimations();
            isAnimationInitialize = true;
        }
        super.draw(batch, parentAlpha);

        // Overlays and the boost button are drawn only while drawActivityStatus is set and the
        // active mode group is visible.
        if(activeAnimations != null && drawActivityStatus && KiwiGame.gameStage.activeModeGroup.isVisible()){


            // Overlays are skipped while the fallback asset shows, while the base asset is still
            // loading, and when FPS is at or below Config.MIN_FPS_TO_SHOW_ANIMATIONS, unless
            // showAlways is set. Only images that are currently animating are drawn.
            if(activeAnimations != null && !isFallBackAssetActive() && getAsset().isLoaded() && ( Gdx.graphics.getFramesPerSecond() > Config.MIN_FPS_TO_SHOW_ANIMATIONS || showAlways ) ){
                for(int i = 0; i < activeAnimations.size(); i++){
                    AnimationTextureAssetImage gifAnimation = activeAnimations.get(i);
                    if(gifAnimation.isAnimating()){
                        gifAnimation.explicitDraw(batch, parentAlpha);
                    }
                }
            }
            super.drawBoostButton(batch, parentAlpha);
        }
	}

    /**
     * Draws the status when drawActivityStatus is set, when a transition has a visible status, or
     * when showAlways is set.
     */
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        if(!drawActivityStatus && !(isTransitioning && activityStatus != null && activityStatus.isVisible()) && !showAlways ){
            return;
        }

        super.drawActivityStatus(batch, parentAlpha);
    }


    protected int getAnimationAlignment() {
        return 12;
    }

    /**
     * The superclass runs first, then every tracked overlay; resume, flip, fade and fadeIn below
     * follow the same order.
     */
    @Override
	public void pause() {
		super.pause();
        if(activeAnimations != null){
            for(TextureAssetImage animationImage : activeAnimations){
                animationImage.pause();
            }
        }
	}
	@Override
	public void resume() {
		super.resume();
        if(activeAnimations != null){
            for(TextureAssetImage animationImage : activeAnimations){
                animationImage.resume();
            }
        }
	}

    @Override
    public void flip(){
        super.flip();
        if(activeAnimations != null){
            for(TextureAssetImage animationImage : activeAnimations){
                animationImage.flip();
            }
        }
    }

    @Override
    public void fade(){
        super.fade();
        if(activeAnimations != null){
            for(TextureAssetImage animationImage : activeAnimations){
                animationImage.fade();
            }
        }
    }
    @Override
    public void fadeIn(){
        super.fadeIn();
        if(activeAnimations != null){
            for(TextureAssetImage animationImage : activeAnimations){
                animationImage.fadeIn();
            }
        }
    }

    /**
     * Pauses only the overlay images, leaving the actor itself running, unlike pause().
     */
    public void pauseAnimation() {
        if (activeAnimations != null) {
            for (TextureAssetImage animationImage : activeAnimations) {
                animationImage.pause();
            }
        }
    }

    public void  resumeAnimation(){
        if (activeAnimations != null) {
            for (TextureAssetImage animationImage : activeAnimations) {
                animationImage.resume();
            }
        }
    }


    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }
}

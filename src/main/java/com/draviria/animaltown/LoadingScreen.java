/*
 * Drives the game's full-screen loading display through a small state machine: a logo that fades
 * out, then a background image with a progress bar for game start, location switches and neighbour
 * visits, and a static resume image after a pause. Each render call picks a path from
 * currentState; textures and actor groups are built lazily the first time a path runs and released
 * in pause or hide. The bar eases toward KiwiGame's reported progress in fixed steps, and it can
 * switch KiwiGame.gState to SHOW_LOADING_PROGRESSION while it lags far behind. When there is a
 * connection error or an update is available, the UI stage is drawn on top so that only its popups
 * show.
 */
package com.draviria.animaltown;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.draviria.animaltown.Config.DEFAULT_TEXTURE_FORMAT;
import static com.draviria.animaltown.assets.UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE;
import static com.draviria.animaltown.assets.UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
import static com.draviria.animaltown.assets.UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
import static com.draviria.animaltown.assets.UiAsset.LOADING_PROGRESSBAR_BG_VALUE;
import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame.GState;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.CustomETC1TextureData;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;

public class LoadingScreen implements Screen {

	/**
	 * Selects the render path each frame; the logo action, pause and hide all change it.
	 */
	public ScreenState currentState	 		 = null;
	private Image logo 						 = null;
	public Group group 						 = null;
	private ProgressBar progressBar;
	private Image loadingLabel               = null;
	
	/**
	 * Orthographic projection over Config's viewport size, set up once in the constructor and
	 * applied before every batch draw.
	 */
	private Matrix4 projectionMatrix 	=	new Matrix4();
	private SpriteBatch batch;
	/**
	 * Counts logo frames. Zero means the fade-out action has not yet been attached to the logo,
	 * and pause resets it to zero.
	 */
	private int renderIndex = 0;
	
	/**
	 * Wall-clock milliseconds of the last time updateProgress advanced the bar; both the step
	 * timing and the 5000 ms buffer nudge measure from it.
	 */
	private long lastPerRateUpdateTime = 0;
	/**
	 * Step size passed to updateProgressBy. It is static and the VISITING and RETURNING paths set
	 * it to 5, so the larger step stays in effect for later loads.
	 */
	private static int PER_UPDATE_UNIT = 2;

	private static int PER_PERCENTAGE_UPDATE_TIME = 1 / 2;
	private static int BUFFER_LOADING_TIME = 5000;
	private static int PROGRESS_BAR_SCALE = 1;
	/**
	 * Ceiling for the idle nudges: with no real progress, the bar keeps creeping but stops once it
	 * reaches 90.
	 */
	private static int BUFFER_LOADING_MAX_PERCENTAGE = 90 * PROGRESS_BAR_SCALE;
	private Texture loadingTexture;
	private Label loadingDescLabel;
	private Texture loadingText;
	private Texture loadTexture;
	private Texture resumeTexture;
	private Image resumeImage = null;
	private Group resumeGroup = new Group();
	private VerticalContainer progressBarContainer = new VerticalContainer();
	private GState stateBeforeLoadingProg;
	/**
	 * Extra progress counted while in SHOW_LOADING_PROGRESSION, added to the bar value when
	 * measuring the remaining gap. It is reset to 0 when the game state is restored.
	 */
	private float updatedProgress;
	
	public LoadingScreen(SpriteBatch batch){
		this.batch = batch;
		this.currentState  = ScreenState.LOGO;
		this.projectionMatrix.setToOrtho2D(0, 0, Config.viewportWidth, Config.viewportHeight);
	}
	
	@Override
	public void render(float delta) {
		// After hide the screen draws nothing until something sets a new state.
		if(currentState == ScreenState.INACTIVE) return;
		if(currentState == ScreenState.LOGO){
			renderLogoScreen();
			// From the second logo frame on, the progress bar group is built ahead of time, so it
			// is ready when the fade action switches to LOADING.
			if (renderIndex > 1) {
				initializeProgressbarContainer(LOADINGSCREEN_TYPE.GAME_START);
			}
		} else if (currentState == ScreenState.LOADING) {
			// Safe to call every frame: the build runs only while group is null, so only the first
			// call's loading type chooses the image.
			initializeProgressbarContainer(LOADINGSCREEN_TYPE.GAME_START);
			renderLoadingScreen();
		} else if (currentState == ScreenState.SWITCHING) {
			initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.LOCATION_SWITCH);
			renderSwitchLocationScreen();
		} else if (currentState == ScreenState.SWITCHING_CHRISTMAS) {
			initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.LOCATION_CHRISTMAS_SWITCH);
			renderSwitchLocationScreen();
		} else if (currentState == ScreenState.VISITING) {
			// Set before initialising so that this visit load advances in steps of 5 instead of 2.
			PER_UPDATE_UNIT = 5;
			initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.NEIGHBOR_VISIT);
			renderSwitchLocationScreen();
		} else if (currentState == ScreenState.RETURNING) {
			PER_UPDATE_UNIT = 5; //for loading fast :)
			initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.LOCATION_SWITCH);
			renderSwitchLocationScreen();
		} else if(currentState == ScreenState.RESUMING) {
			renderResumeScreen();
		} else {
			renderResumeScreen();
		}
		
		// Hides every non-popup Group on the UI stage for a single draw, then shows them again, so
		// that only popups and non-group actors appear over the loading image.
		if ((KiwiGame.networkMonitor!=null && KiwiGame.networkMonitor.isConnectionError()) || KiwiGame.gState == GState.UPDATE_AVAILABLE) {
			// draw loading screen with connection error only
			KiwiGame.uiStage.act(CoreConfig.deltaTime);
			for(Actor a: KiwiGame.uiStage.getActors()) {
				if (a instanceof Group && !PopupGroup.POPUP_GROUP_NAME.equals(a.getName())) a.setVisible(false);
			}
			KiwiGame.uiStage.draw();
			for(Actor a: KiwiGame.uiStage.getActors()) {
				if (a instanceof Group && !PopupGroup.POPUP_GROUP_NAME.equals(a.getName())) a.setVisible(true);
			}
		}
	}
	
	private void renderLogoScreen(){
		if(this.logo == null){
			initializeLogoScreen();
		}
		// Attaches the sequence just once: wait 1 s, fade out over 1 s, then switch to LOADING and
		// reset renderIndex, which lets a later LOGO entry attach it again.
		if(this.renderIndex == 0){
			Action sequenceAction = sequence(
					delay(1), 
					fadeOut(1), 
					new Action() {
						@Override
						public boolean act(float delta) {
							currentState = ScreenState.LOADING;
							renderIndex = 0;
							return true;
						}
					});
			this.logo.addAction(sequenceAction);
			this.renderIndex++;
		} else {
			this.renderIndex++;
		}
		
		// The logo is drawn over a cleared screen filled with the configured loading background
		// colour.
		this.paintWhiteScreen();
		this.logo.act( CoreConfig.deltaTime);
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		this.logo.draw(batch, 1f);
		batch.end();
	}
	
	private void updateProgress(){
		// The target comes from KiwiGame. While this screen has forced SHOW_LOADING_PROGRESSION,
		// it reads the progress of the state that was saved before the switch.
		int newProgressValue = KiwiGame.getProgress()*PROGRESS_BAR_SCALE;
		if (KiwiGame.gState == GState.SHOW_LOADING_PROGRESSION) {
			newProgressValue = KiwiGame.getProgress(stateBeforeLoadingProg) * PROGRESS_BAR_SCALE;
		}
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastPerRateUpdateTime >  PER_PERCENTAGE_UPDATE_TIME){
			// Steps only while the bar is behind the target. It returns right after, so in that
			// frame the restore and buffer logic below are skipped.
			if(progressBar.getCurrentProgressValue() < newProgressValue){
				progressBar.updateProgressBy(PER_UPDATE_UNIT);
				lastPerRateUpdateTime = currentTime;
				// Remaining gap after the step, with updatedProgress counted in. If diff is 40 -
				// (22 + 0) = 18, that exceeds the step of 2, so the state switches and
				// updatedProgress becomes 2, which shrinks the next measured gap faster.
				float diff = newProgressValue - (progressBar.getCurrentProgressValue() + updatedProgress);
				if (Float.compare(diff, PER_UPDATE_UNIT) > 0) {
					// there are a lot of tasks getting loaded or running and progress bar should give 
					// feedback that something is going on
					if (KiwiGame.gState != GState.SHOW_LOADING_PROGRESSION) {
						stateBeforeLoadingProg = KiwiGame.gState;
					}
					KiwiGame.gState = GState.SHOW_LOADING_PROGRESSION;
					updatedProgress+=PER_UPDATE_UNIT;
				}
				return;
			}
		}
		// reset loading description if it has been triggered due to progress of some tasks
		if (KiwiGame.gState == GState.SHOW_LOADING_PROGRESSION) {
			KiwiGame.gState = stateBeforeLoadingProg;
			updatedProgress = 0;
		}
		// After 5000 ms with no step, the bar is still nudged by one unit so it does not look
		// frozen, but only while it is below 90.
		if(currentTime - lastPerRateUpdateTime >  BUFFER_LOADING_TIME){
			if(progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE){
				progressBar.updateProgressBy(PER_UPDATE_UNIT);
				lastPerRateUpdateTime = currentTime;
			}
		}
	}

	public boolean isProgressComplete() {
		return progressBar.getCurrentProgressValue() >= (100*PROGRESS_BAR_SCALE);
	}
	
	/**
	 * Shared by the start, switch, visit and return paths; it assumes
	 * initializeProgressbarContainer has already built group and progressBar.
	 */
	private void renderLoadingScreen(){
		this.updateProgress();
		group.act( CoreConfig.deltaTime);
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		this.progressBar.draw(batch, 1f);
		this.group.draw(batch, 1f);
		batch.end();
	}

	
	public void renderResumeScreen(){
		// Built lazily and rebuilt after pause or hide clears resumeImage; resumeGroup is cleared
		// first so that actors are not stacked twice.
		if(resumeImage == null) {
			resumeTexture = new Texture(new CustomETC1TextureData(Gdx.files.internal(AssetStorage.getRelativeAssetPath(Config.LOADING_SCREEN_IMAGE))));
			resumeTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			TextureRegion resumeImageTextureRegion = new TextureRegion(resumeTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			resumeImage = new Image(resumeImageTextureRegion);
			resumeImage.setSize(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			getLoadingLabel();
			loadingLabel.setX(Config.VIEWPORT_DEFAULT_WIDTH / 2 - loadingLabel.getWidth()/2);
			loadingLabel.setY(scale(25));
			Label loadingResiding = new Label(UiText.LOADING_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			loadingResiding.setX(Config.VIEWPORT_DEFAULT_WIDTH / 2 - loadingResiding.getWidth()/2);
			loadingResiding.setY(scale(25));
			resumeGroup.clear();
			resumeGroup.addActor(resumeImage);
			resumeGroup.addActor(loadingResiding);
			// Children are laid out in the default viewport size, and the group scale maps them to
			// the actual screen.
			resumeGroup.setScaleX(Config.scaleX);
			resumeGroup.setScaleY(Config.scaleY);
		} 
		resumeImage.act( CoreConfig.deltaTime);
		loadingLabel.act( CoreConfig.deltaTime);
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		this.resumeGroup.draw(batch, 1f);
		batch.end();
	}
	
	private void paintWhiteScreen(){
		Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void hide() {
		// Frees the logo, resume and label textures, then the loading texture and group, so the
		// next initialize call rebuilds from scratch.
		this.disposeUnUsedTextures();
		if(this.group != null){
		    group.clearActions();
		    group.clear();
		    group = null;
		}
		if(loadTexture != null){
			loadTexture.dispose();
			loadTexture = null;
		}
		if(resumeTexture != null){
			resumeTexture.dispose();
			resumeTexture = null;
		}
		// Makes render return at once until the state is set again.
		currentState = ScreenState.INACTIVE;
	}

	
	private void initializeLogoScreen(){
		// The logo texture is held in loadingTexture so that disposeUnUsedTextures can free it
		// once logo is cleared.
		loadingTexture = new Texture(Gdx.files.internal(Config.LOGO_IMAGE), DEFAULT_TEXTURE_FORMAT, false);
		loadingTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		TextureRegion logoTextureRegion = new TextureRegion(loadingTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
		logo = new Image(logoTextureRegion);
		logo.setScaleX(Config.scaleX);
		logo.setScaleY(Config.scaleY);
	}
	
	private void renderSwitchLocationScreen(){
		renderLoadingScreen();
	}
	
	void initializeSwitchLocationScreen(LOADINGSCREEN_TYPE loadingType){
		initializeProgressbarContainer(loadingType);
	}
	
	@Override
	public void pause() {
		// Resets the logo frame count and frees the lazily built textures. Once stages exist, the
		// next frame shows the resume screen instead of the previous state.
		renderIndex = 0;
		this.disposeUnUsedTextures();
		if(KiwiGame.areStagesInitialized()){
			currentState = ScreenState.RESUMING;
		}
	}
	
	/**
	 * Each image or label reference acts as the flag that its texture is loaded; nulling it makes
	 * the matching builder create the texture again.
	 */
	private void disposeUnUsedTextures() {
		if(logo!=null){
			loadingTexture.dispose();
			logo = null;
		}
		if(resumeImage != null){
			resumeTexture.dispose();
			resumeImage = null;
		}
		if(loadingLabel != null){
			loadingText.dispose();
			loadingLabel = null;
		}
	}

	@Override
	public void resume() {
	}

	/**
	 * True only for the plain SWITCHING state, not for the Christmas, visit or return variants.
	 */
	public boolean isSwitchingLocation(){
		return currentState == ScreenState.SWITCHING;
	}

	enum ScreenState{
		LOGO,LOADING,RESUMING,INACTIVE,SWITCHING,SWITCHING_CHRISTMAS,VISITING,RETURNING
	}
	
	enum LOADINGSCREEN_TYPE{
		GAME_START,LOCATION_SWITCH,LOCATION_CHRISTMAS_SWITCH, NEIGHBOR_VISIT
	}

	@Override
	public void dispose() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}
	
	public void showLoadingDesc() {
	}
	
	public void showDataLoadingDesc(){
	}
	
	public void hideDataLoadingDesc(){
	}
	
	void initializeProgressbarContainer(LOADINGSCREEN_TYPE loadingType){
		// The loading type chooses the background; GAME_START keeps the default loading screen
		// image.
		if(this.group == null){
			group = new Group();
			progressBarContainer.clear();
			String imageName = Config.LOADING_SCREEN_IMAGE;
			switch (loadingType) {
				case NEIGHBOR_VISIT:
					imageName = Config.NEIGHBOUR_VISIT_IMAGE;
					break;
				case LOCATION_SWITCH:
					imageName = Config.LOADING_LOCATION_SWITCH;
					break;
				case LOCATION_CHRISTMAS_SWITCH:
					imageName = Config.LOADING_LOCATION_CHRISTMAS_SWITCH;
					break;
			}
			loadTexture = new Texture(new CustomETC1TextureData(Gdx.files.internal(AssetStorage.getRelativeAssetPath(imageName))));
			
			
			loadTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			Image loadingScreenImage = new Image(new TextureRegion(loadTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT));
			loadingScreenImage.setSize(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			group.addActor(loadingScreenImage);
			
			// The four required assets are the same UI assets passed to the constructor.
			progressBar = new ProgressBar(LOADING_PROGRESSBAR_BG_VALUE, LOADING_PROGRESSBAR_ACTIVITY_VALUE, LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, 0, 95*PROGRESS_BAR_SCALE, 0);
			progressBar.addPad((int)scale(2), (int)scale(2), (int)scale(0),0);
			progressBar.setRequiredAsset(LOADING_PROGRESSBAR_BG_VALUE.getAsset());
			progressBar.setRequiredAsset(LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
			progressBar.setRequiredAsset(LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
			progressBar.setRequiredAsset(LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
			progressBarContainer.add(progressBar);
			progressBarContainer.setWidth(Config.VIEWPORT_DEFAULT_WIDTH);
			// Offsets are given in scaled units, so they follow AssetConfig's scale factor.
			progressBarContainer.setX(scale(180));
			progressBarContainer.setY(scale(40));
			
			// Only location switches get a text message under the bar, and the container is raised
			// from 40 to 60 scaled units to make room for it.
			if (loadingType == LOADINGSCREEN_TYPE.LOCATION_SWITCH || loadingType == LOADINGSCREEN_TYPE.LOCATION_CHRISTMAS_SWITCH) {
				Label loadingDescription = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE, 
						KiwiGame.getSkin().getLabelStyle((int)AssetConfig.scale(14), FontWeight.BOLD, FontColor.WHITE));
				loadingDescription.setAlignment(Align.center,Align.center);
				progressBarContainer.add(loadingDescription);
				progressBarContainer.setY(scale(60));
			}
			
			group.addActor(progressBarContainer);
			group.setScaleX(Config.scaleX);
			group.setScaleY(Config.scaleY);				
		}
		// Acts on every call, including calls that skip the build, so the group's actions keep
		// advancing.
		group.act( CoreConfig.deltaTime);

	}
	
	private void getLoadingLabel() {
		// Creates the label texture only once and keeps it in loadingText so that
		// disposeUnUsedTextures can free it.
		if(this.loadingLabel == null){
			loadingText = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), DEFAULT_TEXTURE_FORMAT, false);
			loadingText.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			this.loadingLabel = new Image(loadingText);
		}
	}
	
}

/*
 * Builds the memory mini-game intro screen and starts a paid round from it. The screen has three
 * numbered rule texts, a column of example tiles, a six-row table of chest tier and top reward per
 * round, and a start button priced from a "resource:amount" game parameter. Pressing start checks
 * the player's balance. If it is too low, JamPopup is shown. Otherwise the cost is deducted
 * locally, a resource exchange is reported to the server, and this popup is swapped for
 * MemoryGameMainPopUp. The static checkandActivate registers the feature with SaleSystem and, once
 * the level and timer allow, queues a PopupAgg entry that opens the pivot popup.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.el.SharedConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameIntroPopUp extends GenericMiniGamePopup {
	MemoryGameUIResource		uiResource;
	Container					mainContainer;
	Container					resourceContainer;
	Container					labelContainer;
	VerticalContainer 			descContainer;
	Label						titleLabel;
	/**
	 * Static, so it is shared by every instance. It is reset to the current epoch time only when a
	 * popup is built with isNewMiniGame true, and it is sent as session_id when a round is paid
	 * for.
	 */
	public static Long			sessionId				= 0L;
	private  String 			mini_game_id;
	private  String 			mini_game_source;
	
	/**
	 * Filled from GameParameter.memoryMiniGamePlayingCost split on ":". Index 0 is the resource id
	 * used with DbResource.findById, and index 1 is the amount, so a value shaped like name:3
	 * makes actualCost 3.
	 */
	String 	costString[];
	int actualCost;

	public MemoryGameIntroPopUp(WidgetId id, MemoryGameUIResource uiResource, String mini_game_id, Boolean isNewMiniGame, String miniGameSource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id, mini_game_id, miniGameSource);
		this.uiResource = uiResource;
		if(isNewMiniGame) {
			sessionId = Utility.getCurrentEpochTime();
		}
		// Parsed before initializeContents because the button label and icon depend on it. A value
		// without ":" throws ArrayIndexOutOfBoundsException, and a non-numeric amount throws
		// NumberFormatException.
		costString = GameParameter.memoryMiniGamePlayingCost.split(":");
		actualCost = Integer.parseInt(costString[1]);
		this.mini_game_id = mini_game_id;
		this.mini_game_source = miniGameSource;
		// Must come after the fields above are assigned, since building the contents reads
		// uiResource and costString.
		initializeContents();
	}

	private void initializeContents() {
		initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), (int) AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE),true);
		// adding the inset
		Container inset = new Container(InsetSize.BACKGROUND_WINDOW_LOST_CARGO, UiAsset.INSET_NINE_PATCH_IMAGE );
		inset.setWidth(AssetConfig.scale(760));
		inset.setHeight(AssetConfig.scale(325));
		inset.setX(AssetConfig.scale(20));
		inset.setY(AssetConfig.scale(75));
		addActor(inset);
		Image background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN);
		background.setScaleY(0.83f);
		background.setWidth(AssetConfig.scale(753));
		background.setHeight(AssetConfig.scale(305));
		// The background image only supplies the size for mainContainer; it is never added as an
		// actor.
		mainContainer = new Container((int) background.getWidth(), (int) background.getHeight());
		mainContainer.setX((this.getWidth() - mainContainer.getWidth())/2);
		// Dividing by 2.3 instead of 2 gives a smaller y, and since y grows upward this sits the
		// container a little below centre.
		mainContainer.setY((this.getHeight() - mainContainer.getHeight())/2.3f);
		addActor(mainContainer);

		// The description is added before createGrid adds the tile column and the table, so the
		// cells line up in that order inside mainContainer.
		addDescription();
		createGrid();
		// Chooses the button icon by a case-insensitive match of the cost resource id against
		// three configured names. The second name maps to CHEER_BUTTON, and any unmatched id falls
		// back to RESOURCE1_BUTTON.
		UiAsset ownedGoodAsset = costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString().toLowerCase()) ? UiAsset.RESOURCE1_BUTTON
				: costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString().toLowerCase()) ? UiAsset.CHEER_BUTTON 
				: costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString().toLowerCase()) ? UiAsset.RESOURCE4_BUTTON 
						: UiAsset.RESOURCE1_BUTTON;
		// Adding play button here
		CompositeButton playButton = new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE,
				KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE)),
				ownedGoodAsset,
				KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName( MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE )),
				WidgetId.YES_BUTTON, WidgetId.MEMORY_GAME_START_LABEL, WidgetId.MEMORY_GAME_START_LABEL,
				"" + actualCost, // cost
				UiText.START.getText(), // text
				this);
		TransformableContainer playButContainer = new TransformableContainer(playButton);
		add(playButContainer).padBottom(AssetConfig.scale(15));
		playButton.getMainLabelCell().padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(5));
		playButton.getSubButtonCell().padTop(8f);
	}
	/**
	 * Stacks three numbered rule labels vertically, each wrapped at a scaled width of 245 and
	 * indented 30.
	 */
	private void addDescription(){
		descContainer = new VerticalContainer();
		int tileWidth = (int) AssetConfig.scale(245);
		descContainer.align(Align.center);
		Label.LabelStyle descfontStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW));

		labelContainer = new Container();
		Label tempLabel = new Label("1)",descfontStyle);
		Label labelObj = new Label("" + 1 + ". " + UiText.MEMORY_INTRO_DESC_1_LABEL.getText(), descfontStyle);
		labelObj.setWrap(true);
		labelContainer.add(labelObj).width(tileWidth).padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(12));
		descContainer.add(labelContainer);


		labelContainer = new Container();
		tempLabel = new Label("2)",descfontStyle);
		// replaceAll takes a regex, but "@" has no special meaning, so every "@" in the text
		// simply becomes a space.
		labelObj = new Label("" + 2 + ". " + UiText.MEMORY_INTRO_DESC_2_LABEL.getText().replaceAll("@"," "), descfontStyle);
		labelObj.setWrap(true);
		labelContainer.add(labelObj).width(tileWidth).padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(12));
		descContainer.add(labelContainer);



		labelContainer = new Container();
		tempLabel = new Label("3)",descfontStyle);
		labelObj = new Label("" + 3 + ". " + UiText.MEMORY_INTRO_DESC_3_LABEL.getText(), descfontStyle);
		labelObj.setWrap(true);
		labelContainer.add(labelObj).width(tileWidth).padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(12));
		descContainer.add(labelContainer);

		mainContainer.add(descContainer);
	}
	/**
	 * Builds the left column of two arrows over three example tile images, then the reward table
	 * with a header row of round, chest and max win.
	 */
	private void createGrid(){

		resourceContainer = new Container();
		resourceContainer.setDimensions(AssetConfig.scale(120),AssetConfig.scale(255));
		Container tiles = new Container();
		Container arrowCont = new Container();
		arrowCont.addImage(UiAsset.DIRECTION_ARROW);
		arrowCont.addImage(UiAsset.DIRECTION_ARROW).padLeft(AssetConfig.scale(4));
		tiles.add(arrowCont).colspan((int) AssetConfig.scale(3)).padBottom(AssetConfig.scale(20));
		tiles.row();

		Container tiles1 = new Container();
		tiles1.addImage(UiAsset.SMALL_TILE_DESC1).space(0, 0, 0, 25);
		tiles.add(tiles1).top().padTop(AssetConfig.scale(-20));
		tiles.row();
		Container tiles2 = new Container();
		tiles2.addImage(UiAsset.SMALL_TILE_DESC2).space(0, 0, 0, 25);
		tiles.add(tiles2).top().padTop(AssetConfig.scale(15));
		tiles.row();
		Container tiles3 = new Container();

		tiles3.addImage(UiAsset.SMALL_TILE_DESC3).space(0, 0, 0, 5);
		tiles.add(tiles3).top().padTop(AssetConfig.scale(15));
		resourceContainer.add(tiles).expand().padLeft(AssetConfig.scale(0));
		mainContainer.add(resourceContainer).space(AssetConfig.scale(0));

		Container gridContainer = new Container();
		gridContainer.setBackground(UiAsset.GRID_BGS);
		UiAsset gridTile = UiAsset.GRID;

		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
		float tileWidth = AssetConfig.scale(120+4);
		float tileHeight = AssetConfig.scale(30);

		gridContainer.addImage(gridTile).width(tileWidth).height(tileHeight);
		// The negative left padding pulls each header label back over the grid image just added,
		// so the text draws on top of the tile instead of beside it.
		gridContainer.addLabel(UiText.ROUND.getText(),style,false).padLeft(-gridTile.getWidth()*1.2f).padRight(-gridTile.getWidth()*0.2f);
		gridContainer.addImage(gridTile).width(tileWidth).height(tileHeight);
		gridContainer.addLabel(UiText.CEST.getText(),style,false).padLeft(-gridTile.getWidth()*1.2f).padRight(-gridTile.getWidth()*0.2f);
		gridContainer.addImage(gridTile).width(tileWidth).height(tileHeight);
		gridContainer.addLabel(UiText.MAX_WIN.getText(),style,false).padLeft(-gridTile.getWidth()*1.2f).padRight(gridTile.getWidth()*0);

		style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE);
		// Rounds run 1 to 6, which matches the cases in getChestImage and the reward keys
		// memory_mini_game_round_1 to _6.
		for(int i= 1; i<=6 ; i++){
			gridContainer.row();
			gridContainer.addImage(gridTile).width(AssetConfig.scale(120+4)).height(AssetConfig.scale(30));
			gridContainer.addLabel(""+i,style,false).padLeft(-gridTile.getWidth());
			gridContainer.addImage(gridTile).width(AssetConfig.scale(120+4)).height(AssetConfig.scale(30));
			gridContainer.add(getChestImage(i)).height(AssetConfig.scale(25)).width(AssetConfig.scale(30)).padLeft(-gridTile.getWidth()).padTop(AssetConfig.scale(5));
			FeatureReward reward = getMaxFeatureReward(i);
			Container rewardContainer = new Container(gridTile);
			rewardContainer.addTextureAssetImage(reward.getReward().getDooberTextureAsset(), reward.getReward().getDefaultDooberTextureAsset()).
					width(AssetConfig.scale(30)).height(AssetConfig.scale(30)).padLeft(AssetConfig.scale(15));
			rewardContainer.addLabel(""+reward.quantity,style,false).expand();
			gridContainer.add(rewardContainer);
		}
		mainContainer.add(gridContainer);
	}

	/**
	 * Walks the round's rewards, skips any entry smaller than the current pick, and takes an entry
	 * whose reward field equals "axe". For axe 2, coins 5, axe 3, it picks axe 2, skips coins,
	 * then takes axe 3. With no axe entry it returns the first element, and an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public FeatureReward getMaxFeatureReward(int round) {
		List<FeatureReward> rewardList = getRewards(round);
		FeatureReward maxReward = null;
		for(FeatureReward reward : rewardList){
			if(maxReward!=null && maxReward.quantity > reward.quantity){
				continue;
			}
			if(reward.reward.equals("axe")){
				maxReward = reward;
			}
		}
		if(maxReward == null){
			maxReward = rewardList.get(0);
		}
		return maxReward;
	}

	/**
	 * The key comes from the round number, so round 4 reads "memory_mini_game_round_4".
	 */
	public static List<FeatureReward> getRewards(int round) {
		return AssetHelper.getFeaturedRewards("memory_mini_game_round_"+round);
	}

	/**
	 * Maps rounds 1 to 6 to chest tiers from wood to ebony; any other value returns null.
	 */
	private TextureAssetImage getChestImage(int i){
		switch(i){
		case 1:
			return new TextureAssetImage(UiAsset.TREASURE_CHEST_WOOD);
		case 2:
			return new TextureAssetImage(UiAsset.TREASURE_CHEST_BRONZE);
		case 3:
			return new TextureAssetImage(UiAsset.TREASURE_CHEST_SILVER);
		case 4:
			return new TextureAssetImage(UiAsset.TREASURE_CHEST_GOLD);
		case 5:
			return new TextureAssetImage(UiAsset.TREASURE_CHEST_PLATINUM);
		case 6:
			return new TextureAssetImage(UiAsset.TREASURE_CHEST_EBONY);
		}
		return null;
	}

	@Override
	public void click(IWidgetId widget) {
		switch ((WidgetId) widget) {
		// Closing pauses the mini-game sound, stashes the popup, marks the used-tile texture as
		// disposable and requests an ad for the minigame-complete placement.
		case CLOSE_BUTTON:
			SharedConfig.soundManager.pauseMiniGameSound(true, true);
			stash(true);
			UiAsset.TILE_USED.getAsset().setAsDisposableAsset();
			KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;
		case YES_BUTTON:
			// The balance must cover actualCost. When it does not, JamPopup is shown for the cost
			// resource and this popup stays open.
			if(User.getResourceCount(DbResource.findById(costString[0]).getResource()) < actualCost){
				Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
				JamPopup.show(null, DbResource.findById(costString[0]).getResource(), actualCost, JamPopup.JamPopupSource.MEMORY_GAME_START,"","");
			} else {
				SharedConfig.soundManager.resumeMiniGameSound(Config.MiniGameName.TREASURE_HUNT.getName(), true, true);
				
				SoundList.EventSoundList.LIGHTNING_POWER_UP.play();
				Map<String, String> param = new HashMap<String, String>();
				param.put("session_id", "" + sessionId);
				param.put("category", "minigame");
				param.put("minigame_id", "memory_game");
				param.put("minigame_source", mini_game_source);
				// The cost goes in as a negative difference. The local count and HUD are updated
				// right away, alongside the "invest" RESOURCE_EXCHANGE call that carries the
				// session and source params.
				Map<DbResource.Resource,Integer> resDiff = User.getNewResourceDifferenceMap();
				resDiff.put(DbResource.findById(costString[0]).getResource(),-actualCost);
				if (resDiff.size() > 0) {
					User.updateResourceCount(resDiff);
					ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE,
							resDiff, "invest", param, true);
					KiwiGame.uiStage.updateResources();
				}
				// This popup is stashed before the main game popup is pushed, and onGamePlayed
				// runs last.
				stash(true);
				PopupGroup.getInstance().addPopUp(new MemoryGameMainPopUp(WidgetId.MG_MEMORY_GAME_POPUP, uiResource, mini_game_id, mini_game_source));
				onGamePlayed();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Preference key holding the epoch time the popup was last shown.
	 */
	private static String MEMORY_POPUP_LAST_SHOWN = "memory_last_shown";
	/**
	 * Returns early when the mini-game sale is off or the XP level is below 3. Otherwise it
	 * registers the constructor arguments and HUD tile, and queues the popup only once the
	 * progressive timer has elapsed.
	 */
	public static void checkandActivate(){
		if (!SaleSystem.isMiniGameOn()){
			return;
		}		
		// The default "0" means a player with no stored value always passes the timer check below.
		long lastPlayed = Long.parseLong(User.getPreference(MEMORY_POPUP_LAST_SHOWN, "0"));
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		String val = IUserPrefs.PREVIOUS_MEMORY_GAME_TIME.getPrefsValue("", "");
		long previousTimePlayed = 0;
		if(!val.equals("")){
			previousTimePlayed = Long.parseLong(val);
		}
		if(User.getLevel(DbResource.Resource.XP) < 3){
			return;
		}
		// Registration and the HUD tile run before the timer check, so they are set up even when
		// no popup is queued.
		SaleSystem.FeatureClass.memory_mini_game.setArgumentListForConstructor(getDeclaredConstructorArguements());
		initializeHUDandGamingBoatTile(SaleSystem.FeatureClass.memory_mini_game
				, new Class[]{MemoryGameUIResource.class}, new Object[]{new MemoryGameUIResource()}
		);
		// With lastPlayed 1000, a timer of 3600 and current time 4000, the check 4000 < 4600
		// holds, so nothing is queued.
		if(currentTime < (lastPlayed+GameParameter.saleProgressiveTimer)){
			return;
		}
		PopupAgg.addToPopupAgg(new PopupControlImpl<MemoryGameIntroPopUp>(MemoryGameIntroPopUp.class
				, MemoryGameHUDIcon.class, UiAsset.MEMORY_GAME_HUD_ICON.getAsset()) {
			@Override
			public void show() {
				// The queued entry opens the pivot popup, not this intro popup; the pivot popup
				// opens this one later.
				MemoryGameUIResource uiResource = new MemoryGameUIResource();
				PopupGroup.getInstance().addPopUp(new MemoryGamePivotPopUp(WidgetId.MG_MEMORY_GAME_PIVOT_POPUP,uiResource));
			}
		});
	}
	

	/**
	 * Matches the five-parameter constructor: the intro widget id, a fresh UI resource,
	 * "memory_game", isNewMiniGame true (so a new sessionId is taken) and an empty source string.
	 */
	public static Object[] getDeclaredConstructorArguements() {
		return new Object[] {WidgetId.MG_MEMORY_GAME_INTRO_POPUP,new MemoryGameUIResource(), "memory_game", true, new String()};
	}

	public static boolean isAssetsDownloaded(){
		return true;
		
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}
}

/*
 * Runs a full-screen slot mini-game popup for one slot type, with one SlotReel for each active
 * SlotMachine of that type, laid out in a horizontally scrolling row. Below the row sit stop-spin
 * and refresh-bet buttons and three reward buttons (cancel, move out, move in). Reels call back
 * into the popup through onSpinStart, onSpinStopping, onSpinStop, onFullStop and
 * activateAssetButton, which enable or disable reels and buttons and fade the reels that are not
 * spinning. A won asset waits in the asset field until a reward button uses it, and each click is
 * logged with a payload built from the active reel and that asset. Opening pauses all sounds, and
 * stashing disposes the reels and resumes the sounds.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.MinigameActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.AnnouncerAnimationHandler;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MiniGameSlotsPopup extends PopUp implements IClickListener {

	/**
	 * Remembers the last slot type opened, so the one-argument constructor reopens the same type;
	 * it stays at the int default of 0 until a two-argument constructor runs.
	 */
	private static int savedSlotType;
	/**
	 * Reel that is currently spinning, set by onSpinStart and cleared by onSpinStop; while it is
	 * null, stop-spin clicks do nothing and addPayload skips the reel keys.
	 */
	public SlotReel activeReel;

	/**
	 * Reward asset waiting for a cancel, move-in or move-out choice; set by activateAssetButton
	 * and nulled after each of those clicks.
	 */
	private Asset asset;
	private Container buttonContainer;
	private TransformableButton cancelButton;
	ScrollPane itemsMenuScrollPane;
	Container leftConainer;
	private TransformableButton moveInButton;
	private TransformableButton moveOutButton;

	private Button refreshButton;
	public Container resourceBar = null;
	private VerticalContainer slotsContainer;
	private Button stopSpinButton;
	public boolean playedFlag = false;

	/**
	 * Filled by fillInItemMenuTable during initializePopup; its order decides which fade image
	 * each non-spinning reel receives.
	 */
	private List<SlotReel> reels = new ArrayList<SlotReel>();
	private int slotType;

	LobbyPopup lobbyPopup;

	/**
	 * Holds one image fewer than the number of reels, because every reel except the spinning one
	 * is covered; 3 reels give 2 images.
	 */
	TextureAssetImage[] fadeImages;
	
	TextureAssetImage tickImage;

	private AnnouncerAnimationHandler animHandler;
	
	@Override
	public void act(float delta) {
		super.act(delta);
		animHandler.act(delta);
	}

	public MiniGameSlotsPopup(LobbyPopup lobbyPopup) {
		this(savedSlotType, lobbyPopup);
	}
	
	public MiniGameSlotsPopup(final int slotType, LobbyPopup lobPop) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SLOT_POPUP);
		// Both slot-type fields are set before initializePopup, which reads this.slotType to pick
		// the title, the machines and the timer.
		savedSlotType = slotType;
		this.slotType = slotType;
		this.lobbyPopup = lobPop;
		initializePopup();

		UiAsset.SLOT_DEFAULT.getAsset().load();
		UiAsset.SLOT_DEFAULT.getAsset().setAsInDisposableAsset();
		UiAsset.SLOT_AXE.getAsset().load();
		UiAsset.SLOT_AXE.getAsset().setAsInDisposableAsset();
		UiAsset.SLOT_SILVER.getAsset().load();
		UiAsset.SLOT_SILVER.getAsset().setAsInDisposableAsset();
		UiAsset.SLOT_GOLD.getAsset().load();
		UiAsset.SLOT_GOLD.getAsset().setAsInDisposableAsset();
		UiAsset.SLOT_CHEER.getAsset().load();
		UiAsset.SLOT_CHEER.getAsset().setAsInDisposableAsset();
		UiAsset.SLOT_BUNDLE.getAsset().load();
		UiAsset.SLOT_BUNDLE.getAsset().setAsInDisposableAsset();

		// Sounds stay paused while the popup is open; stash resumes them and onResume pauses them
		// again.
		SharedConfig.soundManager.pauseAll();
		// Runs after initializePopup because reels is only filled there.
		if (reels.size() > 0) {
			fadeImages = new TextureAssetImage[reels.size() - 1];
			for (int i = 0; i < fadeImages.length; i++) {
				fadeImages[i] = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
				fadeImages[i].addAction(Actions.alpha(0.4f, 0.1f));
				// Scales each fade image to cover 184 by 260 scaled units, whatever size the
				// texture has.
				fadeImages[i].setScaleX(AssetConfig.scale(184) / (fadeImages[i].getWidth()));
				fadeImages[i].setScaleY(AssetConfig.scale(260) / (fadeImages[i].getHeight()));
			}
		}
		
		tickImage = new TextureAssetImage(UiAsset.EDIT_CONFIRM_BUTTON);
		tickImage.setX(AssetConfig.scale(335));
		tickImage.setY(AssetConfig.scale(15));
		
		addActor(tickImage);
		tickImage.setVisible(false);
		
		// Must follow initializePopup, which creates leftConainer.
		animHandler = new AnnouncerAnimationHandler(leftConainer);
		animHandler.init();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	private void initializePopup() {
		initTitleAndCloseButton(
				AssetHelper.getSlotType(this.slotType).getName(),
				(int) AssetConfig.scale(415.0f), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);

		slotsContainer = new VerticalContainer((int) AssetConfig.scale(580.0f),
				(int) AssetConfig.scale(350.0f));
		resourceBar = new Container();
		Shop.initResourceBar(this, resourceBar,AssetConfig.scale(-780),AssetConfig.scale(40));
		Container insetContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW,
				UiAsset.INSET_NINE_PATCH_IMAGE);
		Table depositMenuTable = new Table();
		itemsMenuScrollPane = new ScrollPane(depositMenuTable);
		// Arguments are (x, y), so horizontal scrolling stays on and vertical scrolling is off.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		// Creates the reels and adds them to the scroll pane's table before the pane is placed in
		// the inset.
		fillInItemMenuTable(itemsMenuScrollPane, null);
		insetContainer.add(itemsMenuScrollPane).padLeft(AssetConfig.scale(10));
		slotsContainer.add(insetContainer).padBottom(AssetConfig.scale(0))
				.padTop(AssetConfig.scale(5));

		buttonContainer = new Container(WidgetId.ACHIEVEMENT_BUTTON);
		buttonContainer
				.add(getPlacementContainer()).right()
				.padRight(AssetConfig.scale(70))
				.padBottom(AssetConfig.scale(5));
		buttonContainer.addTextButton(ButtonSize.MEDIUM,
				UiAsset.BUTTON_BASE,
				WidgetId.STOP_SPIN_BUTTON,
				UiText.MINIGAME_SLOTS_STOP_SPIN
						.getText(),
				KiwiGame
						.getSkin()
						.getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN));
		buttonContainer.addTextButton(ButtonSize.MEDIUM,
				UiAsset.BUTTON_BASE, WidgetId.REFRESH_BET_BUTTON,
				"REFRESH BET", KiwiGame
				.getSkin()
				.getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN));
		slotsContainer.add(buttonContainer).padBottom(
				AssetConfig.scale(10));
		// The two text buttons are fetched back from their cells by widget id, so the spin
		// callbacks can toggle them later.
		stopSpinButton = (Button) buttonContainer.getCell(
				WidgetId.STOP_SPIN_BUTTON).getWidget();
		stopSpinButton.getCells().get(0)
				.padBottom(AssetConfig.scale(2));
		refreshButton = (Button) buttonContainer.getCell(
				WidgetId.REFRESH_BET_BUTTON).getWidget();
		refreshButton.getCells().get(0)
		.padBottom(AssetConfig.scale(2));
		refreshButton.invalidate();
		buttonContainer.setTouchable(Touchable.enabled);
		buttonContainer.setListener(this);
		// Disables stop-spin at the start, because no reel is spinning yet.
		onSpinStopping();

		
		slotsContainer.setTouchable(Touchable.enabled);
		slotsContainer.setX(AssetConfig.scale(200));
		slotsContainer.setListener(this);
		addActor(slotsContainer);
		
		leftConainer = new VerticalContainer();
		Container timerCont = new Container();
		timerCont.setBackground(UiAsset.SALE_TIMER_MEDIUM);
		SlotType slotSpecialTyp = AssetHelper.getSlotType(this.slotType);
		// The countdown is added only when the slot type has an endTime; otherwise leftConainer is
		// added empty.
		if(slotSpecialTyp.endTime != null) {
			timerCont.add(new TimerLabel(slotSpecialTyp.getSpecialTime("endTime"),
					"     ", false, KiwiGame.getSkin().getStyle(
							LabelStyleName.BOLD_14_WHITE, false)))
							.padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-5));
			leftConainer.add(timerCont).padTop(AssetConfig.scale(-260)).padLeft(AssetConfig.scale(-40));
		}
		leftConainer.setY(AssetConfig.scale(200));
		leftConainer.setX(AssetConfig.scale(125));
		addActor(leftConainer);
	}

	/**
	 * Each reward button is stored in its field before disableAssetButtons runs, because that
	 * method uses all three; the buttons start disabled until activateAssetButton.
	 */
	Container getPlacementContainer() {
		Container cont = new Container();

		cont.setTouchable(Touchable.enabled);
		cont.setListener(this);
		Cell buttonCell = cont.addButton(UiAsset.SLOT_CLOSE,UiAsset.SLOT_CLOSE_D,
				WidgetId.CANCEL).top().expand().padTop(0)
				.padLeft(AssetConfig.scale(8));
		cancelButton = (TransformableButton) buttonCell.getWidget();
		((TransformableButton) buttonCell.getWidget()).padLeft(AssetConfig.scale(8))
				.padTop(AssetConfig.scale(3));
		buttonCell = cont.addButton(UiAsset.SLOT_OUT, UiAsset.SLOT_OUT_D,
				WidgetId.MOVE_OUT).top().expand().padTop(0)
				.padRight(AssetConfig.scale(0));
		moveOutButton = (TransformableButton) buttonCell.getWidget();
		((TransformableButton) buttonCell.getWidget()).padLeft(AssetConfig.scale(8))
				.padTop(AssetConfig.scale(3));

		buttonCell = cont.addButton(UiAsset.SLOT_IN, UiAsset.SLOT_IN_D,
				WidgetId.MOVE_IN).top().expand().padTop(0)
				.padRight(AssetConfig.scale(14));
		((TransformableButton) buttonCell.getWidget()).padLeft(AssetConfig.scale(8))
				.padTop(AssetConfig.scale(3));
		moveInButton = (TransformableButton) buttonCell.getWidget();

		disableAssetButtons();

		return cont;
	}

	/**
	 * Reached only from the refresh button, which is enabled by onFullStop and disabled by
	 * onSpinStart.
	 */
	void refreshBets() {
		if (reels != null) {
			for (SlotReel reel : reels) {
				reel.refreshBet();
			}
		}
	}

	/**
	 * Only active machines get a reel; each reel is wrapped in a TransformableContainer and
	 * appended to the same table row with 5 scaled units of right padding.
	 */
	public void fillInItemMenuTable(ScrollPane widget, MinigameActor ar) {
		Table depositMenuTable = (Table) widget.getWidget();
		SlotReel reel;
		for (SlotMachine machine : AssetHelper.getSlotMachineForSlotType(slotType)) {
			if (machine.isActive()) {
				reel = new SlotReel(machine,this);
				reels.add(reel);				
				depositMenuTable
						.add(new TransformableContainer(reel))
						.padRight(AssetConfig.scale(5));
			}
		}
	}

	public void enableAssetButtons() {
		cancelButton.setTouchable(Touchable.enabled);
		cancelButton.enable();

		moveInButton.setTouchable(Touchable.enabled);
		moveInButton.enable();

		// Move-out is enabled only when TileActor.isAvailableExcludingHelper accepts the asset's
		// tile footprint; this needs asset to be set first.
		if (TileActor.isAvailableExcludingHelper(asset.numTilesX,
				asset.numTilesY)) {
			moveOutButton.setTouchable(Touchable.enabled);
			moveOutButton.enable();
		}
	}

	public void disableAssetButtons() {
		cancelButton.setTouchable(Touchable.disabled);
		cancelButton.disable();

		moveInButton.setTouchable(Touchable.disabled);
		moveInButton.disable();

		moveOutButton.setTouchable(Touchable.disabled);
		moveOutButton.disable();
	}

	@Override
	public void click(IWidgetId widgetId) {
		// One payload map is shared by every case; the refresh-bet log sends it empty.
		HashMap<String, String> payload = new HashMap<String, String>();
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case STOP_SPIN_BUTTON:
			if (activeReel != null) {
				activeReel.stopSpin();				
				addPayload(payload);
				LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.STOP_SPIN_BUTTON.getName(), slotType+"",payload);
			}
			break;
		case REFRESH_BET_BUTTON:
			refreshBets();
			LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.REFRESH_BET_BUTTON.getName(), slotType+"",payload);
			break;
		case CANCEL:
			disableAssetButtons();
			addPayload(payload);
			LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.CANCEL.getName(), slotType+"",payload);
			// Cleared only after addPayload, so the logged payload still carries the asset id.
			asset = null;
			break;
		case MOVE_IN:
			// Opens the gold inventory-buy popup when free inventory slots (collectable count
			// minus assets held) are zero or fewer and the asset has no existing inventory entry;
			// 20 minus 20 gives 0, so the buy popup shows.
			if ((User.getCollectableCount("inventorycollectable")
					- UserAsset.getInventoryAssetCount()) <= 0
					&& UserAsset.getInventoryUserAssetList(asset) == null) {
				InventoryBuyPopup
						.show(DbResource.Resource.GOLD,
								JamPopup.JamPopupSource.INVENTORY_BUY_SLOT,
								UiText.INVENTORY_BUY_POPUP_TITLE,
								"slot_refill_new", null);
			} else {
				tickImage.setVisible(true);
				
				// A java.util.Timer hides the tick again after 1000 ms.
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						tickImage.setVisible(false);
					}
				}, 1000);
				disableAssetButtons();

				asset.addToInventory();
				addPayload(payload);
				LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.MOVE_IN.getName(), slotType+"",payload);
				asset = null;
				
			}
			break;
		case MOVE_OUT:
			// This popup and the lobby are both stashed before placement starts, so placement runs
			// with neither open.
			stash();
			lobbyPopup.stash();
			asset.startPlacement(WidgetId.SLOT_POPUP.name());
			addPayload(payload);
			LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.MOVE_OUT.getName(), slotType+"",payload);
			asset = null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes "third" as the wager, "first" as the machine id, "second" as the resource name and
	 * "fouth" as the pending asset id, each only when its source is non-null.
	 */
	public void addPayload(Map<String, String> payload) {
		if(activeReel != null) {
			payload.put("third", activeReel.wagerQuantity+"");
			if( activeReel.slotMachine != null) {
				payload.put("first", activeReel.slotMachine.id+"");
				payload.put("second", activeReel.slotMachine.getResourceName());
			}
		} 
		if (null != asset) {
			payload.put("fouth", asset.id);
		}		
	}

	@Override
	public void stash(boolean animated) {
		super.stash(animated);
		// Every reel is disposed, and a reel still spinning passes its wager quantity to
		// User.updateResourceCount for its machine's resource.
		for (SlotReel reel : reels) {
			reel.dispose();
			if (reel.isSpinning()) {
				User.updateResourceCount(reel.slotMachine.getResource(), reel.wagerQuantity);
			}
		}
		SharedConfig.soundManager.resumeAll();
	}

	public void onSpinStart(SlotReel activeReel2) {
		playedFlag = true;
		activeReel = activeReel2;
		// Counts only the non-active reels, so the index stays below reels.size() - 1; with 3
		// reels and the middle one spinning, reels 0 and 2 get fadeImages[0] and [1].
		int i =0;
		for (SlotReel reel : reels) {
			if (reel != activeReel2) {
				// Clears each other reel's reward and resets its layout, so a previous win does
				// not stay on screen.
				reel.reward = null;
				reel.initializeBettingAndRewardsLayout();
				reel.setTouchable(Touchable.disabled);
				reel.addActor(fadeImages[i]);
				i++;
			}
		}
		stopSpinButton.setTouchable(Touchable.enabled);		
		stopSpinButton.setDisabled(false);
		refreshButton.setTouchable(Touchable.disabled);	
		refreshButton.setDisabled(true);
		disableAssetButtons();
		Shop.updateResources(resourceBar);
		
		animHandler.onSpinStart();
	}

	/**
	 * Disables only stop-spin; refresh stays disabled until onFullStop.
	 */
	public void onSpinStopping() {
		stopSpinButton.setTouchable(Touchable.disabled);	
		stopSpinButton.setDisabled(true);
	}
	
	public void onFullStop() {
		refreshButton.setTouchable(Touchable.enabled);
		refreshButton.setDisabled(false);
	}

	public void activateAssetButton(AssetSlotReward asset2) {
		asset = asset2.asset;
		enableAssetButtons();
	}

	public void onSpinStop() {
		
		// Reels are re-enabled and fades removed only when a spin was active; the resource bar and
		// announcer are updated either way.
		if (activeReel != null){
		for (SlotReel reel : reels) {
			reel.setTouchable(Touchable.enabled);
		}
			for (TextureAssetImage image : fadeImages) {
				image.remove();
			}
		}
		activeReel = null;
		Shop.updateResources(resourceBar);
		animHandler.onSpinStop();
	}

	public void onResume() {
		SharedConfig.soundManager.pauseAll();
		
	}


}

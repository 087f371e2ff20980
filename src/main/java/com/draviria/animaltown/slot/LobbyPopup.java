/*
 * Builds a fullscreen lobby popup for one minigame actor. It lists every active slot type from
 * level 1 up to the asset's max level as tiles in a horizontally scrolling table, sorted by
 * display order. Tiles above the actor's current level are drawn locked with the upgrade cost;
 * unlocked tiles preview rewards and open MiniGameSlotsPopup when clicked. Upgrading checks the
 * user's stock against the first upgrade cost for the next level, shows JamPopup when short, and
 * otherwise starts the transition, reports the spent resource and re-adds the popup. Construction
 * pins five slot images as non-disposable and the close button releases them; static helpers map
 * resources to images and shorten counts.
 */
package com.draviria.animaltown.slot;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.MinigameActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyPopup extends PopUp {
	
	private MinigameActor actor;
	ScrollPane itemsMenuScrollPane;
	private CustomSkin skin = KiwiGame.getSkin();
	/**
	 * Set by every constructor call so the no-argument constructor can rebuild the popup for the
	 * last actor shown; that constructor needs an earlier construction, because the actor is
	 * dereferenced for the title.
	 */
	public static MinigameActor savedActor;
	
	public LobbyPopup() {
		this(savedActor);
	}
	
	public LobbyPopup(MinigameActor actor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LOBBY_POPUP);
		savedActor = actor;
		this.actor = actor;
		initializeBackground();
		// The title width is the full popup width for the English locale and 40 less for any other
		// locale.
		initTitleAndCloseButton("Lobby - "+UiText.LEVEL.getText()+ actor.getLevel(), (int) AssetConfig.scale(396), (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_48_CUSTOM_WHITE, false);
		initializeContents(actor);
		
		setAsInDisposable();
	}
	
	/**
	 * Keeps the four padded chest images and the default slot image from being disposed while the
	 * lobby is open; setAsDisposable, run from the close button, releases the same five.
	 */
	private void setAsInDisposable()
	{

		UiAsset.AXE_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
		UiAsset.AXE_SLOT_CHEST_PADDED.getAsset().isLoaded();	
		
		UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
		UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset().isLoaded();
		
		UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
		UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset().isLoaded();	

		UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
		UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset().isLoaded();
			

		UiAsset.SLOT_DEFAULT.getAsset().setAsInDisposableAsset();
		UiAsset.SLOT_DEFAULT.getAsset().isLoaded();
	}
	private void setAsDisposable(){
		UiAsset.AXE_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
		UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
		UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
		UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
		UiAsset.SLOT_DEFAULT.getAsset().setAsDisposableAsset();
	}
	private void initializeBackground() {
		Container c = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centres the inset frame horizontally, one scaled pixel left of true centre, and places
		// it 88 scaled pixels up.
		c.setX((getWidth() - c.getWidth()) / 2 - AssetConfig.scale(1));
		c.setY(AssetConfig.scale(88));
		addActor(c);
	}
	
	private void initializeContents(MinigameActor actor) {
		Table tabContents = new Table();
		itemsMenuScrollPane = new ScrollPane(tabContents);
		// The first flag disables horizontal scrolling and the second vertical, so false, true
		// lets the tile row scroll sideways only.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		
		// The negative top pad pulls the row up over the frame; it is replaced with 8 below when
		// an upgrade button takes space.
		Cell scrollPaneCell = add(itemsMenuScrollPane).top().expand().left().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(-76));
		
		fillInItemMenuTable(itemsMenuScrollPane, actor);
		
		// Sized to four tile widths plus 18 scaled pixels, so about four tiles show before
		// scrolling.
		scrollPaneCell.prefWidth(UiAsset.GENERATOR_ITEM_TILE2.getWidth() * 4 + AssetConfig.scale(18));
		tabContents.align(Align.left);
				
		// The upgrade button appears only when the actor can upgrade and no upgrade is already
		// underway: either there is no next activity or the current state's activity is not an
		// upgrade.
		if (actor.isUpgradable(false) && (actor.userAsset.getNextActivity() == null || (!actor.userAsset.getState().getActivity().isUpgrade()))) {
			addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), skin.getStyle(TextButtonStyleName.UPGRADE_BUTTON))
			.right().padRight(AssetConfig.scale(33)).bottom().padBottom(AssetConfig.scale(25));
			
			scrollPaneCell.padTop(AssetConfig.scale(8));
		}
	}
	
	
	
	/**
	 * The loop level becomes each tile's contract id, which decides locking and which upgrade cost
	 * is shown. Collections.sort is stable, so types with equal display order keep their level
	 * order; orders 3, 1, 2 end up as 1, 2, 3.
	 */
	public void fillInItemMenuTable(ScrollPane itemsMenuScrollPane, final MinigameActor actor) {
		Table itemsMenuTable = (Table) itemsMenuScrollPane.getWidget();		
		int maxLevel = actor.userAsset.getAsset().getMaxLevel();
		List<LobbyItem> list = new ArrayList<LobbyItem>();
		for (int i = 1; i <= maxLevel; i++) {
			List<SlotType> slotTypes = AssetHelper.getSlotTypes(i);
			for(SlotType type : slotTypes) {
				if(!type.isActive()) {
					continue;
				}
				LobbyItem item = new LobbyItem(i, actor, this, type);
				list.add(item);
			}
		}
		Collections.sort(list, new Comparator<LobbyItem>() {
			@Override
			public int compare(LobbyItem o1, LobbyItem o2) {
				return o1.slotType.displayOrder - o2.slotType.displayOrder;
			}
		});
		for(LobbyItem item : list) {
			itemsMenuTable.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5));
		}
	}
	
	/**
	 * One tile for a slot type at a given level; it is a click listener for itself and forwards
	 * clicks either to the slot popup or to the upgrade path.
	 */
	private class LobbyItem extends VerticalContainer implements IClickListener {
	
		private LobbyPopup parent;
		int contractId;
		private MinigameActor actor;
		private SlotType slotType;
		
		public LobbyItem(int contractId, MinigameActor actor, LobbyPopup parent,SlotType type) {
			super(UiAsset.GENERATOR_ITEM_TILE2, WidgetId.CONTRACT_ITEM);
			this.contractId = contractId;
			this.parent = parent;
			this.actor = actor;
			this.slotType = type;
			setTouchable(Touchable.enabled);
			// count is the number of reward resources found by initialize and also steers spacing
			// in addReward, so it must start at zero before initialize runs.
			count = 0;
			initialize();
		}
		
		Container buttonContainer;
		int count =0;
		private void initialize() {
			if (isLocked()) {
				setBackground(UiAsset.GENERATOR_ITEM_TILE2);
				Label primary = new Label(UiText.CONTRACT.getText().replace("#", ""+contractId), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
				primary.setAlignment(Align.center, Align.center);			
				
				
				Label nameLabel = new Label(slotType.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
				nameLabel.setAlignment(Align.center);
				add(nameLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE2.getWidth()).top().padTop(AssetConfig.scale(25));

				addImage(getImage(slotType.getIcon())).padTop(AssetConfig.scale(30));
			
				
				// Added as a free actor, not a cell, so the lock image overlays the tile instead
				// of taking a row in the layout.
				addActor(new TextureAssetImage(UiAsset.GENERATOR_ITEM_TILE_LOCKED2.getAsset()));
				
				
				// The buy button shows the cost of reaching this tile's level, formatted by
				// format, e.g. 2500 as 2.5k.
				DbResource.Resource resource = parent.getRequiredResource(contractId);
				int quantity = parent.getRequiredResourceCount(contractId);
				
					
					
				this
				.addTextButton(
					getImage3(resource),
						WidgetId.SHOP_BUY_BUTTON,
						format(quantity),
						UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(AssetConfig.scale(30)).padRight(AssetConfig.scale(10)).expand();
		
				
			} else {
				
				
				Label nameLabel = new Label(slotType.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
				nameLabel.setAlignment(Align.center);
				add(nameLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE2.getWidth()).top().padTop(AssetConfig.scale(-2));
				addImage(LobbyPopup.getImage(slotType.getIcon()));
				
				addImage(UiAsset.UPTO).padTop(AssetConfig.scale(2));
				
				buttonContainer = new VerticalContainer(UiAsset.SLOT_BOX);
				
				// The order of this array decides which rewards are previewed first: energy, axe,
				// gold, silver, cheer.
				DbResource.Resource[] rws = new DbResource.Resource[]{
						DbResource.Resource.ENERGY,
						DbResource.Resource.AXE,
						DbResource.Resource.GOLD,
						DbResource.Resource.SILVER,
						DbResource.Resource.CHEER
				};
				
				// last resource that has rewards
				UiAsset uiAsset = null;
				List<SlotPayout> rewards = null;
				// The first two resources with rewards are added at once while count is 0 or 1;
				// each later find only bumps count and is remembered as the last one. With energy,
				// gold and cheer rewarding, energy and gold are drawn here and cheer is added
				// after the loop because count ends at 3.
				for (int i=0;i<rws.length; i++) {
					DbResource.Resource rw = rws[i];
					UiAsset rwAsset = LobbyPopup.getImage3(rw);
					List<SlotPayout> rwRewards = AssetHelper.getRewardsForSlotType(rw.getAbsoluteName(), slotType.id);
					if(rwRewards!=null && rwRewards.size()>0) {
						if(count<=1) {
							this.addReward(rwAsset, rwRewards);
						}
						count++;
						uiAsset = rwAsset;
						rewards = rwRewards;
					}
				}
				
				// exactly three rewards fit; more get an "and more" image instead
				if(count == 3) {
					// With four or more rewarding resources, only the first two are drawn and an
					// "and more" image replaces the rest.
					addReward(uiAsset, rewards);
				} else if(count > 3) {
					buttonContainer.addImage(UiAsset.AND_MORE).padBottom(AssetConfig.scale(0)).padTop(AssetConfig.scale(5)); 
				}				
				add(buttonContainer).padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(7));
				
				// Only unlocked tiles get a click listener here.
				addListener(getListener());
				setListener(this);
			}
		}
	
		/**
		 * Does nothing for a null or empty list. The first button gets no top pad and later ones
		 * get 2 scaled pixels; the call made after the loop sees count 3 and so is padded.
		 */
		void addReward(UiAsset image, List<SlotPayout> list) {
			if(list!=null && list.size()>0) {
				float extraSpace = AssetConfig.scale(2);
				if(count==0) {
					extraSpace = AssetConfig.scale(0);
				}
				Cell cell = buttonContainer.addButton(image, WidgetId.SHOP_BUY_BUTTON).padTop(extraSpace);
				Container c = new Container();
				c.setX(AssetConfig.scale(80));
				c.setY(AssetConfig.scale(20));
				// This local count shadows the field and holds the largest payout, drawn on the
				// button at offset 80, 20.
				int count = getMaxPayout(list);
				c.addLabel(format(count), skin.getStyle(LabelStyleName.BOLD_18_WHITE));
				((TransformableButton)cell.getWidget()).getButton().addActor(c);
			}
		}
		
		@Override
		public void click(IWidgetId button) {
			HashMap<String, String> cMap = new HashMap<String, String>();
			switch ((WidgetId)button) {
			case UPGRADE_BUTTON:
				// Only the tile exactly one level above the actor upgrades; at level 2, contract 3
				// upgrades and contract 4 does nothing, though the click is still logged.
				if (contractId == actor.userAsset.getLevel() + 1) {
					upgrade();
				}
				logClickEvent(WidgetId.LOBBY_POPUP.getName(), WidgetId.UPGRADE_BUTTON.getName(), ""+slotType.id, cMap);
				break;
			default:
				// Locked tiles only log the click; unlocked ones open the slot popup with this
				// lobby as its parent.
				if(!isLocked()) {
					PopupGroup.getInstance().addPopUp(new MiniGameSlotsPopup(slotType.id, parent));
				}
				logClickEvent(WidgetId.LOBBY_POPUP.getName(), "lobby_item", ""+slotType.id, cMap);
				break;
			}
		}

		@Override
		public boolean isLocked() {
			// Contract ids up to the current level are open; at level 3, contracts 1 to 3 are
			// unlocked and 4 onward locked.
			return contractId > actor.userAsset.getLevel();
		}

		@Override
		public void focus() {
			
		}

		@Override
		public void unfocus() {
			
		}
	}

	@Override
	public void click(IWidgetId button) {
		switch ((WidgetId)button) {
		case UPGRADE_BUTTON:
			upgrade();
			break;
		case CLOSE_BUTTON:
			// The popup is stashed before the pinned images are marked disposable again.
			stash(true);
			setAsDisposable();
			break;
		default:
			super.click(button);
			break;
		}
	}

	/**
	 * Both cost lookups use the next level. A shortfall shows JamPopup and returns before any
	 * state changes; otherwise the transition starts, the spend is reported as a negative count,
	 * and the popup is refreshed.
	 */
	void upgrade() {
		DbResource.Resource resource = getRequiredResource(this.actor.getLevel() + 1);
		int count = getRequiredResourceCount(this.actor.getLevel() + 1);
		if (User.getResourceCount(resource) < count) {
			JamPopup.show(actor.userAsset.getAsset(), resource, count, JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
			return;
		}
		this.actor.checkAndStartSpecifiedStateTransition(this.actor.userAsset.getAsset().getUpgradeState(), this.actor.getStateCost(this.actor.userAsset.getAsset().getUpgradeState(), this.actor.getLevel() + 1));
		this.actor.checkAndDoTransition();
		Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();
		resources.put(resource, -count);
		this.actor.sendActvityStartEventToServer(resources);
		refreshTabs();
	}

	/**
	 * Only the first cost of the upgrade state at that level counts; with no upgrade state or no
	 * costs it returns 0, which then passes the stock check in upgrade.
	 */
	int getRequiredResourceCount(int level) {
		AssetState state = this.actor.userAsset.getAsset().getUpgradeState();
		if (state != null) {
			List<AssetStateCost> costs = state.getAllCosts(level);
			if (costs != null && costs.size() > 0) {
				return costs.get(0).quantity;
			}
		}
		return 0;
	}
	
	/**
	 * Pairs with getRequiredResourceCount by reading the same first cost; falls back to SILVER
	 * when no upgrade state or no cost exists.
	 */
	DbResource.Resource getRequiredResource(int level) {
		AssetState state = this.actor.userAsset.getAsset().getUpgradeState();
		if (state != null) {
			List<AssetStateCost> costs = state.getAllCosts(level);
			if (costs != null && costs.size() > 0) {
				return costs.get(0).getResource();
			}
		}
		return DbResource.Resource.SILVER;
	}
	
	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
	
	/**
	 * Stashes this popup, then adds back the lobby popup found by widget id, or a new one for the
	 * same actor if none is found.
	 */
	void refreshTabs() {
		stash();
		PopUp existingPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
		PopUp newPopUp = null;
		if (existingPopUp == null) {
			newPopUp = new LobbyPopup(actor);
		} else {
			newPopUp = existingPopUp;
		}
		PopupGroup.getInstance().addPopUp(newPopUp);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {	
		setRequiredAsset(
				UiAsset.GENERATOR_ITEM_TILE2.getAsset(),
				UiAsset.SHOP_GOLD_COST.getAsset(),
				UiAsset.SHOP_COIN_COST.getAsset()
				);
	}

	
	/**
	 * Returns 0 for an empty list, and zero or negative quantities never raise it.
	 */
	int getMaxPayout(List<SlotPayout> list) {
		int max = 0;
		for(SlotPayout rw : list) {
			if(rw.quantity > max) {
				max = rw.quantity;
			}
		}
		return max;
	}
	
	/**
	 * Matches icon names exactly and case-sensitively; any other name falls back to the silver
	 * image, and a null name throws on equals.
	 */
	public static UiAsset getImage(String t){
		if(t.equals("silver")){
			return UiAsset.SLOT_SILVER;
		}
		if(t.equals("gold")){
			return UiAsset.SLOT_GOLD;
		}
		if(t.equals("cheer")){
			return UiAsset.SLOT_CHEER;
		}
		if(t.equals("bundle")){
			return UiAsset.SLOT_BUNDLE;
		}
		if(t.equals("axe")){
			return UiAsset.SLOT_AXE;
		}
		if(t.equals("energy")){
			return UiAsset.SLOT_ENERGY;
		}
		
		return UiAsset.SLOT_SILVER;
	}
	
	/**
	 * A switch on a null enum throws NullPointerException; any unlisted resource gets the silver
	 * image.
	 */
	public static UiAsset getImage2(DbResource.Resource t){
		switch (t) {
		case SILVER:
			return UiAsset.SLOT_SILVER2;
		case GOLD:
			return UiAsset.SLOT_GOLD2;
		case CHEER:
			return UiAsset.SLOT_CHEER2;
		case AXE:
			return UiAsset.SLOT_AXE2;
		case ENERGY:
			return UiAsset.SLOT_ENERGY2;
		default:
			return UiAsset.SLOT_SILVER2;
		}
	}
	
	/**
	 * Same mapping as getImage2 but to the third image set, used for reward buttons and
	 * locked-tile cost buttons.
	 */
	public static UiAsset getImage3(DbResource.Resource t){
		switch (t) {
		case SILVER:
			return UiAsset.SLOT_SILVER3;
		case GOLD:
			return UiAsset.SLOT_GOLD3;
		case CHEER:
			return UiAsset.SLOT_CHEER3;
		case AXE:
			return UiAsset.SLOT_AXE3;
		case ENERGY:
			return UiAsset.SLOT_ENERGY3;
		default:
			return UiAsset.SLOT_SILVER3;
		}
	}
	/**
	 * Returns null for unlisted resources, so callers must handle null.
	 */
	public static UiAsset getSlotPaddedImage(DbResource.Resource t){
		switch (t) {
		case SILVER:
			return UiAsset.SILVER_SLOT_CHEST_PADDED;
		case GOLD:
			return UiAsset.GOLD_SLOT_CHEST_PADDED;
		case CHEER:
			return UiAsset.CHEER_SLOT_CHEST_PADDED;
		case AXE:
			return UiAsset.AXE_SLOT_CHEST_PADDED;
		case ENERGY:
			return UiAsset.ENERGY_SLOT_CHEST_PADDED;
		default:
			return null;
		}
	}
	/**
	 * Returns null for unlisted resources.
	 */
	public static UiAsset getBuyButtonAsset(DbResource.Resource resource){
		switch (resource) {
		case SILVER:
			return UiAsset.SHOP_COIN_COST;
		case GOLD:
			return UiAsset.SHOP_GOLD_COST;
		case CHEER:
			return UiAsset.SHOP_CHEER_COST;
		case AXE:
			return UiAsset.SHOP_AXE_COST;
		case ENERGY:
			return UiAsset.SHOP_ENERGY_COST;
		default:
			return null;
		}
	}
	/**
	 * Returns null for unlisted resources.
	 */
	public static UiAsset getSpinNowAsset(DbResource.Resource rw) {

		switch (rw) {
		case SILVER:
			return UiAsset.SILVER_SPIN_NOW_ICON;
		case GOLD:
			return UiAsset.GOLD_SPIN_NOW_ICON;
		case CHEER:
			return UiAsset.CHEER_SPIN_NOW_ICON;
		case AXE:
			return UiAsset.AXE_SPIN_NOW_ICON;
		case ENERGY:
			return UiAsset.ENERGY_SPIN_NOW_ICON;
		default:
			return null;
		}
	}

	/**
	 * Silver, cheer and energy share one reel background; gold and axe each have their own; others
	 * get null.
	 */
	public static UiAsset getSpinBGAsset(DbResource.Resource rw) {
		switch (rw) {
		case SILVER:
			return UiAsset.SLOT_REEL_BG2;
		case GOLD:
			return UiAsset.SLOT_REEL_BG3;
		case CHEER:
			return UiAsset.SLOT_REEL_BG2;
		case AXE:
			return UiAsset.SLOT_REEL_BG4;
		case ENERGY:
			return UiAsset.SLOT_REEL_BG2;
		default:
			return null;
		}
	}
	
	/**
	 * Counts of 1000 or more are cut to thousands with one tenths digit below a million. 1500
	 * gives 1.5k, 1050 gives 1k because the tenths digit is 0, and 2,500,000 gives 2500k because
	 * the decimal is dropped. Values under 1000, negatives included, print as they are.
	 */
	public static String format(int val){
		String value = "";
		if (val >= 1000) {
			int sufix = ((val % 1000) / 100);
			value = (val / 1000) + (sufix > 0 && val<1000000?("."+ sufix): "") + "k";
		} else {
			value = val + "";
		}
		return value;
	}

	/**
	 * Writes popup, button and type into the caller's map, replacing any same keys, and logs it as
	 * generic_click with the user's XP level.
	 */
	public static void logClickEvent(String popup, String button, String type, Map<String, String> cMap) {
		cMap.put("popup", popup);
		cMap.put("button", button);
		cMap.put("type", type);
		EventManager.logBIEvent("generic_click", User.getLevel(DbResource.Resource.XP), cMap);
	}
}

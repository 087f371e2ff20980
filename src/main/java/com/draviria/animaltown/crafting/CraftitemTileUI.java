/*
 * Renders one ingredient of a craft recipe as a tile with a front face and a back face, and keeps
 * the shown count in step with the user's inventory. The required item is looked up once, from its
 * id, in the constructor. The front shows the item name and either a have/need count (with a gold
 * skip button when items are missing) or a complete stamp; the back shows the description and, for
 * collectables with a known source, a Go button. A tap plays a squash animation, and its
 * completion callback swaps the faces and plays the reverse move. Buying the shortfall spends
 * gold, adds the missing items, refreshes the count and asks the owning popup to re-check its main
 * button.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.Map;

/**
 * @description Flippable tile showing one required item of a craft item.
 *
 */
public class CraftitemTileUI extends ActionGroup implements IClickListener, ActionCompleteListener {

	/**
	 * Background image of both faces, joined to itemTilePath in getItemTile.
	 */
	private static String itemTileName = "itemtile.png";
	private static String itemTilePath = "ui/backgrounds/";

	Craftitem craftitem;
	IGameItem requiredItem;

	Container front, back;

	Label valueLabel;
	VerticalButtonView verticalButtonView;
	/**
	 * Currency checked in click before a skip purchase and passed to JamPopup when the user is
	 * short.
	 */
	DbResource.Resource resource = DbResource.Resource.GOLD;
	/**
	 * Holds the right-hand part of the front face: the count label with an optional skip button,
	 * or the complete stamp once the count is met.
	 */
	VerticalContainer toggleVerticalContainer = new VerticalContainer();
	/**
	 * True while the back face is attached; flip reads it to decide which face to swap in, then
	 * inverts it.
	 */
	boolean flipped = false;

	private TextureAssetImage iconImage = null;

	CraftPopup craftPopup;

	/**
	 * Action now running on the tile, or null; click reads the tile's action list so a tap during
	 * an animation starts nothing new.
	 */
	Action moveAction;

	/**
	 * Builds both faces up front but attaches only the front; the widgetIdSuffix becomes the actor
	 * name.
	 */
	public CraftitemTileUI(Craftitem craftitem, String requiredItemId, CraftPopup craftPopup, String widgetIdSuffix){
		this.setName(widgetIdSuffix);
		this.craftitem = craftitem;
		this.craftPopup = craftPopup;
		// Ids whose text ends in "collectable" are looked up as collectables, and every other id
		// as a resource.
		if(requiredItemId.endsWith("collectable")){
			this.requiredItem = Collectable.findById(requiredItemId);
		}else{
			this.requiredItem = DbResource.findById(requiredItemId);
		}

		// getItemTile is called once per face, so each container gets its own UiAsset instance.
		front = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);
		back = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);

		front.setTouchable(Touchable.enabled);
		back.setTouchable(Touchable.enabled);

		initializeFrontView(front);
		initializeBackView(back);

		// Both faces use this tile as their click listener and share the CRAFTITEM_TILE_UI id, so
		// tapping either face starts the same flip animation.
		back.setListener(this);
        back.addListener(back.getListener());
        front.setListener(this);
        front.addListener(front.getListener());
        addActor(front);
	}

	public boolean isCollectable()
	{
		return (IGameItem.GameItemType.COLLECTABLE == requiredItem.getGameItemType());
	}
	
	private UiAsset getItemTile() {
		return new UiAsset(itemTilePath + itemTileName,0,0,507,80, false);
	}

	/**
	 * Swaps which face is a child of the group; both containers stay alive, so each face keeps its
	 * state across flips.
	 */
	public void flip(){
		if(flipped){
			removeActor(back);
			addActor(front);
		}else{
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}

    private TextureAssetImage getImage(){
        return new TextureAssetImage(requiredItem.getDooberTextureAsset(), requiredItem.getDefaultDooberTextureAsset(),true);
    }

	private void addImageIcon(Container container) {
        iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX( AssetConfig.scale(27));
        iconImage.setY( AssetConfig.scale(21));
		container.addActor(iconImage);
	}

    /**
     * Returns the icon from the last face built, which is the back face, since initializeBackView
     * runs after initializeFrontView.
     */
    public TextureAssetImage getIcon() {
        return iconImage;
    }
	private String getBackDescription(){
		return requiredItem.getDescription();
	}

	private String getFrontDescription(){
		return requiredItem.getName();
	}

	public int getCurrentQuantity(){
		return requiredItem.getUserCurrentQuantity();
	}

	public int getRequiredQuantity(){
		return craftitem.getQuantity(requiredItem.getId());
	}

	// Gets amount of gold required.
	public int getSkipCost(){
		// Only the shortfall is charged, and a surplus counts as zero. Example: 5 required, 2
		// owned, purchase cost 3 gives (5-2)*3 = 9 gold; with 6 owned the result is 0.
		int skipValue = getRequiredQuantity() - getCurrentQuantity();
		if(skipValue <= 0){
			skipValue = 0;
		}
		return skipValue * requiredItem.getPurchaseCost();
	}

	private void initializeBackView(Container container){
		iconImage = getImage();
		iconImage.setInputListener(null);
		iconImage.setX( AssetConfig.scale(15));
		iconImage.setY( AssetConfig.scale(12));
		container.addActor(iconImage);
		Label actorLabel = new Label(getBackDescription(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true));
		actorLabel.setWrap(true);
		actorLabel.setAlignment(Align.left); // left
		container.add(actorLabel).expand().center().padLeft(AssetConfig.scale(90)).padBottom(AssetConfig.scale(20)).left().minWidth(AssetConfig.scale(320));

		// The Go button is added only when the item is a Collectable and a source asset is
		// registered for its id; a click on it reaches click as QUEST_ICON_GO_TO_ASSET.
		if(requiredItem instanceof Collectable && Collectable.getCollectableSourceAsset(requiredItem.getId()) != null){
			container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON,UiAsset.QUEST_TASKS_GO_BUTTON,
									WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(),
				                    KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON),true).padRight(AssetConfig.scale(10));
		}

	}

	private void initializeFrontView(Container container){
		iconImage = getImage();
		iconImage.setInputListener(null);
		iconImage.setX( AssetConfig.scale(15));
		iconImage.setY( AssetConfig.scale(12));
		container.addActor(iconImage);
		Label actorLabel = new Label(getFrontDescription(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		actorLabel.setWrap(true);
		actorLabel.setAlignment(Align.left, Align.left); // left
		container.add(actorLabel).expand().center().padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(100)).left().minWidth(AssetConfig.scale(290));
		// Picks one of three layouts: the stamp when the count is met, the count label with a gold
		// skip button when the skip cost is positive, or the count label alone. valueLabel is
		// created only in the two layouts where the count is not met.
		if(!isCountSufficient()){
			valueLabel = new Label(getCurrentQuantity()+"/"+getRequiredQuantity(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));
			valueLabel.setAlignment(Align.center); // center
			if(getSkipCost() > 0){
				toggleVerticalContainer.add(valueLabel).expand().top().padRight(AssetConfig.scale(-92));

				verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, ""+ getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
				verticalButtonView.setListener(this);
				// Keeps the skip button from also reacting to events meant for its parent tile, so
				// buying does not also trigger the flip.
				verticalButtonView.getListener().setReceiveParentEvents(false);
				verticalButtonView.addListener(verticalButtonView.getListener());
				toggleVerticalContainer.add(new TransformableContainer(verticalButtonView)).expand().padBottom(AssetConfig.scale(18)).padRight(AssetConfig.scale(-92));
			}else{
				toggleVerticalContainer.add(valueLabel).expand().top().padBottom(AssetConfig.scale(40)).padRight(AssetConfig.scale(-80));
			}
		}else{
			placeCompleteStamp();
		}
		container.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(115));
	}

	public boolean isCountSufficient(){
		return (getCurrentQuantity() >= getRequiredQuantity());
	}

	/**
	 * Returns early if a child named "completestamp" already exists. Otherwise it empties the
	 * container, which drops the count label and skip button, resets its size to zero and adds the
	 * stamp slightly below the origin.
	 */
	private void placeCompleteStamp(){
		Image stampImg = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
		SnapshotArray<Actor> childrenArr = toggleVerticalContainer.getChildren();
		Actor[] actors = childrenArr.begin();
		int size = childrenArr.size;
		for(int i = 0; i < size; i++){
			Actor actor = actors[i];
			if(actor.getName() != null && actor.getName().equals("completestamp")){
				childrenArr.end();
				return;
			}
		}
		childrenArr.end();
		toggleVerticalContainer.clear();
		toggleVerticalContainer.setWidth(0);
		toggleVerticalContainer.setHeight(0);
		stampImg.setX(0);
		stampImg.setY(AssetConfig.scale(-24));
		toggleVerticalContainer.addActor(stampImg);
	}

	public void animate(String queueItem){
		// Moves the tile up 55 units while squashing its height to 1% over 0.15 seconds; the tile
		// itself is passed as the completion listener, so onActionCompleted finishes the flip.
		moveAction = Actions.parallel(Actions.moveBy(0, 55, 0.15f),Actions.scaleTo(1f, 0.01f, 0.15f));
		addAction(moveAction, this);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widgetName = (WidgetId) widgetId;
		switch (widgetName) {
			case CRAFTITEM_TILE_UI:
				// A tap on either face while an action is still queued does nothing; with no
				// action running, it starts the animation.
				moveAction = null;
				if(getActions().size > 0)
					moveAction = getActions().first();
				if(moveAction == null)
					animate(getName());
				break;
			case GOLD_BUY_BUTTON:
				// When gold is short, the JamPopup is shown for the full skip cost and no purchase
				// is made.
				if(User.getResourceCount(resource) < getSkipCost()){
					JamPopup.show(null, resource, getSkipCost(), JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
					return;
				}
				onBuyGold();
				break;
			case QUEST_ICON_GO_TO_ASSET:
				// Pans to the collectable's source asset, then stashes the craft popup so the map
				// is visible.
				CommonTask.searchAndPanToCollectableSourceAsset(craftPopup.popupWidgetName(), requiredItem.getId());
				craftPopup.stash();
				break;
		}
	}

	/**
	 * Re-reads both quantities from the item and recipe instead of using the argument; it switches
	 * to the stamp once the count is met and otherwise rewrites the label.
	 */
	public void updateValue(int updatedCount){
		if(isCountSufficient()){
			placeCompleteStamp();
		}else{
			valueLabel.setText(getCurrentQuantity()+" / "+getRequiredQuantity());
		}
	}

    @Override
    public void doubleClick(IWidgetId widgetId) {
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }


	// Buy a requirement.
	public void onBuyGold(){
		// One difference map collects every resource change of the purchase, so that
		// User.updateResourceCount applies them together at the end.
		Map<DbResource.Resource, Integer> updateResourceDifferenceMap = User.getNewResourceDifferenceMap();

		// The gold debit must be computed before the items are added, because getSkipCost drops to
		// 0 once the current quantity reaches the required one.
		updateResourceDifferenceMap.put(DbResource.Resource.GOLD, -(getSkipCost()));

		if(getRequiredQuantity() > getCurrentQuantity()){
			// Add requirement value to inventory.
			requiredItem.addToUserGameItem(getRequiredQuantity() - getCurrentQuantity(),updateResourceDifferenceMap, JamPopup.JamPopupSource.CRAFT_ASSET, craftPopup.craftActor.userAsset.getAsset().id);
		}
		// Apply the resource changes, including the gold cost.
		User.updateResourceCount(updateResourceDifferenceMap);

		// By now the current quantity equals or exceeds the required one, so updateValue places
		// the complete stamp.
		updateValue(getRequiredQuantity() - getCurrentQuantity());
		// Lets the popup re-evaluate its main button now that this ingredient is satisfied.
		craftPopup.checkAndToggleMainButton();
	}


	@Override
	public void onActionCompleted(Action action) {
		// Runs when the squash-up action ends: it swaps faces, then plays the mirror move (down
		// 55, full height) with no listener, so the chain stops there.
		flip();
		addAction(moveAction = Actions.parallel(Actions.moveBy(0, -55, 0.15f),Actions.scaleTo(1f, 1f, 0.15f)),null);
	}
}

/*
 * Shows a full-screen popup with two views that share the same widgets. The first view lists every
 * helper in a horizontal scroll pane, sorted by the "boundhelpers" asset category. The second
 * view, entered through initHelperOutfits, lists the outfits of one helper and marks which ones
 * are owned. selectedHelper decides which view the info bar reports on: it is null for the helper
 * list and set for the outfit view. The static totalOutfits and boundHelpersList are filled on the
 * first build and then shared by every instance. RETURN_BUTTON clears everything and rebuilds the
 * helper list.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.WardrobeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.ui.OutfitItem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelperOutfitsPopup extends PopUp {

	public static final int defaultOutfitId = 1;

	//Outfit Specific Members
	public HelperItem selectedHelper;
	/**
	 * Scroll pane of the outfit view. A new one is created each time initHelperOutfits(int) runs.
	 */
	public GameScrollPane currentActivePane;
	HashMap<DbResource.Resource, Integer> levelUpRewards;
	GameStack titleStack;
    private Label titleLabel;
    private Container headerTable;
    /**
     * Replaced by a new Container on every createInfoBar call. It stays null until the first call.
     */
    public Container infoBar = null;
    VerticalContainer rewardsDisplayTile;

    //Helper members
    private WardrobeActor wardrobeActor;
    /**
     * -1 means the count has not been taken yet. Once set, it is kept for the whole process and
     * shown by the helper-list info bar.
     */
    public static int totalOutfits = -1;
    /**
     * Filled as a side effect of getTotalOutfitsCount. orderHelpersOnDisplayOrder reads it so it
     * does not have to query the category again.
     */
    private static List<Asset> boundHelpersList = null;
    private PopupDefinition myDef;

	/**
	 * The helper-list view is built right away, so the popup is complete once the constructor
	 * returns.
	 */
	public HelperOutfitsPopup(WardrobeActor wardrobeActor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_OUTFIT_POPUP);
		this.wardrobeActor = wardrobeActor;
		initializeHelpersPopup();
	}
	
	/**
	 * The background must be built before the content. On the first build it runs
	 * getTotalOutfitsCount, which caches boundHelpersList before orderHelpersOnDisplayOrder reads
	 * it.
	 */
	private void initializeHelpersPopup() {
		initializeHelpersPopupBackground();
		initializeHelpersPopupContent();
	}
	
	public void initializeHelpersPopupBackground() {
		// The definition is looked up by the popup's name in lower case. The title falls back to
		// "Default Title" when no definition is found.
		myDef = AssetHelper.getInstance(PopupDefinition.class, this.getName().toLowerCase());
		//title
		initTitleAndCloseButton(
				myDef != null ? myDef.title : "Default Title", 
						(int) (getHeight() - AssetConfig.scale(80)),
						(int) getWidth(), UiAsset.CLOSE_BUTTON,
						LabelStyleName.BOLD_52_CUSTOM_WHITE, true);
		// The category is counted only once, because the static field survives across popup
		// instances.
		if(totalOutfits == -1){
			totalOutfits = getTotalOutfitsCount();
		}
		createInfoBar();
        // The inset is placed by absolute position: centred across the width and 15 scaled units
        // up. It sits as a backdrop behind the scroll pane added later.
        Container insetContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetContainer.setX((getWidth() - insetContainer.getWidth()) /2);
        insetContainer.setY(AssetConfig.scale(15));
        this.addActor(insetContainer);
    }
	
    /**
     * Output order follows the asset list, not the input. For assets [b, a] and helpers [a, b, c],
     * the result is [b, a]. Helpers with no matching asset are dropped, and repeated ids on either
     * side give repeated entries.
     */
    public List<HelperActor> orderHelpersOnDisplayOrder(List<HelperActor> allHelpers) {
        List<HelperActor> orderedHelpers = new ArrayList<HelperActor>();
        List<Asset> orderedHelperIds = boundHelpersList; /* Note: we dont have to fetch every time*/
        if(orderedHelperIds == null) {
            // The fallback result is used only for this call and is not stored in
            // boundHelpersList.
            orderedHelperIds = AssetHelper.getAllAssetsOrderedForCategoryWithException("boundhelpers");
        }
        for (Asset orderedAsset : orderedHelperIds) {
            for (HelperActor helper : allHelpers) {
                if(orderedAsset.id.equals(helper.getHelperId())) {
                    orderedHelpers.add(helper);
                }
            }
        }
        return orderedHelpers;
    }

    public void initializeHelpersPopupContent() {
        // Each item is added to the same table row with no row break, so the helpers line up left
        // to right.
        Table table = new Container();
        GameScrollPane helperOutfitAreaScrollPane = new GameScrollPane(table, UiAsset.SHOP_ITEM_TILE.getWidth());
        List<HelperActor> allHelpers = Helper.getAllHelpers();
        allHelpers = orderHelpersOnDisplayOrder(allHelpers);

        for (HelperActor helper : allHelpers) {
            HelperItem helperItem = new HelperItem(this, helper);
            table.add(new TransformableContainer(helperItem));
        }
        Cell helperScrollCell = add(helperOutfitAreaScrollPane).bottom().expand().padBottom(AssetConfig.scale(8)).right().padRight(AssetConfig.scale(33));
        helperScrollCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        // The width is three and a half tiles minus 3 scaled units. With a 200-wide tile, that is
        // 700 minus scale(3), so the fourth tile shows only in part.
        helperScrollCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + (UiAsset.SHOP_ITEM_TILE.getWidth() / 2) - AssetConfig.scale(3));
        helperOutfitAreaScrollPane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + (UiAsset.SHOP_ITEM_TILE.getWidth() / 2) - AssetConfig.scale(3));
        // Starts at minus one tile width. This matches what the outfit view computes for index 0:
        // tile width times (0 − 1).
        helperOutfitAreaScrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*(-1));
    }

    /**
     * Counts every asset in the category, where each outfit of each helper is its own asset. It
     * also stores the list in boundHelpersList.
     */
    public int getTotalOutfitsCount() {
        boundHelpersList = AssetHelper.getAllAssetsOrderedForCategoryWithException("boundhelpers");
        return boundHelpersList.size();
    }

    /**
     * selectedHelper must be set before the outfit view is built, because createInfoBar and the
     * title both read it. The starting index is always 0.
     */
    public void initHelperOutfits(HelperItem hItem) {
        selectedHelper = hItem;

        final int selectedOutfitIndex = 0; /* TODO: for auto scrolling */
        displayHelperOutfits(selectedOutfitIndex);
    }


    private void displayHelperOutfits(final int selectedOutfitIndex ) {
        initHelperOutfitsPopupBackground();
        initHelperOutfits(selectedOutfitIndex);
    }

    private void initHelperOutfitsPopupBackground() {
        // The title is the name up to the first ':', then its first space-separated word, in upper
        // case. For example, "Rosy Pig: Helper" gives "ROSY".
        String outfitTitle =  selectedHelper.backedHelperActor.getName().split(":")[0].split(" ")[0].toUpperCase();
        initHeader(outfitTitle);

        // selectedHelper is non-null here, so the info bar shows this helper's counts rather than
        // the totals.
        createInfoBar();
        Container outfitAreaContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        outfitAreaContainer.setX((getWidth() - outfitAreaContainer.getWidth()) /2);
        outfitAreaContainer.setY(AssetConfig.scale(15));
        this.addActor(outfitAreaContainer);
    }

    private void initHelperOutfits(final int selectedOutfitIndex) {
        Table table = new Container();
        currentActivePane = new GameScrollPane(table, UiAsset.SHOP_ITEM_TILE.getWidth());

        // The normalized id is the base id. Outfit assets extend it with "_" plus the outfit id.
        String backedHeplerId = Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId());
        List<Integer> purchasedOutfitIds = selectedHelper.backedHelperActor.purchasedOutfits;
        List<Integer> allFaciableOutfitIds = getAllHelperOutfits();
        if(allFaciableOutfitIds != null && allFaciableOutfitIds.size() > 0) {
            Asset willBePurchasedAsset;
            for (Integer outfitId : allFaciableOutfitIds) {
                boolean purchased = false;
                if(purchasedOutfitIds != null && purchasedOutfitIds.size() > 0) {
                    for (Integer purchasedOutfitId : purchasedOutfitIds) {
                        if(outfitId == purchasedOutfitId) {
                            purchased = true;
                            break;
                        }
                    }
                }
                // The default outfit always counts as owned and uses the bare helper asset. Other
                // outfits use the suffixed id; for base "pig" and outfit 3, that is "pig_3".
                if(outfitId.intValue() == Config.DEFAULT_OUTFIT_ID){
                    willBePurchasedAsset =  AssetHelper.getAsset(backedHeplerId);
                    purchased = true;
                } else {
                    willBePurchasedAsset =  AssetHelper.getAsset(backedHeplerId + "_" + outfitId);
                }
                OutfitItem outfitItem;
                // The two branches differ only in the last argument, which passes the purchased
                // flag.
                if(purchased == true){
                    outfitItem = new OutfitItem(this, willBePurchasedAsset, selectedHelper, true, true);
                }else {
                    outfitItem = new OutfitItem(this, willBePurchasedAsset, selectedHelper,true, false);
                }
                table.add(new TransformableContainer(outfitItem));
            }
        }

        Cell helperScrollCell = add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(7)).right().padRight(AssetConfig.scale(33));
        helperScrollCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        helperScrollCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + (UiAsset.SHOP_ITEM_TILE.getWidth() / 2) - AssetConfig.scale(3));
        currentActivePane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + (UiAsset.SHOP_ITEM_TILE.getWidth() / 2) - AssetConfig.scale(3));
        // Scroll offset is tile width times (index − 1). Since the index is always 0, this comes
        // to minus one tile width.
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (selectedOutfitIndex - 1));
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
    }

    /**
     * Scans every asset in the category and keeps those whose normalized id matches the selected
     * helper's. Order follows the category list, and the result is empty when nothing matches.
     * Integer.parseInt throws NumberFormatException if the outfit part is not numeric.
     */
    private List<Integer> getAllHelperOutfits() {
        List<Asset> allAssets = AssetHelper.getAllAssetsForCategory("boundhelpers");
        List<Integer> allOutfitIdsList = new ArrayList<Integer>();
        String backedHelperId =  Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId());
        for (Asset asset : allAssets) {
            String assetNormalizedHelperId = Helper.normalizeHelperId(asset.id);
            if(backedHelperId.equals(assetNormalizedHelperId)){
                String outfitIdStr = Helper.getOutfitIdFromHelperId(asset.id);
                allOutfitIdsList.add(Integer.parseInt(outfitIdStr));
            }
        }
        return allOutfitIdsList;
    }

    /**
     * With no helper selected, it shows the user's total collected outfits over the static total.
     * Otherwise it shows that helper's collected count over the item's totalHelperOutfitCount.
     * Each call adds another bar to the table.
     */
    private void createInfoBar() {
        Collectable islandDollar = AssetHelper.getCollectableById(Config.ISLAND_DOLLAR_ID);
        // This local totalOutfits hides the static field, which is why the static one is read
        // through the class name below.
        int totalOutfits, purchasedOutfits;
        if(selectedHelper == null) {
            purchasedOutfits = User.getCollectedOutfitsCount();
            totalOutfits = HelperOutfitsPopup.totalOutfits;
        } else {
            purchasedOutfits = User.getCollectedHelperOutfitsCount(selectedHelper.backedHelperActor.getHelperId());
            totalOutfits = selectedHelper.totalHelperOutfitCount;
        }
        infoBar = new Container();
        Label.LabelStyle resourceLabelStyle = KiwiGame.getSkin().get(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);
        Label dollarLabel = new Label(IntlTranslation.getTranslation(islandDollar.name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        infoBar.add(dollarLabel).padLeft(AssetConfig.scale(12)).padTop(0);
        infoBar.addTextImage(UiAsset.ISLAND_DOLLAR_COST_DISPLAY, "" + User.getCollectableCount(islandDollar.id), resourceLabelStyle).padLeft(AssetConfig.scale(5));
        Label outfitPurchasedLabel = new Label(UiText.PURCHASED_OUTFITS.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        infoBar.add(outfitPurchasedLabel).padLeft(AssetConfig.scale(20)).padTop(0);
        // For 3 owned out of 12, the text reads "  3/12".
        infoBar.addTextImage(UiAsset.OUTFIT_BUTTON, "  " + purchasedOutfits + "/" + totalOutfits, resourceLabelStyle)
                .padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING)).padLeft(AssetConfig.scale(10)).padTop(0);
        add(infoBar).padLeft(0).padTop(AssetConfig.scale(-10));
    }

    /**
     * The header widgets are created only on the first call. Later calls just change the title
     * text and add the same actors to the layout again.
     */
    protected void initHeader(String title) {
        if(headerTable == null){
            headerTable = new Container();
            // Routes the return and close buttons to this popup's click method.
            headerTable.setListener(this);
            headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(-2));
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int)getWidth(), 0);
            titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_WHITE));
            titleLabel.setAlignment(Align.bottom, Align.center);
            titleStack.addActor(titleLabel);
            headerTable.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).expand();
        }

        // The title stack is placed by absolute position at a fixed scaled height, outside the
        // table layout.
        titleStack.setY(AssetConfig.scale(398));
        addActor(titleStack);

        titleLabel.setText(title);
        add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case RETURN_BUTTON:
                initializeMainWindow();
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * selectedHelper is cleared before the rebuild so that createInfoBar reports global counts.
     * clear() empties the popup first, so the helper list is not drawn on top of the outfit view.
     */
    public void initializeMainWindow() {
        selectedHelper = null;
        clear();
        initializeHelpersPopup();
    }

}

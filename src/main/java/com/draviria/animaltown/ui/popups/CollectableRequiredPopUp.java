/*
 * Shows a pop-up that lists the collectables a task needs, with one flippable tile per entry. The
 * player can either buy the missing ones with gold or, once all are owned, hand them over. Each
 * CollectableItemViewFlippable works out how many of its collectable the user lacks and what that
 * shortfall costs in gold. The pop-up reads those tiles from collectableItemsViewList to price,
 * label and enable its main button. A purchase, whether on one tile or through the main button,
 * adds the collectables, deducts gold, refreshes that tile and calls checkAndToggleCompleteButton
 * again. Pressing the button once everything is owned consumes the required counts and forwards
 * parentWidgetId to the caller's click listener.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.FlippableTile;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectableRequiredPopUp extends PopUp {
    protected CompositeButton mainButton;
    protected Label titleLabel;
    /**
     * Holds one tile per required entry, including tiles left out of the layout; every
     * completeness, price and consumption check iterates this list.
     */
    protected List<CollectableItemViewFlippable> collectableItemsViewList = new ArrayList<CollectableItemViewFlippable>();
    int silverCost = 0;
    Map<Collectable, Integer> collectableRequireMap = null;
    Map<IGameItem, Integer> rewards = null;
    Image iconImage = null;
    /**
     * Passed to JamPopup when gold runs short, and its name is recorded as
     * collectable_sink_category on purchases.
     */
    JamPopup.JamPopupSource jamSource;
    String title;
    CustomSkin skin;
    IClickListener iClickListener;
    WidgetId parentWidgetId;
    /**
     * Shared with the user calls that add or reduce collectables; purchases write extra keys into
     * this same map, so it must be non-null and accept put.
     */
    Map<String, String> extraParams;
    /**
     * Read from the node_id entry and used by the GO button to search for the collectable's
     * source.
     */
    String nodeId;
    private int activityTime;

    public CollectableRequiredPopUp(IClickListener iClickListener,
            WidgetId parentWidgetId, Map<Collectable, Integer> collectableRequire,
            CustomSkin _skin, String _title, JamPopup.JamPopupSource jamPopupSource,
            Map<String, String> extraParameters) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP);
        skin = _skin;
        title = _title;
        collectableRequireMap = collectableRequire;
        this.iClickListener = iClickListener;
        this.parentWidgetId = parentWidgetId;
        this.jamSource = jamPopupSource;
        this.extraParams = extraParameters;

        // extraParameters must not be null, or this lookup throws.
        nodeId = extraParams.get("node_id");

        // Runs after every field above is set, because building the tiles and button reads the
        // map, skin, title and listener.
        initializePopup();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializePopup() {
        // Keeps a handle to the label named POPUP_TITLE inside the header that
        // initTitleAndCloseButton returns.
        titleLabel = (Label) initTitleAndCloseButton(title,
                (int) AssetConfig.scale(317), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE,
                false).findActor(POPUP_TITLE);

        Container vContainer = new VerticalContainer(
                InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM,
                UiAsset.INSET_NINE_PATCH_IMAGE
                );
        // Centres the inset container horizontally in the pop-up, one unit further left.
        vContainer.setX(((getWidth() - vContainer.getWidth()) / 2) - 1);
        vContainer.setY(AssetConfig.scale(82));
        addActor(vContainer);

        // Tiles must exist before the button is built, because getTotalValue below sums their
        // requiredGold.
        showCollectableItemsView(vContainer);

        Label.LabelStyle lStyle = KiwiGame.getSkin().getStyle(
                LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle tStyle = KiwiGame.getSkin().getStyle(
                TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        // Starts as a Buy All button whose sub-button shows the summed gold price; the local
        // variable shadows the field until the assignment below.
        CompositeButton mainButton = new CompositeButton(
                ButtonSize.XXLARGE,
                UiAsset.BUTTON_BASE,
                lStyle,
                UiAsset.COST_DISPLAY_GOLD,
                tStyle, WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME,
                WidgetId.SUB_BUTTON, "" + getTotalValue(),
                UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(),
                this);
        this.mainButton = mainButton;
        this.mainButton.setTouchable(Touchable.enabled);
        // The button reports its clicks to this pop-up's click method.
        this.mainButton.setListener(this);
        this.mainButton.addListener(this.mainButton.getListener());
        add(new TransformableContainer(mainButton))
        .expandY()
        .bottom()
        .padBottom(AssetConfig.scale(20))
        .left()
        .padLeft(AssetConfig.scale(80));
        // Sets the final label and enabled state from the counts the tiles just computed.
        checkAndToggleCompleteButton();
        
    }

    
    /**
     * Picks one of three button states from the tiles' counts. With nothing missing, the label
     * becomes the acquired text and the button is enabled, so the next press consumes the items.
     * If something is missing but every missing tile has a gold price, the button keeps its
     * current content. Otherwise a space-padded Buy All label replaces it and the button is
     * disabled, because the set cannot be bought.
     */
    public void checkAndToggleCompleteButton(){
        String addText = "  " + UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText() + "  ";
        String hasAddedText = UiText.TRAIL_SWEEPRE_COLLECTABLE_AQUIRED.getText();
        if ( isAllRequiredItemsExist() ) {
            this.mainButton.setVisible(true);
            // Removes the price and the old label so that only the acquired text remains.
            this.mainButton.clearChildren();
            this.mainButton.addLabel(
                    hasAddedText,
                    KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT),
                    WidgetId.LABEL_NAME, true).
                    padBottom(AssetConfig.scale(0)).
                    center().expand().padLeft(AssetConfig.scale(10)).
                    padRight(AssetConfig.scale(10));
            enableMainButton();
        } else if (canBuyAllItems()) {
            // Keeps the button's current content, which is the Buy All label and total price set
            // up in initializePopup.
            return;
        } else {
            this.mainButton.clearChildren();
            this.mainButton.addLabel(
                    addText,
                    KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT),
                    WidgetId.LABEL_NAME, false).center().expand();
            disableMainButton();
        }
        
    }
    
    // False if some missing item has no gold price.
    private boolean canBuyAllItems(){
        
        for ( CollectableItemViewFlippable tile : this.collectableItemsViewList ) {
            if ( tile.countDifference > 0 && tile.requiredGold <= 0){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Tiles with a surplus have a negative difference and count as complete; an empty list yields
     * true.
     */
    private boolean isAllRequiredItemsExist(){
        for ( CollectableItemViewFlippable tile : this.collectableItemsViewList ) {
            if ( tile.countDifference > 0){
                return false;
            }
        }
        return true;
    }
    
    protected void enableMainButton(){        
            mainButton.enable();
    }

    protected void disableMainButton(){
        mainButton.disable();
    }

    /**
     * Only tiles still short add their price. Example: tiles missing 3 units at 3 gold each and 1
     * unit at 10 give requiredGold 9 and 10, for a total of 19. A completed tile adds nothing,
     * even though its requiredGold stays set.
     */
    protected int getTotalValue(){
        int value = 0;
        for(CollectableItemViewFlippable tile : collectableItemsViewList){
          if(tile.countDifference > 0) {
              value += tile.requiredGold;
          }
        }
        return value;

    }
    
    /**
     * Lays the tiles out in a vertical container inside a scroll pane, which is placed in the
     * inset container.
     */
    private void showCollectableItemsView(Container vContainer){
        Container vgContainer = new VerticalContainer();
        ScrollPane sPane = new ScrollPane(vgContainer);
        int startY = (int) AssetConfig.scale(145);
        int startX = (int) AssetConfig.scale(8);
        for(Collectable collectable : collectableRequireMap.keySet()) {
            CollectableItemViewFlippable cv = new CollectableItemViewFlippable(collectable, collectableRequireMap.get(collectable),this);
            // The tile joins the list before the helper check, so a hidden tile still counts
            // toward completeness, price and consumption.
            collectableItemsViewList.add(cv);
            // A collectable whose id contains the helper marker gets no visible row.
            if (collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)){
                   continue;
            }
            // Each row is one small tile background high and pinned to the left and top.
            vgContainer.add(cv).height(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()).expand().left().padLeft(AssetConfig.scale(8)).top();
        }
        vContainer.addActor(sPane);
        sPane.setX((getWidth() - vContainer.getWidth()) / 2 - AssetConfig.scale(50));
        sPane.setY(AssetConfig.scale(12));
        // The viewport is one tile wide plus a margin and three tiles tall; further tiles are
        // reached by scrolling.
        sPane.setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth() + AssetConfig.scale(10));
        sPane.setHeight((UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3) + AssetConfig.scale(10));
        // Only horizontal scrolling is disabled.
        sPane.setScrollingDisabled(true, false);
    }

    /**
     * Builds an alternative layout on a Table with one tile per row, scrolling on both axes and
     * table debug lines drawn. Like the layout above, it appends its tiles to
     * collectableItemsViewList.
     */
    private void showItemsView(Container vContainer) {
        Table vgContainer = new Table();
        ScrollPane sPane = new ScrollPane(vgContainer);
        int startY = (int) AssetConfig.scale(145);
        int startX = (int) AssetConfig.scale(8);
        int count = 0;
        for (Collectable collectable : collectableRequireMap.keySet()) {
            CollectableItemViewFlippable cv = new CollectableItemViewFlippable(collectable, collectableRequireMap.get(collectable),this);
            collectableItemsViewList.add(cv);
            if (cv.collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)){
                continue;
            }
            cv.setX(startX);
            cv.setY(startY);
            if ((count == 0))
                vgContainer.add(cv);
            else
                vgContainer.add(cv);
            // startY moves down by 70 scaled units for each visible tile.
            startY = (int) (startY - AssetConfig.scale(70));
            vgContainer.row();
            count++;

        }
        vContainer.add(sPane);
        sPane.setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth() + AssetConfig.scale(10));
        sPane.setHeight((UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3) + AssetConfig.scale(10));
        sPane.setScrollingDisabled(false, false);
        vContainer.debug();
    }

    @Override
    public void click(IWidgetId widgetId) {

        WidgetId id = (WidgetId) widgetId;
        switch (id) {

            case CLOSE_BUTTON:
                stash(true);
                break;

            case SUB_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                try{
                // Reads the label cell that is registered under LABEL_NAME on the main button.
                Label label = ((Label) this.mainButton.getCell(WidgetId.LABEL_NAME).getWidget());
                // "Buy All" buys the missing items with gold; otherwise the collected items are consumed
                if (label.getText().toString().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText()) || label.getText().toString().equals(UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText())) {
                        // Affordability is checked against the combined price, and then each
                        // missing tile buys its own share. Each purchase refreshes the button, so
                        // after the last one it shows the acquired state.
                        if (User.getResourceCount(DbResource.Resource.GOLD) >= getTotalValue()) {
                            for (CollectableItemViewFlippable ai : collectableItemsViewList) {
                                if (ai.countDifference > 0) {
                                    ai.onSufficientResource();
                                }
                            }
                        } else {
                            // Opens the gold top-up pop-up for the full combined price.
                            JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), jamSource, "", "");
                        }
                    } else {
                        // A trail sweeper node listener gets a final resource check; if that check
                        // fails, the pop-up stays open and nothing is consumed.
                        if(iClickListener != null && iClickListener instanceof TSNodeImage){
                            TSNodeImage nodeImg = (TSNodeImage) iClickListener;
                            if(nodeImg.checkResourceAvailibility()){
                                stash(true);
                            } else {
                                return;
                            }
                        } else {
                            stash(true);
                        }
                        // Consumes each tile's full requiredCount, hidden helper tiles included; a
                        // NegativeCountException for one tile is printed and the remaining tiles
                        // are still processed.
                        for (CollectableItemViewFlippable ai : collectableItemsViewList) {
                            try{
                                User.reduceCollectableCountFromMinigame(ai.collectable, ai.requiredCount, null, true, extraParams);
                            }catch(User.NegativeCountException e){
                                e.printStackTrace();
                            }
                        }
                        // Lets the opener continue its own action under parentWidgetId.
                        if (iClickListener != null && parentWidgetId != null) {
                            iClickListener.click(parentWidgetId);
                        }
                    }
                }catch(Exception e){
                    // Any failure closes the pop-up through the no-argument stash.
                    stash();
                    e.printStackTrace();
                }
            default: {

            }
        }
    }

    /**
     * Tile for a required resource rather than a collectable. It shows the required amount with
     * the resource name, plus either a market button when the user has too little or a complete
     * stamp.
     */
    protected class ResourceItemViewFlippable extends FlippableTile {

        Label valueLabel;
        WidgetId widget;
        CollectableRequiredPopUp parentPopup;
        DbResource resource;
        int requiredCount;
        int currentCount;
        int countDifference;

        public ResourceItemViewFlippable(DbResource _resource, int requiredItemCount, CollectableRequiredPopUp parent) {
            parentPopup = parent;
            resource = _resource;
            requiredCount = requiredItemCount;
            currentCount = User.getResourceCount(resource.getResource());
            // The difference is positive when the user is short, and zero or negative when the
            // user already has enough.
            countDifference = requiredCount - currentCount;
            setTouchable(Touchable.enabled);
            // Both faces take clicks, so the tile responds whichever side is showing.
            front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_VIEW);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_VIEW);
            back.setTouchable(Touchable.enabled);
            back.setListener(this);
            back.addListener(back.getListener());
            front.setTouchable(Touchable.enabled);
            front.setListener(this);
            front.addListener(front.getListener());
            initializeFrontView();
            initializeBackView();
            // Only the front is attached at first; the back is built now so it is ready for a
            // flip.
            addActor(front);
        }

        @Override
        protected void initializeBackView() {
            addResourceIcon(back, resource);
            Label.LabelStyle desText = skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle buyButton = skin.get(Config.SKIN_POPUP_COMPLETE_ASSET_BUTTON, TextButton.TextButtonStyle.class);
            String resourceDescription = resource.getName();

            String text = requiredCount + " " + resourceDescription;

            VerticalContainer descriptionContainer = new VerticalContainer();
            descriptionContainer.add(new Label(text, desText))
            .left()
            .expand()
            .top();
            back.add(descriptionContainer)
            .top()
            .expand()
            .left()
            .padLeft(AssetConfig.scale(85))
            .padTop(AssetConfig.scale(10));

            // The market button takes its widget id from the resource, so click can route it to
            // the matching shop.
            widget = DbResource.getWidgetId(resource.getResource());
            if (countDifference > 0) {

                Container barteringContainer = new Container();
                barteringContainer.setListener(this);

                if (countDifference > 0) {
                    ((TextButton) ((TransformableButton) barteringContainer
                    .addTextButton(UiAsset.BUTTON_SMALL, widget,
                            "  " + UiText.EVERYONE_BUSY_GO_TO_MARKET.getText() + "  ", buyButton, true)
                    .expand()
                    .bottom()
                    .padBottom(AssetConfig.scale(22)).getWidget()).getButton()).getCells().get(0)
                    .padBottom(AssetConfig.scale(5));
                }

                toggleVerticalContainer.add(barteringContainer).padTop(AssetConfig.scale(20));

            } else {

                TextureAssetImage completeImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                // Clearing first makes the stamp replace whatever the toggle container held.
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(completeImage);

            }

            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
            back.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));
        }

        /**
         * Builds the front face in the same way as initializeBackView: the description, then
         * either the market button or the stamp.
         */
        private void initializeFrontView(TextureAsset associatedAsset) {
            addResourceIcon(front, resource);

            Label.LabelStyle desText = skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle buyButton = skin.getStyle(Config.SKIN_POPUP_COMPLETE_ASSET_BUTTON, TextButton.TextButtonStyle.class);

            String resourceDescription = resource.getName();
            String text = requiredCount + " " + resourceDescription;

            VerticalContainer descriptionContainer = new VerticalContainer();
            descriptionContainer.add(new Label(text, desText))
            .left()
            .expand()
            .top();
            front.add(descriptionContainer)
            .top()
            .expand()
            .left()
            .padLeft(AssetConfig.scale(85))
            .padTop(AssetConfig.scale(10));

            widget = DbResource.getWidgetId(resource.getResource());
            if (countDifference > 0) {
                Container barteringContainer = new Container();

                if (countDifference > 0) {
                    ((TextButton) barteringContainer
                    .addTextButton(
                            ButtonSize.SMALL,
                            UiAsset.BUTTON_BASE,
                            widget,
                            "  " + UiText.EVERYONE_BUSY_GO_TO_MARKET.getText() + "  ",
                            buyButton).expand().bottom()
                            .padBottom(22).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(5));
                }

                barteringContainer.setListener(this);
                toggleVerticalContainer.add(barteringContainer).padTop(AssetConfig.scale(20));

            } else {

                TextureAssetImage completeImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(completeImage);

            }

            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
            front.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));

        }

        @Override
        public void click(IWidgetId widgetId) {
            WidgetId id = (WidgetId) widgetId;
            switch (id) {

            case GOLD_BUY_BUTTON:
                // Compares the user's amount of this same resource with the shortfall and opens
                // the top-up pop-up when it is too low.
                if (User.getResourceCount(resource.getResource()) < countDifference) {
                    JamPopup.show(null, resource.getResource(), countDifference, jamSource, "", "");
                } else {
                    onSufficientResource();
                }
                break;

            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
                // The silver, gold and cheer buttons open the market on the shop that matches the
                // clicked id.
                KiwiGame.uiStage.market.activate();
                KiwiGame.uiStage.market.initResourceShop(id);
                break;

            default: {
            }
            }

        }

        /**
         * Re-reads the count after a change, updates the shared main button's price, places the
         * stamp and lets the pop-up re-evaluate its button.
         */
        private void updateView(){
            currentCount = User.getResourceCount(resource.getResource());
            countDifference = requiredCount - currentCount;
            mainButton.updateValueLabel(""+getTotalValue());
            placeCompleteStamp();
            parentPopup.checkAndToggleCompleteButton();
        }

        public void onSufficientResource(){
            Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
            // Deducts countDifference units of this resource.
            resourceDiffMap.put(resource.getResource(), -countDifference);
            User.updateResourceCount(resourceDiffMap);
            updateView();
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
    }

    /**
     * Tile for one required collectable. It shows the owned and required counts plus a gold buy
     * button while items are short, and a stamp once enough are owned. Its back face holds the
     * description and, where a source is known, a GO button.
     */
    protected class CollectableItemViewFlippable extends FlippableTile {

        Collectable collectable;
        Label valueLabel;
        int requiredGold = 0;
        int exchangeCount = 0;
        UserAsset uAsset;
        CollectableRequiredPopUp parentPopup;

        int requiredCount;
        int currentCount;
        int countDifference;

        public CollectableItemViewFlippable(Collectable _collectable, int requiredCollectableCount,CollectableRequiredPopUp parent) {
            parentPopup = parent;
            collectable = _collectable;
            requiredCount = requiredCollectableCount;
            currentCount = User.getCollectableCount(collectable.id);
            // Example: required 5 with 2 owned gives 3; with 7 owned it gives -2, which every
            // check treats as complete.
            countDifference = requiredCount - currentCount;

            // Gold per missing unit; a value of zero or less means the item cannot be bought with
            // gold.
            exchangeCount = collectable.getExchangeCount(true);
            setTouchable(Touchable.enabled);
            front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_VIEW);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_VIEW);
            back.setTouchable(Touchable.enabled);
            back.setListener(this);
            back.addListener(back.getListener());
            front.setTouchable(Touchable.enabled);
            front.setListener(this);
            front.addListener(front.getListener());
            initializeFrontView();
            initializeBackView();
            addActor(front);

        }

        @Override
        protected void initializeFrontView() {
            addCollectableIcon(front, collectable);

            Label.LabelStyle name = skin.getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class);
            Label.LabelStyle count = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
            String title = collectable.name;
            Label descriptionLabel = new IntlLabel(title, name, true);
            front.add(descriptionLabel)
                    .expandY()
                    .center()
                    .padBottom(AssetConfig.scale(5))
                    .left()
                    .padLeft(AssetConfig.scale(75));
            if (countDifference > 0) {
                // Shows progress in the form owned/required, such as 2/5.
                String value = currentCount + "/" + requiredCount;
                valueLabel = new Label(value, count);
                toggleVerticalContainer.add(valueLabel)
                        .expandX()
                        .right()
                        .padRight(AssetConfig.scale(10))
                        .expandY();
                Container buyIconContiner = new Container();
                buyIconContiner.setListener(this);
                if (exchangeCount > 0) {
                    // The price is the per-unit rate times the shortfall, so 3 missing units at 4
                    // gold cost 12. This is the only place requiredGold is set when building the
                    // tile, so an item without a rate keeps 0, which makes canBuyAllItems false.
                    requiredGold = exchangeCount * (countDifference);
                    VerticalButtonView collectableButton = new VerticalButtonView(
                            UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL,
                            requiredGold + "", this, skin,
                            WidgetId.GOLD_BUY_BUTTON);
                    buyIconContiner.add(new TransformableContainer(collectableButton));
                    collectableButton.setListener(this);
                    collectableButton.addListener(collectableButton.getListener());
                }

                toggleVerticalContainer.add(buyIconContiner);
            } else {
                // When nothing is missing, the stamp takes the place of the count and the buy
                // button.
                placeCompleteStamp();
            }
            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
            front.add(toggleVerticalContainer)
                    .padTop(AssetConfig.scale(-10))
                    .expandX()
                    .right()
                    .padRight(AssetConfig.scale(10));

        }
        
        @Override
        protected void initializeBackView() {
            addCollectableIcon(back, collectable);
            String desc = collectable.getDescription();
            
            Label descriptionLabel = new IntlLabel(desc,KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC), true);
            descriptionLabel.setWrap(true);

            back.add(descriptionLabel)
                    .padTop(AssetConfig.scale(2))
                    .padLeft(AssetConfig.scale(40))
                    .prefWidth(AssetConfig.scale(280));

            
            // The GO button appears only when a source for the collectable is known and no guided
            // tasks are pending.
            if(getCollectableSourceAsset() != null && !GuidedTaskGroup.hasPendingTasks()) {
                back.addTextButton(UiAsset.COMPLETE_BUILDING_GO_BUTTON,
                        UiAsset.COMPLETE_BUILDING_GO_BUTTON, WidgetId.GO_BUTTON,
                    UiText.GO.getText(),
                    KiwiGame.getSkin().getStyle(
                            TextButtonStyleName.BOLD_18_WHITE), true)
                    .padRight(AssetConfig.scale(-40));
            }
        }
        

        /**
         * Prefers the user's trail sweeper general store when it produces this collectable and is
         * settled; otherwise falls back to the collectable's listed source asset, which may be
         * null.
         */
        private Asset getCollectableSourceAsset(){

            UserAsset userAsset = checkAndGetUserAsset();
            if(userAsset != null){
                return userAsset.getAsset();
            }
                return Collectable.getCollectableSourceAsset(collectable.id);
        }
        
        /**
         * Takes the first owned asset with that id and returns it only if it produces this
         * collectable, is not in transition and has a previous state. It stores that asset in
         * uAsset even when returning null, and the GO case reads the field afterwards. Any lookup
         * error is printed and the method returns null.
         */
        private UserAsset checkAndGetUserAsset() {
            try {
                List<UserAsset> assets= UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
                if(assets.size() > 0 ){
                    uAsset = assets.get(0);
                    if(AssetHelper.isCollectableProducedFromAsset(uAsset.getAsset().id, collectable.id)){
                        if(!uAsset.isInTransition() && uAsset.getPreviousState() != null){
                            return uAsset;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void click(IWidgetId widgetId) {
            WidgetId id = (WidgetId) widgetId;
            switch (id) {

            case GOLD_BUY_BUTTON:
                // The price is recomputed from the current shortfall, because counts may have
                // changed since the tile was built.
                requiredGold = countDifference * exchangeCount;
                if (User.getResourceCount(DbResource.Resource.GOLD) >= requiredGold) {
                    onSufficientResource();
                } else {
                    JamPopup.show(null, DbResource.Resource.GOLD, requiredGold, jamSource,"","");
                }
                break;

            case COLLECTABLE_VIEW:
                // A flip starts only when no action is running on the tile, so repeated taps do
                // not stack animations.
                moveAction = null;
                if (getActions().size > 0) {
                    moveAction = getActions().first();
                }

                if (moveAction == null) {
                    animate();
                }
                break;

            case GO_BUTTON:
                
                // Closes this pop-up and notifies the listener before navigating anywhere.
                parentPopup.popupWidgetName();
                parentPopup.stash(true);
                if (parentPopup.iClickListener != null) {
                    // Calls the enclosing pop-up's listener; tiles built here receive that same
                    // pop-up as parentPopup, so it is the listener checked above.
                    iClickListener.click(WidgetId.GO_BUTTON);
                }

                // This second lookup refreshes uAsset, which the cast below reads.
                UserAsset ua = checkAndGetUserAsset();
                if(ua != null){
                    // Pans the game stage to the store's actor and opens its contract pop-up.
                    TrailSweeperGeneralStoreActor generalStoreActor = (TrailSweeperGeneralStoreActor) uAsset.getAssociatedActor();
                    KiwiGame.gameStage.panToActor(generalStoreActor, 0);
                    generalStoreActor.showContractPopUp();
                } else {
                    // Otherwise closes the trail sweeper map pop-up if it is open, then searches
                    // for the collectable's source using nodeId.
                    PopUp contactPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_MAP_POPUP);
                    if(contactPopUp != null){
                        contactPopUp.stash();
                    }
                    CommonTask.searchAndPanToCollectableSourceAsset(nodeId,collectable.id);
                }
                break;

            default: {
            }
            }

        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        /**
         * This tile's shortfall is recomputed first, so getTotalValue drops its price once the
         * purchase has landed.
         */
        private void updateView(){
            currentCount = User.getCollectableCount(collectable.id);
            countDifference = requiredCount - currentCount;
            mainButton.updateValueLabel(""+getTotalValue());
            placeCompleteStamp();
            parentPopup.checkAndToggleCompleteButton();
        }
        
        public void onSufficientResource(){
            Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
            // Charges the price computed for the current shortfall.
            resourceDiffMap.put(DbResource.Resource.GOLD, -requiredGold);
            JamPopup.JamPopupSource jamSource = CollectableRequiredPopUp.this.jamSource;
            // These keys go into the pop-up's shared extraParams, so they stay there for later
            // calls that pass the same map, such as the consumption in click.
            extraParams.put("collectable_sink_category", jamSource.getName());
            extraParams.put("is_meta_game", "true");
            extraParams.put("mode", "purchase");
            // Adds exactly the missing count; the same difference map is passed here and then
            // applied to the user's resources on the next line.
            User.addCollectableCountFromMinigame(collectable, countDifference, resourceDiffMap, extraParams);
            User.updateResourceCount(resourceDiffMap);
            updateView();
        }
    }

}

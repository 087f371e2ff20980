/*
 * A popup lists what an asset's next state, or one of its contracts, costs in collectables and
 * resources, and shows each cost against the user's holdings. It lets the user buy shortfalls with
 * gold and then start the state transition. The constructor picks the trade layout or the plain
 * layout. Each fills collectableItemsViewList through an item-view builder, builds mainButton and
 * then calls checkAndToggleCompleteButton. Tiles share the popup's stateCosts, contractId, actor
 * and mainButton. A tile purchase updates the user's counts and makes the popup re-evaluate the
 * button. In click, the main button's current label text decides whether a press buys everything
 * or starts the transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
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
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.ResourceGeneratorActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.FlippableTile;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRequestCollectablesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.SocialNetworkSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its close button and main button, and also for its sub-button,
 * which arrives as SUB_BUTTON and is handled like COMPLETE_ASSET_BUTTON.
 */
public class CompleteAssetPopup extends PopUp implements IClickListener {
    protected Label titleLabel;

    protected CompositeButton mainButton;

    /**
     * Holds one tile per collectable cost, including neighbour-helper collectables that are never
     * placed on screen. The totals, buy-all and completion checks iterate this list, so hidden
     * tiles still count. Resource tiles are not added here.
     */
    protected List<CollectableItemViewFlippable> collectableItemsViewList = new ArrayList<CollectableItemViewFlippable>();
    PlaceableActor actor = null;

    /**
     * Zero means a plain state completion; a positive id selects a contract, which changes the
     * cost lookup, the exchange rate used and the button texts.
     */
    byte contractId = 0;
    /**
     * Set only by the trade layout, from the silver entry of stateCosts; it feeds the journey
     * label and the silver sub-button value.
     */
    int silverCost = 0;
    private int activityTime;
    CustomSkin skin = null;
    boolean isTradeActor = false;
    /**
     * Filled lazily by whichever builder runs first and reused afterwards, so the costs are
     * fetched from the actor at most once per popup.
     */
    Map<IGameItem, Integer> stateCosts = null;
    
    
    /**
     * The trade layout fills this from the contract's rewards; for resource-generator contracts
     * checkAndToggleCompleteButton overwrites it with the post-contract rewards.
     */
    Map<IGameItem, Integer> rewards = null;
    
    /**
     * The reward loop reassigns this for each reward, so only the last reward's icon is kept and
     * added to the popup.
     */
    Image iconImage = null;
    
    /**
     * contractId is stored before either layout runs because both the cost lookup and the tile
     * exchange rates read it.
     */
    public CompleteAssetPopup(PlaceableActor actor, CustomSkin skin, byte _contractId) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.getName()));
        this.actor = actor;
        this.skin = skin;
        contractId = _contractId;
        if (actor instanceof TradeActor) {
            isTradeActor = true;
            setBackground(UiAsset.BACKGROUND_TRADE_TASK);
            initializeTradePopup();            
        } else {
            initializePopup();
        }
    }
    /**
     * The title is the trade destination for this contract. Costs come from the ZCONTRACT activity
     * state, looked up by contractId rather than by level.
     */
    protected void initializeTradePopup() {
        GameStack tuple = initTitleAndCloseButton(((TradeActor)actor).getDestination(contractId).toUpperCase(), (int) 
                AssetConfig.scale(360), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, 
                LabelStyleName.COMPLETE_ASSET_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON);
        titleLabel = (Label)tuple.findActor(POPUP_TITLE); 
        // The contract's costs hang off the asset's ZCONTRACT state, not the user's current state.
        AssetState contractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        
        
        if (stateCosts == null) {
            stateCosts = actor.getStateCost(contractState, contractId);
        }
        
        // Takes the first cost whose id matches silver's absolute name; silverCost stays 0 when
        // the contract costs no silver.
        silverCost = 0;
        for (IGameItem item : stateCosts.keySet()) {
            if (item.getId().equals(DbResource.Resource.SILVER.getAbsoluteName())) {
                silverCost = stateCosts.get(item);
                break;
            }
        }
        
        // The duration is multiplied by 1000 before formatting, so a value of 3600 is passed on as
        // 3600000.
        activityTime = ((TradeActor)actor).getContractDuration(contractId);
            
            // Each reward builds a 60% scaled doober image, but iconImage keeps only the last one.
            // The positioning below needs the rewards map to be non-empty.
            rewards = ((TradeActor)actor).getRewards(contractId, true);
            for (IGameItem item : rewards.keySet()) {
                iconImage = new TextureAssetImage(item.getDooberTextureAsset(), item.getDefaultDooberTextureAsset(), true);
                iconImage.setScaleX(0.6f);
                iconImage.setScaleY(0.6f);
            }
        
        String timeStr = Utility.getTimeTextFromDuration(activityTime*1000, false);
       
        
        // Combines the duration text, the journey word, silverCost and the silver word into one
        // line, e.g. a duration, " ", the journey text, ", 150 " and the silver text.
        IntlLabel journeyLabel = new IntlLabel(timeStr + " "+UiText.JOURNEY.getText()+", " + silverCost + " " +UiText.SILVER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE),true);

        // The negative top pad pulls the label up into the header area of the trade background.
        add(journeyLabel).padTop(AssetConfig.scale(-285));
        
        
       
        iconImage.setX(AssetConfig.scale(210));
        iconImage.setY(AssetConfig.scale(310));
        
        // Reward amounts are concatenated with no separator, so a single reward of 25 shows "25".
        String rewardTodisplay = "";
        for (IGameItem item : rewards.keySet()) {
            rewardTodisplay += (rewards.get(item));
        }
        Label labe = new Label(rewardTodisplay, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        labe.setAlignment(Align.center);
        add(labe).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(-145)).padLeft(AssetConfig.scale(20));
        
        VerticalContainer vContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset horizontally within the popup, nudged one scaled unit left.
        vContainer.setX((getWidth()-vContainer.getWidth())/2 - AssetConfig.scale(1f));
        vContainer.setY(AssetConfig.scale(72));
        addActor(vContainer);
        
        // In the trade layout this shows only collectable rows, because resource rows are skipped
        // for trade actors.
        showItemsView(vContainer);
        Label.LabelStyle buttonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        // The value text is the gold total with leading spaces, and the label is the contract
        // buy-all text; checkAndToggleCompleteButton may replace both right after.
        mainButton = new CompositeButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, buttonLabelStyle, UiAsset.GOLD_BUTTON, subButtonLabelStyle, WidgetId.COMPLETE_ASSET_BUTTON,
                        WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "     "+ getTotalValue(), UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText(), this);
        mainButton.getSubButtonCell().padLeft(AssetConfig.scale(20));
        mainButton.getMainLabelCell().center().expand().padRight(AssetConfig.scale(20));
        
        // Routing the button's listener to this popup makes presses arrive in click with the
        // button's widget id.
        mainButton.setTouchable(Touchable.enabled);
        mainButton.setListener(this);
        mainButton.addListener(mainButton.getListener());
        
        TransformableContainer container = new TransformableContainer(mainButton);
        add(container).expand().bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(8)).expand();
        // Must run after showItemsView, since it reads the tiles collected in
        // collectableItemsViewList.
        checkAndToggleCompleteButton();
        // Added last so the reward icon draws above the inset and the button.
        addActor(iconImage);
    }

    /**
     * Plain layout: titled with the asset's upper-cased name, with collectable tiles placed by
     * absolute position.
     */
    protected void initializePopup() {
        GameStack tuple = initTitleAndCloseButton(actor.userAsset.getAsset().name.toUpperCase(), (int) AssetConfig.scale(317),
                        (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE, false);
        titleLabel = (Label) tuple.findActor(POPUP_TITLE);

        VerticalContainer vContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        vContainer.setX((getWidth() - vContainer.getWidth()) / 2 - 1f);
        vContainer.setY(AssetConfig.scale(82));
        // The list fills the inset (its tiles' width plus 10), so the inset gives it none of its nine-patch's padding.
        vContainer.pad(0);
        addActor(vContainer);

        showCollectableItemsView(vContainer);

        Label.LabelStyle buttonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        String buttonText = UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText();
        // Special debris replaces every '#' in the configured text with the asset's name, then
        // upper-cases the result.
        if ((actor instanceof SpecialDebrisActor) && actor.userAsset != null && actor.userAsset.getAsset() != null) {
            buttonText = GameParameter.specialDebrisText.replace("#", actor.userAsset.getAsset().name);
            buttonText = Utility.toUpperCase(buttonText);
        }
        // The gold cost display starts with getTotalValue, which is the gold needed to cover every
        // short collectable.
        mainButton = new CompositeButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, buttonLabelStyle, UiAsset.COST_DISPLAY_GOLD, subButtonLabelStyle, 
                WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "" + getTotalValue(), buttonText, this);

        mainButton.setTouchable(Touchable.enabled);
        mainButton.setListener(this);
        mainButton.addListener(mainButton.getListener());
        TransformableContainer container = new TransformableContainer(mainButton);
        // The button sits at the bottom-left of the popup, padded in from the left.
        add(container).expandY().bottom().padBottom(AssetConfig.scale(20)).left().padLeft(AssetConfig.scale(80));
        checkAndToggleCompleteButton();
    }

    /**
     * Sets the button's content for one of three cases. When nothing is short, it shows an action
     * label and enables the button. When something is short and some short tile has no gold price,
     * it shows the buy-all label and disables the button. When everything short can be bought, the
     * button's existing content is left as it is. A trade actor whose contract is running is
     * disabled in either of the first two paths.
     */
    public void checkAndToggleCompleteButton() {
        // Plain completions use the buy-all text padded with two spaces on each side; contracts
        // use the contract buy-all text unpadded.
        String buttonText = "  " + UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText() + "  ";
        if (contractId > 0) {
            buttonText = UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText();
        }
        boolean isAllRequiredItemsExist = isAllRequiredItemsExist();

        if (isAllRequiredItemsExist) {
            // The default action is "complete" for plain completions and "start contract" for
            // contracts; the branches below may override it.
            String actionBtnTxt = contractId == 0 ? UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText() : UiText.START_CONTRACT.getText();
            mainButton.setVisible(true);
            if(isTradeActor) {
                // Trade actors keep the composite layout: the sub-button becomes silver showing
                // silverCost, the main label becomes the action, and the silver label gets right
                // padding.
                mainButton.updateSubButton(UiAsset.SILVER_BUTTON);
                if (contractId != 0) {
                    actionBtnTxt = UiText.SET_SAIL.getText();
                }
                mainButton.updateValueLabel(silverCost+"", 16);
                mainButton.updateMainButtonLabel(actionBtnTxt);
                TextButton silverButton = mainButton.getSubButtonCell().getWidget(); 
                Cell labelCell =  silverButton.getLabelCell();
                labelCell.padRight(AssetConfig.scale(10));
            } else {
                // For resource-generator contracts, the first post-contract reward's name replaces
                // '#' in the redeem text. The break means later rewards are ignored.
                if(contractId != 0 && actor instanceof ResourceGeneratorActor) {
                    rewards = ((ResourceGeneratorActor)actor).getAllStateRewards(actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT), contractId);
                    if(rewards != null && rewards.size() > 0) {
                    for (IGameItem item : rewards.keySet()) {
                        actionBtnTxt = (UiText.REDEEM_FOR.getText()).replace("#", item.getName());
                        break;
                    }
                    }
                }
                // Clearing the children drops the gold sub-button, so the button is left with just
                // the single action label added below.
                mainButton.clearChildren();
                if ((actor instanceof SpecialDebrisActor) && actor.userAsset != null && actor.userAsset.getAsset() != null) {
                    actionBtnTxt = GameParameter.specialDebrisText.replace("#", actor.userAsset.getAsset().name);
                    actionBtnTxt = Utility.toUpperCase(actionBtnTxt);
                }

                mainButton.addLabel(actionBtnTxt, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(0)).center()
                                .expand().padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
            }
            // Enable comes before the contract-running check so that a running trade contract ends
            // up disabled rather than re-enabled.
            enableMainButton();
            if(isTradeActor) {
                if(((TradeActor)actor).isContractOn()) {
                    disableMainButton();
                }
            }
        } else {
            if(isTradeActor) {
                if(((TradeActor)actor).isContractOn()) {
                    disableMainButton();
                }
            }
    
            // Reached only when some collectable is short. If any short tile has no gold price,
            // buying everything is impossible, so the button shows the buy-all text and is
            // disabled.
            if (!canBuyAllItems()) {
                mainButton.clearChildren();
                String txtToShow = buttonText;
                if ((actor instanceof SpecialDebrisActor) && actor.userAsset != null && actor.userAsset.getAsset() != null) {
                    txtToShow = GameParameter.specialDebrisText.replace("#", actor.userAsset.getAsset().name);
                    txtToShow = Utility.toUpperCase(txtToShow);
                }
                mainButton.addLabel(txtToShow, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, false).center().expand();
                disableMainButton();
            }
        }
    }

    /**
     * A tile blocks buying when it is short and its requiredGold is not positive. requiredGold is
     * set only when the exchange count is above zero, so a shortfall of 2 with exchange count 0
     * leaves requiredGold at 0 and returns false. An empty list returns true.
     */
    private boolean canBuyAllItems() {
        for (CollectableItemViewFlippable item : collectableItemsViewList) {
            if ((item.countDifference > 0) && (item.requiredGold <= 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no collectable tile is short, including when the list is empty. Resource
     * shortfalls are not considered here.
     */
    private boolean isAllRequiredItemsExist() {
        for (CollectableItemViewFlippable item : collectableItemsViewList) {
            if (item.countDifference > 0) {
                return false;
            }
        }
        return true;
    }
    
    protected void enableMainButton() {
        mainButton.enable();
    }
    
    protected void disableMainButton() {
        mainButton.disable();
    }
    
    /**
     * Sums requiredGold over short tiles only. Two short tiles needing 10 and 0 gold give 10. A
     * tile that has been bought up has countDifference 0 or less and drops out of the sum.
     */
    protected int getTotalValue() {
        int totalValue = 0;
        for (CollectableItemViewFlippable item : collectableItemsViewList) {
            if (item.countDifference > 0) {
                totalValue += item.requiredGold;
            }
        }
        return totalValue;
    }
    
    /**
     * Builds collectable tiles only and places them by absolute position in the table, starting at
     * scaled y 145 and stepping down 70 scaled units, e.g. 145, 75, 5. Neighbour-helper
     * collectables enter the list but take no slot.
     */
    private void showCollectableItemsView(Container vContainer) {
        Map<IGameItem, Integer> originalCosts;
        // Plain completions price the user's current state at the actor's level; contracts price
        // the ZCONTRACT state by contractId. Both reuse stateCosts once it is set.
        if (contractId == 0) {
            if(stateCosts == null) {
                stateCosts = actor.getStateCost(actor.userAsset.getState(), actor.getLevel());
            }
            originalCosts = stateCosts;
           
            
        } else {
            if (stateCosts == null) {
                AssetState resourceContract = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
                stateCosts = actor.getStateCost(resourceContract, contractId);
            }
            originalCosts = stateCosts;
        }
        Table table = new Table();
        final ScrollPane scroller = new ScrollPane(table);
        
        int yPos = (int) AssetConfig.scale(145);
        int xPos = (int) AssetConfig.scale(8);
        for (IGameItem item : originalCosts.keySet()) {
            if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                Collectable collectable = (Collectable) item;
                CollectableItemViewFlippable itemView = new CollectableItemViewFlippable(collectable, originalCosts.get(item), this);
                collectableItemsViewList.add(itemView);
                if(collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)) {
                    continue;
                }
                itemView.setX(xPos);
                itemView.setY(yPos);
                table.addActor(itemView);
                yPos -= AssetConfig.scale(70);
            }
        }
        
        // The scroller is sized to one tile's width plus 10 and three tiles' height plus 10.
        // Horizontal scrolling and overscroll are turned off, so only vertical scrolling remains.
        vContainer.add(scroller).prefWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth()+AssetConfig.scale(10)).prefHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()*3+AssetConfig.scale(10)).
                    padTop(AssetConfig.scale(9));
        scroller.setOverscroll(false, false);
        scroller.setScrollingDisabled(true, false);
    }
    /**
     * Builds table rows instead of absolute positions: collectables come first, then resources
     * when the actor is not a trade actor. The counter gives every row after the first a -4 top
     * pad so tiles overlap slightly.
     */
    private void showItemsView(Container vContainer) {
        Map<IGameItem, Integer> originalCosts;
        if (contractId == 0) {
            if(stateCosts == null) {
                stateCosts = actor.getStateCost(actor.userAsset.getState(), actor.getLevel());
            }
            originalCosts = stateCosts;
        } else {
            if(stateCosts == null) {
                AssetState resourceContract = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
                stateCosts = actor.getStateCost(resourceContract, contractId);
            }
            originalCosts = stateCosts;
        }
        Table table = new Table();
        final ScrollPane scroller = new ScrollPane(table);
        
        int counter = 0;
        for (IGameItem item : originalCosts.keySet()) {
            if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                CollectableItemViewFlippable itemView = new CollectableItemViewFlippable((Collectable) item, originalCosts.get(item), this);
                collectableItemsViewList.add(itemView);
                // Hidden neighbour-helper tiles are still added to collectableItemsViewList but do
                // not advance the row counter.
                if(itemView.collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)) {
                    continue;
                }
                if (counter != 0) {
                    table.add(itemView).padTop(AssetConfig.scale(-4));
                } else {
                    table.add(itemView);
                }
                table.row();
                counter++;
            }

        }
        if(!(actor instanceof TradeActor)) {
        for (IGameItem item : originalCosts.keySet()) {
            if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                ResourceItemViewFlippable itemView = new ResourceItemViewFlippable((DbResource) item, originalCosts.get(item), this);
                if (counter != 0) {
                    table.add(itemView).padTop(AssetConfig.scale(-4));
                } else {
                    table.add(itemView);
                }
                table.row();
                counter++;
            }
        }
        }
        table.padLeft(AssetConfig.scale(6)).align(Align.top);
        // The height is three tile heights minus 10, and with both scroll axes disabled, rows
        // beyond that height cannot be scrolled into view.
        vContainer.add(scroller).prefHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()*3-AssetConfig.scale(10)).
                padTop(AssetConfig.scale(9));
        scroller.setScrollingDisabled(true, true);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Close stashes this popup; for trade actors it also stashes any open trading popup and
     * reopens the actor's contract popup.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wId = (WidgetId) widgetId;
        switch (wId) {
        case CLOSE_BUTTON:
            this.stash(true);
            if(isTradeActor) {
                PopUp tradingPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
                if(tradingPopUp != null)
                    tradingPopUp.stash(true);
                ((TradeActor)actor).showContractPopUp();
            }
            break;
        case SUB_BUTTON:
        case COMPLETE_ASSET_BUTTON:
            // The label text picks the mode. Either buy-all text means buying every shortfall; any
            // other label means starting the transition. The label is found through the LABEL_NAME
            // cell, the id that every label-setting path uses.
            if (((Label) (mainButton.getCell(WidgetId.LABEL_NAME).getWidget())).getText().toString().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText()) || ((Label) (mainButton.getCell(
                    WidgetId.LABEL_NAME).getWidget())).getText().toString().equals(UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText())) {
                
                // The total gold is checked before any tile buys, so an insufficient balance opens
                // the jam popup for that total and nothing is purchased.
                if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");                 
                    return;
                }
                // Each short tile buys its own shortfall; each purchase refreshes the button, so
                // the last one switches it to the action label.
                for (CollectableItemViewFlippable item : collectableItemsViewList) {
                    if (item.countDifference > 0) {
                        item.onSufficientResource();
                    }
                }
                } else {
                    // A trade actor whose contract preconditions fail returns here with the popup
                    // still open.
                    if(isTradeActor) {
                        TradeActor tradeActor = (TradeActor) actor;
                        if(!tradeActor.allPreConditionsCompleted(contractId, true))
                            return;
                    }
                    // The popup is stashed before the transition starts, whether or not the start
                    // succeeds.
                    this.stash(false);
                    boolean isStarted = actor.checkPreConditionsAndStartStateTransition(false); 
                    // For contracts, an available helper is tried when the normal precondition
                    // check does not start the transition.
                    if(!isStarted && contractId > 0) {
                        isStarted = actor.checkForAvailableHelper();
                    }
                    if(isStarted) {
                        // Contracts hand the chosen contractId to the actor, which is cast to
                        // ContractActor whenever contractId is positive.
                        if(contractId > 0) {
                            ContractActor contractActor = (ContractActor) actor;
                            contractActor.checkAndStartSpecifiedStateTransition(contractId);
                        } else {
                            // Plain completions deduct each collectable's full required count,
                            // tagged with the asset id. The exception is caught per item, so one
                            // failed deduction does not stop the others.
                            for (CollectableItemViewFlippable item : collectableItemsViewList) {
                                try {
                                Map<String, String> sinkParams = new HashMap<String, String>();
                                sinkParams.put("asset_id", actor.userAsset.getAsset().id);
                                User.reduceCollectableCount(item.collectable, (item.requiredCount), null, false, sinkParams);
                            } catch (User.NegativeCountException e) {
                                e.printStackTrace();
                            }
                            }
                        }
                    }
                    
                }

            break;
        default:

            break;
        }
        
    }

    /**
     * A resource cost row. It is not added to collectableItemsViewList, so it never affects the
     * gold total, the buy-all action or the completion check.
     */
    protected class ResourceItemViewFlippable extends FlippableTile {
        Label valueLabel;
        DbResource resource;
        CompleteAssetPopup parentPopup;
        int requiredCount;
        int currentCount;
        int countDifference;
        WidgetId widget;
        
        public ResourceItemViewFlippable(DbResource _resource, int quantity, CompleteAssetPopup completeAssetPopup) {
            super();
            parentPopup = completeAssetPopup;
            resource = _resource;
            requiredCount = quantity;
            currentCount = User.getResourceCount(_resource.getResource());
            // A positive difference means the user is short; for example, needing 100 while
            // holding 60 gives 40.
            countDifference = requiredCount - currentCount;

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

        private void initializeFrontView(TextureAsset asset) {

            addResourceIcon(front, resource);

            Label.LabelStyle itemLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle buyButtonLabelStyle = skin.getStyle(Config.SKIN_POPUP_COMPLETE_ASSET_BUTTON, TextButton.TextButtonStyle.class);
            String completionText = resource.getName();
            String itemText = (requiredCount + " " + completionText);
            
            VerticalContainer labelContainer = new VerticalContainer();
            Label label = new Label(itemText, itemLabelStyle);
            labelContainer.add(label).left().expand().top();
            
            front.add(labelContainer).top().expand().left().padLeft(AssetConfig.scale(85)).padTop(AssetConfig.scale(10));
            
            // The widget id comes from the resource itself, so the market button's presses arrive
            // in click as that resource's id.
            widget = DbResource.getWidgetId(resource.getResource());
            
            // A short resource gets a market button; otherwise the complete stamp replaces
            // whatever the toggle container held.
            if (countDifference > 0) {
                Container buyContainer = new Container();
                if (countDifference > 0) {
                 TextButton btnText = (TextButton) buyContainer.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, widget, "  " + UiText.EVERYONE_BUSY_GO_TO_MARKET.getText() + "  ", buyButtonLabelStyle).expand().bottom()
                                    .padBottom(22).getWidget();
                 Cell cell = btnText.getCells().get(0);
                 cell.padBottom(AssetConfig.scale(5));
                }
                buyContainer.setListener(this);
                toggleVerticalContainer.add(buyContainer).padTop(AssetConfig.scale(20));
            } else{
                TextureAssetImage completeStampIcon = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());

                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(completeStampIcon);
            }
            // The toggle area is sized to the stamp so rows line up whether they show a button or
            // a stamp.
            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
            front.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));
        }

        @Override
        protected void initializeBackView() {

            addResourceIcon(back, resource);

            Label.LabelStyle itemLabelStyle = skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle buyButtonLabelStyle = skin.get(Config.SKIN_POPUP_COMPLETE_ASSET_BUTTON, TextButton.TextButtonStyle.class);
            String completionText = resource.getName();
            String itemText = (requiredCount + " " + completionText);
            
            VerticalContainer labelContainer = new VerticalContainer();
            Label label = new Label(itemText, itemLabelStyle);
            labelContainer.add(label).left().expand().top();
            
            back.add(labelContainer).top().expand().left().padLeft(AssetConfig.scale(85)).padTop(AssetConfig.scale(10));
            widget = DbResource.getWidgetId(resource.getResource());
            
            // Same shape as the front: a market button when short, otherwise the stamp.
            if (countDifference > 0 ) {
                Container buyContainer = new Container();
                buyContainer.setListener(this);
                if (countDifference > 0) {
                 TransformableButton btnText = (TransformableButton) buyContainer.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, widget, "  " + UiText.EVERYONE_BUSY_GO_TO_MARKET.getText() + "  ", buyButtonLabelStyle).expand().bottom()
                                    .padBottom(AssetConfig.scale(22)).getWidget();
                  Cell cell = ((TextButton) btnText.getButton()).getCells().get(0);
                  cell.padBottom(AssetConfig.scale(5));
                }
                toggleVerticalContainer.add(buyContainer).padTop(AssetConfig.scale(20));
            } else {
                TextureAssetImage completeStampIcon = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());

                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(completeStampIcon);
            }
            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
            
            
            back.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));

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

        /**
         * Silver, gold and cheer ids open the market's resource shop for that id and return
         * without changing the popup.
         */
        @Override
        public void click(IWidgetId widgetId) {
            WidgetId wId = (WidgetId) widgetId;
            switch (wId) {
            
            case GOLD_BUY_BUTTON:
                // Compares the user's count of this resource with the shortfall and opens the jam
                // popup for that amount when it is too low.
                if(User.getResourceCount(resource.getResource()) < countDifference) {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.SILVER, countDifference, JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");                 
                    return;
                }
                onSufficientResource();
                break;
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
                KiwiGame.uiStage.market.activate();
                KiwiGame.uiStage.market.initResourceShop(wId);
                return;
            
            default:
                break;
            }
        }
        
        /**
         * Recounts the resource, refreshes the main button's total and the stamp, then lets the
         * popup re-evaluate the button state.
         */
        private void updateView() {
            currentCount = User.getResourceCount(resource.getResource());
            countDifference = requiredCount - currentCount;
            mainButton.updateValueLabel("" + getTotalValue());
            placeCompleteStamp();

            parentPopup.checkAndToggleCompleteButton();
        }
        
        /**
         * Puts the negated shortfall for this resource into a fresh difference map and applies it,
         * so a shortfall of 40 becomes an entry of -40. updateView then recomputes the counts.
         */
        public void onSufficientResource() {
            Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
            int deltaInt = -countDifference;
            diffMap.put(resource.getResource(), deltaInt);
            User.updateResourceCount(diffMap);
            updateView();
        }
        
    }

    /**
     * A collectable cost row that shows "have/need", offers ways to get the missing count, and
     * flips to a description side with a link to the collectable's source.
     */
    protected class CollectableItemViewFlippable extends FlippableTile {
        Collectable collectable;
        Label valueLabel;
        int requiredCount;
        int currentCount;
        int countDifference;
        int requiredGold = 0;
        int exchangeCount = 0;
        CompleteAssetPopup parentPopup;

        public CollectableItemViewFlippable(Collectable _collectable, int quantity, CompleteAssetPopup completeAssetPopup) {
            super();
            parentPopup = completeAssetPopup;
            collectable = _collectable;
            requiredCount = quantity;
            currentCount = User.getCollectableCount(_collectable.id);
            countDifference = requiredCount - currentCount;
            // Plain completions and energy use the default exchange rate; all other contract costs
            // ask for the contract rate.
            if(contractId == 0 || collectable.id.equals("energy_collectable"))
                exchangeCount = collectable.getExchangeCount();
            else 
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

            Label.LabelStyle itemLabelStyle = skin.getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class);
            Label.LabelStyle quantityLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
            String itemText = collectable.name;
            IntlLabel itemLabel = new IntlLabel(itemText, itemLabelStyle,true);
            front.add(itemLabel).expandY().center().padBottom(AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(75));
           

            // When short, the row shows "current/required", e.g. "3/5". It adds an ask-friend
            // button when the collectable is social-receivable, a KIWI profile exists and the
            // location is the default one.
            if (countDifference > 0) {
                valueLabel = new Label(currentCount + "/" + requiredCount, quantityLabelStyle);
                toggleVerticalContainer.add(valueLabel).expandX().right().padRight(AssetConfig.scale(10)).expandY();
                Container buyContainer = new Container();
                buyContainer.setListener(this);
                if (collectable.isSocialReceivable()) {
                    if(User.socialProfiles.get(SocialNetworkSource.KIWI) != null) {
                        if(Config.CURRENT_LOCATION == GameLocation.DEFAULT)
                            buyContainer.addButton(UiAsset.SOCIAL_ASK_FRIEND_BUTTON, WidgetId.SOCIAL_ASK_FRIEND_BUTTON);
                    }
                }
                // The gold price is the rate times the shortfall, e.g. 5 gold each for 2 missing
                // gives 10. Only this branch sets requiredGold, which canBuyAllItems and
                // getTotalValue rely on.
                if (exchangeCount > 0) {
                    requiredGold = exchangeCount * countDifference ;
                    VerticalButtonView goldBuyButton = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, (requiredGold) + "", this, skin, WidgetId.GOLD_BUY_BUTTON);
                    buyContainer.add(new TransformableContainer(goldBuyButton));
                    goldBuyButton.setListener(this);
                    goldBuyButton.addListener(goldBuyButton.getListener());
                } else if (collectable != null && collectable.id.equals("energy_collectable")){
                    Container refillEnergyContainer = new Container(WidgetId.GO_BUTTON);
                    refillEnergyContainer.setListener(this);
                    refillEnergyContainer.setTransform(true);
                    TransformableButton refillEnergyButton = (TransformableButton) refillEnergyContainer.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.REFILL_ENERGY, UiText.ENERGY_REFILL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)).getWidget();
                    Cell cell = ((CustomDisablingTextButton) refillEnergyButton.getChildren().get(0)).getCells().get(0);
                    cell.padTop(AssetConfig.scale(-8));
                    refillEnergyContainer.setScaleX(0.7f);
                    refillEnergyContainer.setScaleY(0.7f);
                    buyContainer.add(refillEnergyContainer).padTop(AssetConfig.scale(-20)).padRight(AssetConfig.scale(-30));
                }
                toggleVerticalContainer.add(buyContainer);
    
            } else {
                // With nothing missing, requiredGold stays 0 and the row shows the stamp.
                placeCompleteStamp();
            }
            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
            front.add(toggleVerticalContainer).padTop(AssetConfig.scale(-10)).expandX().right().padRight(AssetConfig.scale(10));
        }

        /**
         * The back side shows the wrapped description and, when a source asset exists, a button
         * that pans to it.
         */
        @Override
        protected void initializeBackView() {

            addCollectableIcon(back, collectable);

            String text = collectable.getDescription();
            IntlLabel label = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC), true);
            label.setWrap(true);
            back.add(label).padTop(AssetConfig.scale(2)).padLeft(AssetConfig.scale(20)).prefWidth(AssetConfig.scale(270));
            if(Collectable.getCollectableSourceAsset(collectable.id) != null) {
                Cell cell = back.addTextButton(UiAsset.COMPLETE_BUILDING_GO_BUTTON, UiAsset.COMPLETE_BUILDING_GO_BUTTON, WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
                 cell.padRight(AssetConfig.scale(-70));
            }
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        @Override
        public void click(IWidgetId widgetId) {
            WidgetId wId = (WidgetId) widgetId;

            switch (wId) {
            // Flips the tile only when no action is running, so a click during the flip animation
            // does not restart it.
            case COLLECTABLE_VIEW:
                moveAction = null;
                if (getActions().size > 0) {
                    moveAction = getActions().first();
                }
                if (moveAction == null) {
                    animate();
                }
                break;
            case COMPLETEASSET_TILE:
                animate();
                break;
            // Opens the social request popup for this collectable and stashes the contract popup
            // if one is open.
            case SOCIAL_ASK_FRIEND_BUTTON:
                SocialRequestCollectablesPopup httpCollRequestPopup = new SocialRequestCollectablesPopup(collectable); 
                PopupGroup.getInstance().addPopUp(httpCollRequestPopup);
                PopUp activePopup = (PopUp)(PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP));
                if(activePopup != null)
                    activePopup.stash();
                break;
                
            case GOLD_BUY_BUTTON:
                // The price is recomputed from the current shortfall, because counts may have
                // changed since the tile was built.
                requiredGold = countDifference * exchangeCount ;
                
                if(User.getResourceCount(DbResource.Resource.GOLD) < requiredGold) {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, requiredGold, JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");                 
                    return;
                }
                onSufficientResource();
                break;
            case QUEST_ICON_GO_TO_ASSET:
                // Resource-generator actors close their own contract popup and other actors close
                // the general one; the view then pans to the collectable's source and this popup
                // is stashed.
                PopUp activePopup2 = (PopUp)(PopupGroup.getInstance().findPopUp(actor instanceof ResourceGeneratorActor ? WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP : WidgetId.CONTRACT_POPUP));
                if(activePopup2 != null)
                    activePopup2.stash();
                CommonTask.searchAndPanToCollectableSourceAsset(parentPopup.popupWidgetName(), collectable.id);
                parentPopup.stash();
                break;
            case REFILL_ENERGY:
                // only offer a refill while energy is below its maximum
                int maxEnergyPossible = AssetHelper.getCollectableById("energy_collectable").maxCount;
                if (User.getCollectableCount("energy_collectable") < maxEnergyPossible) {
                    PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
                    parentPopup.stash();
                }
                break;
            default:
                break;
            }
        }

        /**
         * Recounts the collectable, refreshes the total and stamp, shifts the toggle area for rows
         * that had an ask-friend button, then has the popup re-evaluate the button.
         */
        private void updateView() {
            currentCount = User.getCollectableCount(collectable.id);
            countDifference = requiredCount - currentCount;
            mainButton.updateValueLabel("" + getTotalValue());
            placeCompleteStamp();
            if (collectable.isSocialReceivable()) {
                if(User.socialProfiles.get(SocialNetworkSource.KIWI) != null) {
                    if(Config.CURRENT_LOCATION == GameLocation.DEFAULT)
                        toggleVerticalContainer.padRight(AssetConfig.scale(-69));
                }
            }
           
            parentPopup.checkAndToggleCompleteButton();
        }
        
        /**
         * True once the user holds at least the required count, i.e. when the difference is 0 or
         * negative.
         */
        public boolean isCountSufficient() {
            return countDifference < 1;
        }
        
        /**
         * The gold debit and the collectable credit share one difference map. A shortfall of 2 at
         * 10 gold puts -10 gold in the map while the collectable count rises by 2, and the map is
         * then applied. The sink category marks trade contract starts separately from plain
         * completions.
         */
        public void onSufficientResource() {
            Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
            int deltaInt = -requiredGold;
            diffMap.put(DbResource.Resource.GOLD, deltaInt);
            JamPopup.JamPopupSource collectableSource = JamPopup.JamPopupSource.COMPLETE_ASSET;
            if(isTradeActor)
                collectableSource = JamPopup.JamPopupSource.TRADE_CONTRACT_START;
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("collectable_sink_category", collectableSource.getName());
            properties.put("asset_id", actor.userAsset.getAsset().id);
            User.addCollectableCount(collectable, countDifference, diffMap, properties);
            User.updateResourceCount(diffMap);
            updateView();
        }
    }
}

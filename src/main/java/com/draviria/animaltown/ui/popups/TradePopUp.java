/*
 * Builds a trade popup for a TradeActor, with a title label, an announcer portrait and a
 * scrollable grid of contract tiles, one tile per contract id whose available count is zero or
 * more. Odd ids fill the first row and even ids fill the second. Each tile shows one of two
 * things: the running contract's remaining time and a speed-up button, or the reward icon, amount
 * and duration, dimmed when a contract level is set or the reward would overflow inventory. Tile
 * clicks open a speed-up, completion or inventory-full popup depending on the actor's contract
 * state, while the popup itself handles the upgrade button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradePopUp extends PopUp implements IClickListener {

    /**
     * Built lazily by getAnnouncer, so the property lookup and texture creation happen once per
     * popup.
     */
    private TextureAsset announcer;
    Container contractItemContainer;
    ScrollPane scrollPane;

    private TradeActor actor;

    public TradePopUp(TradeActor actor) {
        super(UiAsset.BACKGROUND_TRADE, WidgetId.TRADING_POPUP);
        this.actor = actor;
        // The title passed here is empty; the visible title is the separate label added next at
        // scaled (250, 340).
        super.initTitleAndCloseButton("", (int) (AssetConfig.scale(470)), (int)(AssetConfig.scale(800)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_24_WHITE, false);

        IntlLabel titleLabel = new IntlLabel(UiText.TRADE_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        titleLabel.setX(AssetConfig.scale(250));
        titleLabel.setY(AssetConfig.scale(340));
        addActor(titleLabel);
        // The negative offsets place the portrait left of and below the popup origin, overlapping
        // the background edge.
        Image announcerImage = new TextureAssetImage(getAnnouncer());
        announcerImage.setX(-AssetConfig.scale(116));
        announcerImage.setY(-AssetConfig.scale(47));
        addActor(announcerImage);
        // Must run after the actor field is assigned, because initCategoriesMenu builds each
        // ContractItem from that field rather than from the parameter.
        initializeContents(actor);
    }

    private void initializeContents(TradeActor actor) {

        // The null checks build the container and scroll pane only once; the scroll pane is still
        // added as a new cell on every call.
        if(contractItemContainer == null){
            contractItemContainer = new Container(WidgetId.CONTRACT_ITEM_WINDOW);
            contractItemContainer.setListener(this);
            contractItemContainer.setWidth(AssetConfig.scale(500));
            contractItemContainer.setHeight(AssetConfig.scale(320));
            // Maps each contract id to its available count; ids with a negative count get no tile.
            Map<Byte, Integer> availableContractCountMap = actor.getAvailableContractCountMap();
            initCategoriesMenu(contractItemContainer, availableContractCountMap);
        }

        if(scrollPane == null){
            Table pop_up_tab = new Table();
            pop_up_tab.add(contractItemContainer).padRight(AssetConfig.scale(30));
            scrollPane = new ScrollPane(pop_up_tab);
        }
        add(scrollPane).left().padLeft(AssetConfig.scale(222)).top().expandY().padTop(AssetConfig.scale(62));
    }


    /**
     * Walks the same key set twice, so tiles keep map iteration order within each row. For
     * example, keys 1, 2, 3, 4 with non-negative counts give row one 1, 3 and row two 2, 4. A
     * negative odd id has remainder -1 in Java, so it lands in neither row.
     */
    private void initCategoriesMenu(Container contractItemContainer, Map<Byte, Integer> availabeContracts) {

        for(Byte contractId : availabeContracts.keySet()){
            if(availabeContracts.get(contractId) >= 0){
                if(contractId % 2 == 1) { // This is used to separate out odd and even items.
                    ContractItem contractItem = new ContractItem(contractId, actor, this);
                    contractItemContainer.add(new TransformableContainer(contractItem)).padTop(AssetConfig.scale(-8));
                }
            }
        }
        // Ends the odd-id row so the even-id tiles start on a new row.
        contractItemContainer.row();

        for(Byte contractId : availabeContracts.keySet()){
            if(availabeContracts.get(contractId) >= 0){
                if(contractId % 2 == 0) { // This is used to separate out odd and even items.
                    ContractItem contractItem = new ContractItem(contractId, actor, this);
                    contractItemContainer.add(new TransformableContainer(contractItem)).padTop(AssetConfig.scale(-8));
                }
            }
        }
        setRequiredAsset(UiAsset.TRADE_MENU.getAsset());
    }

    public Container getContractItemContainer() {
        return contractItemContainer;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id reaching this listener is a WidgetId; any other IWidgetId type
        // throws ClassCastException.
        switch (((WidgetId)widgetId)) {
            case UPGRADE_BUTTON:
                // Stashes this popup before opening the upgrade popup for the same actor.
                stash();
                UpgradeableActor.showUpgradePopUp(actor);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    /**
     * Takes the first "popup_announcer" property of the actor's asset, falling back to portia.png
     * when the list is empty. It builds a square texture of QUEST_OUTRO_ICON_SIZE from the trading
     * announcer folder and caches it in the field.
     */
    public TextureAsset getAnnouncer() {
        if(announcer == null){
            List<AssetProperty> assetProperties = AssetProperty.getValue(actor.userAsset.getAsset().id, 1, "popup_announcer");
            String announcerImage = "portia.png";
            if(assetProperties.size() > 0) {
                announcerImage = assetProperties.get(0).value;
            }
            announcer = TextureAsset.get(Config.TRADING_ANNOUNCER_FOLDER + announcerImage, 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
        }
        return announcer;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * One clickable tile per contract id; its layout depends on whether that contract is the one
     * currently running.
     */
    private class ContractItem extends VerticalContainer implements IClickListener{

        /**
         * Set in intialize to the last key iterated from rewards; the inventory-limit checks use
         * it.
         */
        Collectable collectable = null; // item you get after trade
        boolean isActive = false;
        byte contractId;
        private Map<IGameItem, Integer> rewards;
        private TradeActor actor;
        private int activityTime;
        private Image iconImage;
        private DbResource.Resource speedupResource = DbResource.Resource.CHEER;

        /**
         * Rewards and duration are read before intialize, which depends on both being set.
         */
        public ContractItem(byte contractId, TradeActor actor, TradePopUp parent) {
            super(UiAsset.TRADE_MENU, WidgetId.CONTRACT_ITEM);
            this.contractId = contractId;
            this.rewards = actor.getRewards(contractId, true);
            this.activityTime = actor.getContractDuration(contractId);
            setParent(parent);
            this.actor = actor;
            setTouchable(Touchable.enabled);
            setListener(this);
            // Registers this tile's listener so a touch anywhere on the tile reaches click.
            addListener(getListener());
            intialize(this);

        }

        private void intialize(IClickListener listener){

            // Only the final key survives the loop, so with several reward entries the tile tracks
            // the last one iterated. Every key must be a Collectable or the cast throws.
            for(Iterator<IGameItem> iterator = rewards.keySet().iterator(); iterator.hasNext(); ) {
                IGameItem listItem = iterator.next();
                collectable = (Collectable) (listItem);
            }
            // Writes the outer popup's skin field, not a field of this tile.
            TradePopUp.this.skin = KiwiGame.getSkin();
            // trade heading text
            String destination = actor.getDestination(contractId);
            IntlLabel destinationText = new IntlLabel(destination, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
            destinationText.setAlignment(Align.center);
            add(destinationText).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(10));

            //if Lips are out for traders
            if(actor.userAsset.getContractLevel() > 0 && actor.userAsset.getContractLevel() == contractId){
                // Active only when a positive contract level equals this tile's id; a level of
                // zero or less leaves every tile inactive.
                isActive = true;
            }

            if(isActive){
                String text = UiText.ANCHOR_AWEIGH.getText();
                IntlLabel warehouseText = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN, true));
                warehouseText.setAlignment(Align.center);
                add(warehouseText).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(-5));;

                long elapsedTime = actor.getElapsedTime();
                // Remaining time is converted to milliseconds; for example, a 3600-second contract
                // with 600 elapsed gives 3,000,000 ms to format.
                String temp = Utility.getTimeTextFromDuration((activityTime - elapsedTime) * 1000, false) ;
                IntlLabel timerText;
                // Japanese text appends the suffix with no space and uses the bold 12 style; other
                // locales insert a space and use normal 14.
                if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
                    temp += UiText.REMAINING.getText();
                    timerText = new IntlLabel(temp, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_CUSTOM_BROWN, false), false);
                }else {
                    temp += " " + UiText.REMAINING.getText();
                    timerText = new IntlLabel(temp, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN, false), false);
                }
                add(timerText).padTop(0);

                Container buttonContainer = new Container();

                UiAsset resouceAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(speedupResource.getAbsoluteName()) + "_SMALL_BUTTON");
                speedupResource = actor.userAsset.getAsset().getAssetCategory().getSpedResource();
                // The speed-up price depends on how much of the contract has already elapsed.
                int speedupCost = actor.userAsset.getSpeedCost(elapsedTime);

                Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_SMALL_BUTTON);
                TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON_SMALL);

                // The main label shows the cost and the sub-button shows the speed-up text; clicks
                // arrive in this tile's click as SPEED_POPUP_FINISH_BUTTON or SUB_BUTTON.
                CompositeButton mainButton = new CompositeButton(UiAsset.BUTTON_MID,
                        labelStyle,
                        resouceAsset, textButtonStyle, WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_SMALL_LABEL, WidgetId.SUB_BUTTON,
                        "" + speedupCost, " " + UiText.SPEEDUP_POPUP_BUTTON2.getText(), this);
                buttonContainer.add(new TransformableContainer(mainButton)).right().padBottom(AssetConfig.scale(10));
                mainButton.getCell(WidgetId.SPEED_POPUP_FINISH_SMALL_LABEL).padRight(AssetConfig.scale(17)).padTop(AssetConfig.scale(10));
                mainButton.getSubButtonCell().getWidget().getLabelCell().padLeft(AssetConfig.scale(20));
                mainButton.getMainLabelCell().padRight(AssetConfig.scale(14));
                add(buttonContainer);
                buttonContainer.setListener(this);
            }else {

                String goodsAmountText = "";
                Iterator<IGameItem> iterator = rewards.keySet().iterator();
                // Only the first reward entry gets an icon and amount; the amount label stays
                // empty when that amount is zero or less.
                if (iterator.hasNext()) {
                    IGameItem listItem = iterator.next();
                    // The default doober texture is passed alongside the item texture as a
                    // fallback.
                    iconImage = new TextureAssetImage(listItem.getDooberTextureAsset(), listItem.getDefaultDooberTextureAsset(), true);
                    iconImage.setX(AssetConfig.scale(35));
                    iconImage.setY(AssetConfig.scale(40));
                    addActor(iconImage);

                    if(rewards.get(listItem) > 0) {
                        goodsAmountText = "" + rewards.get(listItem).toString();
                    }
                }

                IntlLabel goodsAmount = new IntlLabel(goodsAmountText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN, true), true);
                goodsAmount.setAlignment(Align.center);
                add(goodsAmount).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(16)).padRight(AssetConfig.scale(-50));

                add(new Label("" + Utility.getTimeTextFromDuration(activityTime * 1000, false), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN, false))).padBottom(AssetConfig.scale(10));

                setListener(listener);

                // fade out to grey out if lips are out for this trader
                if(actor.userAsset.getContractLevel() > 0){
                    // Fades the tile to 75% alpha over 0.05 seconds, dimming every inactive tile
                    // while any contract level is set.
                    addAction(Actions.alpha(0.75f, .05f, null), null);
                }else {
                    addAction(Actions.fadeIn(.05f), null);
                }

                // Also dims the tile when the reward would push the owned count past the cap; for
                // example, owning 8, gaining 3 with a max of 10 gives 11 > 10.
                if(User.getCollectableCount(collectable.id) + rewards.get(collectable) > collectable.maxCount) {
                    addAction(Actions.alpha(0.75f, .05f, null), null);
                }
            }

            // The glow overlay sits slightly below and left of the tile and shares the tile's
            // listener.
            if(isAllRequiredItemsExist()){
                VerticalContainer texture = new VerticalContainer(UiAsset.TRADE_MENU_ALMOST_READY_GLOW, WidgetId.TRADE_GLOW);
                texture.setX(AssetConfig.scale(-6));
                texture.setY(AssetConfig.scale(-5.5f));
                texture.setListener(listener);
                addActor(texture);
            }
        }

        /**
         * Reads the cost of the ZCONTRACT state for this contract and returns false at the first
         * collectable or resource the user lacks. For example, needing 5 while holding 3 gives 2 >
         * 0, which returns false. Other item types are not checked, and an empty requirement map
         * returns true.
         */
        private boolean isAllRequiredItemsExist() {
            AssetState state = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            Map<IGameItem,Integer> requirements = actor.getStateCost(state,contractId);

            for(Iterator<IGameItem> iterator = requirements.keySet().iterator(); iterator.hasNext(); ) {
                IGameItem item = iterator.next();
                if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
                    int collectableCount = User.getCollectableCount(item.getId());
                    if(requirements.get(item) - collectableCount > 0){
                        return false;
                    }
                }

                if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
                    int resourceCount = User.getResourceCount(((DbResource)item).getResource());
                    if(requirements.get(item) - resourceCount > 0){
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        @Override
        public void click(IWidgetId widgetId) {

            // Uses the same overflow test as the dimming but only blocks inactive tiles; the
            // running contract's tile can still be clicked.
            if (!isActive && User.getCollectableCount(collectable.id) + rewards.get(collectable) > collectable.maxCount) {
                // Every "#" in the description text is replaced with the collectable's name.
                MaxLimitPopup maxLimitPopup = new MaxLimitPopup(UiText.INVENTORY_FULL.getText(), UiText.INVENTORY_FULL_DESC.getText().replaceAll("#", collectable.name));
                PopupGroup.getInstance().addPopUp(maxLimitPopup);
                return;
            }

            // While a contract runs, the clicked widget is ignored: the running tile opens the
            // speed-up popup and every other tile opens the completion popup for its own id.
            if(actor.isContractOn()){
                if(actor.userAsset.getContractLevel() != contractId){
                    PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(actor, KiwiGame.getSkin(), contractId));
                }else {
                    actor.showActualSpeedUpPopup();
                }
                return;
            }
            // With no contract running, the two speed-up ids open the speed-up popup and any other
            // id opens the completion popup for this contract.
            switch (((WidgetId)widgetId)) {
                case SPEED_POPUP_FINISH_BUTTON:
                case SUB_BUTTON:
                    actor.showActualSpeedUpPopup();
                    break;
                default:
                    PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(actor, KiwiGame.getSkin(), contractId));
                    break;
            }
        }
    }
}

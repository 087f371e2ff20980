/*
 * Shows a popup for finishing a placed asset that needs neighbor-helper collectables, with a
 * helper list, a request button and a gold-priced complete button. Each constructor builds the
 * title row and then initAnnouncementWindow, which finds the asset's helper collectable, fills the
 * shared count fields and builds both buttons. Clicks arrive in click, which closes the popup,
 * opens the request popup, buys the missing helpers with gold through onSufficientResource, or
 * opens CompleteAssetPopup once requirements are met. isAllRequiredItemsExist recomputes the count
 * fields on every call, and getTotalValue and onSufficientResource read those fields afterwards.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.ATKiwirStaffingNotifications;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborHelperList;
import com.draviria.animaltown.ui.social.SocialNeighborList;
import com.draviria.animaltown.ui.social.SocialRequestNeighborHelperPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.SocialUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as listener on the title container, the button container and the composite
 * button, so every widget click in this popup is handled by click.
 */
public class SocialCompleteAssetPopUp extends PopUp implements IClickListener {
    /**
     * Static, so each new instance replaces it in initAnnouncementWindow and the most recently
     * built popup's list is the one held here.
     */
    public static SocialNeighborList neighbourList;

    protected CompositeButton mainButton;

    /**
     * Set only by the four-argument constructor; it stays false with the one-argument constructor.
     */
    boolean isNbrHelpReq = false;

    /**
     * Loaded in initAnnouncementWindow; the first plan supplies both the gold cost per helper and
     * the collectable quantity granted per purchase.
     */
    protected List<Plan> plans = null;

    /**
     * The first collectable at the asset's current level that is a social neighbor-helper
     * collectable; initAnnouncementWindow reads its quantity right away, so the asset state must
     * hold one.
     */
    AssetStateCollectable assetStateCollectable;
    int requiredCount;
    int currentCount;
    PlaceableActor actor;
    /**
     * requiredCount minus currentCount; zero or negative once the user holds enough of the
     * collectable.
     */
    int countDifference;
    /**
     * With the one-argument constructor both helper counts stay 0, so their difference is 0 and
     * isAllRequiredItemsExist always returns true.
     */
    int nbrHelperRequiredCount;
    int nbrHelperAvailableCount;
    /**
     * Number shown on the complete button: requiredCount minus helpers already sent from requests
     * for this asset, e.g. 5 required and 2 pending shows "3".
     */
    int CompleteButtonCost;

    /**
     * The subtitle count is the length of the asset's neighbor helper list, or 0 when that list is
     * null.
     */
    public SocialCompleteAssetPopUp(PlaceableActor actor) {
        super(UiAsset.BACKGROUND_LARGE,WidgetId.NEW_ANIMAL_HELPER_POPUP);
        this.actor = actor;
        initTitleAndCloseContainer(actor.userAsset.getAsset().name,
                UiText.SOCIAL_NEIGHBOR_HELPER_INSTRUCTION1.getText() + (actor.userAsset.getAsset().neighborHelperList() != null ? actor.userAsset.getAsset().neighborHelperList().length : 0) +" "+ UiText.SOCIAL_NEIGHBOR_HELPER_INSTRUCTION2.getText(),
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
        initAnnouncementWindow();
    }

    /**
     * The subtitle count here comes from nbrHelpRequired rather than the asset's helper list.
     */
    public SocialCompleteAssetPopUp(PlaceableActor actor, boolean isNbrHelpRequired, int nbrHelpAvailable, int nbrHelpRequired) {
        super(UiAsset.BACKGROUND_LARGE,WidgetId.NEW_ANIMAL_HELPER_POPUP);
        this.actor = actor;
        isNbrHelpReq = isNbrHelpRequired;
        this.nbrHelperAvailableCount = nbrHelpAvailable;
        this.nbrHelperRequiredCount = nbrHelpRequired;
        initTitleAndCloseContainer(actor.userAsset.getAsset().name,
                UiText.SOCIAL_NEIGHBOR_HELPER_INSTRUCTION1.getText() + (this.nbrHelperRequiredCount) +" "+ UiText.SOCIAL_NEIGHBOR_HELPER_INSTRUCTION2.getText(),
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
        initAnnouncementWindow();
    }

    /**
     * Stacks title over subtitle in a table, puts the close button to the right, and pads both
     * labels left by the close button's width plus a small scaled gap.
     */
    private void initTitleAndCloseContainer(String title, String subTitle, UiAsset closeButtonUi,
                                            UiAsset closeButtonHoverUi,
                                            LabelStyleName labelStyleName) {
        Container titleAndCloseButtonContainer = new Container();
        titleAndCloseButtonContainer.setListener(this);
        Table titleAndSubTitleTable = new Table();
        Cell titleCell = titleAndSubTitleTable.add(new Label(title,KiwiGame.getSkin().getStyle(labelStyleName)));
        titleAndSubTitleTable.row();
        Cell subTitleCell = titleAndSubTitleTable.add(new Label(subTitle,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).padTop(AssetConfig.scale(-10));
        titleAndCloseButtonContainer.add(titleAndSubTitleTable).expand().padTop(AssetConfig.scale(-5));
        titleAndCloseButtonContainer.addButton(closeButtonUi,WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(25)).padTop(AssetConfig.scale(10));
        titleCell.padLeft(closeButtonUi.getWidth()+ AssetConfig.scale(15)).padTop(AssetConfig.scale(10));
        subTitleCell.padLeft(closeButtonUi.getWidth()+AssetConfig.scale(20));
        add(titleAndCloseButtonContainer).expand().fillX().top();
    }

    private void initAnnouncementWindow() {
        // Loaded before any button is built, because getTotalValue and onSufficientResource both
        // read plans.get(0).
        plans = AssetHelper.getPlansWithName("invitenbrslot_refill");
        final Container rightResourceContainer = new Container(InsetSize.RESOURCE_SCROLL_WINDOW3, UiAsset.INSET_NINE_PATCH_IMAGE);
        Container completeButtonContainer = new Container();

        completeButtonContainer.setListener(this);
        completeButtonContainer.addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.SOCIAL_ADD_NEIGHBOR_HELPER, "SEND REQUESTS", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(30));

        // Takes the first matching helper collectable and stops; any later helper collectables at
        // this level are ignored.
        for(AssetStateCollectable collectables : actor.userAsset.getState().getAllCollectables(actor.userAsset.getLevel())){
            if(collectables.getCollectable().isSocialNbrHelperCollectable()){
                assetStateCollectable = collectables;
                break;
            }
        }
        // Initial counts; isAllRequiredItemsExist overwrites these same fields each time it runs.
        requiredCount = assetStateCollectable.quantity;
        currentCount =  User.getCollectableCount(assetStateCollectable.getCollectableId());
        countDifference = requiredCount - currentCount;
        rightResourceContainer.setX(AssetConfig.scale(45));
        rightResourceContainer.setY(AssetConfig.scale(75));

        addActor(rightResourceContainer);
        neighbourList = new SocialNeighborHelperList(actor.userAsset.getAsset());

        // show at most three helper tiles
        int max = requiredCount > 3 ? 3 : requiredCount;
        // The list width is the tile count times one shop tile width, e.g. requiredCount 5 gives 3
        // tiles and requiredCount 0 gives zero width.
        rightResourceContainer.add(neighbourList).width(max*UiAsset.SHOP_ITEM_TILE.getWidth()).padTop(AssetConfig.scale(9)).padLeft(AssetConfig.scale(10));

        // Counts pending helpers with status HELPERSENTFROMREQUEST whose asset id matches this
        // asset, comparing ids case-insensitively.
        int pendingCount = 0;
        for(PendingSocialNbrHelper pendingSocialNbrHelper: PendingSocialNbrHelper.all){
            if(pendingSocialNbrHelper.getStatus()== PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST
                    && pendingSocialNbrHelper.asset_id.equalsIgnoreCase(actor.userAsset.getAsset().id)){
                pendingCount = pendingCount+ 1;
            }
        }
        CompleteButtonCost = requiredCount - pendingCount;
        // Starts as a gold-cost button carrying CompleteButtonCost as its number;
        // checkAndToggleCompleteButton may replace that content with a plain label.
        mainButton = new CompositeButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE,
                KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL), UiAsset.COST_DISPLAY_GOLD,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
                WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON,CompleteButtonCost+"",
                UiText.SOCIAL_COMPLETE_ASSET_POPUP.getText(), this);
        mainButton.setListener(this);
        mainButton.setX(AssetConfig.scale(390));
        mainButton.setY(AssetConfig.scale(13));
        completeButtonContainer.add(mainButton).padBottom(AssetConfig.scale(15));
        add(completeButtonContainer);
        // Must run after mainButton exists, since it clears and relabels that button when
        // requirements are already met.
        checkAndToggleCompleteButton();
        addCategoryScrollEdge(rightResourceContainer);
    }

    /**
     * Both edges use the left scroll image; the right one gets a negated width so it is drawn
     * mirrored, at scaled x 640.
     */
    private void addCategoryScrollEdge(Container rightResourceContainer) {
        Image shopping_inset_left_edge = new Image(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getPatch());
        shopping_inset_left_edge.setHeight(InsetSize.RESOURCE_SCROLL_WINDOW3.getHeight());
        shopping_inset_left_edge.setX(AssetConfig.scale(0));
        shopping_inset_left_edge.setY(AssetConfig.scale(0));
        rightResourceContainer.addActor(shopping_inset_left_edge);

        Image shopping_inset_right_edge = new Image(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getPatch());
        shopping_inset_right_edge.setHeight(InsetSize.RESOURCE_SCROLL_WINDOW3.getHeight());
        shopping_inset_right_edge.setWidth(shopping_inset_right_edge.getWidth() * -1);
        shopping_inset_right_edge.setX(AssetConfig.scale(640));
        shopping_inset_right_edge.setY(AssetConfig.scale(0));
        rightResourceContainer.addActor(shopping_inset_right_edge);
    }
    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
    protected void enableMainButton() {
        mainButton.enable();
    }

    protected void disableMainButton() {
        mainButton.disable();
    }

    /**
     * Multiplies the first plan's gold cost by countDifference as last computed, e.g. 10 gold per
     * helper with 3 missing gives 30; a negative difference yields a negative total.
     */
    protected int getTotalValue() {
        int eachHelperCost = plans.get(0).getCostGold();
        return (eachHelperCost * (countDifference));
    }


    /**
     * Returns super.activate's result; it also fetches new social notifications only when a KIWI
     * profile exists and preferences exist and either refresh_user_social_data is "true" or the
     * seconds since socialrefreshtime reach GameParameter.refreshSocialDataWindow.
     */
    @Override
    public boolean activate() {
        boolean v = super.activate();

        boolean shouldRefreshData = true;


        SocialUser socialUser = User.socialProfiles.get(SocialNetworkName.KIWI);
        if(socialUser != null)
        {
            String refreshUserSocialData;
            if(User.getUserPreferences() != null){
                refreshUserSocialData = User.getUserPreferences().getString("refresh_user_social_data");
            }
            else{
                refreshUserSocialData = "";
            }
            if(User.getUserPreferences() == null || refreshUserSocialData == null || !refreshUserSocialData.equalsIgnoreCase("true")){
                if(User.getUserPreferences() != null){
                    long refreshSocialDataTime = System.currentTimeMillis() / 1000;
                    // A missing socialrefreshtime defaults to the current time, which makes the
                    // elapsed difference zero.
                    String refreshSocialDataTimeField = User.getUserPreferences().getString("socialrefreshtime", ""+refreshSocialDataTime);
                    if (refreshSocialDataTime - Long.parseLong(refreshSocialDataTimeField) < GameParameter.refreshSocialDataWindow) {
                        shouldRefreshData = false;
                    }
                }
                else{
                    shouldRefreshData = false;
                }
            }
        }else{
            shouldRefreshData = false;
        }
        if(shouldRefreshData){
            // Marks a social request as started before the notifications fetch is issued.
            BaseSocialNetwork.onRequestStart();
            ATKiwirStaffingNotifications staffingNotifications = new ATKiwirStaffingNotifications();
            staffingNotifications.getNewSocialNotifications();
        }

        return v;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {

            case CLOSE_BUTTON:
                stash(false);
                break;
            case COMPLETE_ASSET_BUTTON:
                // This call refreshes countDifference, so getTotalValue below prices the current
                // shortfall.
                if(!isAllRequiredItemsExist()){
                    Plan p = plans.get(0);
                    if (p == null) {
                        return;
                    }
                    // When gold is short, shows JamPopup with the full amount needed and leaves
                    // the popup open.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
                        return;
                    }
                    onSufficientResource();
                    return;
                }else{
                    // The popup closes first; CompleteAssetPopup opens only if some collectable
                    // cost of the actor's state has a positive quantity, otherwise nothing else
                    // appears.
                    stash(false);
                    List<AssetStateCollectable> collectableCost = actor.getCollectableCost(actor.userAsset.getState());
                    if(collectableCost != null && actor != null) {
                        for (AssetStateCollectable cost : collectableCost) {
                            if (cost.quantity > 0) {
                                PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(actor, KiwiGame.getSkin(), (byte) 0));
                                return;
                            }
                        }
                    }
                }
                break;
            case SOCIAL_ADD_NEIGHBOR_HELPER:
                // Opens the request popup for this asset's helper collectable, then closes this
                // popup.
                SocialRequestNeighborHelperPopup socialRequestNeighborHelperPopup = new SocialRequestNeighborHelperPopup(assetStateCollectable.getCollectable(),actor.userAsset.getAsset());
                socialRequestNeighborHelperPopup.activate();
                stash(false);
        }
    }


    /**
     * Buys the missing helpers: gold falls by getTotalValue and the collectable rises by
     * countDifference times the first plan item's quantity, e.g. 3 missing at quantity 1 adds 3.
     */
    public void onSufficientResource() {
        Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
        // Deducts getTotalValue, the same amount the affordability check uses.
        resourceDiffMap.put(DbResource.Resource.GOLD, -getTotalValue());
        Map<String, String> serverMetaData = new HashMap<String, String>();
        serverMetaData.put("asset_id", actor.userAsset.getAsset().id);
        serverMetaData.put("asset_category", actor.userAsset.getAsset().assetCategory.name);
        int eachQuantity = ((PlanItem) plans.get(0).getPlanItems().get(0)).getQuantity();
        // The same resource difference map and asset metadata go with the
        // SOCIAL_COLLECTABLE_UPDATE action before the local resource counts are updated.
        User.addCollectableCount(ServerAction.SOCIAL_COLLECTABLE_UPDATE, assetStateCollectable.getCollectable(), (countDifference)*(eachQuantity), resourceDiffMap, serverMetaData);
        User.updateResourceCount(resourceDiffMap);
        checkAndToggleCompleteButton();
        // Disabled after a purchase, so no further helper requests can be sent from this popup.
        disableButton(WidgetId.SOCIAL_ADD_NEIGHBOR_HELPER);
    }
    /**
     * Acts only when requirements are met, swapping the cost display for a plain label and
     * enabling the button; it never disables it again.
     */
    public void checkAndToggleCompleteButton() {
        if (isAllRequiredItemsExist()) {
            mainButton.clear();
            mainButton.addLabel(UiText.SOCIAL_COMPLETE_ASSET_POPUP.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6));
            enableMainButton();
        }
    }
    /**
     * Returns true when the user holds at least the required quantity, or when available neighbor
     * helpers are at least the required number.
     */
    boolean isAllRequiredItemsExist(){
        requiredCount = assetStateCollectable.quantity;
        currentCount =  User.getCollectableCount(assetStateCollectable.getCollectableId());
        countDifference = requiredCount - currentCount;
        int nbrHelpersDifference = nbrHelperAvailableCount - nbrHelperRequiredCount;
        return countDifference <= 0 || nbrHelpersDifference>=0 ;
    }
}

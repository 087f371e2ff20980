/*
 * Shows a fullscreen popup driven by a PopupDefinition, listing the items a player receives and
 * granting them when either button closes it. Its title holds the header and info text, split on a
 * semicolon. The items come from a plan, a single Reward, or the description, in that order of
 * preference. planId, reward, miniGame and miniGameId are public and are read during layout and
 * rewarding, so callers set them before initData builds the layout. checkandActivate registers the
 * popup only when its feature is on and its image archive has finished downloading.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPopupBoth extends GenericPopupCommon {

    protected Label titleLabel;
    protected Container infoWindow;
    protected Container bundleItemContainer;
    private VerticalContainer contentContainer;
    public Reward reward;
    String src = null;
    /**
     * planId takes precedence over reward in both layout and granting. miniGame replaces the
     * "onesignal" analytics category, and miniGameId adds a minigame_id entry.
     */
    public String planId, miniGame, miniGameId;
    public GenericPopupBoth() {
        this(WidgetId.GENERIC_POPUP_BOTH);
    }
    public GenericPopupBoth(WidgetId widgetId) {
        this(widgetId, null);
    }
    public GenericPopupBoth(WidgetId widgetId, String src) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.src = src;
        // Set after super so the control's show() can find this popup's feature row by the enum
        // name; subclasses overwrite it again.
        featureClass = SaleSystem.FeatureClass.generic_popup_both;
    }

    @Override
    protected void initializeLayout() {
        // Runs from initData, so popDef is already set. With "Daily Gift;Collect now" the header
        // is "Daily Gift" and the info label "Collect now"; with no semicolon, info stays null.
        String[] title = popDef.title.split(";");
        String newsLetterTitle = (title != null && title.length > 0) ? title[0] : "";
        String info = (title != null && title.length > 1) ? title[1] : null;

        Container titleCont = initTitleAndCloseButton(newsLetterTitle, (int) AssetConfig.scale(400), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE,false, false);
        titleLabel = (Label) titleCont.findActor(POPUP_TITLE); // $CloseVar$

        // Info window
        infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2.0f);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2.0f);
        addActor(infoWindow);

        VerticalContainer infoContainer = new VerticalContainer();
        IntlLabel titleofinfo = new IntlLabel(info, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
        titleofinfo.setAlignment(Align.bottom, Align.center);
        infoContainer.add(titleofinfo).padTop(AssetConfig.scale(10));

        infoWindow.add(infoContainer).expand().left();

        // The button, and with it the BUY_NOW click, exists only when the definition yields button
        // text.
        String buttonText = GenericPopupImage.getButtonText(popDef);
        if (buttonText != null) {
            TransformableButton genericnewbtn = (TransformableButton) addTextButton(ButtonSize.MEDIUM1, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                    WidgetId.BUY_NOW, buttonText,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).bottom().expandY().
                    padBottom(AssetConfig.scale(17)).getWidget();
            Cell genericbuttoncell = genericnewbtn.getButton().getCells().get(0);
            genericbuttoncell.padBottom(AssetConfig.scale(5));
        }

        contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth()-AssetConfig.scale(50)),
                (int) infoWindow.getHeight());
        // The content sits inside infoContainer, below the info label.
        infoContainer.add(contentContainer).right();

        Container bundleItemContainer = new Container();
        String descStr = popDef.description;
        String[] items = descStr.split(";");
        // Plan items with no resource, or with an original quantity of zero or less, are left out
        // of the display.
        if (planId != null) {
            List<Plan> plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
            if(plans != null && plans.size() > 0) {
                List<PlanItem> planItems = plans.get(0).getPlanItems();
                if(planItems != null && planItems.size() > 0) {
                    for(PlanItem planItem: planItems) {
                        DbResource db = planItem.getDBResource();
                        if(db != null) {
                            if(planItem.getOriginalQuantity() > 0) {
                                BundleItem item = new BundleItem(db, planItem.getOriginalQuantity(), 17);
                                item.init();
                                bundleItemContainer.add(item);
                            }
                        }
                    }
                }
            }
        } else if (reward != null) {
            // The reward's itemId is looked up with findById here, but with findByResourceId when
            // granting.
            BundleItem item = new BundleItem(DbResource.findById(reward.itemId), this.reward.quantity, 17);
            item.init();
            bundleItemContainer.add(item);
        } else {
            // Each description entry is name:value. If name is a resource id, value is its
            // quantity, so "gem:5" shows a BundleItem of 5. Otherwise name is a texture and value
            // a caption, so "star_icon:Bonus" shows that image above the word Bonus. An entry
            // without a colon throws on index 1.
            for (int i = 0;i<items.length;i++) {
                String tempitems = items[i];
                String[] itemDetail = tempitems.split(":");
                if (DbResource.isResource(itemDetail[0].trim())) {
                    BundleItem item = new BundleItem(DbResource.findById(itemDetail[0].trim()), Integer.parseInt(itemDetail[1].trim()), 17);
                    item.init();
                    bundleItemContainer.add(item);
                } else {
                    VerticalContainer iconItemContainer = new VerticalContainer();
                    iconItemContainer.add(new TextureAssetImage(TextureAsset.get(itemDetail[0].trim(), false)));
                    IntlLabel itemTitle = new IntlLabel(itemDetail[1].trim(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false), true);
                    itemTitle.setAlignment(Align.bottom, Align.center);
                    iconItemContainer.add(itemTitle);
                    bundleItemContainer.add(iconItemContainer);
                }
            }
        }
        contentContainer.add(bundleItemContainer).padTop(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId actorId) {
        switch ((WidgetId) actorId)
        {
            case CLOSE_BUTTON:
            {
                // Both buttons grant the reward before stashing, so closing still pays out; only
                // the buy button logs "link" and opens a url.
                reward();
                setEventPayloadOnClose("close");
                stash(true);
                break;
            }
            case BUY_NOW:
            {
                reward();
                String url;
                setEventPayloadOnClose("link");
                stash(true);
                // The link comes from the definition; if it gives none, the button just closes the
                // popup.
                if((url = GenericPopupImage.getButtonUrl(popDef)) != null) {
                    open(url);
                }
                break;
            }
        }
    }

    /**
     * Builds a resource difference map, applies it with updateResourceCount, then records it
     * through addResourceCountFromMinigame with the analytics parameters. With planId, each plan
     * item that has a resource is put at its original quantity, whatever its sign, and a resource
     * listed twice keeps the later quantity because put replaces. With neither planId nor reward,
     * nothing is granted.
     */
    public void reward(){
        Map<String, String> extraParams = getExtraParams();
        if(planId!=null){
            List<Plan> plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
            if(plans!=null && plans.size()>0){
                List<PlanItem> planItems = plans.get(0).getPlanItems();
                if(planItems!=null && planItems.size()>0){
                    // Writes the same category, mode and activity_type entries that getExtraParams
                    // already put, so the values end up the same.
                    String categoty = "onesignal";
                    if(miniGame!=null)
                        categoty = miniGame;
                    if(miniGameId!=null)
                        extraParams.put("minigame_id",miniGameId);
                    extraParams.put("category",categoty);
                    extraParams.put("mode","free");
                    extraParams.put("activity_type","collect");

                    Map<DbResource.Resource, Integer> resources = User.getNewResourceDifferenceMap();
                    for(PlanItem planItem: planItems) {
                        DbResource db = planItem.getDBResource();
                        if(db!= null){
                            resources.put(db.getResource(),planItem.getOriginalQuantity());
                        }
                    }
                    User.updateResourceCount(resources);
                    User.addResourceCountFromMinigame(resources, extraParams);
                }
            }
        }else if(reward!=null){
            Map<DbResource.Resource, Integer> resources = User.getNewResourceDifferenceMap();
            resources.put(DbResource.findByResourceId(reward.itemId),reward.quantity);
            User.updateResourceCount(resources);
            User.addResourceCountFromMinigame(resources, extraParams);
        }
    }

    /**
     * Builds fresh parameters on each call: category defaults to "onesignal", mode is "free",
     * activity_type is "collect", plus minigame_id when set.
     */
    private Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<String, String>();
        String categoty = "onesignal";
        if(miniGame!=null)
            categoty = miniGame;
        if(miniGameId!=null)
            extraParams.put("minigame_id",miniGameId);
        extraParams.put("category",categoty);
        extraParams.put("mode","free");
        extraParams.put("activity_type","collect");
        return extraParams;
    }

    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_both.isFeatureOn())
        {
            return;
        }
        FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_both");
        // extraInfo2 names the asset folder, and its images.zip is fetched. The control is added
        // only once the download reports complete, so while it is pending the popup is not
        // registered.
        boolean downLoadComplete = FeatureAssetsDownloader.checkAndDownloadAssets(feature.extraInfo2 + "/", "", feature.extraInfo2 + "/images.zip");
        if (downLoadComplete) {
            PopupAgg.addToPopupAgg(new GenericPopupCommonControl<GenericPopupBoth>(GenericPopupBoth.class));
        }
    }
}

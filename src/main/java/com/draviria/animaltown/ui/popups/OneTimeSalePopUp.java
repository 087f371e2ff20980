/*
 * Runs a one-time sale that gives a percentage of extra resources on a single in-app plan, and
 * shows the popup that offers it. checkandActivate must run first: it reads the preference key and
 * the non-payer and payer discounts from the sale feature into static fields, and while the key is
 * null checkAndShow and getExtra do nothing. checkAndShow binds the offer to a plan by storing its
 * id and a discount snapshot in preferences under that key, then queues the popup. The popup shows
 * the original quantity struck out next to the boosted one, and its pay button stores the
 * purchased plan id and starts the purchase flow. getExtra gives the bonus fraction for a matching
 * plan, and once called for use marks the offer claimed so it is never applied again.
 */
package com.draviria.animaltown.ui.popups;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class OneTimeSalePopUp  extends PopUp {
	/**
	 * Inset table holding the offer text and the price row; it gets the plan image and badge as
	 * free-positioned actors.
	 */
	private VerticalContainer content;
	private Plan plan;
	/**
	 * Preference key from the sale feature config, shared by every instance; null until
	 * checkandActivate accepts a config.
	 */
	private static String prefKey;
	/**
	 * Percent bonuses from the feature config, used when no discount has been stored for the key
	 * yet.
	 */
	private static int nonPayerDiscount, payerDiscount;
	
	public OneTimeSalePopUp(Plan plan) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.ONE_TIME_SALE_POPUP);
		this.plan = plan;
		initializeLayout();
		initializeContent();
	}

    
	private void initializeLayout() {
		initTitleAndCloseButton(UiText.ONE_TIME_SALE_TITLE.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true);
		if (getTitleCell() != null) {
			getTitleCell().padLeft(scale(40));
		}
		String announcerPath = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/carson.png";
		Image announcerImage = new TextureAssetImage(TextureAsset.get(announcerPath, false));
		announcerImage.setX(scale(40));
		announcerImage.setY(scale(25));
		announcerImage.setScaleX(0.88f);
		announcerImage.setScaleY(0.88f);
		addActor(announcerImage);
		content = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_4_SMALL_CURVE, UiAsset.INSET_NINE_PATCH_IMAGE);
		content.setX(scale(200));
		content.setY(scale(90));
		addActor(content);
		addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, UiText.COMPLETE_PAYMENT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().right().padRight(scale(110)).bottom().padBottom(scale(25));
	}
	
	/**
	 * A discount stored in preferences wins over the current payer status, so the percentage shown
	 * and granted matches what was fixed when the offer was made. A stored value that is not a
	 * number throws NumberFormatException.
	 */
	public static int getDiscount() {
		String discount = IUserPrefs.ONE_TIME_SALE_DISCOUNT.getPrefsValue(prefKey, "");
		if (discount.equals("")) {
			if (User.isInAppPayer()) {
				return payerDiscount;
			} else {
				return nonPayerDiscount;
			}
		} else {
			return Integer.parseInt(discount);
		}
	}
	
	private void initializeContent() {
		int discount = getDiscount();
		Label firstLine = new Label(UiText.GET_MORE.getText().replace("#", "" + discount), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
		firstLine.setAlignment(Align.left, Align.left);
		firstLine.setWrap(true);
		content.add(firstLine).expand().top().width(scale(350)).padLeft(scale(70)).padTop(scale(5));
		
		//Finding img name.
		String key = "plan-" + (plan.id -1);
		PackedAsset asset = PackedAsset.get("resources_shop2", "plan-" + plan.id, key);
		TextureAssetImage planImage = new TextureAssetImage(asset);
		planImage.setX(scale(150));
		planImage.setY(scale(50));
		content.addActor(planImage);
		
		int originalPlanItemQuantity = ((PlanItem)plan.getPlanItems().get(0)).getOriginalQuantity();
		// The float product is cut to an int, for example 100 with a 20 percent discount gives
		// 120, and 15 with 33 percent gives 19 (19.95 truncated).
		int newIncreasedQuantity = (int) (originalPlanItemQuantity * (1 + (discount/100f)));
		
		Container todo = new Container();
		todo.add(new IntlLabel(IntlTranslation.getTranslation(StringUtils.toCamelCase(UiText.GET.getText()))+"  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW2, false)));
		Label crossNumber = new Label(originalPlanItemQuantity+"",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW2, true));
		Group container = new Group();
		// Stretches the cross mark sideways to the width of the number label, so the strike covers
		// the whole original quantity however many digits it has.
		float scale = crossNumber.getWidth()/UiAsset.SALE_CROSS_MARK2.getWidth();
		container.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth() * scale);
		container.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
		// The negative left pad tucks the struck number against the "Get" label.
		todo.add(container).padLeft(-scale(5)).padTop(scale(5));
		TextureAssetImage crossMarkImage = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
		crossMarkImage.setScale(scale, 1);
		container.addActor(crossNumber);
		container.addActor(crossMarkImage);
	
		// Price row: the boosted quantity, the first item's id in camel case and the plan's actual
		// cost in local currency.
		todo.add(new Label(" "+newIncreasedQuantity +" "+StringUtils.toCamelCase(((PlanItem)plan.getPlanItems().get(0)).itemId) +" for "+plan.getFormattedInLocalCurrency(Float.valueOf((float) plan.getActualCost())), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW2, true)));
		content.add(todo).padBottom(scale(20));
		
		TextureAssetImage bestValueDeal = new TextureAssetImage(UiAsset.BEST_VALUE_DEAL.getAsset());
		bestValueDeal.setX(scale(420));
		bestValueDeal.setY(scale(211));
		content.addActor(bestValueDeal);
	}
	
	private void purchase() {
        // Only the first plan item is used, both for the resource type and for the quantity.
        DbResource.Resource resource = ((PlanItem) plan.getPlanItems().toArray()[0]).getDBResource().getResource();
        // The bonus is the item quantity times the discount fraction, for example 100 with a 20
        // percent discount gives 20. getExtra is called with forUse false, so it reads only the
        // offered plan id and does not mark the offer claimed.
        int offerAmount = (int) (((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity() * getExtra(plan, false));
        User.getNewResourceDifferenceMap().put(resource, offerAmount);
        
        Map<String, String> extraData = new HashMap<String, String>();
        extraData.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");
        String sourceCtaName = getWidgetId().getName();
        EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), 
        		User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", "inapp",resource.name().toLowerCase(),
        		plan.name + "_" + plan.id, sourceCtaName, extraData);
		// Hands the purchase on to the upsell check with the plan, resource and source name, after
		// the transaction-begin event has been logged.
		ResourceUpsellPopUp.check(plan, resource, sourceCtaName, null, null, null);
		
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case OKAY_BUTTON:
			String claimed = IUserPrefs.ONE_TIME_SALE_CLAIMED.getPrefsValue(prefKey, "false");
			// An offer already claimed is closed with the "alreadyPurchased" payload and a toast,
			// and no purchase starts.
			if (claimed.equalsIgnoreCase("true")) {
				setEventPayloadOnClose("alreadyPurchased");
				stash(true);
				KiwiGame.deviceApp.showToastMessage("This one time offer has already been claimed");
				return;
			}
			setEventPayloadOnClose("purchase");
			// The purchased plan id is stored under the key plus "_purchase" before the purchase
			// starts, so a later getExtra call for use can match it even after the offered plan id
			// has been replaced.
			IUserPrefs.ONE_TIME_SALE_PLANID.setPrefsValue(prefKey+"_purchase", plan.id+"");
			purchase();
			stash(true);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean close) {
		Map<String, String> params = new HashMap<String, String>();
		if (plan != null) {
			params.put("sub_category", plan.name + "_" + plan.id);
		}
		return params;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	/**
	 * Accepts the config only when both values are non-empty, the discount text holds
	 * Config.P_SEPERATOR, and splitting it on Config.P_DELIMITER gives exactly two parts, first
	 * the non-payer discount and then the payer discount. Otherwise the earlier static values stay
	 * as they were; a non-numeric part throws NumberFormatException.
	 */
	public static void checkandActivate() {
		String prefKey = SaleSystem.FeatureClass.one_time_sale.getExtraInfo();
		String discount = SaleSystem.FeatureClass.one_time_sale.getExtraInfo2();
		if (!prefKey.equalsIgnoreCase("") && !discount.equalsIgnoreCase("") && discount.contains(Config.P_SEPERATOR)) {
			String[] discounts = discount.split(Config.P_DELIMITER);
			if (discounts != null && discounts.length == 2) {
				OneTimeSalePopUp.prefKey = prefKey;
				nonPayerDiscount = Integer.parseInt(discounts[0].trim());
				payerDiscount = Integer.parseInt(discounts[1].trim());
			}
		}
	}
	
	/**
	 * Clears the offered plan id and the stored discount for the key; the claimed flag and the
	 * "_purchase" plan id are left as they are.
	 */
	public static void deletePrefs() {
		if (prefKey != null) {
			IUserPrefs.ONE_TIME_SALE_PLANID.remove(prefKey);
			IUserPrefs.ONE_TIME_SALE_DISCOUNT.remove(prefKey);
		}
	}
	
	/**
	 * Gives zero when the feature is off, when no key is set or when the offer is claimed;
	 * otherwise gives the discount as a fraction, for example 0.2 for 20, but only for the plan
	 * whose id is stored.
	 */
	public static float getExtra(Plan plan, boolean forUse) {
		if (SaleSystem.FeatureClass.one_time_sale.isFeatureOn()) {
			if (prefKey == null) {
				return 0;
			}
			String claimed = IUserPrefs.ONE_TIME_SALE_CLAIMED.getPrefsValue(prefKey, "false");
			if (claimed.equalsIgnoreCase("true")) {
				return 0;
			}
			
			// With forUse true the plan id recorded at purchase time is checked first.
			String planId = forUse?IUserPrefs.ONE_TIME_SALE_PLANID.getPrefsValue(prefKey+"_purchase", ""):"";
			//Fall back to the offered plan id when no purchase plan id is stored
			if (planId.equalsIgnoreCase("")) {
				planId = IUserPrefs.ONE_TIME_SALE_PLANID.getPrefsValue(prefKey, "");
			}
			if (!planId.equals("") && Integer.parseInt(planId) == plan.id) {
				//setting it claimed now as user has purchased it.
				if (forUse) {
					// Applying the bonus for use marks the offer claimed on the server, which
					// makes every later call give zero.
					IUserPrefs.ONE_TIME_SALE_CLAIMED.setPrefsValueOnServer(prefKey, "true");
				}
				return (getDiscount()/100f);
			} else {
				return 0;
			}
		} else {
			return 0f;
		}
	}
	
	
	public static void checkAndShow(final Plan plan) {
		if (!SaleSystem.FeatureClass.one_time_sale.isFeatureOn() || prefKey == null) 
			return;
		  PlanItem pi = (PlanItem) plan.getPlanItems().get(0);
		  // Reads the first item, so a plan with no items would fail in get(0) before the null
		  // check. Only plans whose quantity is not already boosted from the original can trigger
		  // the offer.
		  if (pi != null && pi.getQuantity() == pi.getOriginalQuantity()) {//only plans sold at their original quantity
			String claimed = IUserPrefs.ONE_TIME_SALE_CLAIMED.getPrefsValue(prefKey, "false");
			if (claimed.equalsIgnoreCase("true")) {
				return;
			}
			String planId = IUserPrefs.ONE_TIME_SALE_PLANID.getPrefsValue(prefKey, "");
			// A second trigger for the plan already on offer ends the offer without showing the
			// popup.
			if (planId.equals("" + plan.id)) {
				deletePrefs();
				return;
			}
			if (!planId.equals("")) {
				// A different plan replaces the previous offer: the old id and discount are
				// cleared before the new ones are written.
				deletePrefs();
			}
			IUserPrefs.ONE_TIME_SALE_PLANID.setPrefsValue(prefKey, plan.id + "");
			// Fixes the discount by the payer status at offer time; getDiscount then reads this
			// stored value.
			if (User.isInAppPayer()) {
				IUserPrefs.ONE_TIME_SALE_DISCOUNT.setPrefsValue(prefKey, payerDiscount+"");
			} else {
				IUserPrefs.ONE_TIME_SALE_DISCOUNT.setPrefsValue(prefKey, nonPayerDiscount+"");
			}
	    	// Queues the popup only when it is neither open nor scheduled, so repeated triggers do
	    	// not stack copies; the popup is built inside the runnable handed to
	    	// KiwiGame.setRunnable.
	    	if (PopupGroup.getInstance().findPopUp(WidgetId.ONE_TIME_SALE_POPUP) == null && PopupGroup.getInstance().findScheduledPopup(WidgetId.ONE_TIME_SALE_POPUP) == null) {
	    		KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						PopupGroup.getInstance().addPopUp(new OneTimeSalePopUp(plan));
					}
				});
	    	}
		  }
	}

}

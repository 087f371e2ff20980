/*
 * Wraps the shared base billing manager as a lazily created singleton and adds game-side handling
 * around its purchase callbacks. A purchase request passes through with a null product id
 * replaced. A success is credited through Plan only once user data is loaded. A failure is logged,
 * reported to the server, and either re-shows a one-time sale offer or clears it. Both outcomes
 * clear the product id remembered on KiwiGame.deviceApp. onActivityCreate installs an Amazon
 * purchase client on Amazon builds if none exists, and onActivityDestroy drops the singleton so
 * the next getInstance builds a fresh manager.
 */
package com.draviria.animaltown.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.billing.amazon.ApplicationAmazonInAppPurchaseClient;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.popups.OneTimeSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.goldrush.AndroidGame;

public class ApplicationBillingManager extends BaseAppBillingManager{

    /**
     * Prefix for every custom-logger message written by this class, so billing entries can be
     * picked out of the crash log.
     */
    private final String TAG = "IAP_V3 - " + ApplicationBillingManager.class.toString();
    /**
     * Cleared in onActivityDestroy, so it can be null again after an activity ends.
     */
    private static ApplicationBillingManager applicationBillingManager;
    
    public static ApplicationBillingManager getInstance() {
        if(applicationBillingManager == null) {
            applicationBillingManager = new ApplicationBillingManager();
        }
        return applicationBillingManager;
    }
    
    @Override
    public boolean requestPurchase(String productId, String developerPayload) {
    	
    	// Replacing null with "-1" keeps the debug log and the base request working on a non-null
    	// id.
    	if(productId == null) productId = "-1";
    	try{
    		
    		if(Config.DEBUG) EventLogger.IN_APP_BILLING.info("Product: " + productId + "; devPayload: " + developerPayload);
    		return super.requestPurchase(productId, developerPayload);
    	}
    	catch(NullPointerException e){
    		EventManager.logExceptionEvent(e, false, User.getLevel(DbResource.Resource.XP));
    		ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
    	}
    	
    	return false;
    	
    }

    @Override
    public void onPurchaseSuccessful (String productId, String orderId, 
                                      String devPayload, String packageName, String purchaseToken, String notificationId, 
                                      long purchaseTime, long nonce) {
        // The base handling runs first, before any game-side grant or cleanup.
        super.onPurchaseSuccessful(productId, orderId, devPayload, packageName, purchaseToken, notificationId, purchaseTime, nonce);

        if (Config.DEBUG) {
            EventLogger.IN_APP_BILLING.info("PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + productId
                            + ", orderId= " + orderId + "  devPayload= " + devPayload);
        }

        // Without loaded user data the purchase is only logged and reported as an exception, and
        // nothing is credited in this call; the stored product id is also left in place.
        if(!AndroidGame.isUserDataInitialized()){
            if (Config.DEBUG) {
                EventLogger.IN_APP_BILLING.info("AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
            }
            String errorMessage = "AndroidGame.isUserDataInitialized=false for productId=" + productId +". Return before Plan.onPurchaseSuccess." ;
            AndroidCustomLogger.getInstance().log(TAG+errorMessage);
            AndroidCustomLogger.getInstance().handleException(new Exception("User Data not initialized"), LogEventType.IN_APP_PURCHASE);
            AndroidCustomLogger.getInstance().log(TAG+errorMessage);
            return;
        }

        Plan.onPlanPurchaseSuccess(orderId, productId, devPayload, packageName, purchaseToken, notificationId, purchaseTime, nonce);
        OneTimeSalePopUp.deletePrefs(); // clear exclusive deal offers from prefs when it is purchased
        // Clearing the remembered id keeps a later "failed_sku" failure from resolving to this
        // already-bought product.
        KiwiGame.deviceApp.setProductId(null);
    }

    @Override
    public void onPurchaseFailed (String productId, String orderId, String failureReason) {
        super.onPurchaseFailed(productId, orderId, failureReason);
        
        // Built with the same null substitutions applied just below, so the debug message and the
        // logger message read the same.
        String exceptionMessage = "PLAN PURCHASE FAILED - PRODUCT_ID = " + ((productId == null) ? "-1"  : productId)
            + ", orderId= " + orderId
            + "  failureReason= " + ((failureReason == null) ? "" : failureReason);
        
        if(productId == null)productId="-1";
        if(failureReason==null)failureReason="";

        if(Config.DEBUG){
        	EventLogger.IN_APP_BILLING.info(exceptionMessage);
        }
        
        AndroidCustomLogger.getInstance().log(TAG + " " + "PLAN PURCHASE FAILED - PRODUCT_ID = " + productId
          + ", orderId= " + orderId
          + "  failureReason= " + failureReason);
        
        if(KiwiGame.deviceApp != null) {
            // The temporary game-db helper must stay open for the plan lookup and is released at
            // the end of this block; the two calls have to stay paired.
            KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.GAME_DB, getClass());
            
            // A "failed_sku" id, matched in any case, is swapped for the product id stored on
            // deviceApp. For example, a failure on "failed_sku" while "kiwi_g56_gold_01_0299" is
            // stored looks up the gold plan.
            Plan plan = AssetHelper.getPlansWithProductId(productId.equalsIgnoreCase("failed_sku") ? KiwiGame.deviceApp.getProductId() : productId);
            // The server is told of the failure even when no plan matches, with the reason
            // lowercased.
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, 
                    plan,
                    orderId, Utility.toLowerCase(failureReason), null, BaseInAppPurchaseClient.appBillingManager.getBillingApiVersionTag(),true);
            if(plan != null) {
            	// The offer is re-shown only for a user cancel on an exclusive plan that is not an
            	// energy plan. For example, "User Cancelled" on "exclusive_gold" calls
            	// checkAndShow, while on "exclusive_Energy_pack" it clears the prefs.
            	if(failureReason.toLowerCase().contains("user cancel") && plan.name.startsWith("exclusive_") && !plan.name.toLowerCase().contains("energy")) {
            		OneTimeSalePopUp.checkAndShow(plan);
            	}
            	else {
            		OneTimeSalePopUp.deletePrefs();
            	}
            }
            else {
            	OneTimeSalePopUp.deletePrefs();
            }
            KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, getClass());
        }
        
        // Every failure is reported as an in-app purchase exception, whether or not deviceApp
        // exists.
        Exception IabException = new Exception("IN-APP PURCHASE FAILED " + failureReason);
        AndroidCustomLogger.getInstance().handleException(IabException, LogEventType.IN_APP_PURCHASE);
        if(KiwiGame.deviceApp != null) {
            KiwiGame.deviceApp.setProductId(null);
        }
    }
    
    @Override
    public void onActivityDestroy() {
        
        super.onActivityDestroy();
        applicationBillingManager = null;
    }
    
    @Override
    public void onActivityCreate(Activity activity, Handler handler) {
        
        super.onActivityCreate(activity, handler);
        Log.i("AMAZON_INAPP","On create purchase client");
        if(Config.isAmazon){
        	Log.i("AMAZON_INAPP","Its a amazon build");
            // Checking for an existing client keeps a repeated onActivityCreate from replacing a
            // client that is already set.
            if(getBaseInAppPurchaseClient()==null){
            	Log.i("AMAZON_INAPP", "Creating purchase client");
                ApplicationAmazonInAppPurchaseClient amazonInAppPurchaseClient = new ApplicationAmazonInAppPurchaseClient(activity, handler, "YOUR_BILLING_PUBLIC_KEY");
                setInAppPurchaseClient(amazonInAppPurchaseClient);
            }
        }
    }
}

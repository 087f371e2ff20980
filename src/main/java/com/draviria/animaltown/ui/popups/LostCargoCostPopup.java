package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LostCargoCostPopup extends GenericSmallPopUp {
   /**
    * This Popup is shown when a user
    * initiates a hunt for a lost cargo without sufficient conditions; the popup displays
    * all the items which are required. Once the player confirms and has
    * everything required, the hunt starts and the costs are paid.
    */
   Map<IGameItem,Integer> assetStateCost;
   PlaceableActor actor;
   /**
    * The map is kept as given, not copied. It lists each required item with its quantity and
    * drives both the shown text and the payment.
    */
   public LostCargoCostPopup(PlaceableActor placeable, Map<IGameItem,Integer> stateCost) {
      super(WidgetId.SUFFICIENT_RESOURCE_POPUP,UiText.STATE_TRANSISITION_COST.getText(),UiAsset.RATE_APP_ANNOUNCER,UiText.OKAY.getText());
      assetStateCost = stateCost;
      this.actor = placeable;
      setListener(this);
      initializeContent();
   }

   @Override
   public void initializeContent() {
      String text = UiText.STATE_TRANSISITION_COST.getText();

      // Builds e.g. "<prefix> 3 <collectable name>  5 <resource id> ", in the map's key order.
      // Collectables are always listed, while resources appear only when their quantity is above
      // 0.
      for(IGameItem item:assetStateCost.keySet()){
         // The value is auto-unboxed, so a null quantity in the map throws here.
         int req = assetStateCost.get(item);
         if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
            Collectable c = (Collectable)item;
            text +=" "+req;
            text+=" "+c.name+" ";
         }
        if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
           DbResource r = (DbResource)item;
           if(req >0){
              text +=" "+req;
              text+=" "+r.id+" ";
           }
        }
      }

      Label label =new Label(text,KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
      // centered alignment
      label.setAlignment(Align.center, Align.center);
      label.setWidth(250);
      label.setWrap(true);
      label.setX(36);
      label.setY(55);
      announcement.addActor(label);
   }

   @Override
   public void click(IWidgetId widgetId) {
      switch ((WidgetId) widgetId) {
         case YES_BUTTON:
              /*
              Check for the resource before starting the Hunt,
              if required resources are not present then
              show jam popup
               */
            stash(true);
            // Resources are checked against the asset state's cost list from AssetHelper, while
            // collectables are checked against this popup's map.
            Iterable<AssetStateCost> assetStatesCosts = AssetHelper.getAssetStateCostFC(actor.userAsset.getState(), 0);
            DbResource res=null;
            Collectable jamCollectable = null;
            boolean redirectJam = false;
            // These hold the resource and quantity from the resource check, and they are what the
            // jam popup receives when that resource is short; else the short collectable is shown.
            int req = 0;
            for(AssetStateCost cost:assetStatesCosts){
               req = cost.quantity;
               res = cost.getDbResourceType();
               int haveRes = User.getResourceCount(res.getResource());
               if(haveRes < req){
                  redirectJam=true;
                  break;
               }
            }
            // This break leaves only the collectable loop.
            for(IGameItem item:assetStateCost.keySet()){
               int collectableReq = assetStateCost.get(item);
               if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
                  Collectable c = (Collectable)item;
                  int haveRes = User.getCollectableCount(c.id);
                  if(haveRes < collectableReq){
                     redirectJam=true;
                     jamCollectable = c;
                     break;
                  }
               }
            }
            if(!redirectJam){
               // Nothing is paid when the hunt does not start (no free helper, say).
               if(!actor.checkPreConditionsAndStartStateTransition(false)) break;
               Set<IGameItem> keys = assetStateCost.keySet();
               Map<Collectable , Integer> collectableCosts = new HashMap<Collectable,Integer>();
               // Each resource cost is entered as a negative difference, and the whole map is
               // applied once after the loop, as the hunt has started once.
               Map<DbResource.Resource,Integer> old = User.getNewResourceDifferenceMap();
               for(IGameItem item:keys){
                  int quantity = assetStateCost.get(item);
                  if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
                     Collectable c = (Collectable)item;
                     User.getCollectableCount(c.id);
                     collectableCosts.put(c, quantity);
                     try {
                        Map<String, String> extraData = new HashMap<String, String>();
                        extraData.put("asset_id", this.actor.userAsset.getAsset().id);
                        // The deduction is tagged with the asset id. A NegativeCountException is
                        // only printed, so the loop carries on with the remaining items.
                        User.reduceCollectableCount(c, quantity,null, false, extraData);
                     } catch (User.NegativeCountException e) {
                        e.printStackTrace();
                     }
                  }
                  if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
                     DbResource r = (DbResource)item;
                     old.put(r.getResource(), -quantity);
                  }
               }
               User.updateResourceCount(old);
            }
            else if(res != null && User.getResourceCount(res.getResource()) < req){
               JamPopup.show(actor.userAsset.getAsset(), res.getResource(), req, JamPopup.JamPopupSource.LOST_CARGO,"","");
            }
            else{
               PopupGroup.getInstance().addPopUp(new NotEnoughCollectablesPopup(UiText.NOT_ENOUGH.getText() + jamCollectable.name, UiText.NOT_ENOUGH_COLLECTABLE.getText().replace("#", jamCollectable.name)));
            }
            break;
         case CLOSE_BUTTON:
            stash(true);
            break;
      }
   }


}

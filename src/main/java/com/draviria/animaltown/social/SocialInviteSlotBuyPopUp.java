/*
 * Sells neighbor invite slots through the refill popup layout. The constructor relabels the three
 * buy options from the first three refill plans. Picking a plan charges the plan's gold cost in
 * the active resource, raises the local "inviteslotcollectable" count and sends a
 * COLLECTABLE_UPDATE action with the same delta and new total. If the balance is too low, the jam
 * popup opens instead. After each click is handled, the parent neighbor widget is refreshed when
 * one was given.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.ui.social.SocialRequestWidget;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class SocialInviteSlotBuyPopUp extends ReFillPopup {

	SocialNeighborWidget parentWidget;
	public SocialRequestWidget requestWidget=null;
	public SocialInviteSlotBuyPopUp(final DbResource.Resource meta, JamPopup.JamPopupSource source,
									UiText title, String closeText,SocialNeighborWidget parent,SocialRequestWidget widget){

		super(meta,source,null,title,closeText, WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP);
		subTitle.setText("");
		this.parentWidget=parent;
		this.requestWidget=widget;
		// Reads refillPlans, so it must run after super. It needs at least three plans, each with
		// at least one item, or get throws IndexOutOfBoundsException.
		resetPurchaseText();
		setTapjoyListeners(this);
	}
	public void  resetPurchaseText(){
		String key = refillPlans.get(0).getPlanItems().get(0).itemId;
		int count = refillPlans.get(0).getPlanItems().get(0).getQuantity();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
	    // The first option always uses the singular "Slot" and the other two the plural, whatever
	    // the quantities are.
	    String text = "Open "+count+" Neighbor Slot";
		buyOptionLabel1.setStyle(style);
		buyOptionLabel2.setStyle(style);
		buyOptionLabel3.setStyle(style);
		buyOptionLabel1.setText(text);
		count = refillPlans.get(1).getPlanItems().get(0).getQuantity();
		text = "Open "+count+" Neighbor Slots";
		buyOptionLabel2.setText(text);
		count = refillPlans.get(2).getPlanItems().get(0).getQuantity();
		text = "Open "+count+" Neighbor Slots";
		buyOptionLabel3.setText(text);

	}

	@Override
	public void checkAndPurchase(Plan selectedPlan) {
		if(selectedPlan == null){
			return;
		}
		DbResource.Resource resourceMeta = getActiveResource();
		Map<DbResource.Resource,Integer> newResourceMap = User.getNewResourceDifferenceMap();
		int totalGoldCost = selectedPlan.getCostGold();
		int slotOpenCount = selectedPlan.getPlanItems().get(0).getQuantity();
		String invite_slot_key = "inviteslotcollectable";
		if(User.getResourceCount(resourceMeta)>=totalGoldCost){
			// The cost goes in as a negative delta, e.g. 10 becomes -10, and the same map is both
			// sent to the server and applied locally.
			newResourceMap.put(resourceMeta, (0-totalGoldCost));
			User.getCollectables();
			int total = User.getCollectableCount(invite_slot_key);
			// New total = owned + bought: with 2 owned and a 3-slot plan, the server gets delta 3
			// and total 5.
			total = total + slotOpenCount;
			HashMap<String, String> extraData =new HashMap<String, String>();
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE,
					invite_slot_key, slotOpenCount, total,
					newResourceMap, true, extraData);
			User.getCollectables().put(invite_slot_key, total);
			User.updateResourceCount(newResourceMap);
			stash(false);

		}
		else{
			// Passes the full plan cost, not the shortfall, along with the social-slot source.
			JamPopup.show(null, resourceMeta, totalGoldCost, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, "", "");
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			break;
			default:
				super.click(widgetId);
				break;
			
		}
			// Runs after every click, including the close and purchase paths.
			if(parentWidget!=null){
				parentWidget.refresh();
			}
		
	}

	public static boolean show(final DbResource.Resource meta, JamPopup.JamPopupSource source, UiText title, String closeText,SocialNeighborWidget parent,SocialRequestWidget widget){


			// Hands the new popup to PopupGroup and always reports true.
			PopupGroup.getInstance().addPopUp(new SocialInviteSlotBuyPopUp(meta,source,title, closeText,parent,widget));

			return true;
		}

	}

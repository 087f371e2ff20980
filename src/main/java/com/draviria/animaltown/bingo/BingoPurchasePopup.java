/*
 * Popup that sells one bingo round's set of four tickets. The constructor splits the ticket cost
 * into a resource and an amount and lays out the room number, price and buy button. A buy charges
 * the resource, draws four random tickets, stores them locally, registers each with the server,
 * then swaps this popup for the round's game popup. Closing returns to the bingo lobby.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Sells a round's set of four tickets for the bingo's ticket cost; after the purchase the round's
 * game screen opens.
 */
public class BingoPurchasePopup extends PopUp {
	private final BingoRound round;
	private final DbResource.Resource resource;
	private final int cost;

	public BingoPurchasePopup(BingoRound round) {
		super(WidgetId.BINGO_PURCHASE_POPUP);
		this.round = round;
		// ticketCost reads "resource:quantity"; a cost ending in ":50" gives cost 50 for the whole
		// set of four.
		String[] costParts = round.bingo.ticketCost.split(":");
		resource = DbResource.findByResourceId(costParts[0]);
		cost = Integer.parseInt(costParts[1]);
		setBackground(UiAsset.MAIN_POPUP_BG);
		initTitleAndCloseButton("", skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE.getName(), LabelStyle.class), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
		VerticalContainer content = new VerticalContainer();
		content.addImage(UiAsset.BINGO_TITLE);
		// nth counts from zero, so round 0 shows as Room No.1.
		content.addLabel("Room No." + (round.nth + 1), skin.getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN.getName(), LabelStyle.class));
		content.addLabel("4 tickets for " + cost + " " + resource.getCamelNamePlural(), skin.getStyle(LabelStyleName.NORMAL_22_CUSTOM_BROWN.getName(), LabelStyle.class)).padTop(AssetConfig.scale(20));
		content.addTextButton(UiAsset.BTN_GREEN, WidgetId.BUY_BUTTON, "Buy Tickets", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_22_WHITE), true).padTop(AssetConfig.scale(30));
		content.setListener(this);
		add(content).expand().center();
		setListener(this);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case BUY_BUTTON:
				// Outside the purchase window, or once the player already holds tickets for this
				// round, a click charges nothing.
				if (round.getBingoRoundState() != BingoRound.BingoRoundState.PURCHASE || round.ticketPurchased())
					break;
				// When JamPopup.show returns true, the purchase stops here and no resource is
				// spent.
				if (JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.BINGO, "", "", false))
					break;
				buy();
				// buy() runs first, so the game popup opens with the tickets already stored.
				stash(true);
				PopupGroup.getInstance().addPopUp(new BingoGamePopup(round));
				break;
			case CLOSE_BUTTON:
				stash(true);
				PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(round.bingo, false));
				break;
			default:
				break;
		}
	}

	private void buy() {
		Map<DbResource.Resource, Integer> diff = User.getNewResourceDifferenceMap();
		diff.put(resource, -cost);
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("category", "minigame");
		extraParams.put("minigame_id", "bingo");
		extraParams.put("activity_type", "invest");
		// The exchange goes to the server, and the local count drops by the same amount.
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, diff, "invest", extraParams, true);
		User.updateResourceCount(resource, -cost);

		// For user id 42 with a list size of 8, the four tickets get ids 4200008 to 4200011.
		long nextTicketId = Long.parseLong(User.getUserId()) * BingoRound.mul + UserBingoTicket.userBingoTickets.size();
		Random random = new Random();
		List<BingoTicket> chosen = new ArrayList<BingoTicket>();
		// The Random is unseeded, so unlike the call order, tickets differ between players.
		for (int i = 0; i < 4; i++)
			chosen.add(BingoTicket.random(random));
		UserBingoTicket.add(nextTicketId, round.bingo.id, round.nth, chosen);
		SocialUser socialUser = User.PreferredUserSocialIdentity();
		String name = socialUser != null ? socialUser.getNetworkUserName() : "";
		for (int i = 0; i < 4; i++)
			ServerApi.purchaseBingoTicket(nextTicketId + i, round.bingo.id, round.nth, chosen.get(i).toString(), name);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}

/*
 * Shows the neighbors eligible for a given gift as selectable tiles, two per column inside a
 * scroll pane, and tracks which ones the player picked. Before accepting a selection, each tile
 * checks that the neighbor can still be gifted and that the picked set has not reached the
 * remaining gift count. It then adds or removes its neighbor in selectedNeighbors and enables or
 * disables the parent SocialGiftList's send-selected button. The gift name and type are static, so
 * every instance reads the values set by the most recent three-argument constructor.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialGiftingNeighborList extends Container{

	/**
	 * Changed only by tile selection; locked tiles shown as selected at build time are never
	 * added.
	 */
	public Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	private boolean allSelected = false;
	private List<SocialNeighbor> neighbors;
	private Container neighborContainer;

	private SocialGiftList socialGiftList;
	/**
	 * Static, so shared by all instances; the two-argument constructor leaves both as they were.
	 */
	public static String giftname;
	public static String gifttype;


	public List<SocialNeighbor> getNeighbors() {
		return neighbors;
	}


	public SocialGiftingNeighborList(SocialGiftList sgl, String item_name, String item_type) {
		socialGiftList = sgl;
		giftname = item_name;
		gifttype = item_type;
		initializeLayout();
	}



	public SocialGiftingNeighborList(SocialNetworkName socialNetwork, SocialGiftList socialGiftList) {

		this.socialGiftList = socialGiftList;
		initializeLayout();
	}


	/**
	 * Flips the shared flag and applies it to every giftable tile; a tile can still refuse, for
	 * example when the remaining count is reached, so select-all may stop short.
	 */
	public void toggleSelectAll() {
		allSelected = !allSelected;

		for(Actor actor : neighborContainer.getChildren()) {
			// Assumes each child of neighborContainer is a column whose children are all gift
			// tiles, as initializeLayout builds them.
			Group container = (Group)actor;
			for(Actor childActor : container.getChildren()) {
				SelectGiftNeighborContainer selectNeighborContainer = (SelectGiftNeighborContainer)childActor;
				if (SocialNetwork.canGift(selectNeighborContainer.socialNeighbor)) {
					selectNeighborContainer.setSelected(allSelected);
				}
			}
		}
	}



	private void initializeLayout() {

		// Uses the static gift name, so each rebuild fetches the current eligible neighbors.
		neighbors = SocialNetwork.getEligibleNeighborsForGift(giftname);

		neighborContainer = new Container();

		ScrollPane scrollPane = new ScrollPane(neighborContainer);
		VerticalContainer vContainer = null;

		// two neighbors per column
		int neighborsSize = neighbors.size();
		// Example: 5 neighbors give columns at i = 0, 2 and 4, and the last column holds only
		// neighbors.get(4).
		for (int i = 0; i < neighborsSize; i += 2) {
			vContainer = new VerticalContainer();
			vContainer.add(new SelectGiftNeighborContainer(neighbors.get(i),giftname, gifttype)).expand().top();

			if (i + 1 < neighborsSize) {
				vContainer.add(new SelectGiftNeighborContainer(neighbors.get(i + 1),giftname, gifttype)).padTop(AssetConfig.scale(10)).expand().top();
			}
			neighborContainer.add(vContainer).expandY().top().padLeft(AssetConfig.scale(10));
		}


		super.add(scrollPane).expand();

	}

	public void refresh() {
		// clear() removes the scroll pane as well, and the neighbors are fetched again.
		// selectedNeighbors is left unchanged; the rebuilt tiles start unselected.
		allSelected = false;
		clear();
		initializeLayout();
	}


	private class SelectGiftNeighborContainer extends SelectNeighborContainer {
		private SocialNeighbor socialNeighbor;
		private String giftName;
		private String giftType;
		public SelectGiftNeighborContainer(SocialNeighbor socialNeighbor,String gift_Name, String gift_type) {
			super(socialNeighbor, WidgetId.SOCIAL_SELECT_NEIGHBOR_BUTTON);
			this.socialNeighbor = socialNeighbor;

			// Runs before giftName and giftType are assigned; it only needs socialNeighbor.
			initializeLayout();

			giftName = gift_Name;
			giftType = gift_type;

		}


		@Override
		public void initializeLayout() {
			super.initializeLayout();
			if(!SocialNetwork.canGift(socialNeighbor)){
				lockedImg = new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS);
				lockedImg.setX(AssetConfig.scale(40));
				lockedImg.setY(AssetConfig.scale(50));
				addActor(lockedImg);
				// super.setSelected skips the checks below, so a neighbor who can't be gifted
				// shows as selected and locked without entering selectedNeighbors.
				super.setSelected(true);
			}
		}

		@Override
		public boolean setSelected(boolean selected) {

			if(!canTakeGiftsAction(selected))
				return false;
			if(!SocialNetwork.canGift(socialNeighbor))
			{PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
				return false;}

			// Kept so the selection can be rolled back if the limit check refuses it.
			boolean wasSelected = isSelected();
			super.setSelected(selected);

			int count =  UserSocialGift.getRemainingCount(giftName, giftType);

			// The size is checked before this neighbor is added: with a remaining count of 2 and
			// two neighbors already picked, selecting a third is refused and reverted. A count of
			// -1 skips the limit.
			if(selectedNeighbors.size() >= count && isSelected() &&  count !=-1){
				String itemType =null;
				// giftType must match a SocialGiftType constant after upper-casing; the item name
				// is looked up with the lower-cased gift name.
				switch(SocialGift.SocialGiftType.valueOf(StringUtils.toUpperCase(giftType))){

					case COLLECTABLE:
						itemType =StringUtils.toLowerCase(Collectable.findById(StringUtils.toLowerCase(giftName)).getName());
						break;

					case RESOURCE:

						itemType=StringUtils.toLowerCase(DbResource.findByResourceId(StringUtils.toLowerCase(giftName)).getName());
						break;

					default:break;

				}
				PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gifts Sent", UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText()+" "+StringUtils.toUpperCase(itemType)+" "+UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
				super.setSelected(wasSelected);

				return false;
			}
			if (isSelected()) {
				selectedNeighbors.add(socialNeighbor);

				// The tick image is created once per tile and reattached on each selection.
				if (selectTick == null) {
					selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					// Centered, then shifted right by a third of the tile width: a 90-wide tile
					// with a 30-wide tick gives x = 30 + 30 = 60.
					selectTick.setX((getWidth() - selectTick.getWidth()) / 2 + getWidth() / 3);
					selectTick.setY((getHeight() - selectTick.getHeight()) / 2);

				}
				addActor(selectTick);
				socialGiftList.enableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);

			} else {
				selectedNeighbors.remove(socialNeighbor);
				if (selectTick != null) {
					selectTick.remove();
				}

				// The send-selected button is disabled only once no neighbor remains selected.
				if(selectedNeighbors.size() == 0) {
					socialGiftList.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
				}
			}
			return true;
		}


	}



}

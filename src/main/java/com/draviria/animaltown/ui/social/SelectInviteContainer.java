/*
 * Builds one selectable friend tile in the invite list and enforces the invite quota when the
 * player taps it. Tiles are pooled: the pool's factory makes blank containers, and a
 * SelectInviteContainerWrapper binds a friend with setBackedFriend and then calls refreshLayout,
 * which builds the layout once and afterwards only re-skins it. The owning
 * SocialInviteFriendsWidget, set through setParentContainer, holds the set of selected friends.
 * setSelected adds or removes this tile's friend in that set, and checkAndLockItem redraws the
 * tick and lock from that set and from SocialNetwork.canInvite whenever a tile is rebound.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.social.data.SocialFriend;

public class SelectInviteContainer extends SelectNeighborContainer implements ItemPool.IPoolItem{

	/**
	 * Shadows the public parentContainer of SelectNeighborContainer, and setParentContainer writes
	 * only this field. setSelected and checkAndLockItem cast it to SocialInviteFriendsWidget, so
	 * it must hold one before the tile is tapped or refreshed.
	 */
	protected Container parentContainer;
	
	public SocialFriend socialFriend;

	public SelectInviteContainer() {
		// Used by SelectInviteContainerPool. It has no friend and no layout yet, so name stays
		// null until refreshLayout builds it.
		super(null, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
	}
	
	public SelectInviteContainer(SocialFriend socialFriend) {
		super(socialFriend, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
		this.socialFriend = socialFriend;
		initializeLayout();
	}
	
	/**
	 * Both fields are set because the superclass's layout and the lock check read socialUser,
	 * while this class reads socialFriend.
	 */
	public void setBackedFriend(SocialFriend socialFriend){
		this.socialFriend=socialFriend;
		this.socialUser = socialFriend;
	}
	
	@Override
	public void initializeLayout(){
		super.initializeLayout();
	}
	@Override
	public boolean setSelected(boolean selected) {
		SocialInviteFriendsWidget parentContainer = (SocialInviteFriendsWidget)this.parentContainer;
		// Quota and sent count default to the generic social limits and are swapped for the
		// Facebook ones when the parent widget is on Facebook.
		int maxInvites = GameParameter.maxsocialinvites;
		int sentInvites = User.userSocialData.invitesSent;
		if(parentContainer.getSocialNetwork() == SocialNetworkName.FACEBOOK){
			maxInvites = GameParameter.maxfbinvites;
			sentInvites = User.userSocialData.fbInvitesSent;
		}
		// This is the total if this tap succeeds: selections already in the parent plus invites
		// already sent. Example: max 5, sent 3 and two selected gives 5, so an unselected tile is
		// refused while a selected one can still be cleared.
		int remaining =  parentContainer.getSelectFriendsSize()+sentInvites;
		// Only an exact match with the quota triggers this popup, and then every selection change
		// is refused, including clearing one.
		if (maxInvites == sentInvites) {
			SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText() ,UiText.MANY_INVITES_DESC, null);
			return false;
		}
		else if(remaining>= maxInvites && !isSelected()){
			String text = UiText.SOCIAL_INVITE_LEFT.getText();
			// The placeholder X in the localized text becomes remaining minus sentInvites, which
			// is the number of friends currently selected.
			text = text.replace("X", (remaining - sentInvites)+"");
			SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), text, null);
			return false;
		}
		else if (!canTakeInviteAction(selected)) {
			return false;
		} else if (!SocialNetwork.canInvite(socialFriend)) {
			SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_INVITE_ALREADY_SENT, "Invite Sent" ,UiText.SOCIAL_INVITE_ALREADY_SENT_TEXT, null);
			return false;
		}
		// Reached only after every check passed. The state changes before the parent list is
		// updated, so isSelected below reflects the new value.
		super.setSelected(selected);
		if(isSelected()){
			parentContainer.addSelectedFriends(socialFriend);
			// The tick image is built lazily once and reused. It is centred vertically and sits a
			// third of the tile width right of centre.
			if(selectTick == null){
				selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
				selectTick.setX((this.getWidth() - selectTick.getWidth())/2 + this.getWidth() /3);
				selectTick.setY((this.getHeight() - selectTick.getHeight())/2);
			} 
			this.addActor(selectTick);
			parentContainer.enableSendInviteButton();
		}else{
			parentContainer.removeSelectedFriend(socialFriend);
			if(selectTick!=null){
				selectTick.remove();
			}
			// The send button is disabled only when the last selection is removed.
			if(parentContainer.getSelectFriendsSize() == 0){
				parentContainer.disableSendInviteButton();
			}
		}
		// The button label shows the same projected total that the quota check uses.
		parentContainer.updateInviteButtonText(parentContainer.getSelectFriendsSize()+sentInvites);
		return true;
	}
	
	/**
	 * Recomputes the overlays for the bound friend, which is needed because a pooled tile may
	 * still carry the previous friend's tick or lock. A friend who cannot be invited gets the lock
	 * image and is marked selected through the superclass only, so the tile looks taken without
	 * entering the parent's selection set. Otherwise the tick follows whether the parent already
	 * has this friend selected.
	 */
	public void checkAndLockItem() {
		if(!SocialNetwork.canInvite(socialUser)){
			if(lockedImg == null){
				lockedImg = new TextureAssetImage(UiAsset.SOCIAL_INVITE_LOCKED);
				lockedImg.setX(AssetConfig.scale(30));
				lockedImg.setY(AssetConfig.scale(55));
			}
			if(selectTick!=null){
				this.removeActor(selectTick);
			}
			this.addActor(lockedImg);
			super.setSelected(true);
		}else{
			if(lockedImg != null){
				lockedImg.remove();
			}
			if(((SocialInviteFriendsWidget)parentContainer).isSelectedForInvite(socialFriend)){
				if(selectTick!=null){
					this.addActor(selectTick);
				}else{
					selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					selectTick.setX((this.getWidth() - selectTick.getWidth())/2 + this.getWidth() /3);
					selectTick.setY((this.getHeight() - selectTick.getHeight())/2);
					this.addActor(selectTick);
				}
				super.setSelected(true);
			} else {
				if(selectTick!=null){
					selectTick.remove();
				}
				super.setSelected(false);
			}
		}
	}
	
	/**
	 * Re-skins the existing layout for the newly bound friend. With no background asset, the
	 * previous background is hidden. Names are cut to 10 characters.
	 */
	public void refreshLayoutForNewAsset() {
		UiAsset backgroundAsset = SocialNetwork.getProfileBackgroundAsset(socialFriend);
		if(backgroundAsset != null){
			backGround.clearBackedAsset();
			backGround.setAsset(backgroundAsset.getAsset());
			backGround.setVisible(true);
		}else{
			backGround.setVisible(false);
		}
		TextureAsset imageAsset = SocialNetwork.getProfilePicAsset(socialFriend);
		friendImage.clearBackedAsset();
		friendImage.setAsset(imageAsset, UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT_FB.getAsset());
		friendImage.setScaleX(imageWidth/friendImage.getWidth());
		friendImage.setScaleY(imageWidth/friendImage.getHeight());
		
		String tmpName = socialFriend.getNetworkUserName();

		name.setText(tmpName.length() > 10 ? tmpName.substring(0, 10) : tmpName);
	}
	
	@Override
	public void refreshLayout() {
		// A null name means the layout was never built, as for a fresh pooled container. Later
		// rebinds only swap assets and text.
		if(name == null){
			initializeLayout();
		}else{
			refreshLayoutForNewAsset();
		}
		checkAndLockItem();
	}
	
	public void setParentContainer(Container parentContainer){
		this.parentContainer = parentContainer;
	}
	
	public static class SelectInviteContainerWrapper extends PoolItemWrapper{
		
		/**
		 * One pool is shared by all wrappers and is created with 20 for both ItemPool arguments.
		 */
		private static ItemPool selectInviteItemPool = new SelectInviteContainerPool(20);
		
		public SocialFriend socialFriend;
		
		public SelectInviteContainerWrapper(Container parentContainer,SocialFriend socialFriend){
			super(WidgetId.SOCIAL_FRIEND_CONTAINER_WRAPPER, parentContainer, UiAsset.SOCIAL_INVITE_TILE);
			this.socialFriend = socialFriend;
		}

		@Override
		public void refreshData() {
			// item is filled in by PoolItemWrapper. With no container attached there is nothing to
			// refresh.
			SelectInviteContainer selectInviteContainer = (SelectInviteContainer)item;
			if(selectInviteContainer!=null){
				selectInviteContainer.setBackedFriend(socialFriend);
				selectInviteContainer.refreshLayout();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return selectInviteItemPool;
		}
		public void freeSelectInviteContainer(){
			if(item != null){
				// Returning the container and dropping the reference keeps this wrapper from
				// touching it after the pool hands it to another friend.
				selectInviteItemPool.free(item);
				item = null;
			}
		}
		public static void disposeOnFinish() {
			// Clears the pool shared by every wrapper, not just this wrapper's container.
			selectInviteItemPool.clear();
		}
		public void setSelected(boolean isSelected) {
			// Forwards to the container's quota-checked setSelected. Nothing happens when no
			// container is attached.
			SelectInviteContainer selectInviteContainer = (SelectInviteContainer)item;
			if(selectInviteContainer!=null){
				selectInviteContainer.setSelected(isSelected);
			}
		}
	}
	
	public static class SelectInviteContainerPool extends ItemPool<SelectInviteContainer>{
		
		public SelectInviteContainerPool(int initialObjects){
			super(initialObjects,initialObjects);
		}

		@Override
		protected SelectInviteContainer newObject() {
			return new SelectInviteContainer();
		}
	}
	

	
	public static class TransformableSelectInviteContainerWrapper extends TransformableContainer {

		/**
		 * Kept so getWrapper can return the wrapper passed to the constructor.
		 */
		SelectInviteContainerWrapper wrapper;
		
		public TransformableSelectInviteContainerWrapper(SelectInviteContainerWrapper container) {
			super(container);
			this.wrapper = container;
		}
		
		public SelectInviteContainerWrapper getWrapper(){
			return wrapper;
		}
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		return null;
	}
}

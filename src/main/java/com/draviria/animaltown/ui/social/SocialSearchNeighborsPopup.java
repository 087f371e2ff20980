/*
 * Builds a popup where the player searches for other players either by an ID or by an email
 * address, then turns the server's answer into a result. Clicking one of the two input buttons
 * opens a native text dialog through a new SearchTextInputListener, which filters the text, shows
 * it on the button and sends the search request with this popup as the notifier.
 * onGameServerResponse parses the returned user list, drops the current user, and keeps matches
 * that have the app installed or use an Android device. It then hands non-neighbors to the owning
 * SocialInviteFriendsWidget, or shows an "already neighbors" or "not found" popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSearchNeighborsPopup extends PopUp implements GameServerNotifier{
	CustomTextField textField;
	/**
	 * Holds the listener of the most recent input dialog, so that onGameServerResponse can clear
	 * that dialog's button text; it stays null until an input button is first clicked.
	 */
	private SearchTextInputListener listener = null;
	Container searchContainer;
	Cell<TransformableButton> kiwiIDCell;
	Cell<TransformableButton> emailIDCell;
	Object responseObj;
	SocialInviteFriendsWidget socialInviteFriendsWidget;
	Container emailContainer;
	Container kiwiIDContainer;
	Container mainContainer;
	
	/**
	 * Receives the text from the libGDX input dialog, writes a filtered form of it onto the button
	 * that opened the dialog, and starts the server search with the given notifier.
	 */
	public static class SearchTextInputListener implements Input.TextInputListener{		
		private TextButton button;
		private GameServerNotifier notifier;
		private boolean isSearchByEmail;
		public SearchTextInputListener(TextButton b, GameServerNotifier notifier, boolean isSearchByEmail) {
			this.button = b;
			this.notifier = notifier;
			this.isSearchByEmail = isSearchByEmail;
		}
		
		@Override
		public void input(String text) {
			// Runs of whitespace collapse to one space, spaces become underscores, and anything
			// other than letters, digits and underscores is removed; for example "  ab  c@d "
			// becomes " ab c@d ", then "_ab_c@d_", then "_ab_cd_".
			String filterText = text.replaceAll("\\s+", " ");
			filterText = filterText.replaceAll("\\s", "_");
			filterText = filterText.replaceAll("[^a-zA-Z0-9_]", "");
			
			// Longer input is cut to its first 14 characters, so a 20-character entry keeps
			// characters 0 to 13.
			int maxLength = 14;
			if(filterText.length() > maxLength)
				filterText = filterText.substring(0, maxLength);
			
			button.setText(filterText);
			
			
			// Input that filters down to nothing sends no request, leaving the button blank.
			if(filterText.length() == 0)
				return;
						
			// The email search sends the raw typed text as the second argument, while the ID
			// search sends the filtered text as the first; each onRequestStart is matched by an
			// onRequestFinish in the response or failure handler.
			if (isSearchByEmail) {
				ServerApi.SocialServerApi.searchNeighbours("", text, notifier);
				BaseSocialNetwork.onRequestStart();
			} else {
				ServerApi.SocialServerApi.searchNeighbours(filterText, "", notifier);	
				BaseSocialNetwork.onRequestStart();
			}
			
		}
		
		@Override
		public void canceled() {
			// Cancelling the dialog clears the button instead of keeping the previous text.
			button.setText("");
		}
		
	}

	public SocialSearchNeighborsPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEARCH_NEIGHBOR_POPUP);
		this.socialInviteFriendsWidget = socialInviteFriendsWidget;
		initializeLayout();
		setListener(this);
	}
	
	public void initializeLayout() {
		initTitleAndCloseButton(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true);
		searchContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		//Containers for the search input buttons
		kiwiIDContainer = new Container();
		kiwiIDContainer.setListener(this);
		// Each input row is the search window's width less a scaled 10, and a quarter of its
		// height.
		kiwiIDContainer.size(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-AssetConfig.scale(10), InsetSize.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
		kiwiIDCell = kiwiIDContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_DARKBROWN), false).padLeft(AssetConfig.scale(20));
		
		emailContainer = new Container();
		emailContainer.setListener(this);
		emailContainer.size(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-AssetConfig.scale(10), InsetSize.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
		emailIDCell = emailContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_EMAIL_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_DARKBROWN), false).padLeft(AssetConfig.scale(20));
		
		Label kiwiIddesc = new Label("Search by Popreach ID", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		Label emailIDdesc = new Label("Search by Email ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		
		// Added with addActor rather than add, so the image keeps its own scaled position and is
		// not placed in a layout cell.
		TextureAssetImage jamPopUpAnnouncer = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
		jamPopUpAnnouncer.setScaleX(0.7f);
		jamPopUpAnnouncer.setScaleY(0.7f);
		jamPopUpAnnouncer.setX(AssetConfig.scale(-110));
		jamPopUpAnnouncer.setY(AssetConfig.scale(-60));
		
		searchContainer.addActor(jamPopUpAnnouncer);
		searchContainer.add(kiwiIddesc).padTop(AssetConfig.scale(15)).padLeft(AssetConfig.scale(5));
		searchContainer.add(kiwiIDContainer).padTop(AssetConfig.scale(10));
		searchContainer.add(emailIDdesc);
		searchContainer.add(emailContainer).padTop(AssetConfig.scale(10));
		searchContainer.setX(AssetConfig.scale(130));
		searchContainer.setY(AssetConfig.scale(80));
		
		addActor(searchContainer);
	}	
	
	@Override
	public void click(IWidgetId widgetId) {
		// widgetId must be a WidgetId or the cast throws; each click builds a fresh listener bound
		// to that row's button and opens the dialog prefilled with the button's current text.
		switch(((WidgetId)widgetId)){
		case SOCIAL_KIWI_ID_INPUT_BUTTON:
			listener = new SearchTextInputListener((TextButton) kiwiIDCell.getWidget().getButton(), this, false);
			Gdx.input.getTextInput(listener, "Enter Popreach Id To Search", ((TextButton) kiwiIDCell.getWidget().getButton()).getText().toString());
			break;
		case SOCIAL_EMAIL_INPUT_BUTTON:
			listener = new SearchTextInputListener((TextButton) emailIDCell.getWidget().getButton(), this, true);
			Gdx.input.getTextInput(listener, "Enter Email Id To Search", ((TextButton) emailIDCell.getWidget().getButton()).getText().toString());
			break;
		}
		// Every id, including the two input ids, is also passed on to PopUp.click.
		super.click(widgetId);
	}

	
	
	@Override
	public void onGameServerRequestFailure() {
		// Ends the request started in SearchTextInputListener.input; no result popup is shown for
		// a failure.
		BaseSocialNetwork.onRequestFinish();
		if(Config.DEBUG)
			EventLogger.GENERAL.debug("Request Failure");
	}
	
	@Override
	public void onGameServerResponse(GameResponse response) {
		// When no KIWI profile is stored, current_user is null and no result is skipped as the
		// player's own entry.
		SocialUser current_user = User.socialProfiles.get(SocialNetworkSource.KIWI);

		// The body in itemId must be a JSON object with a "data" array; an entry without "id",
		// "name" or "picture" raises JSONException and ends the whole parse.
		String output = response.itemId;
		try {
			JSONObject json = new JSONObject(output);
			SocialFriend friend = null;
			List<SocialFriend> filteredFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> appInstalledFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> appNotInstalledFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> neighbors = new ArrayList<SocialFriend>();
			JSONObject dataJsonObj = null;
			JSONArray dataJsonArray = json.getJSONArray("data");
			
	        for (int i=0; i<dataJsonArray.length(); i++){
	        	dataJsonObj = dataJsonArray.getJSONObject(i);
	        	friend = new SocialFriend();
	        	friend.networkUserId = dataJsonObj.getString("id");

	        	// Skips the player's own account so it never appears as a search result.
	        	if (current_user !=null && friend.networkUserId.equals(current_user.networkUserId)) {
	        		continue;
	        	}

	        	friend.setNetworkUserName(dataJsonObj.getString("name"));
	        	friend.networkSource = SocialNetworkName.KIWI.getName();
	        	friend.picture = dataJsonObj.getString("picture");

	        	// An entry with no "installed" key counts as not installed.
	        	if (dataJsonObj.has("installed") && dataJsonObj.getBoolean("installed"))
        			friend.installed = true;
        		else { 
        			friend.installed = false;
        		}

	        	// androidDevice is set if any listed device has an "os" equal to "android",
	        	// ignoring case.
	        	if (dataJsonObj.has("devices")) {
	        		JSONArray devices = dataJsonObj.getJSONArray("devices");
	        		for (int device_num=0; device_num < devices.length(); device_num++) {
	        			if (Utilities.toLowerCase(devices.getJSONObject(device_num).getString("os")).equals("android")) {
	        				friend.androidDevice = true;
	        			}
	        		}
	        	}

				// Each match lands in exactly one list: installed first, otherwise Android,
				// otherwise the rest; the contains checks rely on SocialFriend's equals to drop
				// duplicates.
				if (friend.installed) {
					if (!appInstalledFriends.contains(friend)) {
						appInstalledFriends.add(friend);
					}
				} else if (friend.androidDevice) {
					if (!appNotInstalledFriends.contains(friend)) { 
						appNotInstalledFriends.add(friend);
					}
				} else {
					if (!filteredFriends.contains(friend)) { 
						filteredFriends.add(friend);
					}
				} 
	        }
			
	        // Installed matches come first and Android-only matches follow; entries in
	        // filteredFriends do not take part from here on.
	        appInstalledFriends.addAll(appNotInstalledFriends);
	        
	        String neighborName = "";
	        boolean result = false;
	        // Every candidate is added and then removed again if SocialNeighbor.isNeighbor says it
	        // already is one; with matches A (new) and B, C (existing neighbors), neighbors ends
	        // as [A], result is true and neighborName is "C", the last one found.
	        for (SocialFriend friend1: appInstalledFriends) {
	        	neighbors.add(friend1);
	        	if (SocialNeighbor.isNeighbor(friend1)) {
	        		neighbors.remove(friend1);
	        		neighborName = friend1.getNetworkUserName();
	        		result = true;
	        	}
	        }
	        
	      
	        	
	        if(neighbors.size() > 0) {
	    		BaseSocialNetwork.onRequestFinish();
	    		
	    		List<Object> inputObj = new ArrayList<Object>();
	    		inputObj.add(this);
	    		inputObj.add(current_user);
	    		inputObj.add(neighbors);
	    		
	        	// The popup, user and list are passed through the runnable's list and read back by
	        	// position 0, 1 and 2 inside run.
	        	KiwiGame.setRunnable(new CustomRunnable(inputObj) {
					@Override
					public void run() {
	        	    	SocialSearchNeighborsPopup popUp = (SocialSearchNeighborsPopup)intputObjList.get(0);
						SocialUser current_user = (SocialUser)intputObjList.get(1);
						@SuppressWarnings("unchecked")
						List<SocialFriend> neighbors = (List<SocialFriend>)intputObjList.get(2);
						popUp.socialInviteFriendsWidget.searchResult(SocialNetworkName.KIWI, current_user, neighbors);				
						// Closes this popup after the results have been handed to the invite
						// widget.
						popUp.click(WidgetId.CLOSE_BUTTON);
						return;
					}        		    		
	        	}, true);
	    		
	    	}		
			  else if (result) {
				// Reached only when every installed or Android match is already a neighbor.
				BaseSocialNetwork.onRequestFinish();
				
	    		List<Object> inputObj = new ArrayList<Object>();
	    		inputObj.add(neighborName);
	    		
			
                KiwiGame.setRunnable(new CustomRunnable(inputObj) {
					
					@Override
					public void run() {
						String name = (String)intputObjList.get(0);
						// The first "#" in the message text is replaced by the name of the last
						// existing neighbor found.
						SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NEIGHBORS ALREADY", UiText.SOCIAL_USER_EXISTING.getText().replaceFirst("#", name), "OKAY");
						
					}
				}, true);
					
		        }
	       
	        else {
				 // Covers an empty result, a result holding only the player, or matches that are
				 // neither installed nor on Android.
				 BaseSocialNetwork.onRequestFinish();
					
				   KiwiGame.setRunnable(new Runnable() {
						
						@Override
						public void run() {
							SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
						}
					}, true);
				
				
				}
			
			// Clears the searched button's text on all three branches.
			if(listener != null)
	        	listener.button.setText("");
			
			 socialInviteFriendsWidget.refreshButtons();
			
		} catch (JSONException e) {
			// A parse error is only logged, so none of the result popups appear and
			// onRequestFinish is not called on this path.
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", e);
		}	       
		
	}
	
	private void setResponse (Object obj){
		this.responseObj = obj;
	}


	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public String updateUserAssetIdInUrl(String userAssetId) {
		// Returns the asset id unchanged.
		return userAssetId;
	}


}

/*
 * Lets the player search their loaded Facebook friends by first name and hand the matches to the
 * invite widget. The popup shows one button, and clicking it opens the platform text-input dialog.
 * FBSearchTextInputListener cleans the entered text, writes it back onto the button and runs
 * getMatchingFriends over SocialInviteFriendsWidget.fbStaticFriends. getMatchingFriends scores
 * each friend with getMatchScore, which divides the longest common substring from longestSubstr by
 * the pattern length. sortByValue then orders the kept friends by score, best first. A non-empty
 * result goes to the invite widget and the popup closes, while an empty one opens a not-found
 * popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.social.data.SocialFriend;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FacebookSearchNeighborPopup extends PopUp {

	CustomTextField textField;
	Container mainContainer;
	Container searchContainer;
	Container fbIdContainer;
	Cell<TransformableButton> fbIdCell;
	public String fbID = "";
	SocialInviteFriendsWidget socialInviteFriendsWidget;

	/**
	 * The invite widget is kept so that the text-input listener built in click can deliver search
	 * results to it.
	 */
	public FacebookSearchNeighborPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FB_SEARCH_NEIGHBOR_POPUP);
		this.socialInviteFriendsWidget = socialInviteFriendsWidget;
		initializeLayout();
		setListener(this);
	}

	public void initializeLayout() {
		initTitleAndCloseButton(UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(-30)).padRight(AssetConfig.scale(20)).expand(true, false);

		mainContainer = new Container();

		searchContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL,
				UiAsset.INSET_NINE_PATCH_IMAGE);
		searchContainer.size(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), InsetSize.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());

		fbIdContainer = new Container();
		fbIdContainer.setListener(this);

		// The search button starts with empty text; its label later holds the last cleaned search
		// string, which seeds the next input dialog.
		fbIdCell = fbIdContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON,WidgetId.SOCIAL_FB_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padLeft(20);

		Label fb = new Label("Search by Name", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));

		mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);

		searchContainer.add(fb).padTop(15).padLeft(5);
		searchContainer.add(fbIdContainer).padTop(10);

		mainContainer.add(searchContainer).expand();
		add(mainContainer).padTop(35);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case SOCIAL_FB_ID_INPUT_BUTTON:

			// A new listener is made on each click and bound to this button's TextButton, so the
			// entered text is written back onto the same button.
			Input.TextInputListener listener = new FBSearchTextInputListener(this, (TextButton) fbIdCell.getWidget().getButton(), socialInviteFriendsWidget);
			// The dialog opens prefilled with the button's current text, so the previous search
			// can be edited.
			Gdx.input.getTextInput(listener, "Enter Facebook Name To Search", ((TextButton) fbIdCell.getWidget().getButton()).getText().toString());
			break;
		default:
			break;
		}
		// Every id, including the search button, is passed on to the base popup after the switch.
		super.click(widgetId);
	}
	
	/**
	 * Returns the map's keys ordered by descending value, without the values. Collections.sort is
	 * stable, but the entries arrive in the map's iteration order, so with a HashMap, keys with
	 * equal values come out in no fixed order. An empty map yields an empty list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <K, V extends Comparable> List<K> sortByValue(final Map<K, V> map) {

		// Create a list from elements of HashMap
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());

		// Sort the list by value, highest first
		Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				// The arguments are swapped (o2 against o1) so that the sort runs highest value
				// first.
				return (o2.getValue()).compareTo(o1.getValue());
			}
		});

		// collect the keys in sorted order
		List<K> sortedList = new ArrayList<K>();
		for (Map.Entry<K, V> aa : list) {
			sortedList.add(aa.getKey());
		}
		return sortedList;
	}

	/**
	 * Returns an empty list when either argument is null. Only the text before the first space of
	 * each network user name is compared. Example: pattern "danny" against "dan" gives 3/5 = 0.6
	 * and is kept because the pattern is longer than four characters; "dann" against "dan" gives
	 * 3/4 = 0.75 and is kept by the first rule.
	 */
	static public List<SocialFriend> getMatchingFriends(List<SocialFriend> fbStaticFriends, String pattern) {

		List<SocialFriend> result = new ArrayList<SocialFriend>();
		Map<SocialFriend, Float> bestMatches = new HashMap<SocialFriend, Float>();

		if (fbStaticFriends != null && pattern != null) {
			for (SocialFriend x : fbStaticFriends) {
				if(x.getNetworkUserName() == ""){
					continue;
				}
				String firstname = x.getNetworkUserName().split(" ")[0];

				float matchScore = getMatchScore(pattern, firstname);

				// The length checked here is the raw pattern's, before getMatchScore strips
				// characters that are not letters or digits.
				if (((double) matchScore >= 0.75) || (((double) matchScore >= 0.6) && (pattern.length() > 4))) {
					bestMatches.put(x, matchScore);
				}
			}

			// Only friends that passed the threshold are sorted, and map keys are unique, so each
			// friend appears at most once.
			result = sortByValue(bestMatches);
		}

		return result;

	}

	/**
	 * Both strings are lowercased and reduced to letters and digits, so case, spaces and
	 * punctuation don't count. The score is the fraction of the cleaned pattern found as one
	 * unbroken run in the name. Example: "Jo" against "John" gives a run "jo" of 2, so 2/2 = 1.0;
	 * "jonathan" against "jon" gives 3/8 = 0.375. A null or empty argument scores 0.
	 */
	static public float getMatchScore(String pattern, String firstname) {
		if (pattern == null || firstname == null || pattern.length() == 0
				|| firstname.length() == 0) {
			return 0;
		}

		pattern = Utilities.toLowerCase(pattern);

		firstname = Utilities.toLowerCase(firstname);

		pattern = pattern.replaceAll("[^a-zA-Z0-9]", "");
		firstname = firstname.replaceAll("[^a-zA-Z0-9]", "");

		firstname = firstname.replaceAll("\\s+", "");

		int match = longestSubstr(pattern, firstname);
		return (float) match / (float) pattern.length();
	}

	/**
	 * Dynamic-programming longest common substring: table[i][j] is the length of the common run
	 * ending at first[i-1] and second[j-1]. It extends diagonally on each equal character and
	 * stays 0 otherwise, and maxLen tracks the longest run seen. Time and memory grow with the
	 * product of the two lengths. Example: "ann" and "anna" give 3.
	 */
	public static int longestSubstr(String first, String second) {

		if (first == null || second == null || first.length() == 0
				|| second.length() == 0) {
			return 0;
		}

		int maxLen = 0;
		int fl = first.length();
		int sl = second.length();
		int[][] table = new int[fl + 1][sl + 1];

		// Row and column zero stay 0, so the diagonal lookup at i-1, j-1 is always in range and a
		// run starts from nothing.
		for (int s = 0; s <= sl; s++)
			table[0][s] = 0;
		for (int f = 0; f <= fl; f++)
			table[f][0] = 0;

		for (int i = 1; i <= fl; i++) {
			for (int j = 1; j <= sl; j++) {
				if (first.charAt(i - 1) == second.charAt(j - 1)) {
					// On the first row or column there is no earlier diagonal pair, so a match
					// starts a run of 1.
					if (i == 1 || j == 1) {
						table[i][j] = 1;
					} else {
						table[i][j] = table[i - 1][j - 1] + 1;
					}
					if (table[i][j] > maxLen) {
						maxLen = table[i][j];
					}
				}
			}
		}
		return maxLen;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Receives the dialog's text for one search, shows it on the search button and delivers the
	 * result to the invite widget.
	 */
	public static class FBSearchTextInputListener implements Input.TextInputListener {

		private FacebookSearchNeighborPopup parentPopup;

		private TextButton button;
		private SocialInviteFriendsWidget inviteWidget;

		
		public FBSearchTextInputListener(FacebookSearchNeighborPopup parentPopUp, TextButton b, SocialInviteFriendsWidget inviteWidget) {
			this.parentPopup = parentPopUp;
			button = b;
			this.inviteWidget = inviteWidget;
			
		}

		@Override
		public void input(String text) {
			// Runs of whitespace collapse to one space, which becomes an underscore, and anything
			// other than letters, digits and underscores is dropped; e.g. "Mary  Ann!" becomes
			// "Mary_Ann". getMatchScore later removes the underscore, so the search compares
			// "maryann".
			text = text.replaceAll("\\s+", " ").replaceAll("\\s", "_").replaceAll("[^a-zA-Z0-9_]", "");
			
			// The text is capped at 14 characters before it is displayed and searched.
			if (text.length() > 14) {
				text = text.substring(0, 14);
			}
			button.setText(text);
			
			// The button keeps the cleaned text even when it is empty, but an empty string runs no
			// search and opens no popup.
			if(text.length() == 0){
				return;
			}
			
			List<SocialFriend> bestMatches = new ArrayList<SocialFriend>();

			// Without a loaded friend list the result stays empty, and the not-found popup is
			// shown.
			if(SocialInviteFriendsWidget.fbStaticFriends != null){
				bestMatches = FacebookSearchNeighborPopup.getMatchingFriends(SocialInviteFriendsWidget.fbStaticFriends, text);
			}
			
			
			if(bestMatches.size() > 0){
				inviteWidget.searchResult(SocialNetworkName.FACEBOOK, inviteWidget.getRequestingUser(), bestMatches);
				// Closing goes through the popup's own click with the close id, the same route as
				// the close button.
				parentPopup.click(WidgetId.CLOSE_BUTTON);
			}
			else{
				SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
			}
		}

		@Override
		public void canceled() {
			// Cancelling the dialog clears the button's label, so the next dialog opens empty.
			button.setText("");
		}
	}

}

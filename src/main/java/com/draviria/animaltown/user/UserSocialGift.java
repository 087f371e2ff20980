/*
 * Keeps a static list of per-gift send limits and counts. init rebuilds it from the social
 * network's gift definitions, then substitutes the user's saved entries by name where the
 * definition sets a limit. Lookups match name and type ignoring case, and an available of -1 means
 * no limit, so getRemainingCount returns -1 for unlimited or unknown gifts.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;

import java.util.ArrayList;
import java.util.List;

public class UserSocialGift {
	
	public static List<UserSocialGift> all = new ArrayList<UserSocialGift>();
	public String name;
	public int available = -1;
	public String type;
	public int currentCount;
	
	public static void init(UserSocialGift[] userSendRequestItems) {
		all.clear();
		List<SocialGift> socialGiftList = SocialNetwork.getSocialGifts();
		List<String> itemnames = new ArrayList<String>();
		for(SocialGift g : socialGiftList) {
			itemnames.add(g.name);
			UserSocialGift u = new UserSocialGift();
			u.available = g.available;
			u.name = g.name;
			u.currentCount = 0;
			
			if(g.available != -1) {
				u.available = g.available;
			}
			
			u.type = g.type;
			all.add(u);
		}
		// Saved entries keep their own currentCount but take available from the definition, and
		// saved names with no definition are skipped: a definition with available 5 and a saved
		// count of 2 leaves 3 remaining.
		for(UserSocialGift ug : userSendRequestItems) {
			int index = itemnames.indexOf(ug.name);
			
			if(index < 0) continue;
			if(socialGiftList.get(index).available > -1) {
				ug.available = socialGiftList.get(index).available;
				all.set(index, ug);
			}
		}
		
	}
	
	public static UserSocialGift getuserSocialGift(String name, String type) {
		for(UserSocialGift i : all) {
			if(i.name.equalsIgnoreCase(name) && i.type.equalsIgnoreCase(type)) {
				return i;
			}
		}
		return null;
	}
	
	public static void disposeOnFinish() {
		all.clear();
	}
	
	/**
	 * Adds qty to every entry matching name and type; a negative qty lowers the count.
	 */
	public static void updateSendCount(String name, String type ,int qty) {
		for(UserSocialGift i : all) {
			if(i.name.equalsIgnoreCase(name) && i.type.equalsIgnoreCase(type)) {
				i.currentCount = i.currentCount + qty;
				int index = all.indexOf(i);
				all.set(index, i);
			}
		}	
	}
	
	/**
	 * Returns the first limited match's remaining count, which goes negative if more were sent
	 * than available.
	 */
	public static int getRemainingCount(String name, String type) {
		for(UserSocialGift i : all) {
			if(i.name.equalsIgnoreCase(name) && i.type.equalsIgnoreCase(type)) {
				if(i.available != -1) {
					return i.available - i.currentCount;
				}
			}
		}
		return -1;
	}
	
}

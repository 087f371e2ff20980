/*
 * Tracks per-gift send limits in a static list. init builds one entry per social-network gift
 * definition, then swaps in the user's saved entries by name where the definition sets a limit,
 * copying that limit onto them. Lookups and updateSendCount match name and type ignoring case, and
 * a maxCanSendCount of -1 means no limit.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;

import java.util.ArrayList;
import java.util.List;

public class userSocialGifts {
	
	public static List<userSocialGifts> all = new ArrayList<userSocialGifts>();
	public String name;
	public int maxCanSendCount = -1;
	public String type;
	public int currentCount;
	
	/**
	 * The array must not be null; an empty one leaves every entry at its definition's values with
	 * a count of zero.
	 */
	public static void init(userSocialGifts[] socialGifts) {
		all.clear();
		List<SocialGift> socialGiftList = SocialNetwork.getSocialGifts();
		List<String> itemnames = new ArrayList<String>();
		for(SocialGift gi : socialGiftList) {
			itemnames.add(gi.name);
			userSocialGifts u = new userSocialGifts();
			u.maxCanSendCount = gi.available;
			u.name = gi.name;
			u.currentCount = 0;
			
			if(gi.available != -1) {
				u.maxCanSendCount = gi.available;
			}
			
			u.type = gi.type;
			all.add(u);
		}
		for(userSocialGifts ug : socialGifts) {
			// indexOf finds the first definition with that name, so with duplicate names only the
			// first slot is replaced.
			int index = itemnames.indexOf(ug.name);
			
			if(index < 0) continue;
			
			if(socialGiftList.get(index).available > -1) {
				ug.maxCanSendCount = socialGiftList.get(index).available;
				all.set(index, ug);
			}
		}
		
	}
	
	public static userSocialGifts getuserSocialGift(String name, String type) {
		for(userSocialGifts u : all) {
			if(u.name.equalsIgnoreCase(name) && u.type.equalsIgnoreCase(type)) {
				return u;
			}
		}
		return null;
	}
	
	public static void disposeOnFinish() {
		all.clear();
	}
	
	/**
	 * Adds qty to currentCount of each matching entry without checking it against maxCanSendCount.
	 */
	public static void updateSendCount(String name, String type ,int qty) {
		for(userSocialGifts u : all) {
			if(u.name.equalsIgnoreCase(name) && u.type.equalsIgnoreCase(type)) {
				u.currentCount = u.currentCount + qty;
				int index = all.indexOf(u);
				all.set(index, u);
			}
		}	
	}
	
}

/*
 * Campaign and country details of a player, logged as one space-separated text through toString.
 */
package com.draviria.events;

public class UserDetail {
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;

	@Override
	public String toString() {
		// Unset fields appear as null.
		return "utm_source=" + utmSource + " utm_campaign=" + utmCampaign + " utm_medium=" + utmMedium
				+ " utm_content=" + utmContent + " country=" + country;
	}
}

package com.draviria.social.data;

/**
 * A player as a social network knows them. Names travel to the server with "_" for spaces (the
 * requests are not URL-encoded).
 */
public class SocialUser {
	public long userId;
	public String networkSource;
	public String networkUserId;
	public String picture;
	public String pictureUrl;
	public String gameId = "";
	private String networkUserName;

	public SocialUser() {
	}

	public SocialUser(long userId, String networkSource, String networkUserId, String networkUserName) {
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		this.networkUserName = networkUserName;
	}

	public String getNetworkUserName() {
		return networkUserName;
	}

	public void setNetworkUserName(String networkUserName) {
		this.networkUserName = networkUserName;
	}

	public String getNetworkUserNameForServer() {
		return networkUserName == null ? null : networkUserName.trim().replaceAll("\\s+", "_");
	}

	public String userNameDislayString() {
		return networkUserName == null ? "" : networkUserName.replace('_', ' ').trim();
	}

	public String getProfilePicUrl() {
		return pictureUrl;
	}

	/**
	 * The same player on the same network (network ids compared, source ignoring case).
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SocialUser)) {
			return false;
		}
		SocialUser other = (SocialUser) o;
		return (networkUserId == null ? other.networkUserId == null : networkUserId.equals(other.networkUserId))
				&& (networkSource == null ? other.networkSource == null : networkSource.equalsIgnoreCase(other.networkSource));
	}

	@Override
	public int hashCode() {
		return networkUserId == null ? 0 : networkUserId.hashCode();
	}
}

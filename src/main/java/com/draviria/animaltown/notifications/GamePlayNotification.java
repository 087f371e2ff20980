/*
 * Immutable holder for one queued gameplay notification: its text, its event type (used for
 * priority sorting), its payload, its delay time and the key used as its notification id.
 */
package com.draviria.animaltown.notifications;

public class GamePlayNotification
{
	private String notificationString;
	private NotificationEventType notificationEventType;
	private int time;
	private String payLoad;
	private int uniqueKey;
	public GamePlayNotification(String notificationString, NotificationEventType notificationEventType, String payLoad, int time, int uniqueKey)
	{
		this.notificationString = notificationString;
		this.notificationEventType = notificationEventType;
		this.payLoad = payLoad;
		this.time = time;
		this.uniqueKey = uniqueKey;
	}
	
	public String getNotificationString()
	{
		return notificationString;
	}
	public NotificationEventType getNotificationEventType()
	{
		return notificationEventType;
	}
	public String getPayload()
	{
		return payLoad;
	}
	public int getTime()
	{
		return time;
	}
	public int getUniqueKey()
	{
		return uniqueKey;
	}
	
	
	
	
}

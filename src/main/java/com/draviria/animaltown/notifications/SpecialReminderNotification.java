package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of the special_reminder_notifications table: a reminder text sent by the server for
 * special occasions.
 */
@DatabaseTable(tableName = "special_reminder_notifications")
public class SpecialReminderNotification extends BaseDaoEnabled<SpecialReminderNotification, String> {

	@DatabaseField(columnName = "special_reminder_notification_id", id = true)
	public String id;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public SpecialReminderNotification() {
	}
}

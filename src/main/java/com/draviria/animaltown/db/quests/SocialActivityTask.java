/*
 * Models a quest task whose target is a social network name or user id and whose action is a
 * SocialActivity. The social_activity column is parsed into the enum on first use and cached.
 * getInitialQuantity sets starting progress from the current social state: NEIGHBOR tasks with a
 * positive countAll count neighbors or pending requests, and REGISTER tasks score 1 when the user
 * already has a profile on that network. activate always returns true, restore activation returns
 * false, and the other hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.List;
import java.util.Locale;

@DatabaseTable(tableName = "social_activity_tasks")
public class SocialActivityTask extends BaseDaoEnabled<SocialActivityTask, Integer> implements IActivityTask<String, SocialActivityTask.SocialActivity> {
	/**
	 * When socialName equals this value, a NEIGHBOR task counts all neighbors rather than one
	 * network or user.
	 */
	public static String DEFAULT_TARGET = "social"; // SocialNetworkName
	public enum SocialActivity {
		VISIT, INVITE, GIFT, COLLECT, NEIGHBOR, REGISTER;
		@Override
		public String toString() {
			// Locale.ENGLISH keeps the lower-casing the same whatever the device's default locale
			// is.
			return super.toString().toLowerCase(Locale.ENGLISH);
		}
	}

	@DatabaseField(columnName = "social_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "social_name")
	private String socialName;
	
	@DatabaseField(columnName = "social_activity")
	private String socialActivity;

	/**
	 * Boxed, so it may be null; null or zero turns off the NEIGHBOR counting below.
	 */
	@DatabaseField(columnName = "count_all")
	private Integer countAll;

	private SocialActivity activity;
	@Override
	public String getTarget() {
		return socialName;
	}

	public SocialActivity getSocialActivity() {
		if (activity == null) {
			// valueOf throws IllegalArgumentException for an unknown activity name.
			activity = SocialActivity.valueOf(StringUtils.toUpperCase(socialActivity));
		}
		return activity;
	}

	@Override
	public SocialActivity getAction() {
		return getSocialActivity();
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity) {
		if (SocialActivity.VISIT.equals(getAction())) {

		}
		return true;
	}

	@Override
	public QuestTask.TaskMap<String, SocialActivity> getNewTaskMap() {
		return new QuestTask.TaskMap<String, SocialActivity>();
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return false;
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return activate(type, updatedQuantity);
	}


	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		if (countAll != null && countAll > 0) {
			if (SocialActivity.NEIGHBOR.equals(getAction()) ) {
				String socialName = getTarget();
				// This comparison is case-sensitive, unlike the Facebook check below.
				if (socialName.equals(SocialActivityTask.DEFAULT_TARGET)) {
					return SocialNeighbor.getNeighborSize();
				}
				if (socialName.equalsIgnoreCase(SocialNetworkName.FACEBOOK.toString())) {
					int size = 0;
					// Counts sent, still-pending requests for Facebook, e.g. 3 pending requests of
					// which 2 are Facebook gives 2.
					for (PendingSocialNeighbor socialNeighbor : PendingSocialNeighbor.neighborRequestsSent) {
						if (socialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.toString())) {
							size++;
						}
					}
					return size;
				}

				// Otherwise socialName is treated as a network user id: 1 if any neighbor has that
				// id, else the code falls through and returns 0.
				List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
				for (SocialNeighbor neighbor : neighbors) {
					if (neighbor.networkUserId.equals(socialName)) {
						return 1;
					}
				}
			}
		}
		// Runs whatever countAll holds; the profile is looked up by the network source that
		// matches the target name.
		if (SocialActivity.REGISTER.equals(getAction())) {
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(getTarget()));
			if (socialUser != null) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void onFinish(int updatedQuantity) {

	}

	@Override
	public void onComplete(ActivityTaskType type) {
		if (SocialActivity.VISIT.equals(getAction())) {
			
		}
	}

	@Override
	public void onVisitingNeighbor() {
	}

	@Override
	public void onReturningHome() {

	}

	@Override
	public String getTargetId() {
		// Same raw value as getTarget, with no change of case.
		return socialName;
	}
}

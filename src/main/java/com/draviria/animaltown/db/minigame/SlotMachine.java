/*
 * Maps slot_machines rows through ORMLite and supplies the string VerifiableDaoEnabled hashes. The
 * machine's payouts come from their own table, looked up by machine id through AssetHelper. The
 * resource column is kept as the raw id and turned into a DbResource.Resource on request. end_time
 * is read through a StringToEpochMap under END_TIME to decide whether the machine is still active.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.List;

/**
 * One reel of a slot room: it takes wagers in resource between minimum_wager and maximum_wager
 * (other_wager and the two percentage wagers add amounts as percents of the player's stock), and
 * pays its payouts scaled by wager / minimum_wager.
 */
@DatabaseTable(tableName = "slot_machines")
public class SlotMachine extends VerifiableDaoEnabled<SlotMachine, Integer> {
	/**
	 * Key under which timesMap holds end_time, compared against the server clock by isActive.
	 */
	public static final String END_TIME = "endTime";

	@DatabaseField(columnName = "slot_machine_id", id = true)
	public int id;

	@DatabaseField(columnName = "slot_type")
	public int slotType;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "resource_id")
	private String resource;

	@DatabaseField(columnName = "minimum_wager")
	public float minimumWager;

	@DatabaseField(columnName = "maximum_wager")
	public float maximumWager;

	@DatabaseField(columnName = "other_wager")
	public float otherWager;

	@DatabaseField(columnName = "percentage_wager1")
	public float percentageWager1;

	@DatabaseField(columnName = "percentage_wager2")
	public float percentageWager2;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	/**
	 * Not a database field; it is built along with each instance and reads end_time from it.
	 */
	private transient StringToEpochMap timesMap = new StringToEpochMap(this, END_TIME);

	public SlotMachine() {
	}

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(resource);
	}

	public String getResourceName() {
		return resource;
	}

	/**
	 * The largest payout in the machine's own resource at the maximum wager.
	 */
	public int getMaximumReward() {
		int max = 0;
		List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(id);
		if (payouts != null) {
			for (SlotPayout payout : payouts) {
				// Only resource payouts in this machine's own resource count, compared ignoring
				// case; asset and plan payouts are skipped.
				if (payout.isResource() && payout.reward.equalsIgnoreCase(resource)) {
					// Scales the payout by the float ratio and then truncates. Quantity 40 with
					// wagers 10 to 50 gives 200; quantity 3 with wagers 10 to 25 gives 7.5, which
					// becomes 7.
					max = Math.max(max, (int) (payout.quantity * (maximumWager / minimumWager)));
				}
			}
		}
		// Stays 0 when there are no payouts or none in the machine's resource.
		return max;
	}

	public long getSpecialTime(String name) {
		return timesMap.getValue(name);
	}

	public boolean isActive() {
		// A null end_time means the machine never ends. Otherwise it stays active only while its
		// end time is still after the server's current time.
		return endTime == null || getSpecialTime(END_TIME) > Utility.getCurrentEpochTimeOnServer();
	}

	public static List<SlotMachine> getAllSlotMachines() {
		return AssetHelper.getAll(SlotMachine.class);
	}

	@Override
	public String getMD5HashString() {
		// Covers the id, slot type, resource and wager settings but not display_order or end_time,
		// so changing those leaves the hash the same.
		return id + "" + slotType + resource + minimumWager + maximumWager + otherWager + percentageWager1 + percentageWager2;
	}
}

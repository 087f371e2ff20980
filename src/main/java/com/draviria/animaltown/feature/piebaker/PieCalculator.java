/*
 * Computes the player's pie total and pies per second from static state. That state is a
 * server-stored snapshot in pieBakerSocialProperties, the permanent rate from owned upgrade items,
 * timed multiplier boosts and tapped pies not yet reported. Boosts and the tapped count are saved
 * in user preferences so they survive a restart. initialize reloads them, credits boost time that
 * passed meanwhile, trims the list and then reads the quest end time, so pieBakerQuest must be set
 * before it runs. Reports go to the server through PieBakerSocialProperties, which also refreshes
 * the snapshot that later projections start from.
 */
package com.draviria.animaltown.feature.piebaker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieCalculator 
{

	/**
	 * Preference keys for the JSON boost list and the tapped-pie count.
	 */
	public static String TEMP_PIE_BOOST = "temp_pie_boost";
	public static String TEMP_PIE_COUNT = "temp_pie_count";
	
	public static volatile List<TempPieBoost> boostList = new ArrayList<TempPieBoost>();
	/**
	 * Pies from taps not yet in the server snapshot. getPieCount adds them on top, and they are
	 * reset to zero after reporting.
	 */
	public static long tempPieUpdate = 0;
	/**
	 * Set in initialize and cleared when no stored boosts are found.
	 */
	public static boolean boostFromLastSession = false;
	public static Quest pieBakerQuest;
	public static PieBakerSocialProperties pieBakerSocialProperties;
	/**
	 * After this server time getPieCount returns the team challenge's stored value instead of
	 * projecting.
	 */
	public static long questEndTime;
	public static long lastpps;
	
	
	
	public static void initialize()
	{
		boostFromLastSession = true;
		populateTempBoostList();
		checkAndCreditBoost();
		questEndTime = pieBakerQuest.getSpecialTime("userEndTime");
	}


	public static class TempPieBoost
	{
		/**
		 * appliedTime and duration share the units of the server epoch time. value multiplies the
		 * rate while the boost runs.
		 */
		public long appliedTime;
		public long value;
		public long duration;
		public PieBakerActor.TempBoostType type;



		public TempPieBoost(long appliedTime, long value, long duration,PieBakerActor.TempBoostType type) 
		{
			this.appliedTime = appliedTime;
			this.value = value;
			this.duration = duration;
			this.type = type;
		}

		public TempPieBoost(PieBakerActor.TempBoostType type)
		{
			// Takes value and duration from the current PieBakerProperties. Any other type leaves
			// every field at zero or null.
			switch(type)
			{
			case CHERRY:
				appliedTime = Utility.getCurrentEpochTimeOnServer();
				value = PieBakerProperties.cherryBoostValue;
				duration = PieBakerProperties.cherryBoostDuration;
				this.type = type;
				break;

			case ENERGY:
				appliedTime = Utility.getCurrentEpochTimeOnServer();
				value = PieBakerProperties.energyBoostValue;
				duration = PieBakerProperties.energyBoostDuration;
				this.type = type;
				break;
			}
		}
	}



	public static void checkAndCreditTappedCount()
	{
		if(tempPieUpdate > 0)
		{
			// Reports the projected count plus tapped pies at the current time, then zeroes the
			// counter both in memory and in preferences.
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			long updatedPieCount = getPieCountTillNow() + tempPieUpdate;
			PieBakerSocialProperties.updateUserSocialProperties(updatedPieCount, getPermanentPPS(), currentTime, pieBakerQuest.id);
			checkAndclearTappedCount();
		}
	}

	public static void checkAndclearTappedCount()
	{
		if(tempPieUpdate > 0)
		{
			tempPieUpdate = 0;
			User.getUserPreferences().put(TEMP_PIE_COUNT, "" + 0);
		}

	}

	public static void addTempBoost(TempPieBoost boost)
	{
		// Recreates the list after disposeOnFinish set it to null. Every addition rewrites the
		// whole stored JSON.
		if(boostList == null)
		{
			boostList = new ArrayList<PieCalculator.TempPieBoost>();
		}
		boostList.add(boost);
		User.getUserPreferences().put(TEMP_PIE_BOOST, boostListToString());
	}

	public static long getPieCount()
	{	
		if(!PieBakerActor.isPieBakingStarted())
		{
			return 0;
		}
		long currentServerTime = Utility.getCurrentEpochTimeOnServer();
		if (currentServerTime > questEndTime)
		{
			// Expects the team challenge and this user's member entry to exist for the quest.
			return TeamChallenge.getTeamChallengeByChallengeId(pieBakerQuest.id).getMember(Long.parseLong(User.getUserId())).getPieCount();
		}
		// Baseline is the snapshot count plus the time since the snapshot at the current permanent
		// rate.
		long tPPS = getPermanentPPS(); 
		long totalPie = getPieCountTillNow();

		if(boostList!=null)
		{
			// Extra pies from boosts. A value of 2, duration 60, applied 100 s ago and 3 PPS
			// gives 60*3*1 = 180. Overlapping boosts multiply, as in getPPS.
			totalPie += getBoostedSeconds(currentServerTime) * tPPS;
		}
		totalPie += tempPieUpdate;
		return totalPie;
	}

	/**
	 * Sorts every boost start and end, clamped to now, and weights each gap by the product of the
	 * values of boosts active at its start, minus one. Boost A of value 2 from 0 to 60 and B of
	 * value 3 from 30 to 90, with now at 100, give gaps of 30*1, 30*5 and 30*2, so 240 extra
	 * seconds. Times clamped to now form zero-length gaps, so future time adds nothing.
	 */
	private static long getBoostedSeconds(long currentServerTime)
	{
		List<Long> times = new ArrayList<Long>();
		for(TempPieBoost boost : boostList)
		{
			times.add(Math.min(boost.appliedTime, currentServerTime));
			times.add(Math.min(boost.appliedTime + boost.duration, currentServerTime));
		}
		Collections.sort(times);
		long boostedSeconds = 0;
		for(int k = 0; k + 1 < times.size(); k++)
		{
			long multiplier = 1;
			for(TempPieBoost boost : boostList)
			{
				if(boost.appliedTime <= times.get(k) && times.get(k) < boost.appliedTime + boost.duration)
					multiplier *= boost.value;
			}
			boostedSeconds += (times.get(k + 1) - times.get(k)) * (multiplier - 1);
		}
		return boostedSeconds;
	}

	public static long getPieCountTillNow()
	{
		long currentServerTime = Utility.getCurrentEpochTimeOnServer();
		// Returns 0 without a snapshot. For example, 1000 stored pies, 100 s since the snapshot
		// and a permanent rate of 5 give 1500. The current rate is applied to the whole gap, not
		// the stored one.
		return 	pieBakerSocialProperties != null ? pieBakerSocialProperties.getUpdatedPieCount() + (currentServerTime - pieBakerSocialProperties.getLastUpdateTime()) * getPermanentPPS() : 0 ;

	}

	public static long getPPS()
	{
		if(!PieBakerActor.isPieBakingStarted())
		{
			return PieBakerProperties.DEFAULT_PIE_PER_SEC;
		}
		long pps = getPermanentPPS();
		long boostMultiplier = 1;
		long currentServerTime = Utility.getCurrentEpochTimeOnServer();
		if(boostList!=null)
		{
			for(TempPieBoost boost : boostList)
			{
				// A boost is active when appliedTime <= now < appliedTime + duration. Overlapping
				// boosts multiply, e.g. rate 4 with active boosts of 2 and 3 gives 24.
				if(boost.appliedTime <= currentServerTime && boost.duration > (currentServerTime - boost.appliedTime))
					boostMultiplier*=boost.value;
			}
		}

		return pps * boostMultiplier;
	}

	public static long getPermanentPPS()
	{
		// Owned ABERNATHY, BEN or TAD items multiply the rate and ITEMS add their factor times
		// their level. An item counts only if it rewards pie_per_second and is above level 0. With
		// base B, one ITEMS upgrade of factor 2 at level 3 and one multiplier of 2, the result is
		// (B + 6) * 2. A zero product is treated as 1.
		long pps = PieBakerProperties.DEFAULT_PIE_PER_SEC;
		int additionFactor = 0;
		int multiplicationFactor = 1;
		for(UpgradeItem upgradeItem: PieBakerActor.getUpgradeItemList())
		{
			int level = upgradeItem.findItemLevel(upgradeItem.collectable.id);
			PieBakerActor.PieUpgradeItem pieUpgradeItem =  PieBakerActor.getItemType(upgradeItem.collectable.id);
			switch(pieUpgradeItem)
			{
			case ABERNATHY:
			case BEN:
			case TAD:
				if (User.getCollectableCount(upgradeItem.collectable.id) > 0 && upgradeItem.getRewardId()!=null && upgradeItem.getRewardId().equalsIgnoreCase("pie_per_second")  && level > 0)     
				{
					multiplicationFactor *= upgradeItem.getRewardMultiplicationFactor();

				}
				break;

			case ITEMS:
				if(upgradeItem.getRewardId()!=null && upgradeItem.getRewardId().equalsIgnoreCase("pie_per_second")  && level > 0)
				{
					additionFactor += (upgradeItem.getRewardAdditionFactor() * level);

				}
				break;

			}


		}

		return (pps+additionFactor) * (multiplicationFactor!=0?multiplicationFactor:1);

	}


	public static void populateTempBoostList()
	{
		Gson gson = new Gson();
		String boostString = User.getUserPreferences().getString(TEMP_PIE_BOOST, "");
		Type collectionType = new TypeToken<List<TempPieBoost>>() {}.getType();
		// Gson returns null for the empty string stored when no boosts exist, so the list is
		// replaced with an empty one.
		boostList = gson.fromJson(boostString, collectionType);
		if(boostList==null)
		{
			boostList = new ArrayList<PieCalculator.TempPieBoost>();
		}
		String tempPieStored =  User.getUserPreferences().getString(TEMP_PIE_COUNT, "0");  
		// A non-numeric stored count throws NumberFormatException.
		tempPieUpdate = Long.parseLong(tempPieStored);
	}

	public static String boostListToString()
	{
		Gson gson = new Gson();
		// Requires a non-null list. An empty list is stored as the empty string, which
		// populateTempBoostList reads back as empty.
		if(!boostList.isEmpty())
		{
			return gson.toJson(boostList);
		}
		return "";
	}

	/**
	 * Sweeps boost start and end events in time order. Each interval's length is weighted by the
	 * product of active boost values less one (the base rate is already in the baseline), and the
	 * weighted time is credited at the server-stored PPS.
	 */
	public static void checkAndCreditBoost()
	{
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		long totalPieCredit = 0;
		long totalBoostTime = 0;
		// Keyed by timestamp; events at the same instant are kept in a list and read in turn.
		Map<Long, List<String>> dir = new HashMap<Long, List<String>>();
		// Holds each timestamp once per event, so a shared timestamp appears several times and
		// each visit removes one event from the map's list.
		List<Long> dirKeyList = new ArrayList<Long>();
		if(boostList != null && !boostList.isEmpty())
		{
			for(TempPieBoost boost : boostList)
			{
				dirKeyList.add(boost.appliedTime);
				dirKeyList.add((boost.appliedTime + boost.duration));
				if(!dir.containsKey(boost.appliedTime))
					dir.put(boost.appliedTime, new ArrayList<String>());
				dir.get(boost.appliedTime).add(boost.type.toString() + ":" + "applied" );
				if(!dir.containsKey(boost.appliedTime + boost.duration))
					dir.put(boost.appliedTime + boost.duration, new ArrayList<String>());
				dir.get(boost.appliedTime + boost.duration).add(boost.type.toString() + ":" + "end");
			}
			Collections.sort(dirKeyList);
			int i =0;
			long currentPPS = 1;

			for(long timeCounter : dirKeyList)
			{
				long boostValue = 0;
				// The multiplier comes from the current PieBakerProperties by type name, with any
				// non-CHERRY type taken as energy, not from the boost's stored value.
				String boostTypeAndAction = dir.get(timeCounter).remove(0);
				String[] split = boostTypeAndAction.split(":");
				if(split[0].equalsIgnoreCase(PieBakerActor.TempBoostType.CHERRY.toString()))
				{
					boostValue = PieBakerProperties.cherryBoostValue;
				}
				else 
				{
					boostValue = PieBakerProperties.energyBoostValue;
				}
				if(split[1].equalsIgnoreCase("applied"))
				{
					currentPPS *=boostValue;
				}
				else 
				{
					// An end event that comes last in the order closes no further interval, so the
					// sweep stops there.
					if(i+1 >= dirKeyList.size())
					{
						break;
					}
					else
					{
						currentPPS /=boostValue;
					}
				}

				i++;
				long timeDiff = 0 ;
				// The interval runs to the next event, or to now if that event is later or there
				// is none, and negative spans count as zero. One boost of 2 applied at 100 for 60,
				// with now at 200, adds 60 * (2 - 1) = 60.
				if(i<dirKeyList.size())
				{
					long endTime = dirKeyList.get(i);
					if(currentTime>= endTime)
					{
						timeDiff = endTime - timeCounter;
					}
					else
					{
						timeDiff = currentTime - timeCounter;
					}

				} 
				else
				{
					timeDiff = currentTime - timeCounter;
				}

				totalBoostTime += Math.max(0, timeDiff) * (currentPPS - 1);


			}
			// Credited at the stored PPS, and 0 when no snapshot exists.
			totalPieCredit = pieBakerSocialProperties != null ? totalBoostTime * pieBakerSocialProperties.getUpdatedPPS():0;

			List<TempPieBoost> redefinedBoostList = new ArrayList<PieCalculator.TempPieBoost>();

			for(TempPieBoost boost: boostList)
			{
				// Boosts still running restart at now with their remaining time, e.g. applied 100
				// for 60 at now 130 becomes applied 130 for 30, so getPieCount does not count the
				// credited part again. Ended boosts are dropped.
				if(currentTime<(boost.appliedTime + boost.duration))
				{
					boost.duration = boost.appliedTime + boost.duration - currentTime;
					boost.appliedTime =currentTime;
					redefinedBoostList.add(boost);
				}
			}
			boostList = redefinedBoostList;
			User.getUserPreferences().put(TEMP_PIE_BOOST, boostListToString());

		}
		else
		{
			// No boosts stored from the previous session
			boostFromLastSession = false;
		}


		// Reports only when boost time was credited or tapped pies are pending. The total sent is
		// the credit plus the projected baseline.
		if(totalBoostTime != 0 || tempPieUpdate > 0)
		{
			PieBakerSocialProperties.updateUserSocialProperties(totalPieCredit + getPieCountTillNow(), getPermanentPPS(), currentTime, pieBakerQuest.id);
		}


	}
	
	public static void disposeOnFinish()
	{
		// Clears all quest state, so pieBakerQuest must be set again before initialize runs.
		boostList=null;
		tempPieUpdate=0;
		boostFromLastSession = false;
		pieBakerQuest = null;
		pieBakerSocialProperties = null;
	}


}

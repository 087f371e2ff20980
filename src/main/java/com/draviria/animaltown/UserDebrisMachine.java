/*
 * Parses GameParameter.adrClasses, a semicolon-separated list of
 * "minutes:axeMachineId:goldMachineId" entries, into a list sorted by minutes. It then picks the
 * entry matching the player's total session time and draws a slot payout from that entry's axe or
 * gold machine. getMaxReward calls init on every call, so the list always reflects the current
 * parameter string. getUserSessionClass reads the static list and needs init to have run first.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserDebrisMachine {

    int timeInMin; // total time
    int goldMachineId;
    int axeMachineId;

    /**
     * The axe id comes before the gold id here, matching the field order in each parsed entry,
     * even though the fields are assigned in the other order.
     */
    public UserDebrisMachine(int timeInMin, int axeMachineId, int goldMachineId) {
        this.timeInMin = timeInMin;
        this.goldMachineId = goldMachineId;
        this.axeMachineId = axeMachineId;
    }

    private static List<UserDebrisMachine> list;

    /**
     * Replaces the list on every call rather than adding to it. Empty segments, such as one after
     * a trailing semicolon, are skipped, but a malformed entry makes parseInt or the array index
     * throw.
     */
    public static void init() {
        list = new ArrayList<UserDebrisMachine>();
        String[] allSlots = GameParameter.adrClasses.split(";");
        String[] fields;
        for (String slot : allSlots) {
            if (!slot.isEmpty()) {
                fields = slot.split(":");
                list.add(new UserDebrisMachine(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                        Integer.parseInt(fields[2])));
            }
        }
        // Sorts ascending by minutes so that getUserSessionClass can stop at the first threshold
        // that covers the session.
        Collections.sort(list, new Comparator<UserDebrisMachine>() {
            @Override
            public int compare(UserDebrisMachine o1, UserDebrisMachine o2) {
                return o1.timeInMin - o2.timeInMin;
            }
        });
    }

    /**
     * Returns the first entry whose minutes are at least the session time, or the last entry when
     * every threshold is lower. For thresholds 10, 30 and 60, a session of 45 gives 60 and a
     * session of 90 also gives 60. Returns null when the list is empty.
     */
    public static UserDebrisMachine getUserSessionClass() {
        int totalSessionTime = SessionTracker.getInstance().getTotalSessionTime();
        UserDebrisMachine cl = null;
        for(UserDebrisMachine m : list) {
            cl = m;
            if(totalSessionTime <= m.timeInMin)
                break;
        }
        return cl;
    }

    public static Integer getMaxReward(String type) {
        init();
        UserDebrisMachine cl = getUserSessionClass();
        // Stays 0 when no entry exists or the type matches neither AXE nor GOLD (compared ignoring
        // case), and 0 is still passed to the probability model.
        int machineId = 0;
        if (cl != null) {
            if (type.equalsIgnoreCase(DbResource.Resource.AXE.name())) {
                machineId = cl.axeMachineId;
            } else if (type.equalsIgnoreCase(DbResource.Resource.GOLD.name())) {
                machineId = cl.goldMachineId;
            }
        }
        SlotPayout payout = SlotProbabilityModel.getReward(machineId);
        if (payout != null) {
            Log.d("adr : ", "machine_id :" + machineId + " payout id : " + payout.id + " quantity :" + payout.quantity);
            User.logGenericEvent("debris_reward_limit", type, machineId+"", null,null,null, payout.quantity, payout.id);
            return payout.quantity;
        }
        // Null means the model produced no payout, so nothing is logged.
        return null;
    }

}

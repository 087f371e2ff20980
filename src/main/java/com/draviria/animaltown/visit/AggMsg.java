/*
 * Groups user-help messages by the user id taken from each message name, keeping one copy of each
 * message per user, and wraps each group with a title for display. Each group can then be shown as
 * newline-joined text or have every message in it deleted. Equality and hash codes use both the
 * title and the message list.
 */
package com.draviria.animaltown.visit;

import com.draviria.animaltown.data.UserValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AggMsg {
    public String         title;
    public List<UserValue> msgs;
    
    public AggMsg(String title, List<UserValue> msg){
        this.title = title;
        this.msgs  = msg;
    }

    /**
     * Uses the same fields as equals, so equal groups also hash the same.
     */
    public int hashCode(){
        int retVal = 17;
        retVal = 31 * retVal + title.hashCode();
        retVal = 31 * retVal + msgs.hashCode();
        return retVal;
    }
    
    public boolean equals(Object obj){
        if(this == obj )
            return true;
        if(!( obj instanceof AggMsg ) )
            return false;
        AggMsg msg = (AggMsg)obj;
        return msg.title.equals(this.title) && msg.msgs.equals(this.msgs);
    }
    
    /**
     * Returns the second underscore-separated piece, so "a_12_x" gives "12". A name without an
     * underscore makes index 1 out of range and throws.
     */
    private static String trim(String str){
        String values[] = str.split("_");
        return values[1];
    }

    /**
     * Message order is kept inside each group, but groups come out in HashMap key order, which is
     * not defined.
     */
    public static List<AggMsg> getMsgs(List<UserValue> msgs){
        HashMap<String, List<UserValue>> aggMsgs = new HashMap<String, List<UserValue>>();
        for(UserValue val:msgs){
            String userId = trim(val.name);
            if(!aggMsgs.containsKey(userId))
                aggMsgs.put(userId, new ArrayList<UserValue>());
            checkAndAdd(aggMsgs.get(userId), val);
        }
        List<AggMsg> retAggMsgs = new ArrayList<>();
        Set<String> keys = aggMsgs.keySet();
        for(String key : keys){
            retAggMsgs.add(new AggMsg(key +" helped you in", aggMsgs.get(key)));
        }
        
        return retAggMsgs;
    }
    
    /**
     * Skips a message that is already in the list under UserValue's equals, so repeats are not
     * shown twice.
     */
    private static void checkAndAdd(List<UserValue> list, UserValue e){
        int loc = list.indexOf(e);
        if(loc == -1)
            list.add(e);
    }
    
    public void delete(){
        for(UserValue val:msgs)
            val.delete();
    }
    
    /**
     * Joins the values with newlines and no trailing newline; an empty group gives "".
     */
    public String getBackDesc(){
        String retVal = "";
        for(Iterator<UserValue> it = msgs.iterator();it.hasNext();){
            UserValue val = it.next();
            retVal += val.val;
            if(it.hasNext())
                retVal += "\n";
        }
        return retVal;
    }
    
    
}

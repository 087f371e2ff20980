/*
 * Counts active minutes in time buckets of bucketLength minutes and keeps the latest bucketCount
 * of them. act accumulates frame deltas, and once per 60 accumulated it adds one to the current
 * bucket. The list is saved to preferences after each change as comma-joined "bucket:count" pairs,
 * e.g. "12:5,13:2". One shared instance lives until disposeOnFinish.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

public class SessionTracker {

	private static String SESSION_STRING = "session_string";
	
	private static SessionTracker instance = null;
	
	private int bucketCount;
	private int bucketLength; //unit :min
	
	private float lastActCalledTimestamp;
	
	SessionData sessionData;
	
	private SessionTracker(int bucketCount, int bucketLengh) {
		this.bucketCount = bucketCount;
		this.bucketLength = bucketLengh;
		String val = User.getUserPreferences().getString(SESSION_STRING, "");
		sessionData = SessionData.getInstance(val, bucketCount);
	}
	
	public static SessionTracker getInstance(int bucketCount, int bucketLengh) {
		if (instance == null) {
			instance = new SessionTracker(bucketCount, bucketLengh);
		}
		return instance;
	}
	
	/**
	 * Bucket settings come from GameParameter.adrParams as "count,length", e.g. "3,60" gives 3
	 * buckets of 60 minutes. A missing or non-numeric part throws.
	 */
	public static SessionTracker getInstance() {
		if (instance == null) {
			int bucketCount = Integer.parseInt(GameParameter.adrParams.split(",")[0]);
			int bucketLengh = Integer.parseInt(GameParameter.adrParams.split(",")[1]);
			instance = new SessionTracker(bucketCount, bucketLengh);
		}
		return instance;
	}
	
	private void checkAndCallActPerMin(float delta) {
		// The accumulator is zero only at start and after each reset. So the first act call counts
		// a minute at once, and every further 60 of delta counts another.
		if (lastActCalledTimestamp == 0) {
			actPerMin();
		}
		lastActCalledTimestamp += delta;
		if(lastActCalledTimestamp >= 60) {
			lastActCalledTimestamp = 0;
		}
	}
	
	private int getCurrentBucket() {
		int time = (int)Utility.getCurrentEpochTimeOnServer();
		// Integer division gives the bucket number for the current server time, shifted by a fixed
		// offset scaled by bucketLength. bucketLength must not be 0.
		return time/(bucketLength * 60) - 24918540 / bucketLength;
	}
	
	private void incCurrentVal(int bucket) {
		BucketVal last = sessionData.list.peekLast();
		if (last != null && last.bucket == bucket) {
			last.count++;
			User.getUserPreferences().put(SESSION_STRING, sessionData.toString());
		} else {
			BucketVal o = new BucketVal(bucket, 1);
			sessionData.list.addLast(o);
			cleanUp(sessionData, bucket);
			User.getUserPreferences().put(SESSION_STRING, sessionData.toString());
		}
		Log.d("adr : ", SESSION_STRING + " = " + sessionData.toString());
	}
	
	private void cleanUp(SessionData sessionData, int currBucket) {
		BucketVal oldest = sessionData.list.peek();
		// Drops buckets outside the window: with bucketCount 3 and current bucket 10, buckets up
		// to 7 go. The loop always stops at the bucket just appended, because act only runs with
		// bucketCount above 0.
		while (oldest.bucket + bucketCount <= currBucket) {
			sessionData.list.poll();
			oldest = sessionData.list.peek();
		}
	}
	
	public int getTotalSessionTime() {
		int currBucket = getCurrentBucket();
		int total = 0;
		for (BucketVal bv : sessionData.list) {
			// Sums one bucket more than cleanUp keeps: with bucketCount 3 and current bucket 10,
			// buckets 7 to 10 count.
			if (bv.bucket + bucketCount + 1 > currBucket) {
				total += bv.count;
			}
		}
		return total;
	}
	
	private void actPerMin() {
		//incr count every min
		incCurrentVal(getCurrentBucket());
	}
	
	public void act(float delta) {
		if(bucketCount > 0) 
			checkAndCallActPerMin(delta);
	}
	
	public static void disposeOnFinish() {
		instance = null;
	}
	
	private static class SessionData {
		
		public Deque<BucketVal> list;
		
		public static SessionData getInstance(String val, int count) {
			SessionData sd = new SessionData();
			sd.list = new LinkedList<BucketVal>();
			// An empty stored string splits into one empty piece, which BucketVal.getInstance
			// rejects, so the list starts empty.
			String[] list = val.split(",");
			if (list.length > 0) {
				for (String str : list) {
					BucketVal bv = BucketVal.getInstance(str);
					if(bv != null) {
						sd.list.add(bv);
					}
				}
			}
			
			return sd;
		}
		
		@Override
		public String toString() {
			Iterator<BucketVal> iter = list.iterator();
			String ret = "";
			while(iter.hasNext()) {
				ret += iter.next().toString();
				if (iter.hasNext()) {
					ret += ",";
				}
			}
			return ret;
		}
	}
	
	private static class BucketVal {
		
		public int bucket;
		public int count;
		
		public BucketVal(int bucket, int count) {
			this.bucket = bucket;
			this.count = count;
		}
		
		public static BucketVal getInstance(String str) {
			BucketVal o = null;
			String[] vals = str.split(":");
			// Pieces without exactly one ':' come back null and are skipped. A non-number on
			// either side throws NumberFormatException.
			if (vals.length == 2) {
				o = new BucketVal(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]));
			}
			return o;
		}
		
		@Override
		public String toString() {
			return bucket + ":" + count;
		}
 	}
}

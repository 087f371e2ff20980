/*
 * Sends the same quest-task update again and again through the sync manager in an endless loop. It
 * waits 60 seconds first, then a random delay after each success and 20 seconds after each
 * failure.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;

import java.util.Random;

public class ServerSyncServiceTest implements Runnable {

	private QuestTask qtask;
	private ServerSyncManager syncManager;
	private ServerTask task;
	private Random rand;
	
	public static boolean performTest = false;

	public ServerSyncServiceTest(QuestTask qtask,
			ServerSyncManager syncManager ) {
		this.qtask  = qtask;
		this.syncManager = syncManager;
		rand = new Random(System.currentTimeMillis());
		// The URL and task are built once, so every send repeats the same request.
		String url = ServerApi.questTaskUpdateURL(ServerAction.QUEST_TASK_UPDATE,
				User.getUserId(), qtask, null);
		task = new ServerTask(new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE,
				url,null));

	}

	void genActions(long sleepTime) {
		while (true) {
		try {
			if(Config.DEBUG)EventLogger.GENERAL.debug("SyncServiceTestSleeping for " + sleepTime + " ms");
			Thread.sleep(sleepTime);
		} catch (InterruptedException e1) {
			// An interrupt is only printed and the loop goes on, so the thread does not stop.
			e1.printStackTrace();
		}

		
		long newSleepTime = 100;
		try {
			if(Config.DEBUG)EventLogger.GENERAL.debug("SyncServiceTestExecuting quest-task-update now");
			syncManager.execute(task);
			// nextInt(150) gives 0 to 149, so the next wait is between 300 ms and 15,000 ms.
			newSleepTime = (rand.nextInt(150) + 3) * 100;
		} catch (Exception e) {
			if(Config.DEBUG)EventLogger.GENERAL.debug("SyncServiceTestGot error while executing quest update task");
			e.printStackTrace();
			// Any error from execute sets a fixed 20-second backoff.
			newSleepTime = 20000;
		}

		if(Config.DEBUG)EventLogger.GENERAL.debug("SyncServiceTestScheduling next quest-task-update");

		sleepTime = newSleepTime;
		}
	}

	@Override
	public void run() {
		genActions(60000);
	}

}

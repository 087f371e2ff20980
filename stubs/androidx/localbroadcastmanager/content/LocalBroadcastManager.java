// Stand-in for androidx's LocalBroadcastManager: delivers broadcasts in-process, on the main looper, to the receivers whose IntentFilter matches.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new HashMap<BroadcastReceiver, List<IntentFilter>>();

	private LocalBroadcastManager(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null)
			instance = new LocalBroadcastManager(context.getApplicationContext());
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (receivers) {
			List<IntentFilter> filters = receivers.get(receiver);
			if (filters == null) {
				filters = new ArrayList<IntentFilter>();
				receivers.put(receiver, filters);
			}
			filters.add(filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (receivers) {
			receivers.remove(receiver);
		}
	}

	/** Queues the intent for every matching receiver; returns whether any matched. */
	public boolean sendBroadcast(final Intent intent) {
		List<BroadcastReceiver> matched = new ArrayList<BroadcastReceiver>();
		synchronized (receivers) {
			for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
				for (IntentFilter filter : entry.getValue()) {
					if (filter.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
						matched.add(entry.getKey());
						// A receiver with several matching filters gets the intent once here;
						// androidx's LocalBroadcastManager keeps one record per registration and
						// delivers once for each that matches.
						break;
					}
				}
			}
		}
		for (final BroadcastReceiver receiver : matched) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// a receiver unregistered before delivery no longer gets the intent
					synchronized (receivers) {
						if (!receivers.containsKey(receiver))
							return;
					}
					receiver.onReceive(appContext, intent);
				}
			});
		}
		return !matched.isEmpty();
	}
}

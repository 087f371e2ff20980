/*
 * Emits the indices 0 to n-1, each at its scheduled time. Index i is due at bStartTime + interval
 * * i seconds and is delayed by that instant minus currentTime. main prints the emitted indices.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.snl.RxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class Main {
	
	public static Observable<Integer> getNums(final int n, final int interval, final long currentTime, final long bStartTime) {
		return Observable.range(0, n)
				.map(new Func1<Integer, RxUtils.Pair<Long, Integer>>() {
					@Override
					public RxUtils.Pair<Long, Integer> call(Integer integer) {
						return new RxUtils.Pair<Long, Integer>(bStartTime + interval * integer, integer);
					}
				})
				.flatMap(new Func1<RxUtils.Pair<Long, Integer>, Observable<Integer>>() {
					@Override
					public Observable<Integer> call(final RxUtils.Pair<Long, Integer> pair) {
						return Observable.just(pair.second)
								.delay(pair.first - currentTime, TimeUnit.SECONDS);
					}
				});
	}

	public static void main(String[] args) {
		// With start 1, interval 1 and current time 10, index 12 is due at 13 and waits 3 seconds.
		getNums(Bingo.n, 1, 10, 1).subscribe(new Action1<Integer>() {
			@Override
			public void call(Integer arg0) {
				System.out.println(arg0);
			}
		});
		try {
			// Keeps the main thread alive while the delayed emissions run on RxJava's background
			// scheduler.
			Thread.sleep(1000000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}

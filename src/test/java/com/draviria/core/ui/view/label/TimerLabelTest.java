/*
 * Counts endTimer calls from a TimerLabel whose end lies two seconds past the current epoch
 * second, advanced through act.
 */
package com.draviria.core.ui.view.label;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.core.NoGpu;

public class TimerLabelTest {
	private int ends;

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void theCountdownReachesItsEndOnce() throws InterruptedException {
		TimerLabel label = new TimerLabel(System.currentTimeMillis() / 1000 + 2, new Label.LabelStyle(NoGpu.font(), null), new TimerListener() {
			public void notifyTimerUpdate() {
			}

			public void endTimer() {
				ends++;
			}
		});
		label.act(0.1f);
		assertEquals(0, ends);

		// Polls up to 30 times at 100 ms, about 3 s, and stops once the end fires; the extra act
		// after it must not fire the end again.
		for (int i = 0; i < 30 && ends == 0; i++) {
			Thread.sleep(100);
			label.act(0.1f);
		}
		label.act(0.1f);
		assertEquals(1, ends);
		assertEquals("0m 0s", label.getText().toString());
	}
}

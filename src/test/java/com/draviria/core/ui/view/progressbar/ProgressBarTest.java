/*
 * Measures a ProgressBar's fill by drawing it with pieces whose draw calls add their widths to
 * filled, then compares that total with the value's place in its range.
 */
package com.draviria.core.ui.view.progressbar;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;

public class ProgressBarTest {
	private float filled;

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/** A bar piece 4 wide whose drawing adds the width it is drawn at to filled. */
	private BaseUiAsset piece() {
		return new BaseUiAsset(new TextureAsset("ui/bar.png", 0, 0, 4, 10, false)) {
			@Override
			public CoreDrawable getDrawable() {
				return new CoreDrawable(getAsset()) {
					@Override
					public void draw(SpriteBatch batch, float x, float y, float width, float height) {
						filled += width;
					}
				};
			}
		};
	}

	/**
	 * Reset first, since filled accumulates across draws.
	 */
	private float fill(ProgressBar bar) {
		filled = 0;
		bar.draw(NoGpu.batch(), 1);
		return filled;
	}

	@Test
	public void theFillFollowsTheValueAndStaysWithinTheBar() {
		// With 100, 0, 10 and 5 the fill is 50, half of 100; adding 2 gives 70, and adding 10 more
		// must clamp at 100.
		ProgressBar bar = new ProgressBar(100, piece(), piece(), piece(), 0, 10, 5);
		assertEquals(50, fill(bar), 0.01f);

		bar.updateProgressBy(2);
		assertEquals(70, fill(bar), 0.01f);

		bar.updateProgressBy(10);
		assertEquals(100, fill(bar), 0.01f);

		bar.updateProgress(-3);
		assertEquals(0, fill(bar), 0.01f);

		// 20 means the bar kept -3 rather than 0: (-3 - -5) / (5 - -5) × 100 = 20.
		bar.initialize(-5, 5);
		assertEquals(20, fill(bar), 0.01f);
	}
}

package com.draviria.goldrush;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

/**
 * Plays the phone's part for AndroidGame under Robolectric: builds the activity, and then, as the GL thread would,
 * drives libGDX's surface callbacks with the DeviceGl GPU, idling the main looper between frames, and turns taps into
 * MotionEvents on the game's view.
 */
final class GameDevice {
	final AndroidGame activity;
	private final AndroidGraphics graphics;
	private final javax.microedition.khronos.opengles.GL10 gl10;
	private final int width, height;

	GameDevice(int width, int height) throws Exception {
		this.width = width;
		this.height = height;
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) field(AndroidApplication.class, "graphics").get(activity);
		Object gl = DeviceGl.create();
		gl10 = (javax.microedition.khronos.opengles.GL10) gl;
		field(AndroidGraphics.class, "gl20").set(graphics, gl);
		Gdx.gl = (GL20) gl;
		Gdx.gl20 = (GL20) gl;
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, width, height);
		ShadowLooper.idleMainLooper();
	}

	void frame() {
		graphics.onDrawFrame(gl10);
		ShadowLooper.idleMainLooper();
	}

	/** A tap at screen coordinates (origin at the top left, as Android gives them). */
	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		touch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	private void touch(MotionEvent event) {
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	int width() {
		return width;
	}

	int height() {
		return height;
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

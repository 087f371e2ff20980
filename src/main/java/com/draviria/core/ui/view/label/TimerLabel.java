/*
 * Each act recomputes the remaining seconds from the server epoch, or from the system clock when
 * there is no game. Text and alert style change only when that number differs from the one last
 * shown. The listener hears only from act and the setters, not from the constructor. Setters reset
 * the shown value so the next refresh rebuilds the text.
 */
package com.draviria.core.ui.view.label;

import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

/**
 * Counts down to an end time (epoch seconds on the server clock), showing the two largest units
 * left, such as "2d 5h" or "4m 10s". The listener hears of every change and, once, of the end.
 * With an alert style the label switches to it for the last alertSeconds.
 */
public class TimerLabel extends IntlLabel {
	/**
	 * The index order days, hours, minutes, seconds matches the values array in format; each unit
	 * is translated separately.
	 */
	private static final String[] COMPACT_UNITS = {"d", "h", "m", "s"};
	private static final String[] LONG_UNITS = {" day", " hr", " min", " sec"};

	private long endTime;
	private final String prefix;
	private final boolean compact;
	private final boolean showSeconds;
	private final TimerListener listener;
	private final LabelStyle normalStyle;
	private final LabelStyle alertStyle;
	private final int alertSeconds;
	private boolean showMinutes;
	private boolean truncateSpace;
	/**
	 * Remaining time is never negative, so this value forces the next refresh to rebuild the text.
	 */
	private long shownRemaining = Long.MIN_VALUE;
	/**
	 * Keeps endTimer to one call per end time; setEndTime clears it.
	 */
	private boolean ended;

	public TimerLabel(long endTime, LabelStyle style, TimerListener listener) {
		this(endTime, "", true, style, listener);
	}

	public TimerLabel(long endTime, String prefix, LabelStyle style) {
		this(endTime, prefix, true, style, null);
	}

	public TimerLabel(long endTime, String prefix, boolean compact, LabelStyle style) {
		this(endTime, prefix, compact, style, null);
	}

	public TimerLabel(long endTime, String prefix, boolean compact, LabelStyle style, TimerListener listener) {
		this(endTime, prefix, compact, style, listener, true);
	}

	public TimerLabel(long endTime, String prefix, boolean compact, LabelStyle style, TimerListener listener, boolean showSeconds) {
		this(endTime, prefix, compact, style, showSeconds, null, 0, listener);
	}

	public TimerLabel(long endTime, String prefix, boolean compact, LabelStyle style, boolean showSeconds, LabelStyle alertStyle, int alertSeconds, TimerListener listener) {
		// Built untranslated as a whole, since format translates only the unit strings.
		super("", style, false);
		this.endTime = endTime;
		this.prefix = prefix;
		this.compact = compact;
		this.showSeconds = showSeconds;
		this.listener = listener;
		this.normalStyle = style;
		this.alertStyle = alertStyle;
		this.alertSeconds = alertSeconds;
		// Fills the text without notifying; an end already reached at construction is reported on
		// the first act, since ended stays false.
		refresh(false);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		ended = false;
		shownRemaining = Long.MIN_VALUE;
		refresh(true);
	}

	public void resetTimer(long endTime) {
		// refresh only switches to the alert style and never back, so the normal style is restored
		// here.
		setStyle(normalStyle);
		setEndTime(endTime);
	}

	public void setShowMinutes(boolean showMinutes) {
		this.showMinutes = showMinutes;
		shownRemaining = Long.MIN_VALUE;
		refresh(true);
	}

	public void setTruncateSpace(boolean truncateSpace) {
		this.truncateSpace = truncateSpace;
		shownRemaining = Long.MIN_VALUE;
		refresh(true);
	}

	public long getRemainingTime() {
		IMainGame game = Utility.getMainGame();
		// Milliseconds are divided down to seconds to match endTime.
		long now = game != null ? game.getCurrentEpochTimeOnServer() : System.currentTimeMillis() / 1000;
		// Clamped, so a past end time shows 0.
		return Math.max(0, endTime - now);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		refresh(true);
	}

	private void refresh(boolean notify) {
		long remaining = getRemainingTime();
		boolean changed = remaining != shownRemaining;
		if (changed) {
			shownRemaining = remaining;
			// With alertSeconds 60, the style switches when 60 seconds remain and stays until
			// resetTimer.
			if (alertStyle != null && remaining <= alertSeconds && getStyle() != alertStyle)
				setStyle(alertStyle);
			setText(prefix + format(remaining));
		}
		if (listener == null || !notify)
			return;
		if (changed)
			listener.notifyTimerUpdate();
		// Runs on the first refresh that sees 0 and then never again until a new end time.
		if (remaining == 0 && !ended) {
			ended = true;
			listener.endTimer();
		}
	}

	private String format(long seconds) {
		// For 190000 seconds the values are 2, 4, 46, 40, shown as "2d 4h", or "2d 4h 46m" with
		// showMinutes.
		long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
		int first;
		int count;
		if (values[0] > 0) {
			first = 0;
			// showMinutes matters only when at least a day is left.
			count = showMinutes ? 3 : 2;
		} else if (values[1] > 0) {
			first = 1;
			count = 2;
		} else {
			first = 2;
			// Under an hour, minutes and seconds are shown, or minutes alone; zero seconds shows
			// "0m 0s".
			count = showSeconds ? 2 : 1;
		}
		String[] units = compact ? COMPACT_UNITS : LONG_UNITS;
		IMainGame game = Utility.getMainGame();
		StringBuilder text = new StringBuilder();
		for (int i = first; i < first + count; i++) {
			// With truncateSpace the parts join as "4m10s".
			if (text.length() > 0 && !truncateSpace)
				text.append(' ');
			String unit = game != null ? game.getTranslation(units[i]) : units[i];
			text.append(values[i]).append(unit);
		}
		return text.toString();
	}
}

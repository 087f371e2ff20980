package com.draviria.core.ui.popup;

/**
 * Schedules a popup that exists already, or one that the schedule builds when its time comes.
 */
public class DefaultScheduledPopup extends ScheduledPopup {
	private final ISchedule schedule;

	public DefaultScheduledPopup(final BasePopUp popup) {
		this(new ISchedule() {
			@Override
			public BasePopUp getPopupInstance() {
				return popup;
			}
		}, 0, popup.popupWidgetName());
	}

	public DefaultScheduledPopup(ISchedule schedule, float delaySeconds, String name) {
		super(delaySeconds, name);
		this.schedule = schedule;
	}

	@Override
	public void showPopup() {
		BasePopUp popup = schedule.getPopupInstance();
		if (popup != null)
			PopupGroup.getInstance().addPopUp(popup);
	}
}

package com.draviria.core.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the game's popups one over the other, the newest on top above a faded background. A popup
 * that may not override the current one, or that arrives in edit mode, waits in a queue ordered by
 * priority; scheduled popups come out once nothing else is showing and their delay has passed.
 */
public class PopupGroup extends Group {
	public static final String POPUP_GROUP_NAME = "popup_group";
	private static PopupGroup instance;

	private final List<BasePopUp> visiblePopups = new ArrayList<BasePopUp>();
	private final List<BasePopUp> waitQueue = new ArrayList<BasePopUp>();
	private final List<ScheduledPopup> scheduledPopups = new ArrayList<ScheduledPopup>();
	private Actor fadedBackground;
	private static boolean answeringTap;

	public PopupGroup() {
		setName(POPUP_GROUP_NAME);
		setTouchable(Touchable.childrenOnly);
		// a touch on a popup (a part of it that is no button) or on the faded background is taken here, so the town under them gets none
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
	}

	public static PopupGroup getInstance() {
		return getInstance(true);
	}

	public static PopupGroup getInstance(boolean create) {
		if (instance == null && create)
			instance = Utility.getMainGame().getPopupGroup();
		return instance;
	}

	public static void disposeOnFinish(Boolean isLocationSwitch) {
		if (instance != null) {
			instance.visiblePopups.clear();
			instance.waitQueue.clear();
			instance.scheduledPopups.clear();
			instance.clearChildren();
			instance.remove();
		}
		instance = null;
	}

	/**
	 * Builds a popup by class name from string arguments (a constructor taking that many Strings)
	 * and shows it. Returns null when the class or constructor cannot be used.
	 */
	public static BasePopUp createPopup(String className, String[] args) {
		try {
			Class<?> popupClass = Class.forName(className);
			Class<?>[] types = new Class<?>[args.length];
			Arrays.fill(types, String.class);
			Constructor<?> constructor = popupClass.getConstructor(types);
			BasePopUp popup = (BasePopUp) constructor.newInstance((Object[]) args);
			getInstance().addPopUp(popup);
			return popup;
		} catch (Exception e) {
			return null;
		}
	}

	public void addPopUp(BasePopUp popup) {
		if (popup == null || visiblePopups.contains(popup) || waitQueue.contains(popup))
			return;
		IMainGame game = Utility.getMainGame();
		List<String> suppressed = game.getSuppressedPopupsList();
		if (suppressed != null && suppressed.contains(popup.popupWidgetName()))
			return;
		if (!popup.canDisplay())
			return;
		if (canShow(popup))
			show(popup);
		else
			enqueue(popup);
	}

	private boolean canShow(BasePopUp popup) {
		IMainGame game = Utility.getMainGame();
		if (game.isEditMode() && !popup.isUnblocked())
			return false;
		BasePopUp current = getCurrentPopUp();
		if (current == null)
			return true;
		// one that answers the player's tap there (opened by the tap, or unblocked: a jam, sell or upsell popup) shows over it at once
		return visiblePopups.size() < game.getMaxPopupsInGame() && popup.canOverride()
				&& current.canBeOverridden(popup.getWidgetId()) && (popup.getPriority() >= current.getPriority() || popup.isUnblocked() || answeringTap);
	}

	/**
	 * Answers a tap (a widget's click): the popups it opens show over the current one at once.
	 */
	public static void answerTap(Runnable click) {
		boolean answering = answeringTap;
		answeringTap = true;
		try {
			click.run();
		} finally {
			answeringTap = answering;
		}
	}

	private void enqueue(BasePopUp popup) {
		int index = 0;
		while (index < waitQueue.size() && waitQueue.get(index).getPriority() >= popup.getPriority())
			index++;
		waitQueue.add(index, popup);
	}

	private void show(BasePopUp popup) {
		BasePopUp current = getCurrentPopUp();
		if (current != null)
			current.unfocus();
		visiblePopups.add(popup);
		addActor(popup);
		placeFadedBackground();
		popup.activate();
	}

	/**
	 * Called by a popup that hides itself.
	 */
	void onPopupDeactivated(BasePopUp popup, boolean removeAll) {
		boolean wasVisible = visiblePopups.remove(popup);
		popup.remove();
		if (removeAll)
			waitQueue.remove(popup);
		else if (!waitQueue.contains(popup))
			enqueue(popup);
		placeFadedBackground();
		IMainGame game = Utility.getMainGame();
		if (wasVisible) {
			game.onPopupDeactivated(popup);
			if (removeAll)
				game.onPopupStashed(popup);
			BasePopUp current = getCurrentPopUp();
			if (current != null) {
				// back on top: it takes taps again (one that waited under a spinner included)
				current.setTouchable(Touchable.enabled);
				current.focus();
			}
		}
		if (removeAll)
			activateWaitQPopup();
	}

	/**
	 * Shows the waiting popups that may be shown now, highest priority first.
	 */
	public void activateWaitQPopup() {
		while (!waitQueue.isEmpty() && canShow(waitQueue.get(0)))
			show(waitQueue.remove(0));
	}

	private void placeFadedBackground() {
		BasePopUp current = getCurrentPopUp();
		if (current == null) {
			if (fadedBackground != null)
				fadedBackground.remove();
			return;
		}
		if (fadedBackground == null) {
			final IMainGame game = Utility.getMainGame();
			fadedBackground = new TextureAssetImage(game.getFadedBackgroundUiAsset()) {
				@Override
				protected void sizeToAsset() {
					// its small picture is stretched over the whole screen, also once it has loaded
					setBounds(0, 0, game.getUIViewPortWidth(), game.getUIViewPortHeight());
				}
			};
			fadedBackground.setBounds(0, 0, game.getUIViewPortWidth(), game.getUIViewPortHeight());
			fadedBackground.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					BasePopUp top = getCurrentPopUp();
					if (top != null)
						top.onOuterTap();
				}
			});
		}
		fadedBackground.remove();
		addActorBefore(current, fadedBackground);
	}

	public void schedulePopup(ScheduledPopup scheduledPopup) {
		scheduledPopups.add(scheduledPopup);
	}

	public void schedulePopup(BasePopUp popup) {
		schedulePopup(popup, 0);
	}

	public void schedulePopup(final BasePopUp popup, float delaySeconds) {
		schedulePopup(new DefaultScheduledPopup(new ISchedule() {
			@Override
			public BasePopUp getPopupInstance() {
				return popup;
			}
		}, delaySeconds, popup.popupWidgetName()));
	}

	public ScheduledPopup findScheduledPopup(IWidgetId widgetId) {
		for (ScheduledPopup scheduled : scheduledPopups) {
			if (widgetId.getName().equals(scheduled.getName()))
				return scheduled;
		}
		return null;
	}

	public void clearScheduledPopUpQueue() {
		scheduledPopups.clear();
	}

	protected boolean canShowSchedulePopup() {
		return visiblePopups.isEmpty() && waitQueue.isEmpty();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (ScheduledPopup scheduled : scheduledPopups)
			scheduled.elapse(delta);
		if (canShowSchedulePopup()) {
			for (int i = 0; i < scheduledPopups.size(); i++) {
				if (scheduledPopups.get(i).isDue()) {
					scheduledPopups.remove(i).showPopup();
					break;
				}
			}
		}
	}

	public BasePopUp findPopUp(IWidgetId widgetId) {
		for (int i = visiblePopups.size() - 1; i >= 0; i--) {
			if (widgetId.equals(visiblePopups.get(i).getWidgetId()))
				return visiblePopups.get(i);
		}
		for (BasePopUp popup : waitQueue) {
			if (widgetId.equals(popup.getWidgetId()))
				return popup;
		}
		return null;
	}

	public BasePopUp getVisiblePopup(IWidgetId widgetId) {
		for (BasePopUp popup : visiblePopups) {
			if (widgetId.equals(popup.getWidgetId()))
				return popup;
		}
		return null;
	}

	public boolean isPopupVisible(IWidgetId widgetId) {
		return getVisiblePopup(widgetId) != null;
	}

	public BasePopUp getCurrentPopUp() {
		return visiblePopups.isEmpty() ? null : visiblePopups.get(visiblePopups.size() - 1);
	}

	public int getVisiblePopupCount() {
		return visiblePopups.size();
	}

	public boolean hasVisiblePopup() {
		return !visiblePopups.isEmpty();
	}

	public boolean hasPopup() {
		return !visiblePopups.isEmpty() || !waitQueue.isEmpty();
	}

	public boolean isFullScreenPopupVisible() {
		for (BasePopUp popup : visiblePopups) {
			if (popup.isFullScreen())
				return true;
		}
		return false;
	}

	public void stashVisiblePopups() {
		for (BasePopUp popup : new ArrayList<BasePopUp>(visiblePopups)) {
			popup.stash();
			if (visiblePopups.contains(popup))
				onPopupDeactivated(popup, true);
		}
	}

	public boolean isWebViewAddable() {
		return getCurrentPopUp() == null;
	}

	/**
	 * Hands the back key to the top popup; false when no popup is showing.
	 */
	public boolean onBackPressed() {
		BasePopUp current = getCurrentPopUp();
		if (current == null)
			return false;
		current.onBackPressed();
		return true;
	}

	public boolean onBackSpacePressed() {
		BasePopUp current = getCurrentPopUp();
		if (current == null)
			return false;
		current.onBackSpacePressed();
		return true;
	}
}

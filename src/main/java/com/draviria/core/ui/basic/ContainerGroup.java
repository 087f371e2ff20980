package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of tabs that report their clicks to one listener.
 */
public class ContainerGroup {
	public List<FriendContainer> containerList;

	public ContainerGroup(IClickListener listener, FriendContainer... containers) {
		this(listener, Arrays.asList(containers));
	}

	public ContainerGroup(IClickListener listener, List<? extends FriendContainer> containers) {
		containerList = new ArrayList<FriendContainer>(containers);
		for (FriendContainer container : containerList) {
			container.setListener(listener);
			container.addListener(container.getListener());
			container.setTouchable(Touchable.enabled);
		}
	}

	public List<FriendContainer> getContainerList() {
		return containerList;
	}

	/**
	 * Puts every unlocked tab back to its waiting look.
	 */
	public void initializeAllContainers() {
		for (FriendContainer container : containerList) {
			if (!container.isLocked())
				container.activateContainer();
		}
	}
}

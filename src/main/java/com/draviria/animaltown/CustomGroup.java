package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A scene2d group created with its name, so that stage lookups by name find it.
 */
public class CustomGroup extends Group {

	public CustomGroup(String name) {
		setName(name);
	}
}

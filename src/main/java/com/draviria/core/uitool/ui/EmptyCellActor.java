package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Placeholder for a cell whose content the data fills in.
 */
public class EmptyCellActor extends Actor {
}

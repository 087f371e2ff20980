package com.draviria.animaltown.feature.punch;

import com.draviria.core.actions.ActionWithCompleteListener;

/**
 * Ends a punch-out board-reset animation, so the widget can tell its completion from a punch's.
 */
public class CustomActionCompleteListener extends ActionWithCompleteListener {
}

/*
 * Build environment helper that adds nothing; it passes path and context straight to
 * BuildEnvHelper.
 */
package com.draviria.game.utils;

import android.content.Context;

import com.draviria.util.BuildEnvHelper;

public class CustomBuildEnvHelper extends BuildEnvHelper {

	public CustomBuildEnvHelper(String path, Context context) {
		super(path, context);
	}
}

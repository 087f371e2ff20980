package com.draviria.core.shaders;

/** Names of the shader programs under shaders/ (name.vert and name.frag). */
public class ShaderConfig {
	public static final String SHADER_FOLDER = "shaders/";
	public static final String LERP_BLUR_SHADER_NAME = "lerp_blur";
	public static final String DUNGEON_DARKNESS_SHADER_NAME = "dungeon_darkness";
	public static final String SWAY_SHADER_NAME = "sway";
}

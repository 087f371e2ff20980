package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Color;

/** How an effect's frame buffer is set up: whether one is used, its size and clear colour. */
public class ShaderFBOAttribute {
	public boolean useFrameBuffer;
	public boolean blend;
	public int width;
	public int height;
	public Color clearColor;

	public ShaderFBOAttribute(boolean useFrameBuffer, boolean blend, int width, int height, Color clearColor) {
		updateShaderFBOAttribute(useFrameBuffer, blend, width, height, clearColor);
	}

	public void updateShaderFBOAttribute(boolean useFrameBuffer, boolean blend, int width, int height, Color clearColor) {
		this.useFrameBuffer = useFrameBuffer;
		this.blend = blend;
		this.width = width;
		this.height = height;
		this.clearColor = clearColor;
	}
}

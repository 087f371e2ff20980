package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/** Something drawn in three passes that a shader effect can be put over. */
public interface IShaderRenderedObject {
	void onPreRender(OrthographicCamera camera);

	void onRender(OrthographicCamera camera);

	void onPostRender(OrthographicCamera camera);

	void setShader(ShaderProgram shader);
}

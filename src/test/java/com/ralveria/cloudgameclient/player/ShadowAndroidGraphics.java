package com.ralveria.cloudgameclient.player;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

/**
 * Stands in for the GPU where libGDX runs without one: Robolectric has no EGL for
 * AndroidGraphics.checkGL20, and gl() is a GL20 that creates names and compiles and links every
 * shader, drawing nothing
 * and naming no extension.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	public static GL20 gl() {
		return mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			if ((name.startsWith("glCreate") || name.startsWith("glGen")) && invocation.getMethod().getReturnType() == int.class)
				return 1;
			if (invocation.getMethod().getReturnType() == String.class)
				return "";
			Object[] args = invocation.getArguments();
			if (name.matches("glGet(Shader|Program)iv")
					&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
				((IntBuffer) args[2]).put(0, 1);
			return RETURNS_DEFAULTS.answer(invocation);
		});
	}
}

package com.draviria.goldrush;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.graphics.GL20;

/**
 * The device's GPU for runs on a JVM (a renderer is not rebuilt): a GL20 and GL10 whose calls succeed and draw
 * nothing. Shaders compile and link, framebuffers are complete, glGen and glCreate calls hand out fresh ids, other
 * queries answer 0 or "".
 */
final class DeviceGl implements InvocationHandler {
	private static final int GL_COMPILE_STATUS = 0x8B81;
	private static final int GL_LINK_STATUS = 0x8B82;
	private static final int GL_FRAMEBUFFER_COMPLETE = 0x8CD5;
	private final AtomicInteger ids = new AtomicInteger();

	static Object create() {
		return Proxy.newProxyInstance(DeviceGl.class.getClassLoader(),
				new Class<?>[] { GL20.class, javax.microedition.khronos.opengles.GL10.class }, new DeviceGl());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.startsWith("glGet") && args != null && args.length >= 2 && args[args.length - 1] instanceof IntBuffer) {
			int pname = (Integer) args[args.length - 2];
			IntBuffer params = (IntBuffer) args[args.length - 1];
			params.put(params.position(), pname == GL_COMPILE_STATUS || pname == GL_LINK_STATUS ? 1 : 0);
			return null;
		}
		if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
			IntBuffer buffer = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				buffer.put(buffer.position() + i, ids.incrementAndGet());
			return null;
		}
		if (name.equals("glCheckFramebufferStatus"))
			return GL_FRAMEBUFFER_COMPLETE;
		if (name.startsWith("glCreate") || name.startsWith("glGen"))
			return type == int.class ? ids.incrementAndGet() : null;
		if (name.equals("hashCode"))
			return System.identityHashCode(proxy);
		if (name.equals("equals"))
			return proxy == args[0];
		if (type == String.class)
			return "";
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		if (type == float.class)
			return 0f;
		return null;
	}
}

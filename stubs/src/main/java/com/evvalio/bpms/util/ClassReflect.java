// Stand-in for the host platform: resolves a public constructor by class name and parameter types, optionally through an app's class loader.
package com.evvalio.bpms.util;

import com.evvalio.apps.resource.AppContext;

import java.lang.reflect.Constructor;

public final class ClassReflect {

	private ClassReflect() {
	}

	public static Constructor<?> getConstructor(String className, Class<?>[] parameterTypes)
			throws ClassNotFoundException, NoSuchMethodException {
		return Class.forName(className).getConstructor(parameterTypes);
	}

	public static Constructor<?> getConstructor(String className, Class<?>[] parameterTypes, AppContext context)
			throws ClassNotFoundException, NoSuchMethodException {
		return Class.forName(className, true, context.getBindClassLoader()).getConstructor(parameterTypes);
	}
}

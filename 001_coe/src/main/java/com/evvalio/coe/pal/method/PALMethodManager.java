/*
 * Singleton facade over the static PALMethodCache. Each method forwards directly, so results
 * reflect whatever the cache holds at call time.
 */
package com.evvalio.coe.pal.method;

import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;

import java.util.List;

public class PALMethodManager {
	/**
	 * Holder class: instance is created only when getInstance first touches Inner, and class
	 * initialisation ensures that happens once.
	 */
	private static class Inner {
		private static final PALMethodManager instance = new PALMethodManager();
	}

	public static PALMethodManager getInstance() {
		return Inner.instance;
	}

	private PALMethodManager() {
	}

	public PALMethodModel getPALMethodModelById(String methodId) {
		return PALMethodCache.getPALMethodModelById(methodId);
	}

	public List<PALMethodModel> getPALMethodModelListByMethod(String method) {
		return PALMethodCache.getPALMethodModelListByMethod(method);
	}

	public List<String> list() {
		return PALMethodCache.getPALMethodList();
	}

}

// Stand-in for the host platform: base of DAO factories; creates a DAO adapter by class name through its no-arg constructor.
package com.evvalio.bpms.commons.database;

import com.evvalio.exception.AWSException;

public class DaoFactory {

	protected DaoFactory() {
	}

	public static Object create(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AWSException(e);
		}
	}
}

/*
 * Mutable holder for one linker definition of a method. It carries the method id, a concept code,
 * the from and to shape ids, and outgoing and incoming names, together with the AppContext it
 * belongs to and a last-modified value.
 */
package com.evvalio.coe.pal.method.model;

import com.evvalio.apps.resource.AppContext;

public final class PALMethodLinkerModel {

	private AppContext app;

	/**
	 * Boxed Long, so it stays null until setLastModified is called.
	 */
	private Long lastModified;

	private String methodId;

	/**
	 * conceptCode, fromShapeId and toShapeId are stored exactly as given, with no checks, so null
	 * is possible.
	 */
	private String conceptCode;
	private String fromShapeId;
	private String toShapeId;
	// <![CDATA[描述0]]>
	private String outcomingName;
	// <![CDATA[描述1]]>
	private String incomingName;

	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public String getConceptCode() {
		return conceptCode;
	}

	public void setConceptCode(String conceptCode) {
		this.conceptCode = conceptCode;
	}

	public String getFromShapeId() {
		return fromShapeId;
	}

	public void setFromShapeId(String fromShapeId) {
		this.fromShapeId = fromShapeId;
	}

	public String getToShapeId() {
		return toShapeId;
	}

	public void setToShapeId(String toShapeId) {
		this.toShapeId = toShapeId;
	}

	public String getOutcomingName() {
		return outcomingName;
	}

	public void setOutcomingName(String outcomingName) {
		this.outcomingName = outcomingName;
	}

	public String getIncomingName() {
		return incomingName;
	}

	public void setIncomingName(String incomingName) {
		this.incomingName = incomingName;
	}

	public final AppContext getApp() {
		return app;
	}

	public final void setApp(AppContext app) {
		this.app = app;
	}

	public final Long getLastModified() {
		return lastModified;
	}

	public final void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

}

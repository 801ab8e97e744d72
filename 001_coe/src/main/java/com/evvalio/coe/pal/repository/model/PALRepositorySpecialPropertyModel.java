/*
 * Holds one special-property row as five String fields with getter/setter pairs, plus public
 * constants naming the same five columns; there is no logic, so unset fields stay null.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * One row of SYS_COE_PAL_SPECIAL_PROPERTY; the constants are its column names.
 */
public class PALRepositorySpecialPropertyModel extends ModelBean {

	private static final long serialVersionUID = 1L;
	/**
	 * One constant per field, in field order; adding a column means adding both, since nothing
	 * here links a constant to its field.
	 */
	public final static String ID = "ID";
	public final static String WSID = "WSID";
	public final static String PLID = "PLID";
	public final static String TYPE = "TYPE";
	public final static String VALUETEXT = "VALUETEXT";

	private String id;
	private String wsId;
	private String plId;
	/**
	 * A free String; no allowed values are fixed in this class.
	 */
	private String type;
	private String valueText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWsId() {
		return wsId;
	}

	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	public String getPlId() {
		return plId;
	}

	public void setPlId(String plId) {
		this.plId = plId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValueText() {
		return valueText;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}
}

/*
 * Holds the _bpm.coe app id used to locate templates and install scripts, some property key names,
 * and two shared Timer instances, each starting its own background thread when this class first
 * loads.
 */
package com.evvalio.coe.constant;

import java.util.Timer;

public class CoEConstant {
	public static final String _BPM_COE = "_bpm.coe";
	public static final String PROPERTY_CUSTOM_DEFINE_SCHEMA = "CUSTOM_DEFINE_SCHEMA";
	public static final String PROPERTY_PLDEPT_LAYER = "PLDEPT_LAYER";
	public static final String PROPERTY_SYS_AUTOSAVE = "SYS_AUTOSAVE";
	public static final String PROPERTY_DEFAULT_WSID = "DEFAULT_WSID";
	public static final String PROPERTY_RELATION_TYPE = "RELATION_TYPE";

	public static Timer timer1 = new Timer();
	public static final Timer timer2 = new Timer();
}

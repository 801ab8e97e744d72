/*
 * Holds the storage repository name that the upload code uses for profile lookup.
 */
package com.evvalio.coe.pal.repository.upfile.constant;

public interface CoeFileConstant {

	public final static String COE_UPFILE = "COE_Upfile";
}

/*
 * Empty subclass of CoENavButtonDao in the oscar package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.oscar;

import com.evvalio.coe.portal.dao.CoENavButtonDao;

public class CoENavButtonAdapter extends CoENavButtonDao{

	
}

/*
 * Empty subclass of CoENavButtonDao in the postgresql package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.postgresql;

import com.evvalio.coe.portal.dao.CoENavButtonDao;

public class CoENavButtonAdapter extends CoENavButtonDao{

	
}

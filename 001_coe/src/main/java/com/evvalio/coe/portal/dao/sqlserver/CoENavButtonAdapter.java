/*
 * Empty subclass of CoENavButtonDao in the sqlserver package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.sqlserver;

import com.evvalio.coe.portal.dao.CoENavButtonDao;

public class CoENavButtonAdapter extends CoENavButtonDao{

	
}

/*
 * Empty subclass of CoENavButtonDao in the sybase package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.sybase;

import com.evvalio.coe.portal.dao.CoENavButtonDao;

public class CoENavButtonAdapter extends CoENavButtonDao{

	
}

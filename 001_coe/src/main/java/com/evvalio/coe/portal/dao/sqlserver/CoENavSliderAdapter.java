/*
 * Empty subclass of CoENavSliderDao in the sqlserver package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.sqlserver;

import com.evvalio.coe.portal.dao.CoENavSliderDao;

public class CoENavSliderAdapter extends CoENavSliderDao{

	
}

/*
 * Empty subclass of CoENavSliderDao in the postgresql package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.postgresql;

import com.evvalio.coe.portal.dao.CoENavSliderDao;

public class CoENavSliderAdapter extends CoENavSliderDao{

	
}

/*
 * Empty subclass of CoENavSliderDao in the oscar package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.oscar;

import com.evvalio.coe.portal.dao.CoENavSliderDao;

public class CoENavSliderAdapter extends CoENavSliderDao{

	
}

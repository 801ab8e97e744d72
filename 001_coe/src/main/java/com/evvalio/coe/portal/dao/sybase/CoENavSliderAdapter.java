/*
 * Empty subclass of CoENavSliderDao in the sybase package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.sybase;

import com.evvalio.coe.portal.dao.CoENavSliderDao;

public class CoENavSliderAdapter extends CoENavSliderDao{

	
}

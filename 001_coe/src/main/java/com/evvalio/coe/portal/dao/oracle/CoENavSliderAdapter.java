/*
 * Oracle slider DAO that uses the CoENavSliderDao SQL unchanged.
 */
package com.evvalio.coe.portal.dao.oracle;

import com.evvalio.coe.portal.dao.CoENavSliderDao;

public class CoENavSliderAdapter extends CoENavSliderDao {

}

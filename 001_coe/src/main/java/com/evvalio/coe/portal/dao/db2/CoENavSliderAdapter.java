/*
 * DB2 slider DAO that uses the CoENavSliderDao SQL unchanged.
 */
package com.evvalio.coe.portal.dao.db2;

import com.evvalio.coe.portal.dao.CoENavSliderDao;

public class CoENavSliderAdapter extends CoENavSliderDao {

}

/*
 * Informix button DAO that inherits all CoENavButtonDao behaviour without overrides.
 */
package com.evvalio.coe.portal.dao.informix;

import com.evvalio.coe.portal.dao.CoENavButtonDao;

public class CoENavButtonAdapter extends CoENavButtonDao {

}

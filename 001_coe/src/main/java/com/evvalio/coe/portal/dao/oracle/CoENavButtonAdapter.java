/*
 * Oracle button DAO that inherits all CoENavButtonDao behaviour without overrides.
 */
package com.evvalio.coe.portal.dao.oracle;

import com.evvalio.coe.portal.dao.CoENavButtonDao;

public class CoENavButtonAdapter extends CoENavButtonDao {

}

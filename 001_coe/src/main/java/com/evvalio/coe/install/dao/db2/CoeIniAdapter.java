/*
 * Subclass that CoeIniDaoFactory loads for the db2 provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.db2;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni {
}

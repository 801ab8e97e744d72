/*
 * Subclass that CoeIniDaoFactory loads for the sqlserver provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.sqlserver;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni {
}

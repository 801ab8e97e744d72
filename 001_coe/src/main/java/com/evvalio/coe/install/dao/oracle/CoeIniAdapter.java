/*
 * Subclass that CoeIniDaoFactory loads for the oracle provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.oracle;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni {
}

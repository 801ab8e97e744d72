/*
 * Subclass that CoeIniDaoFactory loads for the sybase provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.sybase;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni{
}

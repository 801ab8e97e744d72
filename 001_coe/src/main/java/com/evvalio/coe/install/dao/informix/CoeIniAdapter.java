/*
 * Subclass that CoeIniDaoFactory loads for the informix provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.informix;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni {
}

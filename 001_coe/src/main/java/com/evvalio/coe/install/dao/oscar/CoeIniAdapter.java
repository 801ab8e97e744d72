/*
 * Subclass that CoeIniDaoFactory loads for the oscar provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.oscar;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni {
}

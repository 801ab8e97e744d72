/*
 * Subclass that CoeIniDaoFactory loads for the mysql provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.mysql;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni{
}

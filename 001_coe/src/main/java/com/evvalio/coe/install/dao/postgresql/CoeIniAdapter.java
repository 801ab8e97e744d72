/*
 * Subclass that CoeIniDaoFactory loads for the postgresql provider; it inherits CoeIni unchanged.
 */
package com.evvalio.coe.install.dao.postgresql;

import com.evvalio.coe.install.dao.CoeIni;

public class CoeIniAdapter extends CoeIni{
}

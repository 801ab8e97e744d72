/*
 * Database-specific subclass of CoeProcessLevelSystemName that adds nothing of its own.
 */
package com.evvalio.coe.pal.repository.dao.oracle;

import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemName;

public class CoeProcessLevelSystemNameAdapter extends CoeProcessLevelSystemName {

}

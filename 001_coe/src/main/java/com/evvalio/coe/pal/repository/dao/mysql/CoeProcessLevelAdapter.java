/*
 * Database-specific subclass of PALRepository that adds nothing of its own.
 */
package com.evvalio.coe.pal.repository.dao.mysql;

import com.evvalio.coe.pal.repository.dao.PALRepository;

public class CoeProcessLevelAdapter extends PALRepository {

}

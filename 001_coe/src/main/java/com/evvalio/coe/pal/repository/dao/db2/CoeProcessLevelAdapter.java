/*
 * Database-specific subclass of PALRepository that adds nothing of its own.
 */
package com.evvalio.coe.pal.repository.dao.db2;

import com.evvalio.coe.pal.repository.dao.PALRepository;

public class CoeProcessLevelAdapter extends PALRepository {
    
}

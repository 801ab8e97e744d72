/*
 * Declares a subclass of CoeUser that adds nothing beyond a no-argument constructor.
 */
package com.evvalio.coe.team.user.dao.informix;

import com.evvalio.coe.team.user.dao.CoeUser;

public class CoeUserAdapter extends CoeUser {

	public CoeUserAdapter() {
	}
}

// Stand-in for the host platform: hook an app gives for its start or stop; before() may refuse, after() runs once it is done.
package com.evvalio.apps.listener;

import com.evvalio.apps.resource.AppContext;

public interface AppListener {

	boolean before(AppContext context);

	void after(AppContext context);
}

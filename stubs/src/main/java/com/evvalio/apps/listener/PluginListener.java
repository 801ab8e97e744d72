// Stand-in for the host platform: hook that gives the plug-in profiles an app registers when it is loaded.
package com.evvalio.apps.listener;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.AWSPluginProfile;

import java.util.List;

public interface PluginListener {

	List<AWSPluginProfile> register(AppContext context);
}

// Stand-in for the host platform: static entry point to the platform service APIs.
package com.evvalio.sdk.local;

import com.evvalio.sdk.local.api.AppAPI;
import com.evvalio.sdk.local.api.ConfAPI;
import com.evvalio.sdk.local.api.DCAPI;
import com.evvalio.sdk.local.api.LogAPI;
import com.evvalio.sdk.local.api.ORGAPI;
import com.evvalio.sdk.local.api.PALDiagramQueryAPI;
import com.evvalio.sdk.local.api.PlatformAPI;
import com.evvalio.sdk.local.api.PortalAPI;
import com.evvalio.sdk.local.api.impl.AppAPIImpl;
import com.evvalio.sdk.local.api.impl.ConfAPIImpl;
import com.evvalio.sdk.local.api.impl.DCAPIImpl;
import com.evvalio.sdk.local.api.impl.LogAPIImpl;
import com.evvalio.sdk.local.api.impl.ORGAPIImpl;
import com.evvalio.sdk.local.api.impl.PALDiagramQueryAPIImpl;
import com.evvalio.sdk.local.api.impl.PlatformAPIImpl;
import com.evvalio.sdk.local.api.impl.PortalAPIImpl;

public final class SDK {

	private static final AppAPI APP = new AppAPIImpl();
	private static final ORGAPI ORG = new ORGAPIImpl();
	private static final LogAPI LOG = new LogAPIImpl();
	private static final PortalAPI PORTAL = new PortalAPIImpl();
	private static final DCAPI DC = new DCAPIImpl();
	private static final PALDiagramQueryAPI PAL_DIAGRAM_QUERY = new PALDiagramQueryAPIImpl();
	private static final ConfAPI CONF = new ConfAPIImpl();
	private static final PlatformAPI PLATFORM = new PlatformAPIImpl();

	private SDK() {
	}

	public static AppAPI getAppAPI() {
		return APP;
	}

	public static ORGAPI getORGAPI() {
		return ORG;
	}

	public static LogAPI getLogAPI() {
		return LOG;
	}

	public static PortalAPI getPortalAPI() {
		return PORTAL;
	}

	public static DCAPI getDCAPI() {
		return DC;
	}

	public static PALDiagramQueryAPI getPALDiagramQueryAPI() {
		return PAL_DIAGRAM_QUERY;
	}

	public static ConfAPI getConfAPI() {
		return CONF;
	}

	public static PlatformAPI getPlatformAPI() {
		return PLATFORM;
	}
}

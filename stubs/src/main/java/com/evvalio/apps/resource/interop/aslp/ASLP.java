// Stand-in for the host platform: a service an app offers to other apps, reached by "aslp://appId/name"; the parameters carry the calling AppContext under "caller".
package com.evvalio.apps.resource.interop.aslp;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;

import java.util.Map;

public interface ASLP {

	ResponseObject call(Map<String, Object> params);
}

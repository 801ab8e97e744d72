// Stand-in for the host platform: the labels a PAL report template may hold, as JSON arrays of label names.
package com.evvalio.sdk.local.api;

public interface PALDiagramQueryAPI {

	String getAllIntrinsicLabels();

	String getExtendLabels();
}

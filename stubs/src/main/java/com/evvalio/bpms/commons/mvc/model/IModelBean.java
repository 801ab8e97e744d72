// Stand-in for the host platform: model interface with a JSON form.
package com.evvalio.bpms.commons.mvc.model;

public interface IModelBean {

	String toJson();
}

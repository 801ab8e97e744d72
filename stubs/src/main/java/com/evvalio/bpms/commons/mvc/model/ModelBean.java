// Stand-in for the host platform: base model bean; its JSON form is its bean properties through fastjson.
package com.evvalio.bpms.commons.mvc.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ModelBean implements IModelBean, Serializable {

	private static final long serialVersionUID = 1L;

	protected ModelBean() {
	}

	@Override
	public String toJson() {
		return JSON.toJSONString(this);
	}
}

// Stand-in for the host platform: base model bean of table-backed models; its JSON form is its bean properties through fastjson. Subclasses that implement Cloneable can use super.clone().
package com.evvalio.bpms.commons.mvc.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class PlatformMetaModelBean implements IModelBean, Serializable {

	private static final long serialVersionUID = 1L;

	protected PlatformMetaModelBean() {
	}

	@Override
	public String toJson() {
		return JSON.toJSONString(this);
	}
}

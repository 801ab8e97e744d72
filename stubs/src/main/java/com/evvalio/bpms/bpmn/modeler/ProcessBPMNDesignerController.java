// Stand-in for the host platform: the BPMN designer's properties page, a plain table of the stored properties of a process definition or of one of its elements.
package com.evvalio.bpms.bpmn.modeler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.server.RequestParams;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.exception.AWSException;
import org.apache.commons.lang.StringEscapeUtils;

import java.util.Map;

public class ProcessBPMNDesignerController {

	/**
	 * Parameters processDefId and, for an element, elementId. Only plain values are listed, not
	 * nested objects.
	 */
	public String getPropertiesPage(UserContext me, RequestParams params) {
		String processDefId = params.get("processDefId", "");
		String elementId = params.get("elementId", "");
		ProcessDefinition def = ProcessDefCache.getInstance().get(processDefId);
		if (def == null) {
			throw new AWSException("流程定义不存在: " + processDefId);
		}
		JSONObject properties = BPMNIO.getBPMNDesignerJSONObject2(me, def.getAppId(), processDefId);
		if (!elementId.isEmpty()) {
			properties = properties.getJSONObject("elements").getJSONObject(elementId);
			if (properties == null) {
				throw new AWSException("元素不存在: " + elementId);
			}
		}
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>");
		page.append(StringEscapeUtils.escapeHtml(def.getName())).append("</title></head><body><table>");
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			if (property.getValue() instanceof JSON) {
				continue;
			}
			page.append("<tr><th>").append(StringEscapeUtils.escapeHtml(property.getKey())).append("</th><td>")
					.append(StringEscapeUtils.escapeHtml(String.valueOf(property.getValue()))).append("</td></tr>");
		}
		return page.append("</table></body></html>").toString();
	}
}

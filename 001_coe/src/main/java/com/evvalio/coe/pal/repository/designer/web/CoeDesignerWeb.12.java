package com.evvalio.coe.pal.repository.designer.web;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.coe.pal.output.util.OutputWordUtil;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;

public class CoeDesignerWeb extends ActionWeb {



    /**
     * 提报excel导出数据
     */
    private  class ExcelData {
        /**
         * 指定对象类型
         */
        public String TARGET_METHOD_SCOPE = "process.bpmn2,process.epc,process.flowchart";

        /**
         * 流程步骤类型
         */
        public String PROCESS_STEP="userTask,serviceTask,manualTask,receiveTask,sendTask,scriptTask," +
                "businessRuleTask,callActivityCallingProcess,method,process,predefinedProcess,decision";

        /**
         * 获取表格数据
         */
        public JSONArray getExcelData(String uuid){
            PALRepositoryModel repositoryModel = PALRepositoryCache.getCache().get(uuid);
            List<Map<String, Object>> repositoryFileElements = CoeDesignerUtil.getShapeMessageJson(uuid);
            //获取编号的顺序使用
            OutputWordUtil.orderByNumber(repositoryFileElements);
            JSONArray repositoryShapeTable = new JSONArray();
            // A null element list yields an empty array, not an error.
            if(repositoryFileElements!=null) {
                int index = 1;
                for (Map<String, Object> shape : repositoryFileElements) {
                    // PROCESS_STEP.indexOf is a substring test on the comma-joined list, not an
                    // exact match, so a type that is a fragment of an entry, such as "Task" or
                    // "process", also passes. A shape with no "type" passes null, and indexOf then
                    // throws.
                    if (PROCESS_STEP.indexOf((String) shape.get("type")) == -1) continue;

                    JSONObject _tr = new JSONObject();
                    // The defaults are written first, so attribute values written later in the
                    // loop can overwrite them.
                    OutputWordUtil.setShapeDefaultValue2(uuid,_tr);
                    // index counts only the rows that were kept, so serial numbers run 1, 2, 3
                    // with no gaps where shapes were skipped.
                    _tr.put("serial_number", index);
                    _tr.put("repository_name", repositoryModel.getName());
                    _tr.put("shape_name", shape.get("text"));

                    JSONObject dataAttributes = (JSONObject) shape.get("attributes");
                    if (dataAttributes != null) {
                        //输出键值关系
                        _tr.put("shape_desc",OutputWordUtil.specialCharTransfer((String)dataAttributes.get("shapeDesc")).replace("\n","<w:p wsp:rsidR=\"00D30121\" " +
                                "wsp:rsidRDefault=\"00D30121\"><w:pPr><w:pStyle w:val=\"ARISTEXT\"/><w:spacing w:after=\"0\" " +
                                "w:line=\"240\" w:line-rule=\"auto\"/><w:ind w:first-line=\"0\"/><w:rPr><wx:font wx:val=\"宋体\"/>" +
                                "<w:color w:val=\"FF0000\"/><w:sz w:val=\"22\"/><w:sz-cs w:val=\"22\"/></w:rPr></w:pPr></w:p>"));

                        JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
                        //获取map对应关系
                        Map<String,String> shapeModelMap=  OutputWordUtil.getShapeRelationMap(uuid,(String)shape.get("id"));

                        // If attributes exist but have no "attributesJsonArray", this loop throws
                        // when it reads size().
                        for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
                            JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
                            if (dataAttribute != null && dataAttribute.containsKey("value")) {
                                OutputWordUtil.setShapeValue2(_tr,dataAttribute,shapeModelMap);
                            }
                        }
                    }

                    repositoryShapeTable.add(_tr);
                    index++;
                }

            }
            return repositoryShapeTable;
        }

    }
}

package com.evvalio.coe.pal.repository.web;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.PALMethodManager;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.output.OutputDataAPIManager;
import com.evvalio.coe.pal.output.util.OutputExcelUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemNameDaoFactory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelSystemNameModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * 
 * 功能描述:PAL流程层级库Web功能类
 *
 */
public  class CoeProcessLevelWeb  extends ActionWeb {

	private UserContext _uc;
	private String sysAppPlatform;
	
	/**
	 * 功能描述:构造Web方法
	 * @param uc 用户上下文
	 */
	public CoeProcessLevelWeb(UserContext uc){
		super(uc);
		this._uc = uc;
	}
	
	/**
	 * 功能描述:获得所有非禁用的工作空间的Html的String
	 * @return 工作空间的Html的String
	 */
	public static String getCoeWorspaceHtml(){
		StringBuffer html = new StringBuffer();
		List<CoeWorkSpaceModel> list =  CoeWorkSpaceDaoFactory.createCoeWorkSpace().getNormalCoeWorkSpaceModelRecodes();
		for(CoeWorkSpaceModel coeWorkSpaceModel:list){
			// Workspace names are appended as-is inside option tags, without HTML escaping.
			html.append("<option value='"+coeWorkSpaceModel.getUUId()+"'>").append(coeWorkSpaceModel.getWsName()).append("</option>");
		}
		return html.toString();
	}
	
	/**
	 * 
	 * 功能描述:获得系统名称下拉选项
	 * @param plSystemName 选项值
	 * @return
	 */
	protected static String getSystemNameOption(String plSystemName){
		// A null argument throws here. An empty string is mapped to "-1" so that it matches the
		// placeholder option, and no stored system name is preselected.
		if(plSystemName.equals(""))
			plSystemName="-1";
		StringBuffer options=new StringBuffer();
		List<CoeProcessLevelSystemNameModel> list=CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().getCoeProcessLevelSystemName();
		String selected="";
		options.append("<option value='-1'><I18N#请选择>...</option>");
		for(CoeProcessLevelSystemNameModel coeProcessLevelSystemNameModel:list){
			if(coeProcessLevelSystemNameModel.getUUId().equals(plSystemName))
				selected="selected";
			else 
				selected="";
			options.append("<option  value='").append(coeProcessLevelSystemNameModel.getUUId()).append("' "+selected+">").append(coeProcessLevelSystemNameModel.getName()).append("</option>");
		}
		return options.toString();
	}
	
	/**
	 * 
	 * 
	 * 功能描述:从读权限中去掉写权限已包含的项
	 * @param plSecurityW 写权限
	 * @param plSecurityR 读权限
	 * @return 逗号分隔的剩余读权限
	 */
	public static String getNewPlSecurityR(String plSecurityW,String plSecurityR) {
		StringBuffer newPlSecurityRs=new StringBuffer();
		UtilString utilString=new UtilString(plSecurityW);
		List<String> v=utilString.split(",");
		int size=v.size();
		for (int i = 0; i < size; i++) {
			String w = v.get(i);
			// Commas become spaces so that removed ids leave blanks, not empty comma slots. The
			// result is split on spaces below. The replace runs on every pass but only changes
			// anything on the first.
			plSecurityR = plSecurityR.replace(",", " ");
			if (plSecurityR.indexOf(w)>-1){
				// The removal is a plain substring replace, not a whole-item match. An id that is
				// part of a longer id is also cut out of that longer id. For example, removing
				// "12" from "123" leaves "3".
				plSecurityR = plSecurityR.replace(w, "");
			}
		}
		plSecurityR=plSecurityR.trim();
		UtilString r=new UtilString(plSecurityR.toString());
		List<String> newplRs=r.split(" ");
		int c=0;
		for (Iterator<?> it = newplRs.iterator(); it.hasNext();) {
			String id = (String) it.next();
			// This compares references, not content. Empty items are actually dropped only if
			// split returns the interned "" literal. Otherwise consecutive spaces could yield
			// empty ids and stray commas.
			if(id!="") {
				if(c==0)
					newPlSecurityRs.append(id);
				else
					newPlSecurityRs.append(",").append(id);
				c++;
			}
		}
		return newPlSecurityRs.toString();
	}
	
	/**
	 * 
	 * 
	 * 功能描述:从旧值中去掉新值已包含的项
	 * @param oldStr 旧值
	 * @param newStr 新值
	 * @return 逗号分隔的剩余旧值
	 */
	public static String getOldValue(String oldStr,String newStr) {
		StringBuffer oldValues=new StringBuffer();
		UtilString utilString=new UtilString(newStr);
		List<String> v=utilString.split(",");
		int size=v.size();
		for (int i = 0; i < size; i++) {
			String w = v.get(i);
			oldStr = oldStr.replace(",", " ");
			// This has the same substring semantics as getNewPlSecurityR: a new value contained
			// inside a longer old value is also cut out of it.
			if (oldStr.indexOf(w)>-1){
				oldStr = oldStr.replace(w, "");
			}
		}
		oldStr=oldStr.trim();
		UtilString r=new UtilString(oldStr.toString());
		List<String> newplRs=r.split(" ");
		int c=0;
		for (Iterator<?> it = newplRs.iterator(); it.hasNext();) {
			String id = (String) it.next();
			if(id!="") {
				if(c==0)
					oldValues.append(id);
				else
					oldValues.append(",").append(id);
				c++;
			}
		}
		return oldValues.toString();
	}
	
	/**
	 * 
	 * 功能描述:获得PAL流程层级库首页Html
	 *
	 * @param wsuuid 工作空间UUId
	 * @return HTML拼接字符串
	 */
	public String getCoeRepositoryHtml(String wsuuid){
		boolean isInitTree=SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe","INIT_LEVEL_AND_ORDERINDEX",false);
		if(isInitTree){
			// Runs only when the "_bpm.coe" app property INIT_LEVEL_AND_ORDERINDEX is true; the
			// default is false. It rewrites level and orderIndex for the whole workspace tree
			// before the page is rendered, so the page load pays for every update.
			checkAndUpdatePALLevelAndOrderIndex(wsuuid);
		}
		Map<String,Object> macroLibraries = new HashMap<String,Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("option", getCoeWorspaceHtml());
		macroLibraries.put("wsuuid", wsuuid);
		macroLibraries.put("userId",_uc.getUserModel().getUID());
		CoeWorkSpaceModel model=CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsuuid);
		// An unknown wsuuid gives an empty workspace name instead of failing. The name itself is
		// looked up as an i18n key.
		macroLibraries.put("wsName",(model==null?"":I18nRes.findValue("_bpm.coe",model.getWsName())));
		macroLibraries.put("treeData", PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc,wsuuid,"","isUsed"));
		macroLibraries.put("appId", "_bpm.coe");
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.html", macroLibraries);
	}
	
	/**
	 * 功能描述:检查是否需要初始化层级和顺序值，如果需要则进行初始化
	 * @param wsId 工作空间ID
	 */
	private void checkAndUpdatePALLevelAndOrderIndex(String wsId) {
		PALRepository dao=new PALRepository();
		if(wsId!=null&&!"".equals(wsId)){
			String[] methodArray={
				"process",
				"org",
				"data",
				"itsystem",
				"control"
			};
			for(String method:methodArray){
				// Each method category name is passed as the parentId of the root query. The top
				// nodes of each category get level 1, and their children get 2, 3 and so on
				// through the recursion.
				getPALTreeChild(wsId,method,1,dao);
				System.out.println("*******更新"+method+"所有子节点的level和orderIndex**********");
			}
		}
	}
	
	/**
	 * 功能描述:递归更新层级下所有子节点的层级和顺序值
	 * @param wsId 工作空间ID
	 * @param parentId 父ID
	 * @param level 层级
	 * @param dao PALRepository
	 */
	private void getPALTreeChild(String wsId,String parentId,int level,PALRepository dao){
		List<PALRepositoryModel> list=PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByPid(wsId,parentId);
		if(list!=null&&list.size()>0){
			updateLevelAndOrderIndex(list,level,dao);
			Set<String> versionIdSet=new HashSet<String>();
			for(PALRepositoryModel model:list){
				versionIdSet.add(model.getVersionId());
			}
			// The increment happens after the current list is updated, so every sibling in the
			// list shares one level. Only the recursive children see level+1.
			level++;
			for(String versionId:versionIdSet){
				for(PALRepositoryModel model:list){
					if(model.getVersionId().equals(versionId)&&model.isUse()){
						getPALTreeChild(wsId,model.getId(),level,dao);
						// Only the first in-use model of each versionId is descended into. Other
						// versions of the same file, and versions that are not in use, do not have
						// their children renumbered.
						break;//同一版本号只取一个
					}
				}
			}
		}
	}
	
	/**
	 * 功能描述:设置层级和顺序值
	 * @param list PALRepositoryModel集合
	 * @param level 层级
	 * @param dao PALRepository
	 */
	private void updateLevelAndOrderIndex(List<PALRepositoryModel> list,int level,PALRepository dao){
		List<PALRepositoryModel> models=new ArrayList<PALRepositoryModel>();
		// The versionIds come back in orderIndex order. Every model sharing a versionId gets the
		// same position, so all versions of one file carry the same orderIndex. For example,
		// versionIds [A,B] with two models of A give orderIndex 1,1,2.
		ArrayList<String> versionIdList=orderByOrderIndex(list,"");
		for(int i=0;i<versionIdList.size();i++){
			for(PALRepositoryModel model:list){
				if(model.getVersionId().equals(versionIdList.get(i))){
					PALRepositoryModelImpl modelImpl=(PALRepositoryModelImpl)model;
					modelImpl.setLevel(level);
					modelImpl.setOrderIndex(i+1);
					models.add(model);
				}
			}
		}
		if(models!=null&&models.size()>0){
			dao.updates(models);
		}
	}
	
	/**
	 * 
	 * 功能描述：打开流程层搜索界面
	 * @param wsId 工作空间id
	 * @param plId 层级id
	 * @param palPath 层级路径
	 * @return
	 */
	public String toCoePalPlSearch(String wsId,String plId,String palPath){
		// The cache must hold plId. An unknown id makes model null, and the next line throws.
		PALRepositoryModel model = (PALRepositoryModel)PALRepositoryCache.getCache().get(plId);
		String category = model.getMethodCategory();
		List<PALMethodModel> methodList = PALMethodManager.getInstance().getPALMethodModelListByMethod(category);
		JSONArray methodArray = new JSONArray();
		JSONObject methodAttributes = new JSONObject();
		methodAttributes.put("shapeDesc", "描述/定义");
		methodAttributes.put("number", "编号");
		StringBuilder schema = new StringBuilder();
		for(PALMethodModel methodModel:methodList){
			String methodId = methodModel.getId();
			String methodName = I18nRes.findValue("_bpm.coe", methodId);
			JSONObject method = new JSONObject();
			method.put("methodId", methodId);
			method.put("methodName", methodName);
			method.put("methodSchema", methodModel.getSchema());
			methodArray.add(method);
			schema.append(methodModel.getSchema());
			List<PALMethodAttributeModel> attributes = methodModel.getAttributes();
			if(attributes != null){
				for(PALMethodAttributeModel attribute:attributes){
					if(!"relation".equals(attribute.getType())) {
						// Relation-type attributes are left out of the searchable attributes. A
						// later method that uses the same attribute key overwrites the earlier
						// title.
						methodAttributes.put(attribute.getKey(), attribute.getTitle());
					}
				}
			}
		}
		
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("plId", plId);
		macroLibraries.put("palPath", palPath);
		macroLibraries.put("methods", methodArray);
		macroLibraries.put("schema", schema.toString());
		macroLibraries.put("attributes", methodAttributes);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.search.html", macroLibraries);
	}
	
	/**
	 * 
	 * 功能描述：搜索层级下流程图中的内容
	 * @param wsId 工作空间id
	 * @param plId 层级id
	 * @param fileType 文件类型
	 * @param fileName 文件命名
	 * @param shapeType 形状类型
	 * @param shapeName 形状文本
	 * @param attributes 形状属性
	 * @return 搜索的结果
	 */
	public String coePalPlSearch(String wsId,String plId,String fileType,String fileName,
			String shapeType,String shapeName,String attributes){
		JSONArray result = new JSONArray();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		PALRepositoryQueryAPIManager.getInstance().getAllUsedPalRepositoryModelsByPid(wsId,plId,list);
    	if(!"".equals(fileType)||!"".equals(fileName)){
    		fileType = fileType.replace("_", ".");
    		List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
        	for (PALRepositoryModel palModel : list) {
    			// fileType is a list of method ids whose underscores have been turned into dots. A
    			// model is kept if its methodId is a substring of that list, so partial matches
    			// also pass.
    			if(!"".equals(fileType)&&!fileType.contains(palModel.getMethodId())){
    				removeList.add(palModel);
    				continue;
    			}
    			if(!"".equals(fileName)&&!palModel.getName().contains(fileName)){
    				removeList.add(palModel);
    			}
    		}
        	list.removeAll(removeList);
    	}
    	for (PALRepositoryModel palModel : list) {
			List<Map<String, Object>> palElements = OutputDataAPIManager.getFileElements(palModel.getId());
			for (Map<String, Object> element : palElements) {
				// When shapeType, shapeName and attributes are all empty, every element of every
				// remaining file is returned unfiltered.
				if(!"".equals(shapeType)||!"".equals(shapeName)||!"".equals(attributes)){
					if(!"".equals(shapeType)){
						// The element map must contain "type" and "text" whenever those filters
						// are set. A missing key throws a NullPointerException and aborts the
						// whole search.
						String type = element.get("type").toString();
						if(!shapeType.equals(type)){
							continue;
						}
					}
					if(!"".equals(shapeName)){
						String text = element.get("text").toString();
						if(!text.contains(shapeName)){
							continue;
						}
					}
					if(!"".equals(attributes)){
						// The attributes JSON is parsed again for every element. It must be a
						// non-empty array, because element 0 supplies the rule.
						JSONArray attributesJson = JSONArray.parseArray(attributes);
						// Only the first entry's rule applies to all conditions. Under "and", the
						// start value is true and the first failing condition clears it. Under
						// "or", or any other rule, the start value is false and only "or" can set
						// it on a match. An unknown rule therefore rejects every element.
						String rule = attributesJson.getJSONObject(0).getString("rule");
						boolean flag = "and".equals(rule)?true:false;
						for (int index = 0; index < attributesJson.size(); index++) {
							boolean flagTmp = false;
							JSONObject attribute = attributesJson.getJSONObject(index);
							String attrId = attribute.getString("attrId");
							String expression = attribute.getString("expression");
							String value = attribute.getString("value");
							if("notInstall".equals(expression)){
								if(!element.containsKey(attrId)){
									flagTmp = true;
								}
								
							}else if("install".equals(expression)){
								if(element.containsKey(attrId)){
									flagTmp = true;
								}
							}else{
								if(element.containsKey(attrId)){
									// The attribute value is cast to String. A non-string
									// attribute value throws a ClassCastException here. An unknown
									// expression leaves the condition false.
									String attrValue = (String)element.get(attrId);
									if("contain".equals(expression)&&attrValue.contains(value)){
										flagTmp = true;
									}else if("notContain".equals(expression)&&!attrValue.contains(value)){
										flagTmp = true;
									}
								}
							}
							
							if("and".equals(rule)&&!flagTmp){
								flag = false;
								break;
							}else if("or".equals(rule)&&flagTmp){
								flag = true;
								break;
							}
						}
						if(!flag){
							continue;
						}
					}
				}
				result.add(element);
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("result", result);
		return ro.toString();
	}
	
	/**
	 * 
	 * 功能描述：导出搜索结果
	 * @param exportData 数据
	 * @param exportAttributes 导出属性
	 * @return 导出文件的url
	 */
	public String coePalPlSearchExport(String exportData,String exportAttributes){
        DCContext dcContext = null;
        dcContext = DCUtil.createTempFileContext("_bpm.coe", "_search", null, "xls");
        dcContext.setSession(_uc);
        UtilFile uf = new UtilFile(dcContext.getFilePath());
        // The first four columns are fixed: pid, id, plName and text. Each requested attribute
        // takes the next column, starting at index 4.
        String[] attributes = exportAttributes.split(",");
        if (!uf.exists()) {
            try {
				uf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        try {
        	HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet();
            HSSFCellStyle setStyle = null;
            
            //表头样式
            setStyle = OutputExcelUtil.setCellStyle(wb, "微软雅黑", 11,
                    HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                    false, IndexedColors.SKY_BLUE.getIndex());
            setStyle.setWrapText(true);
            // Widths are in units of 1/256 of a character, so 5250 is about 20 characters and 8750
            // is about 34.
            sheet.setColumnWidth(0, 5250);
            sheet.setColumnWidth(1, 5250);
            sheet.setColumnWidth(2, 5250);
            sheet.setColumnWidth(3, 5250);
            for (int i = 0; i < attributes.length; i++) {
            	sheet.setColumnWidth((short) (i+4), 8750);
			}
            HSSFRow hrsTitle = sheet.createRow(0);
            createExcelCell(hrsTitle, 0, "pid", setStyle);
            createExcelCell(hrsTitle, 1, "id", setStyle);
            createExcelCell(hrsTitle, 2, "plName", setStyle);
            createExcelCell(hrsTitle, 3, "text", setStyle);
            for (int i = 0; i < attributes.length; i++) {
            	createExcelCell(hrsTitle, i+4, attributes[i], setStyle);
			}
            
            // The style variable is reassigned here, so the data rows use the white style while
            // the header keeps the sky-blue one.
            setStyle = OutputExcelUtil.setCellStyle(wb, "微软雅黑", 11,
                    HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                    false, IndexedColors.WHITE.getIndex());
            JSONArray datas = JSONArray.parseArray(exportData);
            for (int i = 0; i < datas.size(); i++) {
            	JSONObject data = datas.getJSONObject(i);
            	HSSFRow hrs = sheet.createRow(i+1);
            	createExcelCell(hrs, 0, data.getString("pid"), setStyle);
            	createExcelCell(hrs, 1, data.getString("id"), setStyle);
            	createExcelCell(hrs, 2, data.getString("plName"), setStyle);
            	createExcelCell(hrs, 3, data.getString("text"), setStyle);
            	for (int j = 0; j < attributes.length; j++) {
            		String value = "";
            		if(data.containsKey(attributes[j])){
            			value = data.getString(attributes[j]);
            			// Attribute values that are stored as JSON objects with a "value" field
            			// are unwrapped, so that only the inner value is written to the cell.
            			if(value.contains("\"value\"")){
            				JSONObject valueObj = JSONObject.parseObject(value);
            				value = valueObj.getString("value");
            			}
            		}
                	createExcelCell(hrs, j+4, value, setStyle);
            	}
			}
            
			// Write failures are only printed. The download URL is still returned below, and it
			// may point to an empty or partial file.
			try (FileOutputStream out = new FileOutputStream(uf)) {
				wb.write(out);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        ResponseObject ro = ResponseObject.newOkResponse(dcContext.getDownloadURL());
		return ro.toString();
	}
	
	private void createExcelCell(HSSFRow hrs, int cellNum, String cellValue,
            HSSFCellStyle setBorder) {
        // An existing cell is reused, so calling this twice on the same column overwrites the
        // value and style rather than adding a cell.
        HSSFCell cell = hrs.getCell(cellNum);
        if (null == cell) {
            cell = hrs.createCell(cellNum);
		}
        cell.setCellValue(cellValue);
        // Cell type 1 is the string type in POI's legacy integer constants. Setting it forces the
        // cell to be treated as text even when the value looks numeric.
        cell.setCellType(1);
        cell.setCellStyle(setBorder);
	}
	
}

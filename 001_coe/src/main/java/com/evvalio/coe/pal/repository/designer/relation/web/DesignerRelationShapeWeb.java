/*
 * Handles the process designer's shape actions: copying and pasting shapes between repository
 * files, keeping the shape relation table in step, and building the trees and pages used to pick
 * related files, shapes and organization units. Per-user clipboards live in the shape map of the
 * singleton DesignerRelationShapeCacheManager, keyed by user id; the copy methods write content,
 * source file and timestamps there, and the paste methods read them back after a method check and
 * a workspace check. The same singleton's event map, uuid map, flag and group id link updateShapes
 * to listen: an edit sets the flag and group and calls notifyAll, and a waiting listen call then
 * returns the matching shapes. Relation rows, each tying a source file, shape and attribute to a
 * related file and shape, are read through DesignerShapeRelationCache and written through
 * DesignerShapeRelationDao. Results go back as ResponseObject JSON strings or as HTML merged from
 * templates.
 */
package com.evvalio.coe.pal.repository.designer.relation.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.RoleCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.CompanyModel;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilSerialize;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodJsonModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeFileRelationModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelAutoBean;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.coe.util.UtilMapSort;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Action object bound to one UserContext. Most methods return a ResponseObject string or merged
 * HTML. Several read or change the process-wide maps held by DesignerRelationShapeCacheManager, so
 * calls made for different users share that state.
 */
public class DesignerRelationShapeWeb extends ActionWeb {
	
	/**
	 * Kept next to the context given to super. pasteChangeRelationShapes and
	 * respositoryDesignerRelationShapeUsed find the clipboard under _uc.getUID() rather than under
	 * a userId argument, and several tree URLs and page parameters embed its session id.
	 */
	private UserContext _uc=null;
	
	public DesignerRelationShapeWeb(UserContext uc) {
		super(uc);
		this._uc=uc;
	}
	/**
	 * Stores the copied shapes as this user's plain clipboard and writes a copy record per shape,
	 * returning the string "true" or "false". clientId, ver, shapeId and shapeGroupId are not
	 * read. An assigned file stops the copy before anything is stored. If the database write
	 * fails, the four clipboard keys are set to null rather than removed, so the user's entry
	 * stays in the map.
	 */
	public String respositoryDesignerRelationShapeCopy(String userId, String clientId, String subject, String type, String ver, String shapeId,String messageJson,String shapeGroupId) {
		
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		
		// Splits the clipboard message into one JSON string per shape. The list is built before
		// the assignment check, and copyToDatabase walks it afterwards.
		List<String> elementList = ShapeUtil.getShapeList( messageJson );
		
		boolean isAssigned = CoeProcessLevelUtil.hasAssigned(subject);
		
		if( isAssigned ) {
			
			return "false" ;
			
		}
		// 初始化用户
		Map<String,Object> relationShapeMap = shapeMap.get(userId);
		
		// A user's first copy gets a fresh map. A later copy reuses the existing map, so keys
		// written by a custom copy (shapeCustomCopyContent, shapeCuntomCopyTime, relationShape)
		// stay next to the new plain-copy keys.
		if (relationShapeMap == null) {
			relationShapeMap = new HashMap<String, Object>();;
		}

		// 复制内容  复制文件    复制文件的类型
		relationShapeMap.put("shapeCopyContent", messageJson);
		relationShapeMap.put("shapeFileId", subject);
		relationShapeMap.put("shapeTypeId", type);
		// This timestamp is compared with shapeCuntomCopyTime in
		// respositoryDesignerRelationShapeCustomPasteAjax to decide whether the plain clipboard or
		// the custom one is newer.
		relationShapeMap.put("shapeCopyTime", System.currentTimeMillis());
		
		// 判断用户是否存在
		if (validationUser( shapeMap, userId)) {
			shapeMap.put(userId,relationShapeMap);
		}else{
			List<Object> list = new ArrayList<Object>();
			list.add(messageJson);
			shapeMap.put(userId,relationShapeMap);
		}
		
		//复制到数据库中
		if ( copyToDatabase( elementList ,  subject ) ) {
			return "true" ;
		}else{
			// 复制到数据库中出问题 回滚
			relationShapeMap = shapeMap.get(userId);
			relationShapeMap.put("shapeCopyContent", null);
			relationShapeMap.put("shapeFileId", null);
			relationShapeMap.put("shapeTypeId", null);
			relationShapeMap.put("shapeCopyTime", null);
			shapeMap.put(userId,relationShapeMap);
			
			return "false" ;
			
		}
		
	}
	/**
	 * 粘贴
	 * @param userId  用户
	 * @param clientId 客户端
	 * @param subject 文件的名称
	 * @param action 动作
	 * @param type 文件的类型
	 * @param ver 文件的版本
	 * @return json字符串
	 */
	public  String respositoryDesignerRelationShapePasteAjax(String userId, String clientId, String subject, String action, String type, String ver) {

		// Paste for the plain clipboard. It returns JSON with result ok and the copied shape JSON,
		// noShape when the method check or the workspace check fails, or error when the user has
		// no clipboard entry. action, type, ver and clientId are not read.
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		Map<String,Object> relationShapeMap = shapeMap.get(userId);
		
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		// The target file's method id is read here first, because levelModel is then reused for
		// the source file taken from shapeFileId.
		PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(subject);
		// 方法ID
		String shapeType = levelModel.getMethodId() ;
	
		
		
		if (relationShapeMap != null && validationUser( shapeMap, userId) ) {
			
			//复制内容 FileId
			Object shapeCopyContent = relationShapeMap.get("shapeCopyContent");
			Object shapeFileId = relationShapeMap.get("shapeFileId");
			
			
			levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance( (String)shapeFileId );
			
			List<String> elementList = null;
			if( shapeCopyContent != null ) {
				elementList = ShapeUtil.getShapeList( (String) shapeCopyContent );
			}
			
			// validationPaste gets the target method, the source file's method, the target id and
			// the parsed clipboard. A null element list, which happens when shapeCopyContent is
			// null, gives noShape.
			if (  validationPaste( shapeType , levelModel.getMethodId() , subject , elementList ) ) {
				// 验证复制文件与目标文件属于同一仓库
				if (  validationIsNotSameRepository( (String)shapeFileId , subject ) ) {
					json.put("shape", (String)relationShapeMap.get("shapeCopyContent") );
					json.put("result", "ok" );
				}else{
					json.put("result", "noShape" );
				}
				
			}else{
				json.put("result", "noShape" );
			}
			
			
		}else{
			json.put("result", "error" );
		}
		ro.setData(json);
		return ro.toString();
	}
	
	/**
	 * 将复制的shape属性加上粘贴的标识 写到数据库
	 * @param subject 文件ID
	 * @param messageJson 复制流程的jsonStr
	 * @return
	 */
	public String pasteToDatabse(String subject,String messageJson) {
		// Builds one paste record per shape, marked isPaste Y and not deleted, for the target file
		// subject. Relation copying runs on a separate thread, so the returned value, the DAO
		// result concatenated with an empty string, does not wait for it.
		List<String> elementList = ShapeUtil.getShapeList( messageJson );
		List<DesignerShapePasteModel> list = new ArrayList<DesignerShapePasteModel>();
		for (int i = 0; i < elementList.size(); i++) { // 节点
			// 节点属性
			JSONObject jsonObj = JSONObject.parseObject(elementList.get(i));
			
			DesignerShapePasteModel model = new DesignerShapePasteModel();
			model.setShapeId(jsonObj.getString("id"));
			
			JSONArray jsonArr = JSONArray.parseArray(jsonObj.getString("dataAttributes"));
			// Attributes are scanned in order and the loop stops at the first non-empty
			// shapeGroupId. For example, attributes [{}, {shapeGroupId:g1}, {shapeGroupId:g2}]
			// give g1. A shape with none keeps the model's default group id.
			for (int j = 0; j < jsonArr.size(); j++) { // 节点字段
				JSONObject jObj = JSONObject.parseObject(jsonArr.getString(j));
				
				String shapeGroupId = jObj.getString("shapeGroupId");
				
				if( null != shapeGroupId && ! "".equals( shapeGroupId ) ) {
					model.setShapeGroupId( shapeGroupId );
					break;
				}
				
			}
			
			model.setShapeMessage( elementList.get(i) );
			// category, title and text default to an empty string when the key is absent, while
			// name is stored exactly as getString returns it.
			model.setShapecategoryName( jsonObj.containsKey("category") ? jsonObj.getString("category") : "" );
			model.setShapeName( jsonObj.getString("name") );
			model.setIsPaste("Y");
			model.setPalRepositoryId(subject);
			model.setShapeType( jsonObj.containsKey("title") ? jsonObj.getString("title") : "");
			model.setIsDelete("N");
			model.setShapeText( jsonObj.containsKey("text") ? jsonObj.getString("text") : "");
			list.add(model);
		}
	
		// The thread reads the clipboard of _uc's user, so that user's shapeCopyContent has to
		// hold the shapes being pasted. It runs at the same time as the paste insert below, with
		// no ordering between them.
		new Thread(new Runnable() {
			public void run() {
				pasteChangeRelationShapes(list);
			}
		}).start();
		
		return CoeProcessLevelDaoFacotory.createCoeProcessLevel().pasteToDatabse(list) + "";
	}
	
	/**
	 * For each pasted shape, finds the copied shape with the same shapeGroupId in the user's plain
	 * clipboard and clones every outgoing relation row of that copied shape onto the pasted shape.
	 * Each clone gets a new id and the pasted file id, shape id and text, and keeps the attribute
	 * and related file, shape and text.
	 */
	private void pasteChangeRelationShapes(List<DesignerShapePasteModel> list) {
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> userShapeMap = relationShapeCache.getShapemap();
		Map<String,Object> shapeMap = userShapeMap.get(_uc.getUID());
		String copyMessageJson = ( String ) shapeMap.get("shapeCopyContent");
		
		JSONArray jsonArr = JSONArray.parseArray( copyMessageJson );
		// Maps group id to copied shape id, taking the group id from the first dataAttributes
		// entry only. When two copied shapes share a group, the later one wins: clipboard [{id:s1,
		// group g1}, {id:s2, group g1}] maps g1 to s2.
		Map<String, String> copyMessageMap = new HashMap<String, String>();
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject messageObject = JSONObject.parseObject(jsonArr.getString(i));
			copyMessageMap.put(
					messageObject.getJSONArray("dataAttributes").getJSONObject(0).getString("shapeGroupId"),
					messageObject.getString("id"));
		}
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		// 更新的shape--list
		for (DesignerShapePasteModel model : list) {
			String shapeGroupId = model.getShapeGroupId();
			//复制的shapeId
			String copyShapeId = "";
			if (copyMessageMap.containsKey(shapeGroupId)) {
				copyShapeId = copyMessageMap.get(shapeGroupId);
			}
			// 复制关联关系modelList
			List<DesignerShapeRelationModel> copyShapeRelationModel = dao.getModelListByShapeId(copyShapeId);
			// 更新关联关系modelList
			for (DesignerShapeRelationModel copyRelationModel : copyShapeRelationModel) {
				DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
				relationModel.setId(UUIDGener.getUUID());
				relationModel.setFileId(model.getPalRepositoryId());
				relationModel.setShapeId(model.getShapeId());
				relationModel.setShapeText(model.getShapeText());
				relationModel.setAttrId(copyRelationModel.getAttrId());
				relationModel.setRelationFileId(copyRelationModel.getRelationFileId());
				relationModel.setRelationShapeId(copyRelationModel.getRelationShapeId());
				relationModel.setRelationShapeText(copyRelationModel.getRelationShapeText());
				dao.insert(relationModel);
			}
		}
	}
	
	/**
	 * Decides whether clipboard shapes taken from a file of method pasteMethodId may be pasted
	 * into a file of method methodId. Order of checks: null list gives false; a list made only of
	 * linkers and standard shapes gives true; no categories gives false; equal methods, or a
	 * category equal to the target method, gives true. Otherwise the comma list from
	 * PALMethodUtil.getCustom must contain the source method or one of the categories.
	 */
	public boolean validationPaste(String methodId, String pasteMethodId , String subject , List<String> elementList){
		
		if( elementList == null ) {
			return false;
		}
		
		// 自定义的
		Set<String> set = new HashSet<String>();
		//线node
		int linkerCount = 0;
		//text  基础元素
		int textCount=0; 
		
		for ( String s : elementList ) {
			
			JSONObject jsonObj = JSONObject.parseObject( s );
			
			if ( jsonObj.containsKey("category") ) {
				// Categories use underscores where method ids use dots, so a category a_b is added
				// as a.b and can then be compared with method ids.
				set.add( jsonObj.getString("category").replace("_", ".") );
				if( "standard".equals( jsonObj.getString("category")) ) {
					textCount ++ ;
				}
			}
			
			if ( jsonObj.containsKey("name") ) {
				if ( "linker".equals( jsonObj.getString("name") ) ){
					linkerCount ++ ;
				}
			}
			
		}
		
		// Counts are compared with the list size. For example, 2 linkers and 1 standard shape
		// among 3 shapes give 2+1 == 3, so the paste is allowed without any method check.
		if ( linkerCount + textCount == elementList.size() ) {
			return true ;
		}
		
		if ( set.size() == 0 ) {
			return false;
		}
		
		// Example: target method a.b, source method c.d, categories {c.d}. Nothing matches
		// directly, so getCustom(a.b, subject) is asked; if it returns "x.y,c.d", the loop returns
		// true on c.d. An empty custom list returns false.
		if( !methodId.equals(pasteMethodId) && !set.contains(methodId)){
			
			String methodIds = PALMethodUtil.getCustom( methodId ,subject );
			if("".equals(methodIds)){
				return false ;
			}
			
			String[] strs = methodIds.split(",");
			for(String str : strs){
				if( str.equals(pasteMethodId) || set.contains(str)){
					return true;
				}
				
			}
			return false;
			
			
		}
		return true;
		
	}
	
	
	/**
	 * 粘贴时 判断拷贝文件与目标文件所属的仓库是否为同一仓库
	 */
	public boolean validationIsNotSameRepository(String pasteFileUUID, String TargetFileUUID) {
		
		// Returns true when both files have the same workspace id, and the paste methods treat
		// true as permission to return the clipboard. The target is looked up first and the source
		// second.
		PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance( TargetFileUUID );
		String targetWsID = levelModel.getWsId() ;
		
		levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance( pasteFileUUID );
		String pasteWsID = levelModel.getWsId() ;
		
		if ( pasteWsID.equals(targetWsID) ) {
			return true;
		}else{
			return false;
		}
	
	}
	
	
	
	/**
	 * Reports whether userId is a key of the shape map by scanning its key set. It returns false
	 * for an empty map or an id that is not present.
	 */
	public boolean validationUser(Map<String,Map<String,Object>> shapeMap ,  String userId ) {
		if ( !shapeMap.isEmpty() ) {
			Set<String> set = shapeMap.keySet();
			for ( String u : set ) {
				if ( u.equals(userId) ) {
					return true;
				}
			}
		}
		return false;

	}
	
	/**
	 * 将复制的shape拷贝到数据库 
	 * @param elementList 复制的shape的jsonStr列表
	 * @param subject 文件ID
	 * @return
	 */
	public boolean copyToDatabase(List<String> elementList , String subject) {
		// Writes one copy record per shape, skipping linkers and shapes whose isCopy flag from
		// ShapeUtil.getIsCopy is N, and returns createShape's result. Any exception is printed and
		// gives false, which makes respositoryDesignerRelationShapeCopy undo the clipboard. An
		// empty or fully filtered list is still passed to createShape.
		List<DesignerShapeCopyModel> list = new ArrayList<DesignerShapeCopyModel>();
		for (int i = 0; i < elementList.size(); i++) { // 节点
			// 节点属性
			String messageJson=elementList.get(i);
			JSONObject jsonObj = JSONObject.parseObject(messageJson);
			if ("linker".equals(jsonObj.getString("name"))) {
				continue;
			}
			Map<String, String> map = ShapeUtil.getIsCopy(messageJson);
			String shapeGroupId = map.get("shapeGroupId");
			String isCopy = map.get("isCopy");
			// 判断策略是否是不可复制
			if ("N".equals(isCopy)) {
				continue;
			}
			DesignerShapeCopyModel model = new DesignerShapeCopyModel();
			model.setShapeId(jsonObj.getString("id"));
			model.setShapeGroupId(shapeGroupId);
			model.setShapeMessage(elementList.get(i));
			model.setShapecategoryName(jsonObj.getString("category"));
			model.setShapeName(jsonObj.getString("name"));
			model.setisCopy(isCopy);
			model.setPalRepositoryId(subject);
			model.setShapeType(jsonObj.getString("title"));
			model.setIsDelete("N");
			list.add(model);
		}
		
		try {
			return CoeProcessLevelDaoFacotory.createCoeProcessLevel().createShape(list);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes a designer change message for file uuid and acts only when the first update carries
	 * anchors and there is no second update. If the event set of uuid already holds a copy of this
	 * shape with the same id, text and compared attributes, the flag is cleared and nothing is
	 * pushed. Otherwise the first attribute with a group id drives updates to every clipboard and
	 * file holding that group, then the flag and group are set and waiting listen calls are woken.
	 */
	public void updateShapes(JSONObject jsonObj, String uuid) {
		// 判断是否只有一个元素改变
		JSONArray jsonArr1 = jsonObj.getJSONArray("updates");
		// 得到事件Map
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Set<JSONObject>> map = event.getEventMap();
		// More than one update counts as a bulk edit and is not passed on; the false flag makes
		// any listener that wakes reply with error.
		if (jsonArr1.size() > 1) {
			event.setFlag(false);
			return;
		}
		JSONObject jsonObj2 = jsonArr1.getJSONObject(0);
		if (!jsonObj2.containsKey("anchors")) {
			event.setFlag(false);
			return;
		}
		String name = jsonObj2.getString("text");
		String id = jsonObj2.getString("id");
		// With no event set for uuid the flag is cleared. When the event map itself is null
		// nothing happens and the flag keeps its old value.
		if (map != null) {
			// 找到fileId所对应的批量更新shape
			Set<JSONObject> eventShapes = map.get(uuid);
			if (eventShapes != null) {
				// Looks for the stored copy of the changed shape by id. Only a match with equal
				// text and equal isTheSame attributes counts as unchanged and stops the method.
				for (JSONObject jsonObject : eventShapes) {
					if (id.equals(jsonObject.getString("id"))) {
						if (name.equals(jsonObject.getString("text"))) {
							if (isTheSame(jsonObj2.getJSONArray("dataAttributes"),
									jsonObject.getJSONArray("dataAttributes"))) {
								event.setFlag(false);
								return;
							}
						}
					}
				}
				// 图形已改变：更新同组复制图形的缓存及文件，唤醒监听
				JSONArray dataAttributes = jsonObj2.getJSONArray("dataAttributes");
				// Only the first attribute with a non-empty shapeGroupId is handled, because the
				// method returns right after it. A changed shape without any group id leaves the
				// flag as it was.
				for (int j = 0; dataAttributes != null && j < dataAttributes.size(); j++) {
					String shapeGroupId = dataAttributes.getJSONObject(j).getString("shapeGroupId");
					if (shapeGroupId != null && !"".equals(shapeGroupId)) {
						String title = jsonObj2.getString("title");
						updateShapeCache(shapeGroupId, title, name, dataAttributes);
						try {
							// getFileIdsList gives the files that hold shapes of this group next
							// to uuid; updateFile rewrites those files on disk and their cached
							// definitions.
							updateFile(CoeProcessLevelDaoFacotory.createCoeProcessLevel().getFileIdsList(shapeGroupId, uuid), shapeGroupId, title, name, dataAttributes, map);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The group id and flag are set before notifyAll, so a woken listen call
						// reads this group in getUpdateShapes. notifyAll needs the manager's
						// monitor, which is why it sits in a synchronized block on the same
						// object.
						event.setShapeGroupId(shapeGroupId);
						event.setFlag(true);
						synchronized (event) {
							event.notifyAll();
						}
						return;
					}
				}
			} else {
				event.setFlag(false);
			}
		}
	}

	/**
	 * Walks every user's plain clipboard. In the first shape found whose attributes carry both
	 * attributesContent and this shapeGroupId, it replaces text, title and dataAttributes and
	 * writes the clipboard back as a string. It returns after that first match, so later shapes or
	 * other users' clipboards holding the same group keep their old content.
	 */
	private void updateShapeCache(String shapeGroupId, String title, String text, JSONArray jsonDataArr) {
		// 得到缓存
		DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Map<String, Object>> shapeMap = cache.getShapemap();
		Set<String> key = shapeMap.keySet();
		for (String k : key) {
			Map<String, Object> relationShapeMap = shapeMap.get(k);
			String messageJson = (String) relationShapeMap.get("shapeCopyContent");
			if (messageJson != null) {
				JSONArray jArr = JSONArray.parseArray(messageJson);
				for (int i = 0; i < jArr.size(); i++) {
					JSONObject shape = jArr.getJSONObject(i);
					// Linkers and shapes without dataAttributes cannot carry a group id, so they
					// are skipped.
					if ("linker".equals(shape.get("name"))) {
						continue;
					}
					if (shape.get("dataAttributes") == null) {
						continue;
					}
					JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
					for (int j = 0; j < dataAttributes.size(); j++) {
						JSONObject attr = dataAttributes.getJSONObject(j);
						if (attr.containsKey("attributesContent") && attr.containsKey("shapeGroupId")) {
							if (shapeGroupId.equals(attr.get("shapeGroupId"))) {
								if (shapeGroupId.equals(attr.get("shapeGroupId"))) {
									shape.put("text", text);
									shape.put("title", title);
									shape.put("dataAttributes", jsonDataArr);
									relationShapeMap.put("shapeCopyContent", jArr.toString());
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 比较两个JSONArray里的内容是否相等
	 * 
	 * @param dataAttributes1
	 *            dataAttributes1
	 * @param dataAttributes2
	 *            dataAttributes2
	 * @return boolean
	 */
	private boolean isTheSame(JSONArray dataAttributes1, JSONArray dataAttributes2) {
		// Compares two dataAttributes arrays by pulling eight fields out of the entry that has
		// attributesContent and comparing them as strings. A field missing on both sides stays
		// empty and counts as equal. upFilesArray and relevanceShapes are optional, but linksArray
		// and attributesJsonArray have toString called on them directly, so that entry has to
		// contain both.
		String attributesContent = "";
		String linksArray = "";
		String privateAttribute = "";
		String attributesJsonArray = "";
		String privateAttributeContent = "";
		String shapeDesc = "";
		String upFilesArray = "";
		String relevanceShapes = "";
		// If several entries have attributesContent, later ones overwrite earlier ones, so only
		// the last such entry is compared.
		for (int i = 0; i < dataAttributes1.size(); i++) {
			JSONObject attr = dataAttributes1.getJSONObject(i);
			if (attr.containsKey("attributesContent")) {
				attributesContent = attr.getString("attributesContent");
				linksArray = attr.getJSONArray("linksArray").toString();
				attributesJsonArray = attr.getJSONArray("attributesJsonArray").toString();
				privateAttribute = attr.getString("privateAttribute");
				privateAttributeContent = attr.getString("privateAttributeContent");
				shapeDesc = attr.getString("shapeDesc");
				if (attr.containsKey("upFilesArray")) {
					upFilesArray = attr.getJSONArray("upFilesArray").toString();
				}
				if (attr.containsKey("relevanceShapes")) {
					relevanceShapes = attr.getJSONArray("relevanceShapes").toString();
				}
			}
		}

		String attributesContent1 = "";
		String linksArray1 = "";
		String privateAttribute1 = "";
		String attributesJsonArray1 = "";
		String privateAttributeContent1 = "";
		String shapeDesc1 = "";
		String upFilesArray1 = "";
		String relevanceShapes1 = "";
		for (int i = 0; i < dataAttributes2.size(); i++) {
			JSONObject attr = dataAttributes2.getJSONObject(i);
			if (attr.containsKey("attributesContent")) {
				attributesContent1 = attr.getString("attributesContent");
				linksArray1 = attr.getJSONArray("linksArray").toString();
				attributesJsonArray1 = attr.getJSONArray("attributesJsonArray").toString();
				privateAttribute1 = attr.getString("privateAttribute");
				privateAttributeContent1 = attr.getString("privateAttributeContent");
				shapeDesc1 = attr.getString("shapeDesc");
				if (attr.containsKey("upFilesArray")) {
					upFilesArray1 = attr.getJSONArray("upFilesArray").toString();
				}
				if (attr.containsKey("relevanceShapes")) {
					relevanceShapes1 = attr.getJSONArray("relevanceShapes").toString();
				}
			}
		}
		// All eight strings must match. For example, equal content with a different shapeDesc
		// returns false, and updateShapes then passes the change on.
		if (relevanceShapes1.equals(relevanceShapes)) {
			if (attributesContent1.equals(attributesContent)) {
				if (linksArray1.equals(linksArray)) {
					if (attributesJsonArray1.equals(attributesJsonArray)) {
						if (privateAttribute1.equals(privateAttribute)) {
							if (privateAttributeContent1.equals(privateAttributeContent)) {
								if (shapeDesc1.equals(shapeDesc)) {
									if (upFilesArray1.equals(upFilesArray)) {
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 更新文件缓存
	 * 
	 * @param fileIdList
	 * @param map
	 * @throws UnsupportedEncodingException
	 */
	private void updateFile(Set<Map<String, String>> fileIdList, String shapeGroupId, String title, String text,
			JSONArray jsonDataArr, Map<String, Set<JSONObject>> map) throws UnsupportedEncodingException {
		// 得到UUID缓存
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		// Rewrites every file that holds a shape of this group. Files whose uuid is in the
		// manager's uuid map, which listen fills, are handled before this method returns; the rest
		// are collected into set and handled on a new thread. For each file, every directory entry
		// except .png, .json and .draw is rewritten through ShapeUtil.fileJsonToObject with true,
		// and the version-0 definition is replaced from the uuid-named file converted with false.
		final Map<String, Long> uuidSet = event.getUuidSet();
		Set<String> set = new HashSet<String>();
		for (Map<String, String> fileMap : fileIdList) {
			// Each map from getFileIdsList carries the file id under the key palRepositoryId.
			String uuid = fileMap.get("palRepositoryId");
			if (uuidSet.containsKey(uuid)) {
				PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
				String filePath = levelModel.getFilePath();
				UtilFile utilFile = new UtilFile(filePath);
				File[] file = utilFile.listFiles();
				for (int j = 0; j < file.length; j++) {
					String path = file[j].getPath();
					// Image, .json and .draw entries are left alone; every other entry in the
					// file's directory is read as UTF-8 JSON and rewritten.
					if (path.endsWith(".png") || path.endsWith(".json") || path.endsWith(".draw")) {
						continue;
					}
					utilFile = new UtilFile(path);
					final String messageJson = utilFile.readStrUTF8();
					final String s = ShapeUtil.fileJsonToObject(messageJson, shapeGroupId, title, text, jsonDataArr, map,
							true, uuid);
					// getBytes with a charset name is why this method declares
					// UnsupportedEncodingException.
					utilFile.write(s.getBytes("utf-8"));
				}
				// The definition returned by getDefinition(uuid, 0) gets the converted content of
				// the file named after the uuid; this step changes the definition object and does
				// not write to disk.
				utilFile = new UtilFile(filePath + File.separator + uuid);
				String messageJson = utilFile.readStrUTF8();
				BaseModel definModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
				definModel.setDefinition(ShapeUtil.fileJsonToObject(messageJson, shapeGroupId, title, text, jsonDataArr,
						map, false, uuid));
			} else {
				set.add(uuid);
			}
		}
		// 开启线程 处理不存在缓存中的文件
		new Thread(new Runnable() {
			public void run() {
				for (String uuid : set) {
					PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
					if (levelModel == null) {
						continue;
					}
					String filePath = levelModel.getFilePath();
					UtilFile utilFile = new UtilFile(filePath);
					File[] file = utilFile.listFiles();
					for (int j = 0; j < file.length; j++) {
						String path = file[j].getPath();
						if (path.endsWith(".png") || path.endsWith(".json") || path.endsWith(".draw")) {
							continue;
						}
						utilFile = new UtilFile(path);
						String messageJson = utilFile.readStrUTF8();
						String s = ShapeUtil.fileJsonToObject(messageJson, shapeGroupId, title, text, jsonDataArr, map,
								true, uuid);
						try {
							utilFile.write(s.getBytes("utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					utilFile = new UtilFile(filePath + File.separator + uuid);
					String messageJson = utilFile.readStrUTF8();
					BaseModel definModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
					definModel.setDefinition(ShapeUtil.fileJsonToObject(messageJson, shapeGroupId, title, text,
							jsonDataArr, map, false, uuid));
				}
			}
		}).start();

	}

	/**
	 * Long-poll endpoint. It records subject with the current time in the uuid map, so updateFile
	 * handles this file right away, and then waits up to 30000 ms on the manager. It replies ok
	 * with the changed shapes of subject when the event map is not empty and the flag is set,
	 * otherwise error. clientId, userId, name and listenTime are not read.
	 */
	public String listen(String clientId, String userId, String name, String subject, String listenTime) {
		// 长链接操作
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		long start = System.currentTimeMillis();
		Map<String, Long> uuidSet = event.getUuidSet();
		uuidSet.put(subject, start);
		event.awaitRes(30000L);
		long end = System.currentTimeMillis();
		// When more than 30000 ms passed, the flag is cleared so a timed-out poll replies error.
		// For example, start 1000 and end 31005 differ by 30005. A wake inside the limit keeps the
		// flag that updateShapes set.
		if (end - start > 30000L) {
			event.setFlag(false);
		}
		Map<String, Set<JSONObject>> eventMap = event.getEventMap();
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		try {
			// An exception while collecting shapes, including a subject with no stored set,
			// becomes an error response with result error.
			if (eventMap != null && eventMap.size() > 0 && event.isFlag() == true) {
				json.put("shapes", getUpdateShapes(eventMap, subject));
				json.put("result", "ok");
			} else {
				json.put("result", "error");
			}
		} catch (Exception e) {
			ro = ResponseObject.newErrResponse();
			json.put("result", "error");
		}
		ro.setData(json);
		return ro.toString();
	}

	/**
	 * Returns the shapes registered for subject that are not linkers and whose attributes carry
	 * both attributesContent and the group id last set on the manager. The break adds each shape
	 * at most once.
	 */
	private List<JSONObject> getUpdateShapes(Map<String, Set<JSONObject>> eventMap, String subject) {
		Set<JSONObject> set = eventMap.get(subject);
		List<JSONObject> list = new ArrayList<JSONObject>();
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		String shapeGroupId = event.getShapeGroupId();
		for (JSONObject shape : set) {
			if ("linker".equals(shape.get("name"))) {
				continue;
			}
			if (shape.get("dataAttributes") == null) {
				continue;
			}
			JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
			for (int j = 0; j < dataAttributes.size(); j++) {
				JSONObject attr = dataAttributes.getJSONObject(j);
				if (attr.containsKey("attributesContent") && attr.containsKey("shapeGroupId")) {
					if (shapeGroupId.equals(attr.get("shapeGroupId"))) {
						if (shapeGroupId.equals(attr.get("shapeGroupId"))) {
							list.add(shape);
							break;
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the DAO rows for this group, shape and isCopy value under list with result ok. With
	 * no rows the data object is empty and has no result key.
	 */
	public String designerRelationShapeCount(String shapeGroupId, String shapeId, String isCopy) {
		List<Map<String, String>> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
				.designerRelationShapeCount(shapeGroupId, shapeId, isCopy);
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		if (list.size() > 0) {
			json.put("list", list);
			json.put("result", "ok");
		}
		ro.setData(json);
		return ro.toString();
	}

	/**
	 * Removes the deleted shapes from the event set of file uuid, marks them removed in the
	 * repository DAO, and deletes the relation rows where they are the source shape in that file.
	 */
	public void removeShapes(JSONArray jsonArr, String uuid) {
		// 得到事件Map
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Set<JSONObject>> map = event.getEventMap();
		// 找到fileId所对应的批量更新shape
		Set<JSONObject> list = map.get(uuid);
		// Example: stored set {s1, s2, s3} and removed [s2] leave remaining {s1, s3}.
		Set<JSONObject> remaining = new HashSet<JSONObject>();
		Set<String> set = new HashSet<String>();
		// 删除shape
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			set.add(obj.getString("id"));
		}
		if (list != null) {
			for (JSONObject jsonObj : list) {
				if (set.contains(jsonObj.getString("id"))) {
					continue;
				}
				remaining.add(jsonObj);
			}
		}
		// The stored set is replaced only when at least one shape remains; an empty result leaves
		// the previous set in place.
		if (remaining.size() > 0) {
			map.put(uuid, remaining);
		}
		CoeProcessLevelDaoFacotory.createCoeProcessLevel().removeShapes(jsonArr);
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		for (int j = 0; j < jsonArr.size(); j++) {
			JSONObject obj = jsonArr.getJSONObject(j);
			String shapeId = obj.getString("id");
			dao.deleteByShapeId(uuid, shapeId);
		}
	}

	/**
	 * Passes the removed-shape array to the repository DAO for restoring.
	 */
	public void recoverRemoveShapes(JSONArray jsonArray) {
		CoeProcessLevelDaoFacotory.createCoeProcessLevel().recoverRemoveShapes(jsonArray);
	}
	
	
	/*****************************************  shape节点关联关系设计 开始 ************************************************/
	
	public String designerRelevanceShapes(String wsId,String modelId,String scope,String shapeId,String attrId,String relationShapeIds,boolean isSingle,String ruuid) {
		//创建空的树  跟节点
		
		Map<String,Object> macroLibraries = new HashMap<String,Object>();
		// Builds the relation picker page. The template gets the root tree for scope, the session,
		// workspace, attribute, single-choice flag, model id and scope, and relationShapeList with
		// the shape's current relations under attrId, one entry per related shape id.
		macroLibraries.put("treeData", getTreeJson(wsId, "", scope));
		macroLibraries.put("sid", _uc.getSessionId() );
		macroLibraries.put("wsid", wsId);
		macroLibraries.put("attrId", attrId);
		macroLibraries.put("isSingle", isSingle );
		macroLibraries.put("modelId", modelId == null ? "": modelId );
		macroLibraries.put("scope", scope);
		// HTML需要显示 当前节点的关联关系
		JSONArray relationShapeList = new JSONArray();
		
		// Relations are listed only when relationShapeIds and attrId are both non-empty; otherwise
		// the page gets an empty list.
		if ( relationShapeIds != null && !"".equals(relationShapeIds) && attrId != null && !"".equals(attrId) ) {
			DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
			
			// 通过节点ID  获取选中的数据
			Set<String> relationShapeIdSet = new HashSet<String>();
			List<DesignerShapeRelationModel> list = dao.getModelListByShapeIdAndRelationShapeId(ruuid, shapeId,	relationShapeIds);
			for (DesignerShapeRelationModel model : list) {
				//重复关联ID 不返回
				if (relationShapeIdSet.contains( model.getRelationShapeId() )) {
					continue ;
				}
				
				if( attrId.equals( model.getAttrId() ) ) {
					// For rear_process and lead_process the related id is a version id, so the
					// shown text is replaced by the name of the version marked in use, if there is
					// one.
					if ( "rear_process".equals( model.getAttrId() ) || "lead_process".equals( model.getAttrId() ) ) {
						// 判断当前版本是否为激活状态 如果激活 返回名称  
						// 如果未激活 名称给与 版本级
						List<PALRepositoryModel> list2 = PALRepositoryCache.getByVersionId( wsId ,model.getRelationShapeId() );
						for (PALRepositoryModel model2 : list2) {
							if ( model2.isUse() ) {
								model.setRelationShapeText( model2.getName() );
								break;
							}
						}
						
					}
					relationShapeList.add( model );
					relationShapeIdSet.add( model.getRelationShapeId() );
				}
				
			}
			
		}
		
		macroLibraries.put("relationShapeList", relationShapeList );
		
		return HtmlPageTemplate.merge("_bpm.coe","pal.pl.repository.designer.shapes.htm", macroLibraries );
	}
	
	/**
	 * Returns the direct children of pid in the workspace as a JSON array of getJSon nodes,
	 * skipping null entries; scope is not read.
	 */
	public String getTwoNodeJson(String pid,String wsId, String scope ) {
		// 通过ParentId 去获取以下节点
		List<PALRepositoryModel> coeProcessLevelModels = CoeProcessLevelDaoFacotory 
				.createCoeProcessLevel().getCoeProcessLevelByPid(pid, wsId);
		JSONArray jsonArray = new JSONArray() ;
		for (int i=0;i<coeProcessLevelModels.size();i++) {
			PALRepositoryModel coeProcessLevelModel = coeProcessLevelModels.get(i);
			if (coeProcessLevelModel != null) {
				JSONObject json = getJSon(coeProcessLevelModel);
				jsonArray.add(json);
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * 生成树根节点数据
	 * @return
	 */
	public String getTreeJson(String wsId , String pid ,String scope){
		// An empty pid gives the root tree for scope, and any other pid gives that node's
		// children.
		StringBuffer treeJson = new StringBuffer();
		if (pid.equals("")) {
			// 根节点
			treeJson.append( getRootJson( wsId ,scope ) );
		} else {
			// 节点的子树节点
			treeJson.append( getTwoNodeJson(pid, wsId, scope) );
		}
		return treeJson.toString();
	}

	/**
	 * Builds the first tree level. For the six known scopes it adds one fixed, open category node
	 * followed by that category's used repository nodes. Then every other method in PALMethodCache
	 * gets a node followed by all its descendants from putAllNodeJson. A scope that matches none
	 * of the six adds only the second part.
	 */
	protected String getRootJson(String wsuuid ,String scope) {
		List<String> palMethodList = PALMethodCache.getPALMethodList();
		JSONArray jsonArray = new JSONArray();
		
		if ( "control".equals( scope ) ) {
			// 流程分类根节点
			PALMethodJsonModel controlpmjm = new PALMethodJsonModel() ;
			controlpmjm.setId("control");
			controlpmjm.setName( I18nRes.findValue("_bpm.coe", "control"));
			controlpmjm.setUrl( "" );
			controlpmjm.setIcon("../apps/_bpm.coe/img/method/"+ controlpmjm.getId() +".png");
			controlpmjm.setMenu(false);
			controlpmjm.setOpen(true);
			jsonArray.add(controlpmjm);
			
			JSONArray nodes = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsuuid, controlpmjm.getId());
			for(int i=0;i<nodes.size();i++){
				JSONObject node = nodes.getJSONObject(i);
				// Each node's URL passes its own id as both ruuid and uuid, with this user's
				// session id.
				node.put("url", "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") );
				jsonArray.add(node);
			}
			
		}else if ( "itsystem_normal".equals( scope ) ) {
			// 流程分类根节点
			PALMethodJsonModel itsystempmjm = new PALMethodJsonModel() ;
			itsystempmjm.setId("itsystem");
			itsystempmjm.setName( I18nRes.findValue("_bpm.coe", "itsystem"));
			itsystempmjm.setUrl( "" );
			itsystempmjm.setIcon("../apps/_bpm.coe/img/method/"+ itsystempmjm.getId() +".png");
			itsystempmjm.setMenu(false);
			itsystempmjm.setOpen(true);
			jsonArray.add(itsystempmjm);
			
			JSONArray nodes = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsuuid, itsystempmjm.getId());
			for(int i=0;i<nodes.size();i++){
				JSONObject node = nodes.getJSONObject(i);
				node.put("url", "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") );
				jsonArray.add(node);
			}
			
		}else if ( "data_form".equals( scope ) ) {
			// 流程分类根节点
			PALMethodJsonModel datapmjm = new PALMethodJsonModel() ;
			datapmjm.setId("data");
			datapmjm.setName( I18nRes.findValue("_bpm.coe", "data"));
			datapmjm.setUrl( "" );
			datapmjm.setIcon("../apps/_bpm.coe/img/method/"+ datapmjm.getId() +".png");
			datapmjm.setMenu(false);
			datapmjm.setOpen(true);
			jsonArray.add(datapmjm);
			
			JSONArray nodes = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsuuid, datapmjm.getId());
			for(int i=0;i<nodes.size();i++){
				JSONObject node = nodes.getJSONObject(i);
				node.put("url", "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") );
				jsonArray.add(node);
			}
			
		}else if ( "organization".equals( scope ) ) {
			// 流程分类根节点
			PALMethodJsonModel orgpmjm = new PALMethodJsonModel() ;
			orgpmjm.setId("org");
			orgpmjm.setName( I18nRes.findValue("_bpm.coe", "org"));
			orgpmjm.setUrl( "" );
			orgpmjm.setIcon("../apps/_bpm.coe/img/method/"+ orgpmjm.getId() +".png");
			orgpmjm.setMenu(false);
			orgpmjm.setOpen(true);
			jsonArray.add(orgpmjm);
			
			JSONArray nodes = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsuuid, orgpmjm.getId());
			for(int i=0;i<nodes.size();i++){
				JSONObject node = nodes.getJSONObject(i);
				node.put("url", "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") );
				jsonArray.add(node);
			}
			
		}else if ( "productService".equals( scope ) ) {
			// 流程分类根节点
			PALMethodJsonModel productpmjm = new PALMethodJsonModel() ;
			productpmjm.setId("product");
			productpmjm.setName( I18nRes.findValue("_bpm.coe", "product"));
			productpmjm.setUrl( "" );
			productpmjm.setIcon("../apps/_bpm.coe/img/method/"+ productpmjm.getId() +".png");
			productpmjm.setMenu(false);
			productpmjm.setOpen(true);
			jsonArray.add(productpmjm);
			
			JSONArray nodes = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsuuid, productpmjm.getId());
			for(int i=0;i<nodes.size();i++){
				JSONObject node = nodes.getJSONObject(i);
				node.put("url", "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") );
				jsonArray.add(node);
			}
			
		}else if ( "process_model".equals( scope ) ) {
			// 流程分类根节点
			PALMethodJsonModel processpmjm = new PALMethodJsonModel() ;
			processpmjm.setId("process");
			processpmjm.setName( I18nRes.findValue("_bpm.coe", "process"));
			// Only the process category node carries its own URL, passing process as both ids plus
			// the workspace id; its child nodes also add wsId.
			processpmjm.setUrl( "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_PROCESS_MODELS_INFO"+"&ruuid=process&uuid=process"+"&wsId="+wsuuid);
			processpmjm.setIcon("../apps/_bpm.coe/img/method/"+ processpmjm.getId() +".png");
			processpmjm.setMenu(false);
			processpmjm.setOpen(true);
			jsonArray.add(processpmjm);
			
			JSONArray nodes = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsuuid, processpmjm.getId());
			for(int i=0;i<nodes.size();i++){
				JSONObject node = nodes.getJSONObject(i);
				node.put("url", "./jd?sid="+_uc.getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_PROCESS_MODELS_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") +"&wsId="+wsuuid );
				jsonArray.add(node);
			}
			
		}
		
		// The six category ids handled above are skipped here so they never appear as method
		// nodes, even when scope selected none of them.
		for (int i=0 ;i< palMethodList.size();i++){
			String str = (String)palMethodList.get(i);
			
			if( str.equals("process") || str.equals("org") || str.equals("data") 
					|| str.equals("product") || str.equals("control") || str.equals("itsystem")  ){
				continue;
			}
			
			
			PALMethodJsonModel pmjm = new PALMethodJsonModel();
			
			pmjm.setId(str);
			pmjm.setName( I18nRes.findValue("_bpm.coe",str));
			// Needs at least one model registered for the method, because the icon path uses the
			// app id of the first one.
			pmjm.setIcon("../apps/"+((PALMethodModel)PALMethodCache.getPALMethodModelListByMethod(str).get(0)).getApp().getId()+"/img/method/"+pmjm.getId()+".png");
			pmjm.setMenu(false);
			jsonArray.add(pmjm);
			putAllNodeJson(str,wsuuid,jsonArray);
		}
		return jsonArray.toString();
		
	}
	
	/**
	 * 获取节点树数据
	 * @param wsId
	 * @param scope
	 * @param autoContent
	 * @return
	 */
	public String getShapesTreeDataJson( String wsId , String scope , String autoContent ) {
		
		// Autocomplete search. Maps scope to a category (productService and unknown scopes map to
		// none and give an empty result), finds files whose names match autoContent, and returns
		// beans whose ui is the ancestor name path joined by &gt; and whose value is the
		// comma-joined id path. Results sort descending by ui, ignoring case. isBeyond is true
		// above 15 entries, and all entries are still returned.
		ResponseObject ro = ResponseObject.newOkResponse();
		
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		
		String category = "" ;
		if ( "control".equals( scope ) ) {
			category = "control" ;
		}else if ( "itsystem_normal".equals( scope ) ) {
			category = "itsystem" ;
		}else if ( "data_form".equals( scope ) ) {
			category = "data" ;
		}else if ( "organization".equals( scope ) ) {
			category = "org" ;
		}else if ( "process_model".equals( scope ) ) {
			category = "process" ;
		}
		
		List<CoeProcessLevelAutoBean> list = new ArrayList<CoeProcessLevelAutoBean>();
		
		if( !"".equals( category ) ) {
			List<PALRepositoryModel> modelList = coeProcessLevel.getCoeProcessLevelByNameAndCategory(autoContent,wsId,category);
			if (modelList != null && modelList.size() > 0) {
				for (PALRepositoryModel palModel : modelList) {
					if (palModel == null) {
						continue ;
					}
					
					CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
					// 获取加上父节点名称的文件路径
					bean.setName(palModel.getName());
					bean.setType(palModel.getMethodId());
					StringBuilder sBuilder = new StringBuilder();
					StringBuilder idBuilder = new StringBuilder();
					Set<String> idSets = new HashSet<String>();
					sBuilder.append(bean.getName());
					idBuilder.append(palModel.getId());
					idSets.add(palModel.getId());
					
					Map<String, Integer> topLevelmap = new HashMap<String, Integer>();
					// topLevel starts at the file's own level. getFilePath overwrites it with each
					// ancestor's level, so it ends at the highest ancestor it reached.
					topLevelmap.put("topLevel", palModel.getLevel());
					
					getFilePath(palModel, sBuilder, idBuilder, idSets, topLevelmap);
					// Files whose highest reachable ancestor is above level 1 are dropped. For
					// example, a level-3 file whose level-1 ancestor is missing from the cache
					// stops at its level-2 parent and is dropped.
					if (topLevelmap != null && topLevelmap.get("topLevel") != null && topLevelmap.get("topLevel") > 1) {
						continue;
					}
					
					bean.setUi(sBuilder.toString());
					bean.setValue(idBuilder.toString());
					list.add(bean);
				}

			}
		}
		
		List<CoeProcessLevelAutoBean> list2 = new ArrayList<CoeProcessLevelAutoBean>();
		// 判断记录是否超过15个
		boolean isBeyond = false;
		if (list != null && list.size() > 0) {
			
			// The comparator compares o2 with o1, which gives descending order: uis "B&gt;y" and
			// "A&gt;x" sort as B before A.
			Collections.sort(list,new Comparator<CoeProcessLevelAutoBean>(){

				public int compare(CoeProcessLevelAutoBean o1, CoeProcessLevelAutoBean o2) {
					String ui1 = o1.getUi();
					String ui2 = o2.getUi();
					return ui2.compareToIgnoreCase(ui1);
				}
			});
			// isBeyond only reports the count; the loop below copies every bean, so nothing is cut
			// off.
			if ( list.size() > 15 ) {
				isBeyond = true;
			}
			
			// UITree
			for (int i = 0; i < list.size(); i++) { // 文件列表
				list2.add(list.get(i));
			}
		}
		
		ro.put("result", JSONArray.toJSON(list2));
		ro.put("isBeyond", isBeyond);
		return ro.toString();
		
	}
	
	/**
	 * 递归获取父文件路径
	 * @param model 文件模型
	 * @param sBuilder level名称路径  不包含文件名称
	 * @param idBuilder 文件路径
	 * @param idSets 文件ids
	 * @return
	 */
	protected void getFilePath(PALRepositoryModel model, StringBuilder sBuilder, StringBuilder idBuilder,
			Set<String> idSets, Map<String, Integer> topLevelmap) {

		// Climbs the parent chain while the parent id is 36 characters long and not yet visited,
		// putting name plus &gt; and id plus comma in front of each builder. The climb stops at
		// short parent ids such as the method ids that getRootJson uses as top pids. idSets stops
		// cycles. Example: file f (id F) under p (id P, level 1): sBuilder becomes p&gt;f,
		// idBuilder becomes P,F, topLevel becomes 1.
		if (model.getParentId().length() == 36 && !idSets.contains(model.getParentId())) {
			String parentId = model.getParentId();
			PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(parentId);
			if (parentModel != null) {
				// &gt; is the HTML-escaped greater-than sign, so ui shows as p>f when rendered as
				// HTML.
				sBuilder.insert(0, parentModel.getName() + "&gt;");
				idBuilder.insert(0, parentModel.getId() + ",");
				idSets.add(parentModel.getId());
				topLevelmap.put("topLevel", parentModel.getLevel());
				getFilePath(parentModel, sBuilder, idBuilder, idSets, topLevelmap);
			}

		}

	}
	
	/**
	 * Returns the used repository nodes under pid, each with a shapes-info URL. Unlike the
	 * three-argument overload it never builds root nodes.
	 */
	public String getTreeJson(String wsId , String pid ){
		
		JSONArray list = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsId, pid);
		
		JSONArray result = new JSONArray();
		
		for(int i=0;i<list.size();i++){
			JSONObject node = list.getJSONObject(i);
			node.put("url", "./jd?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") );
			result.add(node);
		}
		return result.toString();
	}
	
	
	/**
	 * Same as getTreeJson(wsId, pid) but each URL points to the process-models page and also
	 * carries wsId.
	 */
	public String getProcessModelsTreeJson(String wsId , String pid ){
		JSONArray list = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsId, pid);
		JSONArray result = new JSONArray();
		for(int i=0;i<list.size();i++){
			JSONObject node = list.getJSONObject(i);
			node.put("url", "./jd?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_PROCESS_MODELS_INFO"+"&ruuid="+node.getString("id")+"&uuid="+node.getString("id") +"&wsId="+ wsId );
			result.add(node);
		}
		return result.toString();
	}
	
	/**
	 * Adds every descendant of pid to jsonArray depth-first: a node, then its whole subtree, then
	 * its next sibling. There is no visited set, so the parent links must not form a cycle.
	 */
	public void putAllNodeJson(String pid,String wsId, JSONArray jsonArray) {
		
		List<PALRepositoryModel> coeProcessLevelModels = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(pid,wsId);
		
		for (int i=0;i<coeProcessLevelModels.size();i++) {
			PALRepositoryModel coeProcessLevelModel = coeProcessLevelModels.get(i);
			if (coeProcessLevelModel != null) {
				JSONObject json = getJSon(coeProcessLevelModel);
				jsonArray.add(json);
				putAllNodeJson(coeProcessLevelModel.getId(),wsId, jsonArray);
			}
		}
		
	}
	
	/**
	 * Turns a repository model into a tree node. title is the localized name plus the version
	 * string, isParent is true when isBottomLevel returns 0, and the icon comes from the method's
	 * app. The default icon is used when the method id is default or PALMethodCache does not know
	 * it.
	 */
	private JSONObject getJSon(PALRepositoryModel coeProcessLevelModel) {
		JSONObject rootJson = new JSONObject();
		rootJson.put("id", coeProcessLevelModel.getId());
		rootJson.put("pid", coeProcessLevelModel.getParentId());
		rootJson.put("plNo", CoeProcessLevelUtil.getProcessLevelNoByUUId(coeProcessLevelModel.getId(),coeProcessLevelModel.getWsId()));
		rootJson.put("name", I18nRes.findValue("_bpm.coe",
				super.getContext().getLanguage(), coeProcessLevelModel.getName()));
		rootJson.put("title", rootJson.get("name") + " " + VersionUtil.getVerStr( coeProcessLevelModel.getVersion() ));
		rootJson.put("drop", false);
		rootJson.put("isSystemFile", coeProcessLevelModel.isSystemFile());
		rootJson.put("plMethodId", coeProcessLevelModel.getMethodId());
		if ( !"default".equals(coeProcessLevelModel.getMethodId() ) ) {
			if (PALMethodCache.getPALMethodModelById( coeProcessLevelModel.getMethodId() ) == null ) {
				rootJson.put("icon", "../apps/" + "_bpm.coe" + "/img/method/" + "default" + "/16.png");
			}else{
				rootJson.put("icon", "../apps/" + PALMethodCache.getPALMethodModelById( coeProcessLevelModel.getMethodId() ).getApp().getId() + "/img/method/" + coeProcessLevelModel.getMethodId() + "/16.png");
			}
			
		}else{
			rootJson.put("icon", "../apps/" + "_bpm.coe" + "/img/method/" + "default" + "/16.png");
		}
		
		rootJson.put("isParent", coeProcessLevelModel.isBottomLevel() == 0);
		rootJson.put("plLevel",coeProcessLevelModel.getLevel());
		rootJson.put("plOrdexIndex", coeProcessLevelModel.getOrderIndex());
		rootJson.put("plDiagramUrl", coeProcessLevelModel.getDiagramUrl());
		rootJson.put("plSecurityR", coeProcessLevelModel.getPlSecurityR());
		rootJson.put("plSecurityW", coeProcessLevelModel.getPlSecurityW());
		rootJson.put("url", "./jd?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO"+"&ruuid="+coeProcessLevelModel.getId()+"&uuid="+coeProcessLevelModel.getId() );
		rootJson.put("plCategory",coeProcessLevelModel.getMethodCategory());
		return rootJson;
		
	}
	
	
	
	public String designerRelevanceShapesInfo(String relationFileId,String shapeId,String attrId) {
		
		// Lists the shapes of relationFileId for the picker. It localizes each category, sorts by
		// text, and escapes special characters in text and name. The ok or error result is put on
		// the response object, while the list goes into the data object.
		ResponseObject ro = ResponseObject.newOkResponse();
		
		List<Map<String, Object>> list = CoeDesignerUtil.getShapeMessageJson(relationFileId);
		JSONObject json =  new JSONObject();
		if ( list != null && list.size() > 0 ) {
			
			// 重置节点名称  节点TITLE名称
			for ( Map<String,Object> map : list ) {
				map.put( "category" , I18nRes.findValue( super.getContext().getLanguage() , (String)map.get("category") ));
			}
			
			// text排序
			UtilMapSort mapSort = new UtilMapSort();
			// Sorting happens before escaping, so the order follows the raw text.
			mapSort.sort(list, "text", "string", null);
			
			// 替换特殊字符
			for ( Map<String,Object> map : list ) {
				// toString is called on text and name, so every shape map has to carry non-null
				// values for both.
				map.put( "text" , StringHandleUtil.replaceSpecialChart( map.get("text").toString()));
				map.put( "name" , StringHandleUtil.replaceSpecialChart( map.get("name").toString()));
			}
			
			
			// 存在文件
			json.put("list", list);
			
			ro.put("result", "ok");
			
		}else{
			ro.put("result", "error");
		}
		ro.setData(json);
		return  ro.toString();
		
	}
	
	public String designerRelevanceProcessModelsInfo(String uuid,String wsId) {
		
		// Returns the used child files of uuid as id/text pairs. The id is the version id, the
		// same kind of id that rear_process and lead_process relations store as related shape id.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json =  new JSONObject();
		// 得到当前文件ID下的子 文件
		List<PALRepositoryModel> pList = PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryModelsByPid(wsId, uuid);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for (PALRepositoryModel model : pList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", model.getVersionId());
			map.put("text", model.getName());
			list.add(map);
		}
		json.put("list", list );
		ro.put("result", "ok");
		ro.setData(json);
		return  ro.toString();
		
	}
	
	/***
	 * 放popu事件更新事件
	 * @param jsonArray
	 * @param uuid
	 */
	public void updateEventMap(JSONArray jsonArray, String uuid) {
		// Adds each shape in jsonArray, parsed from its string form, to the event set of uuid,
		// creating the set when absent. The set uses JSONObject equality, so a shape added again
		// with identical content is stored once, while a changed copy with the same id becomes a
		// second entry.
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Set<JSONObject>> map = event.getEventMap();
		Set<JSONObject> listJsonObj = map.get(uuid);
		if (listJsonObj == null) {
			listJsonObj = new HashSet<JSONObject>();;
		}
		for (int j = 0; j < jsonArray.size(); j++) {
			JSONObject jsonObj = JSONObject.parseObject(jsonArray.getString(j));
			listJsonObj.add(jsonObj);
		}
		map.put(uuid, listJsonObj);
	}
	
	
	/**
	 * 自定义复制
	 * @param userId
	 * @param clientId
	 * @param subject
	 * @param type
	 * @param ver
	 * @param shapeId
	 * @param messageJson
	 * @param shapeGroupId
	 * @return 是否可以复制
	 */
	public String respositoryDesignerRelationShapeCustomCopy(String userId, String clientId, String subject, String type, String ver, String shapeId,String messageJson,String shapeGroupId) {
		// Custom copy. It stores messageJson under shapeCustomCopyContent with its own timestamp
		// key, records the incoming relation rows of the copied shapes under relationShape, and
		// returns "true" unless the file is assigned. Nothing is written to the copy table. Keys
		// from an earlier plain copy stay in an existing map, and the paste picks the newer of the
		// two by timestamp.
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		boolean isAssigned = CoeProcessLevelUtil.hasAssigned(subject);
		if( isAssigned ) {
			return "false" ;
		}
		// 初始化用户
		
		
		//首先判断之前有没有缓存
		if(validationUser(shapeMap, userId)){
			//该用户存在之前还没有失效的缓存
			Map<String,Object> relationShapeMap = shapeMap.get(userId);
			relationShapeMap.put("shapeCustomCopyContent", messageJson);
			relationShapeMap.put("shapeTypeId", type);
			relationShapeMap.put("shapeFileId", subject);
			// The key spelling shapeCuntomCopyTime has to match the read in
			// respositoryDesignerRelationShapeCustomPasteAjax.
			relationShapeMap.put("shapeCuntomCopyTime", System.currentTimeMillis());
			//查询关联关系
			getRelationShape(messageJson, relationShapeMap);
			shapeMap.put(userId,relationShapeMap);
		}else{
			Map<String,Object> relationShapeMap = new HashMap<String, Object>();
			relationShapeMap.put("shapeCustomCopyContent", messageJson);
			relationShapeMap.put("shapeTypeId", type);
			relationShapeMap.put("shapeFileId", subject);
			relationShapeMap.put("shapeCuntomCopyTime", System.currentTimeMillis());
			//查询关联关系
			getRelationShape(messageJson, relationShapeMap);
			List<Object> list = new ArrayList<Object>();
			list.add(messageJson);
			shapeMap.put(userId,relationShapeMap);
		}
		return "true";
	}
	
	/**
	 * For each copied shape with an id, collects the rows where it is the related shape, that is,
	 * links coming in from other shapes, as plain JSON objects. pasteRelationSave later receives
	 * this array back as relationShape and points those links at the pasted shapes.
	 */
	private void getRelationShape(String messageJson,Map<String,Object> relationShapeMap){
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		JSONArray array = JSONArray.parseArray(messageJson);
		JSONArray shapeArray = new JSONArray();
		for(int i=0;i<array.size();i++){
			JSONObject shapeObject = array.getJSONObject(i);
			if(shapeObject.getString("id") != null){
				//如果被关联
				List<DesignerShapeRelationModel> list = dao.getModelListByRelationShapeId(shapeObject.getString("id"));
				for(DesignerShapeRelationModel model : list){
					JSONObject object = new JSONObject();
					object.put("fileId", model.getFileId());
					object.put("shapeId", model.getShapeId());
					object.put("shapeText", model.getShapeText());
					object.put("attrId", model.getAttrId());
					object.put("relationFileId", model.getRelationFileId());
					object.put("relationShapeId", model.getRelationShapeId());
					object.put("relationShapeText", model.getRelationShapeText());
					shapeArray.add(object);
				}
			}
		}
		relationShapeMap.put("relationShape", shapeArray);
	}
	
	/**
	 * 粘贴
	 * @param userId  用户
	 * @param clientId 客户端
	 * @param subject 文件的名称
	 * @param action 动作
	 * @param type 文件的类型
	 * @param ver 文件的版本
	 * @return json字符串
	 */
	public  String respositoryDesignerRelationShapeCustomPasteAjax(String userId, String clientId, String subject, String action, String type, String ver) {
		// Chooses between the plain and the custom clipboard by timestamp: the plain one when only
		// it exists or it is newer, the custom one when only it exists or it is newer. The chosen
		// branch runs validationPaste and the workspace check, and on success returns the shape
		// JSON, the key it came from under copyContent, and the stored relationShape array. Equal
		// timestamps, or none at all, match neither branch and return ok with an empty data
		// object.
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		Map<String,Object> relationShapeMap = shapeMap.get(userId);
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		PALRepositoryModel levelModel = PALRepositoryCache.getCache().get(subject);
		// 方法ID
		String shapeType = levelModel.getMethodId() ;
		if (relationShapeMap != null && validationUser( shapeMap, userId) ) {
			//复制内容 TypeId
			String shapeFileId = (String) relationShapeMap.get("shapeFileId");
			Long shapeCuntomCopyTime = (Long) relationShapeMap.get("shapeCuntomCopyTime");
			Long shapeCopyTime = (Long) relationShapeMap.get("shapeCopyTime");
			levelModel = PALRepositoryCache.getCache().get(shapeFileId);
			List<String> elementList = null;
			// Example: shapeCopyTime 2000 with shapeCuntomCopyTime 1500 picks the plain clipboard;
			// 1500 with 2500 picks the custom one.
			if((shapeCopyTime!= null && shapeCuntomCopyTime == null) || (shapeCuntomCopyTime != null && shapeCopyTime != null && shapeCuntomCopyTime < shapeCopyTime)){
					Object shapeCopyContent = relationShapeMap.get("shapeCopyContent");
					if (shapeCopyContent != null) {
						elementList = ShapeUtil.getShapeList((String) shapeCopyContent);
					}
					if (validationPaste(shapeType, levelModel.getMethodId(), subject, elementList)) {
						// 验证复制文件与目标文件属于同一仓库
						if (validationIsNotSameRepository(shapeFileId, subject)) {
							json.put("shape", (String) relationShapeMap.get("shapeCopyContent"));
							json.put("result", "ok");
							json.put("copyContent", "shapeCopyContent");
							json.put("relationShape", relationShapeMap.get("relationShape"));
						}else{
							if ( validationUser( shapeMap, userId) ) {
								json.put("result", "noShape");
							}else{
								json.put("result", "notSameUser");
							}
						}
					}else{
						if ( validationUser( shapeMap, userId) ) {
							json.put("result", "noShape");
						}else{
							json.put("result", "notSameUser");
						}
				}
			}else if((shapeCuntomCopyTime != null && shapeCopyTime == null) || (shapeCuntomCopyTime != null && shapeCopyTime != null && shapeCuntomCopyTime > shapeCopyTime)){
				Object shapeCopyContent = relationShapeMap.get("shapeCustomCopyContent");
				if(shapeCopyContent != null){
					elementList = ShapeUtil.getShapeList((String) shapeCopyContent);
				}
				if (validationPaste(shapeType, levelModel.getMethodId(), subject, elementList)) {
					// 验证复制文件与目标文件属于同一仓库
					if (validationIsNotSameRepository(shapeFileId, subject)) {
						json.put("shape", (String) relationShapeMap.get("shapeCustomCopyContent"));
						json.put("result", "ok");
						json.put("copyContent", "shapeCustomCopyContent");
						json.put("relationShape", relationShapeMap.get("relationShape"));
					}else{
						if ( validationUser( shapeMap, userId) ) {
							json.put("result", "noShape");
						}else{
							json.put("result", "notSameUser");
						}
					}
				}else{
					if ( validationUser( shapeMap, userId) ) {
						json.put("result", "noShape");
					}else{
						json.put("result", "notSameUser");
					}
				}
			}
		}else{
			json.put("result", "error" );
		}
		ro.setData(json);
		return ro.toString();
	}
	
	/**
	 * 设置是否自定义复制
	 * @param userId
	 * @return
	 */
	public boolean  respositoryDesignerRelationShapeUsed(String userId) {
		// Returns true when the current user's plain clipboard has content, false when only the
		// custom clipboard has content, and true when neither exists. The lookup uses _uc's uid;
		// userId is not read.
		boolean isAppearCopy = true ;
		
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		if(shapeMap.get(_uc.getUID()) != null && shapeMap.get(_uc.getUID()).get("shapeCopyContent") != null){
			isAppearCopy = true;
		}else if(shapeMap.get(_uc.getUID()) != null && shapeMap.get(_uc.getUID()).get("shapeCustomCopyContent") != null){
			isAppearCopy = false;
		}
		return isAppearCopy ;
		
	}
	/**
	 * 改变shape节点名称，更新关联关系
	 * @param jsonObj
	 * @param uuid
	 */
	public void updateShapesName(JSONObject jsonObj, String uuid) {
		// 判断是否只有一个元素改变
		JSONArray jsonArr1 = jsonObj.getJSONArray("updates");
		// Handles only a change to exactly one shape. It writes the new text into rows where the
		// shape is the source and rows where it is the related shape; DAO failures are printed and
		// not passed on.
		if (jsonArr1.size() != 1) {
			return;
		}
		JSONObject jsonObj2 = jsonArr1.getJSONObject(0);
		String text = jsonObj2.getString("text");
		String shapeId = jsonObj2.getString("id");
		
		try {
			
			DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
			//改变relation表中的节点名称
			dao.updateByShapeId(uuid, shapeId, text);
			//改变在别的流程中的的关系名称
			dao.updateByRelationShapeId(uuid, shapeId, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询节点被关联的流程的节点
	 * @param fileId
	 * @return
	 */
	public String respositoryDesignerRelationShapeRelevanceShow(String shapeId ,String fileId){
		// Lists both directions of relations for a shape: first the rows where it is the related
		// shape (incoming, showing the source file and shape), then the rows where it is the
		// source (outgoing, showing the target). A row stays only if the other file is in the
		// cache, has a version-0 definition, and that definition text contains the other shape's
		// id. With nothing left the result is error.
		List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByRelationShapeId(fileId, shapeId);
		JSONArray resultArray = new JSONArray();
		
		if(list != null && list.size() > 0){
			for(DesignerShapeRelationModel model : list){
				//若不是当前模型则跳过
				if(!model.getRelationFileId().equals(fileId)){
					continue;
				}
				// Rows with an empty source shape id are checked against the source file's
				// property under attrId instead, and stay only when that property has a non-empty
				// value.
				if(UtilString.isEmpty(model.getShapeId())){
					//遍历流程设计器中定义的模型关联属性
					PALRepositoryPropertyModel propertyModel = PALRepositoryPropertyCache.getPropertyByPropertyId(model.getFileId(), model.getAttrId());
					if(propertyModel == null || UtilString.isEmpty(propertyModel.getPropertyValue())){
						continue;
					}
				}
				JSONObject object = new JSONObject();
				object.put("id", model.getId());
				object.put("fileId", model.getFileId());
				
				PALRepositoryModel palModel = PALRepositoryCache.getCache().get(model.getFileId());
				if(palModel != null){
					BaseModel baseModel = CoeDesignerAPIManager.getInstance().getDefinition(palModel.getId(), 0);
					if(baseModel != null){
						String define = baseModel.getDefinition() ;
						// A plain substring test on the definition JSON, so the id counts as
						// present wherever it appears in that text.
						if(!define.contains(model.getShapeId())){
							continue;
						}
						object.put("fileName", palModel.getName());
						object.put("fileVersion", palModel.getVersion());
						object.put("fileVersionId", palModel.getVersionId());
						object.put("shapeId", model.getShapeId());
						object.put("shapeText", model.getShapeText());
						resultArray.add(object);
					}
				}
			}
		}
		List<DesignerShapeRelationModel> relationList = DesignerShapeRelationCache.getListByShapeId(fileId, shapeId);
		if(relationList != null && relationList.size() > 0){
			for(DesignerShapeRelationModel model : relationList){
				//若不是当前模型则跳过
				if(!model.getFileId().equals(fileId)){
					continue;
				}
				JSONObject object = new JSONObject();
				object.put("id", model.getId());
				object.put("fileId", model.getRelationFileId());
				PALRepositoryModel palModel = PALRepositoryCache.getCache().get(model.getRelationFileId());
				if(palModel != null){
					BaseModel baseModel = CoeDesignerAPIManager.getInstance().getDefinition(palModel.getId(), 0);
					if(baseModel != null){
						String define = baseModel.getDefinition() ;
						if(!define.contains(model.getRelationShapeId())){
							continue;
						}
						object.put("fileName", palModel.getName());
						object.put("fileVersion", palModel.getVersion());
						object.put("fileVersionId", palModel.getVersionId());
						object.put("shapeId", model.getRelationShapeId());
						object.put("shapeText", model.getRelationShapeText());
						resultArray.add(object);
					}
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		int size = resultArray.size();
		if(size == 0){
			json.put("result", "error");
		}else{
			json.put("list", resultArray);
			json.put("result", "ok");
		}
		ro.setData(json);
		return ro.toString();
	}
	
	public String relationCheck(String fileId,String shapeId,String attrIds){
		// Deletes outgoing rows of the shape whose attrId no longer appears in attrIds, skipping
		// rows with an empty shape id, and always replies ok. The test is a substring check, so
		// with attrIds a1,a2 a row of a3 is deleted while a row of a is kept because a occurs
		// inside a1.
		List<DesignerShapeRelationModel>  list = DesignerShapeRelationCache.getListByShapeId(fileId, shapeId);
		if(list != null && list.size() > 0){
			List<String> ids = new ArrayList<String>();
			for(DesignerShapeRelationModel model : list){
				//如果relationShape为空 跳过
				if(model.getShapeId().equals("")){
					continue;
				}
				String attrId = model.getAttrId();
				if(!attrIds.contains(attrId)){
					ids.add(model.getId());//对应的属性被删除了，将关系表中该记录删除
				}
			}
			DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
			dao.deleteByIds(ids);
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}
	
	/***获取shape属性中被关联对象的名称**/
	public String relationSearch(String fileId,String shapeIds){
		// For each id in the comma list, adds the related text of the first cached row from
		// getByRelationShapeId. Ids with no row add nothing, so "s1,s2,s3" with only s1 and s3
		// matched gives "text1,text3".
		StringBuilder relationShapes = new StringBuilder("");
		if(shapeIds != null && !"".equals(shapeIds)){
			String[] shapeArray = shapeIds.split(",");
			for(String shapeId : shapeArray){
				Iterator<DesignerShapeRelationModel> iterator = DesignerShapeRelationCache.getByRelationShapeId(fileId, shapeId);
				if(iterator.hasNext()){
					if(relationShapes.length() > 0){
						relationShapes.append(",");
					}
					relationShapes.append(iterator.next().getRelationShapeText());
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("relationShapes", relationShapes.toString());
		return ro.toString();
	}
	
	public String respositoryDesignerRelationShapeRelevanceName(String fileId, String shapeId) {
		// Returns the outgoing relations of the shape, one per related shape id. rear_process and
		// lead_process rows show the name of the version in use. A file missing from the cache
		// gives an error response.
		PALRepositoryModel fileModel = PALRepositoryCache.getCache().get(fileId);
		if(fileModel == null){
			return ResponseObject.newErrResponse("没有查找到关联的文件").toString();
		}
		String wsId = fileModel.getWsId();
		
		Iterator<DesignerShapeRelationModel> modelIterator 	= DesignerShapeRelationCache.getByShapeId(fileId, shapeId);
		
		List<DesignerShapeRelationModel> modelList = new ArrayList<DesignerShapeRelationModel>();
		
		Set<String> relationShapeIds = new HashSet<String>();
		if(modelIterator != null){
			while(modelIterator.hasNext()){
				DesignerShapeRelationModel model = modelIterator.next();
				if(relationShapeIds.contains(model.getRelationShapeId())){
					continue;
				}
				// 如果是前置流程或者后置流程  实时查询名称
				if ( "rear_process".equals( model.getAttrId() ) || "lead_process".equals( model.getAttrId() ) ) {
					// 判断当前版本是否为激活状态 如果激活 返回名称  
					// 如果未激活 名称给与 版本级
					List<PALRepositoryModel> list2 = PALRepositoryCache.getByVersionId( wsId ,model.getRelationShapeId() );
					for (PALRepositoryModel model2 : list2) {
						if ( model2.isUse() ) {
							model.setRelationShapeText( model2.getName() );
							break;
						}
					}
					
				}
				
				modelList.add(model);
				relationShapeIds.add(model.getRelationShapeId());
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		if(modelList != null && modelList.size() > 0){
			json.put("result", "ok");
			json.put("list", modelList);
			
		}else{
			json.put("result", "error");
		}
		ro.setData(json);
		return ro.toString();
	}
	
	public String respositoryDesignerRelationShapeRelevanceSave(String relationShapes, String shapeId, String fileId,
			String shapeGroupId,String attrId) {
		//删除该附加属性下面的关联数据
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		// Replaces the shape's relations for attrId: existing rows are deleted first, then each
		// object in relationShapes is inserted with a new id. The literal "[]" skips parsing. If
		// an insert fails midway, rows inserted before it stay and an error response is returned.
		// Each row's file, shape and attribute come from its JSON object, not from the arguments
		// used for the delete.
		dao.deleteByAttrId(fileId,shapeId,attrId);
		//重新插入
		
		List<DesignerShapeRelationModel> modelList = new ArrayList<DesignerShapeRelationModel>();
		if (!"[]".equals(relationShapes)) {
			JSONArray array = JSONArray.parseArray(relationShapes);
			try {
				for (int i = 0; i < array.size(); i++) {
					JSONObject object = array.getJSONObject(i);
					DesignerShapeRelationModel shapeRelationModel = new DesignerShapeRelationModel();
					shapeRelationModel.setId(UUIDGener.getUUID());
					shapeRelationModel.setFileId(object.getString("fileId"));
					shapeRelationModel.setShapeId(object.getString("shapeId"));
					shapeRelationModel.setShapeText(object.getString("shapeText"));
					shapeRelationModel.setAttrId(object.getString("attrId"));
					shapeRelationModel.setRelationFileId(object.getString("relationFileId"));
					shapeRelationModel.setRelationShapeId(object.getString("relationShapeId"));
					shapeRelationModel.setRelationShapeText(object.getString("relationShapeText"));
					dao.insert(shapeRelationModel);
					modelList.add(shapeRelationModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ResponseObject responseObject = ResponseObject.newErrResponse("保存关联属性失败");
				return responseObject.toString();
			}
		}
		ResponseObject responseObject = ResponseObject.newOkResponse();
		responseObject.put("list", modelList);

		return responseObject.toString();
	}
	
	/**
	 * Turns DAO rows into file-relation models (uuid from shapeId, file from palRepositoryId),
	 * leaving out the row of the given shape itself.
	 */
	private List<DesignerShapeFileRelationModel> createAppearModel(List<Map<String, String>> shapeList, String shapeId) {
		List<DesignerShapeFileRelationModel> fileModels = new ArrayList<DesignerShapeFileRelationModel>(); 
		for(Map<String, String> map : shapeList){
			if(shapeId.equals(map.get("shapeId"))){
				continue;
			}
			DesignerShapeFileRelationModel fileModel = new DesignerShapeFileRelationModel();
			fileModel.setUuid(map.get("shapeId"));
			fileModel.setFileUUID(map.get("palRepositoryId"));
			fileModels.add(fileModel);
		}
		return fileModels;
		
	}
	
	
	
	/**
	 * 删除节点标签时，清除对应的自动关联记录
	 * @param fileId
	 * @param shapeId
	 * @param attrId
	 * @return
	 */
	public String removeRelationByAttrId(String fileId,String shapeId,String attrId){
		// Deletes the shape's rows under attrId and always replies ok.
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		dao.deleteByAttrId(fileId, shapeId, attrId);
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}
	
	
	
	/*****************************************  shape节点关联关系设计 结束 ************************************************/

	
	/****************************************  shape粘贴的时候重新生成关联关系 *******************************************/
	public String pasteRelationSave(String shapeMap,String relationShape,String pasteRelation){
		// Rebuilds relations after a paste. shapeMap is an array of {copyShapeId, pasteShapeId,
		// pasteFileId}. Step one clones each copied shape's outgoing rows onto its pasted shape.
		// When pasteRelation is "true", step two clones the incoming rows captured by
		// getRelationShape so they point at the pasted shape, then adds the pasted id to the
		// matching attribute in each source file's stored definition and lists the saved files
		// under updated.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray array = JSONArray.parseArray(shapeMap);
		// An empty mapping array replies ok without changing anything.
		if(array.size() > 0){
			try {
				DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
				for(int i=0;i<array.size();i++){
					JSONObject object = array.getJSONObject(i);
					String copyShapeId = object.getString("copyShapeId");
					String pasteShapeId = object.getString("pasteShapeId");
					String pasteFileId = object.getString("pasteFileId");
					List<DesignerShapeRelationModel> list = dao.getModelListByShapeId(copyShapeId);
					for(DesignerShapeRelationModel copyModel : list){
						DesignerShapeRelationModel pasteModel = new DesignerShapeRelationModel();
						pasteModel.setId(UUIDGener.getUUID());
						pasteModel.setFileId(pasteFileId);
						pasteModel.setShapeId(pasteShapeId);
						pasteModel.setShapeText(copyModel.getShapeText());
						pasteModel.setAttrId(copyModel.getAttrId());
						pasteModel.setRelationFileId(copyModel.getRelationFileId());
						pasteModel.setRelationShapeId(copyModel.getRelationShapeId());
						pasteModel.setRelationShapeText(copyModel.getRelationShapeText());
						dao.insert(pasteModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ResponseObject.newErrResponse("主动关联关系保存数据库失败").toString();
			}
			//添加对应的被别的流程关联的shape的数据
			if("true".equals(pasteRelation)){
				JSONArray jsArray = JSONArray.parseArray(relationShape);
				List<DesignerShapeRelationModel> list = new ArrayList<DesignerShapeRelationModel>();
				try {
					DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
					for(int i=0;i<array.size();i++){
						JSONObject object = array.getJSONObject(i);
						String copyShapeId = object.getString("copyShapeId");
						String pasteShapeId = object.getString("pasteShapeId");
						String pasteFileId = object.getString("pasteFileId");
						for(int j=0;j<jsArray.size();j++){
							JSONObject object2 = jsArray.getJSONObject(j);
							//如果相同
							if(object2.getString("relationShapeId").equals(copyShapeId)){
								DesignerShapeRelationModel relationPasteModel = new DesignerShapeRelationModel();
								relationPasteModel.setId(UUIDGener.getUUID());
								relationPasteModel.setFileId(object2.getString("fileId"));
								relationPasteModel.setShapeId(object2.getString("shapeId"));
								relationPasteModel.setShapeText(object2.getString("shapeText"));
								relationPasteModel.setAttrId(object2.getString("attrId"));
								relationPasteModel.setRelationFileId(pasteFileId);
								relationPasteModel.setRelationShapeId(pasteShapeId);
								relationPasteModel.setRelationShapeText(object2.getString("relationShapeText"));
								dao.insert(relationPasteModel);
								list.add(relationPasteModel);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return ResponseObject.newErrResponse("被动关联关系保存数据库失败").toString();
				}
				//更新该关联流程设计器中该被关联的节点的关联属性
				if(list.size() > 0){
					Set<String> savedFile = new HashSet<String>();
					Set<String> fileIds = new HashSet<String>();
					for(DesignerShapeRelationModel model : list){
						fileIds.add(model.getFileId());
					}
					try {
						for(String fileId : fileIds){
							PALRepositoryModel palModel = PALRepositoryCache.getCache().get(fileId);
							if(palModel == null){
								// break ends the loop for all remaining files; files stored before
								// it are still reported under updated.
								break;
							}
							BaseModel model = CoeDesignerAPIManager.getInstance().getDefinition(palModel.getId(), 0);
							if(model == null){
								break;
							}
							String define = model.getDefinition();
							JSONObject definition = JSONObject.parseObject(define);
							JSONObject elements = definition.getJSONObject("elements");
							Iterator<String> it = elements.keySet().iterator();
							while(it.hasNext()){
								String key = it.next();
								JSONObject shape = elements.getJSONObject(key);
								String shapeName = shape.getString("name");
								
								for(DesignerShapeRelationModel model2 : list){
									if(model2.getFileId().equals(fileId)){
										// Only non-linker elements of this file whose id equals a
										// new row's shape id are changed, and every element is
										// checked against every new row.
										if(shape.getString("id").equals(model2.getShapeId()) 
												&& !"linker".equals(shapeName)){
											shape = updateShapeAttribute(shape,model2);
											elements.put(key, shape);
										}
									}
								}
							}
							model.setDefinition(definition.toString());
							CoeDesignerAPIManager.getInstance().storeDefinition(model);
							savedFile.add(fileId);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return ResponseObject.newErrResponse("更新被动关联关系相关流程文件失败").toString();
					}
					JSONArray jArray = new JSONArray();
					if(savedFile.size() > 0){
						for(String fileId : savedFile){
							PALRepositoryModel palModel = PALRepositoryCache.getCache().get(fileId);
							if(palModel != null){
								JSONObject object = new JSONObject();
								object.put("id", palModel.getId());
								// The shown name is the file name plus its version with ".0"
								// added, so version 2 shows as "name 2.0".
								object.put("name", palModel.getName() + " " + palModel.getVersion()+".0");
								jArray.add(object);
							}
						}
					}
					ro.put("updated", jArray);
				}
			}
		}
		return ro.toString();
	}
	
	/**
	 * Adds the related shape id to the value array of the attribute whose id equals the row's
	 * attrId. It looks inside the attributesJsonArray of each dataAttributes entry and in a
	 * top-level attributesJsonArray. The id is added only when the value array already has at
	 * least one element and lacks it, so an empty array stays empty. The same shape object is
	 * changed and returned.
	 */
	private JSONObject updateShapeAttribute(JSONObject shape, DesignerShapeRelationModel model2) {
		//children
		if (shape.get("dataAttributes") != null) {
			JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
			if (dataAttributes.isEmpty() || dataAttributes.size() <= 0) {
			} else {
				Iterator<Object> iterator = dataAttributes.iterator();
				while(iterator.hasNext()){
					JSONObject obj = (JSONObject) iterator.next();
					if(obj.containsKey("attributesJsonArray")){
						JSONArray attributesJsonArray = obj.getJSONArray("attributesJsonArray");
						for (int i = 0; i < attributesJsonArray.size(); i++) {
							JSONObject object2 = attributesJsonArray.getJSONObject(i);
							if (object2 != null && !"null".equals(object2.toString())) {
								if (object2.getString("id").equals(model2.getAttrId())) {
									if (!"".equals(object2.getJSONArray("value"))) {
										JSONArray jArray = object2.getJSONArray("value");
										if(jArray.size() > 0){
											// 如果属性中没有 那么就重新设置值
											if (!jArray.contains(model2.getRelationShapeId())) {
												jArray.add(model2.getRelationShapeId());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		//attributesJsonArray
		if(shape.get("attributesJsonArray") != null){
			JSONArray attributesJsonArray = shape.getJSONArray("attributesJsonArray");
			for (int i = 0; i < attributesJsonArray.size(); i++) {
				JSONObject object2 = attributesJsonArray.getJSONObject(i);
				if (object2 != null && !"null".equals(object2.toString())) {
					if (object2.getString("id").equals(model2.getAttrId())) {
						if (!"".equals(object2.getJSONArray("value"))) {
							JSONArray jArray = object2.getJSONArray("value");
							if(jArray.size() > 0){
								// 如果属性中没有 那么就重新设置值
								if (!jArray.contains(model2.getRelationShapeId())) {
									jArray.add(model2.getRelationShapeId());
								}
							}
						}
					}
				}
			}
		}
		return shape;
	}
	
	
	/****************************************  shape粘贴的时候重新生成关联关系 *******************************************/
	
	//**************************************数据校验与恢复*****************************************
	public String checkAndRepairShapeRelation(String wsId){
		// Checks the relation attributes of every designed file in the workspace against the
		// relation cache. Pass one maps each shape id to its file id and name. Pass two proposes a
		// new row, with a fresh id, for each relation value that has no cached row for that file,
		// shape and attribute. Values that cannot be placed are skipped, and non-array values go
		// to errorData. Proposals are returned as lossData for shapeRelationRestore; nothing is
		// written here.
		ResponseObject ro = ResponseObject.newOkResponse();
		long startTime = System.currentTimeMillis();
		// 当前所有存在的ID
		PALRepositoryCache.getCache();
		Iterator<PALRepositoryModel> models = PALRepositoryCache.getByWsId(wsId);
		Map<String,String> shapeIdMap = new HashMap<String,String>();
		Map<String,String> shapeNameMap = new HashMap<String,String>();
		while(models.hasNext()){
			PALRepositoryModel model = models.next();
			// Files with method default or no file path are skipped, in both passes alike.
			if(model == null || "default".equals(model.getMethodId()) || model.getFilePath() == null || "".equals(model.getFilePath())){
				continue;
			}
			//模型所有存在的节点ids
			List<Map<String, Object>> list2 = CoeDesignerUtil.getShapeMessageJson2(model.getId());
			if(list2 == null || list2.size() == 0){
				continue;
			}
			for(Map<String, Object> map : list2){
				if(map != null){
					// If the same shape id occurs in two files, the later file overwrites the
					// earlier one in both maps.
					shapeIdMap.put((String) map.get("id"),model.getId());
					shapeNameMap.put((String)map.get("id"),(String)map.get("name"));
				}
			}
		}
		System.out.println("节点个数：" + shapeIdMap.size());
		System.out.println("查询时长：" + (System.currentTimeMillis() - startTime) +"ms");
		System.out.println("查询数据库中被删除的节点关联数据");
		//遍历主流程所有的模型属性
		PALRepositoryCache.getCache();
		Iterator<PALRepositoryModel> datamodels = PALRepositoryCache.getByWsId(wsId);
		int i = 0;
		JSONArray result = new JSONArray();
		JSONArray dataError = new JSONArray();
		while(datamodels.hasNext()){
			PALRepositoryModel model = datamodels.next();
			if(model == null || "default".equals(model.getMethodId()) || model.getFilePath() == null || "".equals(model.getFilePath())){
				continue;
			}
			List<Map<String, Object>> list2 = CoeDesignerUtil.getShapeMessageJson2(model.getId());
			if(list2 == null || list2.size() == 0){
				continue;
			}
			for(Map<String, Object> map : list2){
				if(map != null){
					JSONObject attr = (JSONObject) map.get("attributes");
					if(attr == null || attr.isEmpty() || !attr.containsKey("attributesJsonArray")){
						continue;
					}
					JSONArray attrJson = attr.getJSONArray("attributesJsonArray");
					for(int j=0;j<attrJson.size();j++){
						JSONObject object = attrJson.getJSONObject(j);
						if(object == null || "null".equals(object.toString())){
							continue;
						}
						String id = object.getString("id");
						String type = object.getString("type");
						if("relation".equals(type)){
							Object value = object.get("value");
							// A value equal to an empty string is skipped; any other value that is
							// not an array is reported as unparsable.
							if("".equals(value)){
								continue;
							}
							if(!(value instanceof JSONArray)){
								JSONObject dataErrorObj = new JSONObject();
								dataErrorObj.put("msg", "模型源文件关系属性格式无法解析");
								dataErrorObj.put("id", model.getId());
								dataErrorObj.put("name", model.getName() + " V" +model.getVersion() +".0");
								dataErrorObj.put("shapeId", map.get("id"));
								dataErrorObj.put("shapeName", map.get("name"));
								dataErrorObj.put("attrId", id);
								dataError.add(dataErrorObj);
								continue;
							}
							JSONArray values = (JSONArray)value;
							List<DesignerShapeRelationModel> relationModels = DesignerShapeRelationCache.getListByAttrId(model.getId(),(String)map.get("id"),id);
							// 对模型源文件属性中存储节点ids与数据库关联关系表数据进行比对
							for(int j1=0;j1 < values.size();j1++){
								String v = values.getString(j1);
								boolean flag = true;
								for(DesignerShapeRelationModel designerShapeRelationModel : relationModels){
									 
									if(designerShapeRelationModel.getRelationShapeId().equals(v)){
										flag = false;
										break;
									}
								}
								if(flag){
									JSONObject object2 = new JSONObject();
									object2.put("processId", model.getId());
									object2.put("processName",model.getName());
									object2.put("processVer", model.getVersion() + ".0");
									object2.put("id", UUIDGener.getUUID());
									object2.put("fileId", model.getId());
									object2.put("shapeId", (String)map.get("id"));
									object2.put("shapeText", (String)map.get("name"));
									object2.put("attrId", id);
									object2.put("relationShapeId", v);
									String relationFileId = "";
									String relationShapeText= "";
									// rear_process and lead_process values are repository ids, so
									// their file is the target's parent id and their text its
									// name; other values are found through pass one's maps.
									if("rear_process".equals(id) || "lead_process".equals(id)){
										PALRepositoryModel model2 = PALRepositoryCache.getCache().get(v);
										if(model2 != null){
											relationFileId = model2.getParentId();
											relationShapeText = model2.getName();
										}
									}else{
										relationFileId = shapeIdMap.get(v);
										relationShapeText = shapeNameMap.get(v);
									}
									if(relationFileId == null || "".equals(relationFileId)){
										continue;
									}
									// i counts only proposals that resolved to a file, so count
									// equals the size of lossData.
									i+=1;
									object2.put("relationFileId", relationFileId);
									object2.put("relationShapeText", relationShapeText);
									result.add(object2);
								}
							}
						}
					}
				}
			}
		}
		System.out.println("被删除个数" + i);
		if(i==0){
			ro.put("result", "normal");
		}else{
			ro.put("result","exception");
		}
		ro.put("count", i);
		ro.put("lossData", result);
		ro.put("errorData", dataError);
		System.out.println("被删除数据：");
		System.out.println(result.toString());
		System.out.println("解析失败模型：");
		System.out.println(dataError.toString());
		return ro.toString();
	}
	
	/**恢复被删除的节点关系数据**/
	public String shapeRelationRestore(String lossData){
		// Inserts the rows from lossData, as produced by checkAndRepairShapeRelation, keeping
		// their ids. status 1 means nothing to restore, 2 a successful batch insert, 3 a failed
		// one; 1 and 2 reply ok and 3 replies error. Null or empty entries are skipped.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray array = JSONArray.parseArray(lossData);
		int status = 0;
		if(array.isEmpty() || array.size() <= 0){
			//无数据需要恢复
			status = 1;
		}else{
			List<DesignerShapeRelationModel> list = new ArrayList<DesignerShapeRelationModel>();
			for(int i=0;i<array.size();i++){
				JSONObject object = array.getJSONObject(i);
				if(object == null || object.isEmpty()){
					continue;
				}
				DesignerShapeRelationModel model = new DesignerShapeRelationModel();
				model.setId(object.getString("id"));
				model.setFileId(object.getString("fileId"));
				model.setShapeId(object.getString("shapeId"));
				model.setShapeText(object.getString("shapeText"));
				model.setAttrId(object.getString("attrId"));
				model.setRelationFileId(object.getString("relationFileId"));
				model.setRelationShapeId(object.getString("relationShapeId"));
				model.setRelationShapeText(object.getString("relationShapeText"));
				list.add(model);
			}
			DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
			boolean flag = dao.barchInsert(list);
			if(flag){
				status = 2;
			}else{
				status = 3;
			}
		}
		if(status == 1){
			ro.put("result","ok");
			ro.put("msg", "没有需要恢复的数据");
		}else if(status == 2){
			ro.put("result","ok");
			ro.put("msg", "恢复成功");
		}else{
			ro.put("result", "error");
			ro.put("msg", "恢复失败");
		}
		return ro.toString();
	}
	
	/**
	 * 更新节点描述文本 更新数据库关联关系表中的shapeText字段
	 * @param uuid
	 * @param messages
	 */
	public void updateDesignerRelationText(String uuid, String messages) {
		// messages maps shape ids to objects with action and name. Shapes with no cached relation
		// in either direction are ignored. create and update rename the shape in rows where it is
		// source and where it is target; remove deletes its rows. Deletions run before updates.
		Map<String, String> updateMap = new HashMap<String, String>();
		Map<String, String> deleteMap = new HashMap<String, String>();
		JSONObject mesageObject = JSONObject.parseObject(messages);
		Iterator<String> iterator = mesageObject.keySet().iterator();
		while(iterator.hasNext()){
			String shapeId = iterator.next();
			JSONObject shape = JSONObject.parseObject(mesageObject.getString(shapeId));
			if(!DesignerShapeRelationCache.getByRelationShapeId(uuid, shapeId).hasNext() && !DesignerShapeRelationCache.getByShapeId(uuid, shapeId).hasNext() ){
				continue;
			}
			if("create".equals(shape.getString("action")) || "update".equals(shape.getString("action"))){
				updateMap.put(shapeId, shape.getString("name"));
			}
			if("remove".equals(shape.getString("action"))){
				deleteMap.put(shapeId, shape.getString("name"));
			}
		}
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		if(!deleteMap.isEmpty()){
			dao.batchDeleteByShapeId(uuid, deleteMap);
		}
		if(!updateMap.isEmpty()){
			dao.batchUpdateByShapeId(uuid, updateMap);
			dao.batchUpdateByRelationShapeId(uuid, updateMap);
		}
		
	}
	/**与地址簿相关的附加属性操作**/
	
	/**
	 * 保存shape地址簿数据
	 * @param data
	 * @return
	 */
	public String saveAddressShapeData(String data){
		// Replaces an address-book attribute: deletes the shape's rows for attrId, then inserts
		// one row per space-separated id in value. Each row stores the id as related shape id, the
		// fixed relation file id shown, and the department or user name as text; other address
		// types get an empty text.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject object = JSONObject.parseObject(data);
		String fileId = object.getString("uuid");
		String shapeId = object.getString("shapeId");
		String attrId = object.getString("attrId");
		String addressType = object.getString("addressType");
		String value = object.getString("value");
		String shapeText = object.getString("shapeText");
		
		/**首先删除该shape,该附加属性下所有值**/
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		dao.deleteByAttrId(fileId, shapeId, attrId);
		//重新插入
		List<DesignerShapeRelationModel> modelList = new ArrayList<DesignerShapeRelationModel>();
		if(!UtilString.isEmpty(value)){
			// Splitting on single spaces can give empty pieces: "u1  u2" splits into u1, an empty
			// piece and u2, and the empty piece is skipped, so two rows are made.
			String[] values = value.split(" ");
			for(String str : values){
				if(!UtilString.isEmpty(str)){
					DesignerShapeRelationModel shapeRelationModel = new DesignerShapeRelationModel();
					shapeRelationModel.setId(UUIDGener.getUUID());
					shapeRelationModel.setFileId(fileId);
					shapeRelationModel.setShapeId(shapeId);
					shapeRelationModel.setShapeText(shapeText);
					shapeRelationModel.setAttrId(attrId);
					shapeRelationModel.setRelationFileId("00000000-0000-0000-0000-000000000000");
					shapeRelationModel.setRelationShapeId(str);
					String relationShapeText = "";
					if("deptAddress".equals(addressType)){
						relationShapeText = SDK.getORGAPI().getDepartmentById(str).getName();
					}
					if("userAddress".equals(addressType)){
						relationShapeText = SDK.getORGAPI().getUser(str).getUserName();
					}
					shapeRelationModel.setRelationShapeText(relationShapeText);
					modelList.add(shapeRelationModel);
				}
			}
		}
		if(modelList.size() > 0){
			dao.barchInsert(modelList);
		}
		return ro.toString();
	}
	/**
	 * 获取shape地址簿信息
	 * @param objIds
	 * @param shapeId
	 * @param uuid
	 * @return
	 */
	public String getAddressShape(String objIds,String shapeId,String uuid){
		// For each attribute id in objIds, returns the related ids of the shape's rows under that
		// attribute joined by single spaces, the same form saveAddressShapeData splits; rows u1
		// and u2 give "u1 u2".
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject object = new JSONObject();
		JSONArray array = JSONArray.parseArray(objIds);
		if(!array.isEmpty()){
			for(int i = 0;i<array.size();i++){
				String objId = array.getString(i);
				List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByAttrId(uuid, shapeId, objId);
				StringBuilder ids = new StringBuilder();
				if(list != null){
					for(int j=0;j<list.size();j++){
						ids.append(list.get(j).getRelationShapeId());
						//过滤首尾空格
						if(j < list.size() -1){
							ids.append(" ");
						}
					}	
				}
				object.put(objId, ids.toString());
			}
		}
		ro.put("data", object);
		return ro.toString();
	}
	/**
	 * 获取shape地址簿信息
	 * @param objIds
	 * @param shapeId
	 * @param uuid
	 * @param type
	 * @return
	 */
	public String getAddressNames(String objIds,String shapeId,String uuid,String type){
		// Like getAddressShape, but turns the ids into user or department names by type, each
		// followed by a space. Duplicate ids show once, and ids that no longer resolve are left
		// out.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject object = new JSONObject();
		JSONArray array = JSONArray.parseArray(objIds);
		Set<String> idSet=new HashSet<String>();
		if(!array.isEmpty()){
			for(int i = 0;i<array.size();i++){
				String objId = array.getString(i);
				List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByAttrId(uuid, shapeId, objId);
				if(list != null){
					for(int j=0;j<list.size();j++){
						idSet.add(list.get(j).getRelationShapeId());
					}
				}
				StringBuilder sb = new StringBuilder();
				if("userAddress".equals(type)){
					Iterator<String> iterator = idSet.iterator();
					while(iterator.hasNext()){
						String id = iterator.next();
						UserModel user = SDK.getORGAPI().getUser(id);
						if(user != null){
							sb.append(user.getUserName()).append(" ");
						}
					}
				}
				if("deptAddress".equals(type)){
					Iterator<String> iterator = idSet.iterator();
					while(iterator.hasNext()){
						String id = iterator.next();
						DepartmentModel model = SDK.getORGAPI().getDepartmentById(id);
						if(model != null){
							sb.append(model.getName()).append(" ");
						}
					}
				}
				object.put(objId, sb.toString());
				// Cleared after each attribute so the next attribute starts with no ids.
				idSet.clear();
			}
		}
		ro.put("data", object);
		return ro.toString();
	}
	
	
	/**********************AWS组织机构地址簿*****************/
	
	public String getAwsOrgPortal(String wsId ,String fileId ,String shapeId  ,String attrId){
		// Builds the organization picker page. Tree data holds an organization root, the open
		// companies as its children, and a role root. checkedList maps ids to saved selections:
		// rows under attrId whose relation file and shape ids both equal the fixed id that
		// saveAwsOrgRelevance writes, and whose text is a JSON object with type and id. Names are
		// refreshed from the org API; selections that no longer resolve, or repeat one already
		// seen, are left out.
		Map<String ,Object> map = new HashMap<String ,Object>();
		map.put("wsId", wsId);
		map.put("shapeId", shapeId);
		map.put("attrId", attrId);
		map.put("fileId", fileId);
		map.put("sid", _uc.getSessionId() );
		
		JSONArray treeData = new JSONArray();
		JSONObject org = new JSONObject();
		org.put("id", "aws_node_org");
		org.put("name", I18nRes.findValue("_bpm.platform", "组织机构"));
		org.put("open", true);
		org.put("nocheck", true);
		org.put("type", "orgRoot");
		org.put("uuid", "orgRoot");
		org.put("iconFont", "&#58930;");
		treeData.add(org);
		JSONArray companyArr = getCompanyTree();
		if(!isEmpty(companyArr)){
			for(int i=0 ; i<companyArr.size();i++){
				treeData.add(companyArr.getJSONObject(i));
			}
		}
		JSONObject role = new JSONObject();
		role.put("id", "aws_node_role");
		role.put("name", I18nRes.findValue("_bpm.platform", "岗位角色"));
		role.put("open", false);
		role.put("nocheck", true);
		role.put("type", "roleRoot");
		role.put("uuid", "roleRoot");
		role.put("iconFont", "&#58930;");
		treeData.add(role);
		
		JSONObject checkedJson = new JSONObject();
		Iterator<DesignerShapeRelationModel> modelIterator =  DesignerShapeRelationCache.getByAttrId(fileId, shapeId, attrId);
		Set<String> filter = new HashSet<String>();
		if(modelIterator != null){
			while(modelIterator.hasNext()){
				DesignerShapeRelationModel model = modelIterator.next();
				if("00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId()) && "00000000-0000-0000-0000-000000000000".equals(model.getRelationShapeId())){
					JSONObject object = JSONObject.parseObject(model.getRelationShapeText());
					boolean flag = false ;
					if ("department".equals(object.getString("type") )) {
						DepartmentModel dept = SDK.getORGAPI().getDepartmentById(object.getString("id"));
						if(dept != null && !filter.contains(dept.getId())){
							flag = true;
							object.put("name", dept.getName());
							filter.add(dept.getId());
						}
					}
					if ("user".equals(object.getString("type") )) {
						UserModel user = SDK.getORGAPI().getUser(object.getString("id"));
						if(user != null && !filter.contains(user.getUID())){
							flag = true;
							object.put("name", user.getUserName());
							filter.add(user.getUID());
						}
					}
					if ("role".equals(object.getString("type") )) {
						RoleModel roleModel = SDK.getORGAPI().getRoleById(object.getString("id"));
						if(roleModel != null && !filter.contains(roleModel.getId())){
							flag = true;
							object.put("name", roleModel.getName());
							filter.add(roleModel.getId());
						}
					}
					if(flag){
						checkedJson.put(object.getString("id"), object);
					}
				}
			}
		}
		
		map.put("treeData", treeData );
		map.put("checkedList", checkedJson );
		return HtmlPageTemplate.merge("_bpm.coe","pal.pl.repository.designer.shapes.aws.org.htm", map );
	}
	
	/**
	 * True for a null or empty list.
	 */
	private boolean isEmpty(List<?> list){
		if(list == null || list.size() == 0){
			return true;
		}
		return false;
	}
	
	/**
	 *  获取组织机构ztree树
	 * @param pid ztree父节点ID
	 * @param uuid 组织机构ID、角色ID
	 * @param type 组织机构类型  【company：公司 department：部门 orgRoot 组织机构根节点nocheck:true
	 *  organization  user role：角色   roleRoot:角色根节点nocheck:true   roleGroup 角色分组】
	 * @return
	 */
	public String getAwsOrgTreeData(String pid, String uuid, String type) {
		// Loads one tree level by node type: companies for the organization root, top departments
		// of a company, sub-departments and users of a department, role categories for the role
		// root, roles of a category. Any other type gives an empty array.
		JSONArray data = new JSONArray();
		switch (type) {
		case "orgRoot":
			data = getCompanyTree();
			break;
		case "company":
			data = getDepartmentByCompany(pid, uuid);
			break;
		case "department":
			data = getDepartmentByParent(pid, uuid);
			break;
		case "roleRoot":
			data = getRoleGroupTree();
			break;
		case "roleGroup":
			data = getRoleByGroupId(pid, uuid);
			break;
		default:
			break;
		}
		return data.toString();
	}
	
	/**
	 * Node ids carry a kind prefix while uuid holds the raw role id; getAwsOrgTreeData receives
	 * pid and uuid back when a node is expanded.
	 */
	public JSONArray getRoleByGroupId(String pid,String uuid) {
		JSONArray data = new JSONArray();
		List<RoleModel> roleList = SDK.getORGAPI().getRolesByCategory(uuid);
		if (!isEmpty(roleList)) {
			for (RoleModel model : roleList) {
				if (model != null) {
					JSONObject obj = new JSONObject();
					obj.put("id", "aws_node_role_" + model.getId());
					obj.put("pid", pid);
					obj.put("uuid", model.getId());
					obj.put("name", model.getName());
					obj.put("nocheck", false);
					obj.put("type", "role");
					obj.put("iconFont", "&#59048;");
					data.add(obj);
				}
			}
		}
		return data;
	}
	
	/**
	 * Each role category uses its name both as uuid and in the node id; blank names are skipped.
	 */
	public JSONArray getRoleGroupTree(){
		JSONArray data = new JSONArray();
		String[] roleList = RoleCache.getCategoryNames();
		if(roleList != null && roleList.length>0){
			for (String name : roleList) {
				if(!UtilString.isEmpty(name)){
					JSONObject obj = new JSONObject();
					obj.put("id", "aws_node_roleGroup_" + name);
					obj.put("pid", "aws_node_role");
					obj.put("uuid", name);
					obj.put("name", name);
					obj.put("nocheck", false);
					obj.put("open", false);
					obj.put("type", "roleGroup");
					obj.put("iconFont", "&#xe749;");
					data.add(obj);
				}
			}
		}
		return data;
	}
	
	/**
	 * Lists the open sub-departments and then the open users of the department. Managers get an
	 * iconFont object with a colour instead of a plain string.
	 */
	public JSONArray getDepartmentByParent(String pid,String uuid) {
		JSONArray data = new JSONArray();
		List<DepartmentModel> subDepartmentList = SDK.getORGAPI().getSubDepartments(uuid);
		if (!isEmpty(subDepartmentList)) {
			for (DepartmentModel model : subDepartmentList) {
				if (model != null && !model.isClosed()) {
					JSONObject obj = new JSONObject();
					obj.put("id", "aws_node_department_" + model.getId());
					obj.put("pid", pid);
					obj.put("uuid", model.getId());
					obj.put("name", model.getName());
					obj.put("nocheck", false);
					obj.put("open", false);
					obj.put("type", "department");
					obj.put("iconFont", "&#59318;");
					data.add(obj);
				}
			}
		}
		List<UserModel> userlist = SDK.getORGAPI().getUsersByDepartment(uuid);
		if (!isEmpty(userlist)) {
			for (UserModel model : userlist) {
				if (model != null && !model.isClosed() ) {
					JSONObject obj = new JSONObject();
					obj.put("id", "aws_node_user_" + model.getUID());
					obj.put("pid", pid);
					obj.put("uuid", model.getUID());
					obj.put("name", model.getUserName());
					obj.put("nocheck", false);
					obj.put("type", "user");
					if(model.isManager()){
						obj.put("iconFont", UtilSerialize.parseObject("{'code':'&#58939;','color':'#DA2912'}"));
					}else{
						obj.put("iconFont", "&#58939;");
					}
					data.add(obj);
				}
			}
		}
		return data;
	}
	
	/**
	 * Keeps only open departments whose parent id is "0", the case getDepartmentFilePath treats as
	 * sitting directly under the company. Null entries also reach continue, because the second
	 * clause is true for them.
	 */
	public JSONArray getDepartmentByCompany(String pid,String uuid) {
		JSONArray data = new JSONArray();
		List<DepartmentModel> departmentList = DepartmentCache.getListOfCompany(uuid);
		if (!isEmpty(departmentList)) {
			for (DepartmentModel model : departmentList) {
				if (model != null && model.isClosed() || !(model != null && model.getParentDepartmentId().equals("0"))) {
					continue;
				}
				JSONObject obj = new JSONObject();
				obj.put("id", "aws_node_department_" + model.getId());
				obj.put("pid", pid);
				obj.put("uuid", model.getId());
				obj.put("name", model.getName());
				obj.put("nocheck", false);
				obj.put("open", false);
				obj.put("type", "department");
				obj.put("iconFont", "&#59318;");
				data.add(obj);
			}
		}
		return data;
	}
	
	/**
	 * Open companies become children of the aws_node_org root node; closed ones are left out.
	 */
	public JSONArray getCompanyTree() {
		JSONArray data = new JSONArray();
		List<CompanyModel> companys = SDK.getORGAPI().getCompanys();
		if (!isEmpty(companys)) {
			for (CompanyModel company : companys) {
				if (!company.isClosed()) {
					JSONObject com1 = new JSONObject();
					com1.put("id", "aws_node_company_" + company.getId());
					com1.put("pid", "aws_node_org");
					com1.put("uuid", company.getId());
					com1.put("name", company.getName());
					com1.put("nocheck", false);
					com1.put("open", false);
					com1.put("type", "company");
					com1.put("iconFont", "&#59128;");
					data.add(com1);
				}
			}
		}
		return data;
	}
	
	public String getAwsOrgTreeNodeChildData(String uuid,String type) {
		// Expands a selected node into all the entries it stands for, keyed by id in one object. A
		// company gives its open top departments and, recursively, their open sub-departments and
		// users; a department gives itself and its descendants; a role category gives its roles.
		// Closed units are left out.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject data = new JSONObject();
		if ("company".equals(type)) {
			List<DepartmentModel> departmentList = DepartmentCache.getListOfCompany(uuid);
			if (!isEmpty(departmentList)) {
				for (DepartmentModel model : departmentList) {
					if (!model.isClosed() && model.getParentDepartmentId().equals("0")) {
						JSONObject obj = new JSONObject();
						obj.put("id", model.getId());
						obj.put("type", "department");
						obj.put("name", model.getName());
						data.put(model.getId(), obj);
						Set<String> set = new HashSet<String>();
						set.add(model.getId());
						getDepartmentAndUser(model.getId(),set, data);
					}
				}
			}
		}
		if ("department".equals(type)) {
			DepartmentModel model = SDK.getORGAPI().getDepartmentById(uuid);
			if (model != null && !model.isClosed()) {
				JSONObject obj = new JSONObject();
				obj.put("id", model.getId());
				obj.put("type", "department");
				obj.put("name", model.getName());
				data.put(model.getId(), obj);
				Set<String> set = new HashSet<String>();
				set.add(model.getId());
				getDepartmentAndUser(model.getId(),set, data);
			}
		}
		if ("roleGroup".equals(type)) {
			List<RoleModel> list = SDK.getORGAPI().getRolesByCategory(uuid);
			if (!isEmpty(list)) {
				for (RoleModel role : list) {
					JSONObject obj = new JSONObject();
					obj.put("id", role.getId());
					obj.put("type", "role");
					obj.put("name", role.getName());
					data.put(role.getId(), obj);
				}
			}
		}
		ro.put("data", data);
		return ro.toString();
	}
	
	/**
	 * Recursive walk. set holds visited department ids, so a department reached twice is skipped.
	 * Users are checked against the same set but not added to it, so a user found under two
	 * departments is written twice under the same key and the second write replaces the first.
	 */
	private void getDepartmentAndUser(String pid, Set<String> set, JSONObject data) {
		List<DepartmentModel> list = SDK.getORGAPI().getSubDepartments(pid);
		if (!isEmpty(list)) {
			for (DepartmentModel model : list) {
				if (!model.isClosed()) {
					if(set.contains(model.getId())){
						continue;
					}
					set.add(model.getId());
					JSONObject obj = new JSONObject();
					obj.put("id", model.getId());
					obj.put("type", "department");
					obj.put("name", model.getName());
					data.put(model.getId(), obj);
					getDepartmentAndUser(model.getId(),set, data);
				}
			}
		}
		List<UserModel> userlist = SDK.getORGAPI().getUsersByDepartment(pid);
		if (!isEmpty(userlist)) {
			for (UserModel model : userlist) {
				if (!model.isClosed()) {
					if(set.contains(model.getUID())){
						continue;
					}
					JSONObject obj = new JSONObject();
					obj.put("id", model.getUID());
					obj.put("type", "user");
					obj.put("name", model.getUserName());
					data.put(model.getUID(), obj);
				}
			}
		}
	}
	
	public String queryAwsOrgTree(String autoContent,String wsId) {
		// Searches open departments, active users and roles whose name, or user uid, contains
		// autoContent ignoring case. Departments and users get a ui path of ancestor names joined
		// by &gt; from getDepartmentFilePath and are dropped when it returns true. Roles get
		// category&gt;name. Results sort descending by ui; isBeyond stays false and wsId is not
		// read.
		ResponseObject ro = ResponseObject.newOkResponse();
		List<CoeProcessLevelAutoBean> list = new ArrayList<CoeProcessLevelAutoBean>();
		List<CompanyModel> companys = SDK.getORGAPI().getCompanys();
		if (!isEmpty(companys)) {
			for (CompanyModel company : companys) {
				if (!company.isClosed()) {
					List<DepartmentModel> departmentList = DepartmentCache.getListOfCompany(company.getId());
					if (!isEmpty(departmentList)) {
						for (DepartmentModel model : departmentList) {
							if (model != null && !model.isClosed() && model.getName().toUpperCase().contains(autoContent.toUpperCase())) {
								CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
								bean.setName(model.getName());
								bean.setType("department");
								StringBuilder sBuilder = new StringBuilder();
								StringBuilder idBuilder = new StringBuilder();
								Set<String> idSets = new HashSet<String>();
								sBuilder.append(bean.getName());
								idBuilder.append(model.getId());
								idSets.add(model.getId());
								
								boolean isClosed = false;
								isClosed = getDepartmentFilePath(model, sBuilder, idBuilder, idSets, isClosed);
								if (!isClosed) {
									bean.setUi(sBuilder.toString());
									bean.setValue(idBuilder.toString());
									list.add(bean);
								}
							}
						}
					}
				}
			}
		}
		List<UserModel> userList = UserCache.getActiveList();
		if (!isEmpty(userList)) {
			for (UserModel model : userList) {
				if(model.getUserName().toUpperCase().contains(autoContent.toUpperCase()) || model.getUID().toUpperCase().contains(autoContent.toUpperCase())){
					CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
					bean.setName(model.getUserName());
					bean.setType("user");
					StringBuilder sBuilder = new StringBuilder();
					StringBuilder idBuilder = new StringBuilder();
					Set<String> idSets = new HashSet<String>();
					sBuilder.append(bean.getName());
					idBuilder.append(model.getUID());
					idSets.add(model.getUID());
					DepartmentModel departmentModel = SDK.getORGAPI().getDepartmentById(model.getDepartmentId());
					if(departmentModel != null && !departmentModel.isClosed()){
						sBuilder.insert(0, departmentModel.getName() + "&gt;");
						idBuilder.insert(0, departmentModel.getId() + ",");
						idSets.add(departmentModel.getId());
						boolean isClosed = false;
						isClosed = getDepartmentFilePath(departmentModel, sBuilder, idBuilder, idSets, isClosed);
						if (!isClosed) {
							bean.setUi(sBuilder.toString());
							bean.setValue(idBuilder.toString());
							list.add(bean);
						}
					}
				}
			}
		}
		List<RoleModel> roleList = SDK.getORGAPI().getRoles();
		if (!isEmpty(roleList)) {
			for (RoleModel model : roleList) {
				if (model != null && model.getName().toUpperCase().contains(autoContent.toUpperCase())) {
					CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
					bean.setName(model.getName());
					bean.setType("role");
					bean.setUi(new StringBuilder(model.getCategoryName()).append("&gt;").append(model.getName()).toString());
					bean.setValue(model.getCategoryName() + "," +model.getId());
					list.add(bean);
				}
			}
		}
		boolean isBeyond = false;
		if(!isEmpty(list)){
			Collections.sort(list,new Comparator<CoeProcessLevelAutoBean>(){
				public int compare(CoeProcessLevelAutoBean o1, CoeProcessLevelAutoBean o2) {
					String ui1 = o1.getUi();
					String ui2 = o2.getUi();
					return ui2.compareToIgnoreCase(ui1);
				}
			});
		}
		ro.put("result", JSONArray.toJSON(list));
		ro.put("isBeyond", isBeyond);
		return ro.toString();
	}

	/**
	 * Puts ancestors up to the company in front of the builders. Parent id "0" adds the company;
	 * otherwise the parent department is added and the walk goes on. Returns true only when the
	 * department's own parent is closed, or its parent id is "0" and its company is missing or
	 * closed. Example: d under p under open company c gives c&gt;p&gt;d and ids C,P,D.
	 */
	private boolean getDepartmentFilePath(DepartmentModel model, StringBuilder sBuilder, StringBuilder idBuilder,
			Set<String> idSets, boolean isClosed) {
		if(!idSets.contains(model.getParentDepartmentId())){
			if("0".equals(model.getParentDepartmentId())){
				//公司
				CompanyModel companyModel = SDK.getORGAPI().getCompanyById(model.getCompanyId());
				if((companyModel != null && !companyModel.isClosed())){
					sBuilder.insert(0, companyModel.getName() + "&gt;");
					idBuilder.insert(0, companyModel.getId() + ",");
					idSets.add(companyModel.getId());
					return false;
				}else{
					return true;
				}
			}else{
				//父部门
				String pid = model.getParentDepartmentId();
				DepartmentModel parentModel = SDK.getORGAPI().getDepartmentById(pid);
				if(parentModel != null){
					if(!parentModel.isClosed()){
						sBuilder.insert(0, parentModel.getName() + "&gt;");
						idBuilder.insert(0, parentModel.getId() + ",");
						idSets.add(parentModel.getId());
						getDepartmentFilePath(parentModel, sBuilder, idBuilder, idSets, isClosed);
						return false;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Replaces the shape's organization selections for attrId: old rows are deleted, then each
	 * selected JSON object is stored whole as relation text, with the fixed id in both relation
	 * file and relation shape fields that getAwsOrgPortal and getAwsOrgRelevanceName match on. A
	 * failure while building or batch-inserting rows throws AWSException after the delete has
	 * already run.
	 */
	public String saveAwsOrgRelevance(String relationAwsOrg, String shapeId, String fileId,String shapeGroupId,String attrId,String shapeText) {
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		dao.deleteByAttrId(fileId,shapeId,attrId);
		JSONArray array = JSONArray.parseArray(relationAwsOrg);
		if(array != null && !array.isEmpty()){
			List<DesignerShapeRelationModel> modelList = new ArrayList<DesignerShapeRelationModel>();
			try {
				for (int i = 0; i < array.size(); i++) {
					JSONObject object = array.getJSONObject(i);
					DesignerShapeRelationModel shapeRelationModel = new DesignerShapeRelationModel();
					shapeRelationModel.setId(UUIDGener.getUUID());
					shapeRelationModel.setFileId(fileId);
					shapeRelationModel.setShapeId(shapeId);
					shapeRelationModel.setShapeText(shapeText);
					shapeRelationModel.setAttrId(attrId);
					shapeRelationModel.setRelationFileId("00000000-0000-0000-0000-000000000000");
					shapeRelationModel.setRelationShapeId("00000000-0000-0000-0000-000000000000");
					shapeRelationModel.setRelationShapeText(object.toString());
					modelList.add(shapeRelationModel);
				}
				if(modelList.size() > 0){
					dao.barchInsert(modelList);
				}
			} catch (Exception e) {
				throw new AWSException("保存关联属性失败");
			}
		}
		ResponseObject responseObject = ResponseObject.newOkResponse();
		return responseObject.toString();
	}
	
	/**
	 * Groups the shape's stored organization selections by attrId and refreshes their names from
	 * the org API. Unlike getAwsOrgPortal, selections whose target is missing or repeated are
	 * still returned, with the stored name. A file missing from the cache throws AWSException.
	 */
	public String getAwsOrgRelevanceName(String fileId, String shapeId) {
		PALRepositoryModel fileModel = PALRepositoryCache.getCache().get(fileId);
		if(fileModel == null){
			throw new AWSException("没有查找到关联的文件");
		}
		Iterator<DesignerShapeRelationModel> modelIterator 	= DesignerShapeRelationCache.getByShapeId(fileId, shapeId);
		JSONObject obj = new JSONObject();
		Set<String> filter = new HashSet<String>();
		if(modelIterator != null){
			while(modelIterator.hasNext()){
				DesignerShapeRelationModel model = modelIterator.next();
				if("00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId()) && "00000000-0000-0000-0000-000000000000".equals(model.getRelationShapeId())){
					JSONObject object = JSONObject.parseObject(model.getRelationShapeText());
					if ("department".equals(object.getString("type") )) {
						DepartmentModel dept = SDK.getORGAPI().getDepartmentById(object.getString("id"));
						if(dept != null && !filter.contains(dept.getId())){
							object.put("name", dept.getName());
							filter.add(dept.getId());
						}
					}
					if ("user".equals(object.getString("type") )) {
						UserModel user = SDK.getORGAPI().getUser(object.getString("id"));
						if(user != null && !filter.contains(user.getUID())){
							object.put("name", user.getUserName());
							filter.add(user.getUID());
						}
					}
					if ("role".equals(object.getString("type") )) {
						RoleModel role = SDK.getORGAPI().getRoleById(object.getString("id"));
						if(role != null && !filter.contains(role.getId())){
							object.put("name", role.getName());
							filter.add(role.getId());
						}
					}
					if(!obj.containsKey(model.getAttrId())){
						obj.put(model.getAttrId(), new JSONArray());
					}
					obj.getJSONArray(model.getAttrId()).add(object);
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("data", obj);
		return ro.toString();
	}
	
}

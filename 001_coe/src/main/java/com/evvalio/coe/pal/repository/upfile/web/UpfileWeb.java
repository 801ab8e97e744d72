/*
 * Server actions behind the attachment panel of a repository entry. They render the panel,
 * register and delete uploaded files, list files with download links, and preview files through an
 * online document app. They also copy or remove shape attachments when shapes are pasted or
 * deleted. Every file has a row kept through UpFileDao and a stored copy found by getDCContext,
 * which builds the storage location from the row's type, ids and file name. Results go back as
 * ResponseObject JSON strings.
 */
package com.evvalio.coe.pal.repository.upfile.web;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.upfile.constant.CoeFileConstant;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpfileWeb extends ActionWeb {

	public UpfileWeb(UserContext userContext) {
		super(userContext);
	}
	
	/**
	 * readonly follows the publish flag of the cached repository entry, so the entry must be in
	 * PALRepositoryCache or this call throws.
	 */
	public String upFilePortalHtml(String pl_uuid,String shape_uuid,String type) {
		PALRepositoryModel model = PALRepositoryCache.getCache().get(pl_uuid);
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("pl_uuid", pl_uuid);
		macroLibraries.put("shape_uuid", shape_uuid);
		macroLibraries.put("type", type);
		macroLibraries.put("repositoryName", CoeFileConstant.COE_UPFILE);
		macroLibraries.put("appId", "_bpm.coe");
		macroLibraries.put("userId", super.getContext().getUID());
		macroLibraries.put("readonly", model.isPublish());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.upfile.portal.htm", macroLibraries);
	}
	
	/**
	 * Records a file that is already in storage. download "1" becomes 1 and anything else 0; type
	 * "file" becomes "f" and any other value "s".
	 */
	public String addUpFile(String pl_uuid,String shape_uuid,String type,String download,String fileName) {
		UpfileModel model = new UpfileModel();
		UpFileDao dao = new UpFileDao();
		ResponseObject r = null;
		model.setUuid(UUIDGener.getUUID());
		model.setPl_uuid(pl_uuid);
		model.setShape_uuid(shape_uuid);
		model.setDownload(("1".equals(download))? 1 : 0);
		model.setCreateUser(super.getContext().getUID());
		model.setCreateTime(new Timestamp(System.currentTimeMillis()));
		if("file".equals(type)) {
			model.setType("f");
		}else {
			model.setType("s");
		}		
		model.setFileName(fileName);
		// On success the new uuid is returned. If the insert affects no rows, the stored file is
		// deleted so no file is left without a row.
		if(dao.create(model) > 0) {			
			r = ResponseObject.newOkResponse().msg("");
			r.put("uuid", model.getUuid());
			return r.toString();
		}
		DCContext dcContext = getDCContext(model);		
		if(dcContext != null) {
			dcContext.delete();
		}
		r = ResponseObject.newErrResponse().msg("");
		return r.toString();
	}
	
	/**
	 * Deletes the row first and then the stored file. When no row was deleted, or no storage
	 * profile exists, the answer is still ok.
	 */
	public String delete(String uuid) {		
		UpFileDao upFileDao = new UpFileDao();
		// Read before the delete so the row can be restored and its storage location built. It is
		// null for an unknown uuid, but then delete returns zero and the model is not used.
		UpfileModel upfileModel = upFileDao.get(uuid);
		ResponseObject r = null;
		int delete = upFileDao.delete(uuid);
		if(delete > 0) {
			DCContext dcContext = getDCContext(upfileModel);
			if(dcContext != null) {
				try {
					String path = dcContext.getPath();
					String fileName = upfileModel.getFileName();
					// For "report.v2.docx" the last dot gives dirName "report.v2" and postfix
					// ".docx". A name without a dot keeps the whole name and an empty postfix.
					int dotIndex = fileName.lastIndexOf(".");
					String dirName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
					String postfix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
					// For a non-PDF file, a PDF with the same base name beside it is also removed,
					// e.g. report.v2.pdf for report.v2.docx.
					if(!postfix.equals(".pdf")) {
						UtilFile pdfFile = new UtilFile(path+dirName+".pdf");
						if(pdfFile.exists()) {
							UtilFile.removeFile(pdfFile);
						}						
					}
					UtilFile dir = new UtilFile(path+dirName);
					// The folder named after the base name is removed only when the name has no
					// path separator and is not "..".
					if(dir.exists() && dir.isDirectory() && dirName.indexOf('/') < 0 && dirName.indexOf('\\') < 0 && !dirName.equals("..")) {
						UtilFile.removeFile(dir);
					}
			        dcContext.delete(); 
				}catch (Exception e) {
					e.printStackTrace();
					// 重新插入文件记录
					upFileDao.create(upfileModel);
					r = ResponseObject.newErrResponse().msg("");
					return r.toDataString();
				}
				r = ResponseObject.newOkResponse().msg("");
				r.put("uuid", upfileModel.getUuid());
			}else {
				r = ResponseObject.newOkResponse().msg("");
			}
		}else {
			r = ResponseObject.newOkResponse().msg("");
		}
		return r.toString();
	}
	
	/**
	 * Asks the online document app for its supported types, then returns either its preview URL
	 * or, for unsupported types, the plain download URL with noSupport set.
	 */
	public String readFile(String uuid) {
		UserContext  me = super.getContext();
		ResponseObject ro = ResponseObject.newOkResponse();
		UpFileDao upfileDao = new UpFileDao();
		UpfileModel upfileModel = upfileDao.get(uuid);
		DCContext dcContext = this.getDCContext(upfileModel);
		String fileName = upfileModel.getFileName();
		
		AppAPI appAPI = SDK.getAppAPI();
		if (appAPI.isActive("com.evvalio.apps.addons.onlinedoc")) {
			String support = "";
			Map<String, Object> params1 = new HashMap<String, Object>();
			params1.put("sid", me.getSessionId());
			String aslp1 = "aslp://com.evvalio.apps.addons.onlinedoc/getSupportType";
			ResponseObject responseObject1 = appAPI.callASLP(appAPI.getAppContext("_bpm.coe"), aslp1, params1);
			if (responseObject1 != null) {
				// A failed answer from the type lookup is passed back as the error. A null answer
				// leaves the support list empty.
				if (!responseObject1.isOk()) {
					return ResponseObject.newErrResponse(responseObject1.getMsg()).toString();
				}
				if (responseObject1.toJsonObject().get("data") != null) {
					support = responseObject1.toJsonObject().getJSONObject("data").optString("supportType");
				}
			}
			// suffix is the text after the last dot, e.g. "pdf" for "plan.v1.pdf", or the whole
			// name when there is no dot. The check below is a substring test against the support
			// string.
			String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
			//判断文件类型是否支持在线预览
			if (support.contains(suffix)) {
				String aslp = "aslp://com.evvalio.apps.addons.onlinedoc/filePreview";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("sid", me.getSessionId());
				params.put("fileNameOriginal", fileName);// 原文件名
				params.put("sourceDc", dcContext);// 原附件
				params.put("isShowDefaultToolbar", true);
				params.put("isCopy", true);
				params.put("isPrint", true);
				// The viewer offers download only when the row's download flag is exactly 1.
				if(upfileModel.getDownload() == 1) {
					params.put("isDownload", true);
				}else {
					params.put("isDownload", false);
				}				
				params.put("isShowBackbtn", false);
				params.put("isEncrypt", false);

				ResponseObject responseObject = appAPI.callASLP(appAPI.getAppContext("_bpm.coe"), aslp, params);
				// A null reply leaves ro as an ok response with no url.
				if (responseObject != null) {
					if (responseObject.isOk()) {
						String url = responseObject.get("url").toString();
						ro.put("url", url);
					} else {
						ro = ResponseObject.newErrResponse(responseObject.getMsg());
					}

				}
			} else {
				ro.put("url", dcContext.getDownloadURL());
				ro.put("noSupport", true);
			}

		} else {
			// When the online document app is not active, the only reply is an error, with no URL.
			ro = ResponseObject.newErrResponse("文档转换服务不可用");
		}
		return ro.toString();
	}
	
	/**
	 * For type "file" this lists the entry's own files. Otherwise it lists files of the
	 * comma-separated shape uuids, and returns an empty string, not JSON, when uuids is empty.
	 */
	public String loadUpFiles(String pl_uuid,String shape_uuid,String type,String uuids) {		
		StringBuffer sqlWhere = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		UpFileDao upFileDao = new UpFileDao();
		
		if("file".equals(type)) {
			//资料库文件
			type = "f";
			sqlWhere.append(" and PALREPOSITORYID =? and FILETYPE=?");
			params.add(pl_uuid);
			params.add(type);
		}else {
			if("".equals(uuids)) {
				return "";
			}else {
				String[] split = uuids.split(",");
				sqlWhere.append(" and PALREPOSITORYID =? AND ").append("SHAPEID").append(" IN (");
				params.add(pl_uuid);
				// Adds one ? per id. For "a,b,c" the fragment becomes " and PALREPOSITORYID =? AND
				// SHAPEID IN (?,?,?)" with params [pl_uuid, a, b, c].
				int size = split.length;
				for(int i = 0;i<size;i++) {
					params.add(split[i]);
					if(i==size-1) {
						sqlWhere.append("?");
						break;
					}
					sqlWhere.append("?").append(",");
				}
				sqlWhere.append(")");
			}
		}
		
		List<UpfileModel> search = upFileDao.search(sqlWhere.toString(), params.toArray());
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray list = new JSONArray();
		if(search != null && search.size() > 0) {
			for(UpfileModel model : search) {
				JSONObject object = JSONObject.parseObject(JSON.toJSONString(model));
				String downloadURL = "";
				DCContext dcContext = getDCContext(model);
				if(dcContext != null) {
					// Adds isInline=false to the download link. url stays empty when no storage
					// profile exists.
					downloadURL = dcContext.getDownloadURL()+"&isInline=false";
				}
				object.put("url", downloadURL);
				list.add(object);
			}
		}
		ro.put("list", list);
		return ro.toString();
	}
	
	/**
	 * Returns an anchor whose href is the file's download URL, empty without a storage profile.
	 * The visible name goes through StringHandleUtil.replaceSpecialChart.
	 */
	public String joinFileName(UpfileModel model) {
		StringBuffer html = new StringBuffer();
		String downloadURL = "";
		String imgs = "*.jpg,*.jpeg,.gif,*.png,*.bmp";
		String docs = "*.docs,*.docx";
		String txt = ".txt";
		if(imgs.lastIndexOf(model.getFileName()) != -1|| docs.lastIndexOf(model.getFileName()) != -1 || txt.lastIndexOf(model.getFileName()) != -1) {
			
		}
		DCContext dcContext = getDCContext(model);
		if(dcContext != null) {
			downloadURL = dcContext.getDownloadURL();
		}
		html.append("<a href='").append(downloadURL).append("'>").append(StringHandleUtil.replaceSpecialChart(model.getFileName())).append("</a>");
		return html.toString();
	}
	
	/**
	 * Returns null when the storage profile is not registered. Repository files ("f") sit under
	 * the fixed group "file" and the entry id, and shape files sit under the entry id and shape
	 * id. Both are named by file name, so a file is found only if these match the values used at
	 * upload.
	 */
	public DCContext getDCContext(UpfileModel model) {
		DCContext dcContext = null;
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe",CoeFileConstant.COE_UPFILE);
		if(dcProfile != null) {
			if("f".equals(model.getType())) {
				dcContext = new DCContext(super.getContext(),dcProfile,"_bpm.coe","file",model.getPl_uuid(),model.getFileName());	
			}else {
				dcContext = new DCContext(super.getContext(),dcProfile,"_bpm.coe",model.getPl_uuid(),model.getShape_uuid(),model.getFileName());
			}
		}		
		return dcContext;
	}
	
	/**
	 * Lists files attached to the targets of the entry's shape relations and adds each target
	 * entry's name.
	 */
	public String loadRelationUpfiles(String uuid,String shapeId,String type) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray result = new JSONArray();	
		UpFileDao dao = new UpFileDao();
		List<UpfileModel> list = dao.getRelationUpfile(uuid, shapeId,type);
		Map<String,String> upfileMap = new HashMap<String,String>();
		if(list != null && list.size() > 0) {
			for(UpfileModel model : list) {
				JSONObject object = JSONObject.parseObject(JSON.toJSONString(model));
				PALRepositoryModel palModel = PALRepositoryCache.getCache().get(model.getPl_uuid());
				// Rows whose repository is not in the cache are skipped.
				if(palModel != null) {
					object.put("modelName", palModel.getName());					
					String downloadURL = "";
					DCContext dcContext = getDCContext(model);
					if(dcContext != null) {
						downloadURL = dcContext.getDownloadURL();
					}
					object.put("url", downloadURL);
					// A file reached through several relations is listed once, keyed by its uuid.
					if(upfileMap.containsKey(model.getUuid())) {
						continue;
					}
					result.add(object);
					upfileMap.put(model.getUuid(), model.getUuid());
				}
			}
		}
		
		ro.put("list", result);
		return ro.toString();
	}
	
	/**
	 * messages is a JSON object keyed by shape id whose values hold an action. Only shapes marked
	 * "remove" lose their rows and stored files.
	 */
	public void deleteShapeFile(String uuid,String messages) {
		StringBuffer sb = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		params.add(uuid);
		JSONObject mesageObject = JSONObject.parseObject(messages);
		for(Iterator<String>  iterator = mesageObject.keySet().iterator();iterator.hasNext();) {
			String shapeId = iterator.next();
			JSONObject shape = JSONObject.parseObject(mesageObject.getString(shapeId));
			String action = shape.getString("action");
			if("remove".equals(action)) {
				// For {"s1":{"action":"remove"},"s2":{"action":"other"}} this collects "?," and
				// params [uuid, s1], giving " and PALREPOSITORYID=? and SHAPEID in (?)".
				sb.append("?").append(",");
				params.add(shapeId);
			}
		}
		if(sb.length() > 0) {
			String shapes = sb.substring(0, sb.length() - 1);
			UpFileDao dao = new UpFileDao();					
			String sqlWhere = " and PALREPOSITORYID=? and SHAPEID in ("+shapes+")";
			Object[] args = params.toArray();
			// Rows are read before deletion so their stored files can still be found afterwards.
			// If none match, nothing is deleted.
			List<UpfileModel> list = dao.search(sqlWhere, args);
			if(UtilString.isEmpty(list)) {
				return;
			}
			int delete = dao.deleteByShape(sqlWhere, args);
			if(delete > 0) {
				for(UpfileModel model : list) {
					DCContext dcContext = getDCContext(model);
					if(dcContext != null) {
						try {
							String path = dcContext.getPath();
							String fileName = model.getFileName();
							// Here the name must contain a dot; without one, substring throws, the
							// exception is printed, and that file's stored copy stays.
							String dirName = fileName.substring(0, fileName.lastIndexOf("."));
							String postfix = fileName.substring(fileName.lastIndexOf("."));
							if(!postfix.equals(".pdf")) {
								UtilFile pdfFile = new UtilFile(path+dirName+".pdf");
								if(pdfFile.exists()) {
									UtilFile.removeFile(pdfFile);
								}						
							}
							UtilFile dir = new UtilFile(path+dirName);
							if(dir.exists() && dir.isDirectory()) {
								UtilFile.removeFile(dir);
							}
					        dcContext.delete(); 
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}				
			}	
		}
	}
	
	/**
	 * 复制粘贴形状关联文档
	 * @param shapeMap
	 * [{"copyShapeId":"动作人_aMcXms","pasteShapeId":"动作人_aMcXmse","pasteFileId":"文件_lNBFxH"}]
	 * @param userId
	 */
	public String pasteShapeFile(String shapeMap,String userId) {
		// For each mapping, copies every shape attachment of copyShapeId to pasteShapeId in entry
		// pasteFileId. The new rows are inserted in one batch per mapping. The answer is ok even
		// when copies or the batch fail.
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray array = JSONArray.parseArray(shapeMap);
		if(array.isEmpty()) {
			return ro.toString();
		}
		UpFileDao dao = new UpFileDao();	
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe",CoeFileConstant.COE_UPFILE);
		if(dcProfile == null) {			
			return ro.toString();
		}
		for(int i = 0;i<array.size();i++) {
			JSONObject object = array.getJSONObject(i);
			String copyShapeId = object.getString("copyShapeId");
			String pasteFileId = object.getString("pasteFileId");
			String pasteShapeId = object.getString("pasteShapeId");
			// Only shape attachments are copied, matched by shape id in any repository.
			String sqlWhere = " and SHAPEID=? and FILETYPE='s' ";
			List<UpfileModel> list = dao.search(sqlWhere, copyShapeId);
			if(list != null && list.size() > 0) {
				List<UpfileModel> pasteList = new ArrayList<UpfileModel>();
				for(UpfileModel model : list) {
					DCContext dcContext = this.getDCContext(model);
					// The target is built the same way getDCContext builds shape files, so the
					// copied file is found later through its new row.
					DCContext pasteDcContxt = new DCContext(super.getContext(),dcProfile,"_bpm.coe",pasteFileId,pasteShapeId,model.getFileName());
					if(dcContext != null && pasteDcContxt != null) {
						if(DCUtil.copyDCFile(dcContext,pasteDcContxt)) {							
							UpfileModel newModel = new UpfileModel();
							newModel.setUuid(UUIDGener.getUUID());
							newModel.setType(model.getType());
							newModel.setShape_uuid(pasteShapeId);
							newModel.setPl_uuid(pasteFileId);
							newModel.setFileName(model.getFileName());
							newModel.setDownload(model.getDownload());
							// New rows keep the type, name and download flag, but take userId and
							// the current time.
							newModel.setCreateUser(userId);
							newModel.setCreateTime(new Timestamp(System.currentTimeMillis()));
							pasteList.add(newModel);	
						}else {
							// When a copy fails, its target is deleted and no row is made for it.
							pasteDcContxt.delete();
						}
					}
				}
				if(pasteList.size() > 0) {
					dao.batchInsert(pasteList);						
				}			
			}
		}
		return ro.toString();
	}
}

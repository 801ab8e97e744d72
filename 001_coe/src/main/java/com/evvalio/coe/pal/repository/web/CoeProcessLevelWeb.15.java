package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelWeb extends ActionWeb {
	private UserContext _uc;
	/**
	 * 导出流程模型
	 * @param wsId
	 * @param uuid
	 * @return
	 * @throws Exception
	 */
	public String exportRepository(String wsId, String uuid) throws Exception {
		ResponseObject ro=ResponseObject.newOkResponse();
		PALRepositoryModel model=(PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
		if(model==null) {
			return ResponseObject.newErrResponse("流程模型不存在").toString();
		}
		String workspaceRoot = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/";
		// Canonical paths resolve "..", so a wsId such as "../x" that leads outside the workspace
		// root is refused before it is used in any path. An empty wsId resolves to the root itself
		// and is accepted.
		if (!isInsideDir(new File(workspaceRoot), new File(workspaceRoot + wsId))) {
			return ResponseObject.newErrResponse("参数错误").toString();
		}
		String versionId = model.getVersionId();
		String methodId = model.getMethodId();
		PALRepository dao = new PALRepository();
		List<PALRepositoryModel> list = dao.getAllRepositoryByVersionId(versionId);
		// A version with no repositories is reported with the same message as a missing model.
		if (list != null && list.size() > 0) {
			List<UpfileModel> upfiles = new ArrayList<>();
			PALRepository repositoryDao = new PALRepository();
			PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();
			DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
			UpFileDao upfileDao = new UpFileDao();
			JSONArray palRepositoryJsonArray = new JSONArray();
			for(PALRepositoryModel repository : list) {
				String repositoryId = repository.getId();
				String repositoryPlrId = repository.getPlRid();
				// This list is filled but is not read later in the method.
				upfiles.addAll(upfileDao.searchByRepositoryId(repositoryId));
				JSONObject object = new JSONObject();
				object.put("id", repository.getId());
				object.put("wsId", repository.getWsId());
				object.put("plRid", repository.getPlRid());
				object.put("No", repository.getNo());
				object.put("name", repository.getName());
				object.put("level", repository.getLevel());
				object.put("parentId", repository.getParentId());
				object.put("orderIndex", repository.getOrderIndex());
				object.put("isBottomLevel", repository.isBottomLevel());
				object.put("desc", repository.getDesc());
				object.put("ownerDept", repository.getOwnerDept());
				object.put("ownerUser", repository.getOwnerUser());
				object.put("milestone", repository.getMilestone());
				object.put("input", repository.getInput());
				object.put("output", repository.getOutput());
				object.put("execType", repository.getExecType());
				object.put("systemName", repository.getSystemName());
				object.put("AWSProcessId", repository.getAWSProcessId());
				object.put("diagramUrl", repository.getDiagramUrl());
				object.put("color", repository.getColor());
				object.put("methodCategory", repository.getMethodCategory());
				object.put("methodId", repository.getMethodId());
				object.put("version", repository.getVersion());
				object.put("versionId", repository.getVersionId());
				object.put("isUse", repository.isUse());
				object.put("isPublish", repository.isPublish());
				object.put("isSystemFile", repository.isSystemFile());
				object.put("filePath", repository.getFilePath());
				object.put("historyMaxVersion", repository.getHistoryMaxVersion());
				object.put("viewCount", repository.getViewCount());
				object.put("createUser", repository.getCreateUser());
				object.put("modifyUser", repository.getModifyUser());
				// The pattern uses "hh", a 12-hour clock with no AM/PM marker, so 14:05 and 02:05
				// are both written as "02:05".
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				object.put("createDate",  repository.getCreateDate()==null?"":df.format(repository.getCreateDate()));
				object.put("modifyDate",  repository.getModifyDate()==null?"":df.format(repository.getModifyDate()));
				object.put("plDutyDept", repository.getDutyDept());
				object.put("plDutyUser", repository.getDutyUser());
				List<DesignerShapeCopyModel> shapeCopyList = repositoryDao.getShapeCopyModelsByRepositoryId(repositoryId);
				object.put("shapeCopyList", shapeCopyList2JSONArray(shapeCopyList));
				List<DesignerShapePasteModel> shapePasteList = repositoryDao.getShapePasteModelsByRepositoryId(repositoryId);
				object.put("shapePasteList", shapePasteList2JSONArray(shapePasteList));
				List<DesignerShapeRelationModel> shapeRelationList = relationDao.getModelListByFileId(repositoryId);
				object.put("shapeRelationList", shapeRelationList2JSONArray(shapeRelationList));
				List<UpfileModel> upfileList = upfileDao.searchByRepositoryId(repositoryId);
				object.put("upfileList", upfileList2JSONArray(upfileList));
				List<PALRepositoryPropertyModel> repositoryPropertyList = repositoryPropertyDao.getPropertysByPlid(repositoryId, null);
				object.put("repositoryPropertyList", repositoryPropertyList2JSONArray(repositoryPropertyList));
				String quotedRepositoryId = escapeSqlLiteral(repositoryId);
				String quotedPlrId = escapeSqlLiteral(repositoryPlrId);
				// Quotes inside each ID are doubled by escapeSqlLiteral before the IDs go into
				// this filter text, so a quote in an ID stays inside its literal. The filter
				// collects the "<id>_attr" key and the "mark_", "link_" and "link_app_" keys built
				// from plRid.
				Map<String, String> property = CoePropertyUtil.getPropertysValue(" PROPERTYKEY='"+quotedRepositoryId+"_attr' OR PROPERTYKEY='mark_"+quotedPlrId+"' OR PROPERTYKEY='link_"+quotedPlrId+"' OR PROPERTYKEY='link_app_"+quotedPlrId+"' ");
				object.put("propertyList", property==null||property.size()==0?new JSONObject():property2JSONObject(property));
				palRepositoryJsonArray.add(object);
			}
			
			DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "backup");
			DCContext dc = new DCContext(_uc, dcProfile, "_bpm.coe", wsId, versionId);
			UtilFile fileDir = new UtilFile(dc.getPath());
			UtilFile repositoryFile = new UtilFile(dc.getPath()+"/repository.json");
			try {
				if(!fileDir.exists()) {
					fileDir.mkdirs();			
				}
				if(!repositoryFile.exists()){
					repositoryFile.createNewFile();
				}
				repositoryFile.writeUTF8(palRepositoryJsonArray.toString());
				
				for(PALRepositoryModel repository : list) {
					String id = repository.getId();

					// The source path is fixed to "v1.0" and to the methodId of the requested
					// model, whatever the version or method of each repository. The backup keeps
					// the same relative layout under the backup directory.
					String sourcePath = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/"+wsId+"/v1.0/"+methodId+"/"+id;
					UtilFile repositoryFileSourceDir = new UtilFile(sourcePath);
					UtilFile repositoryFileTargetDir = new UtilFile(dc.getPath()+"/"+wsId+"/v1.0/"+methodId+"/"+id);
					//判断文件夹存在才复制
					if(repositoryFileSourceDir.exists() && repositoryFileSourceDir.isDirectory()) {
						UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
					}
					
					//copy upfile
					List<UpfileModel> upfilesArray = upfileDao.searchByRepositoryId(id);
					for(int j=0; j<upfilesArray.size(); j++) {
						UpfileModel fileModel = upfilesArray.get(j);
						String type = fileModel.getType();
						String pl_uuid = fileModel.getPl_uuid();
						String shape_uuid = fileModel.getShape_uuid();
						String fileName = fileModel.getFileName();
						String groupValue = "";
						String fileValue = "";
						//如果是流程知识，没有shape_uuid，但不能用""创建文件夹，文件夹会增多
						if(type.equals("f")){
							groupValue = "file";
							fileValue   = pl_uuid;
						}else{
							groupValue  = pl_uuid;
							fileValue   = shape_uuid;
						}
						
						DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
						DCContext fileDc = new DCContext(_uc, fileDcProfile, "_bpm.coe", groupValue, fileValue);
						UtilFile upfileDir = new UtilFile(fileDc.getPath());
						
						//create directory
						UtilFile targetDir = new UtilFile(dc.getPath()+"/upfile");
						if(!targetDir.exists()) {
							// mkdir creates only one level. This works here because dc.getPath()
							// was already created above with mkdirs.
							targetDir.mkdir();
						}
						UtilFile groupValueDir = new UtilFile(targetDir+"/"+groupValue);
						if(!groupValueDir.exists()) {
							groupValueDir.mkdir();
						}
						UtilFile fileValueDir = new UtilFile(groupValueDir+"/"+fileValue);
						if(!fileValueDir.exists()) {
							fileValueDir.mkdir();
						}
						//判断文件夹存在才复制
						if(upfileDir.exists() && upfileDir.isDirectory()) {
							UtilFile sourceFile = new UtilFile(upfileDir+"/"+fileName);
							UtilFile targetFile = new UtilFile(fileValueDir+"/"+fileName);
							UtilFile.copyFile(sourceFile, targetFile);
						}
					}
				}
				
				String shapeMapSourcePath = CoeDesignerConstant.SHAPE_MAP_FILE;
				UtilFile shapeMapSourceFile = new UtilFile(shapeMapSourcePath);
				UtilFile shapeMapTargetFile = new UtilFile(dc.getPath()+"/shape.map.tpl");
				if(shapeMapSourceFile.exists()) {
					UtilFile.copyFile(shapeMapSourceFile, shapeMapTargetFile);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//建立临时文件
			DCContext dcContext = null;
			dcContext = DCUtil.createTempFileContext("_bpm.coe", "", "", "bak");
			// The archive is named after versionId, so exporting again for the same version reuses
			// the same file name.
			dcContext.setFileName(versionId + ".bak");
			File ff = new File(dcContext.getFilePath());
			
			UtilFile repositoryDir = new UtilFile(dc.getPath());
			// When the backup directory was never created, no zip is written, but a download URL
			// is still returned for the temp file name.
			if(repositoryDir.exists()&&repositoryDir.isDirectory()) {
				UtilFile.zipCompress(repositoryDir.getPath(), ff);
			}

			// The session must be attached before getDownloadURL is called, because the link is
			// built for this user context.
			dcContext.setSession(_uc);
			String downloadUrl = dcContext.getDownloadURL();
			ro.put("downloadUrl", downloadUrl);	
			return ro.toString();
		}else {
			return ResponseObject.newErrResponse("流程模型不存在").toString();
		}
		
	}

	private static String escapeSqlLiteral(String value) {
		// Doubling each single quote is the standard SQL literal escape, so "a'b" becomes "a''b".
		// Null stays null, and the concatenation then writes the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "workspace2" does not pass as a
		// child of "workspace". A path equal to the base counts as inside.
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
	
	
}

/*
 * Backs up the process-architecture records of one workspace into a per-backup folder, restores a
 * workspace from such a folder, and exports the folder as a zipped .bak file. backupData writes
 * every repository record of the workspace into repository.json, with its shapes, relations,
 * attachments, properties, correlations and special properties nested in it. It writes
 * workspace-wide attribute and shape configuration into config.json, and copies the workspace
 * directory, the shape map file and uploaded files next to them. recoverBackup reads the same keys
 * back, deletes the workspace's current rows and files, inserts the restored data and reloads the
 * caches. The backup record's state is set to 2 on failure and 1 on success of a backup, and to 3
 * then 4 around a restore. Exporting zips on a background thread, so callers poll
 * exportBackupProgress before calling exportBackupDownload.
 */
package com.evvalio.coe.pal.backup.extend;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.backup.dao.CoEPALBackup;
import com.evvalio.coe.pal.backup.model.CoEPALBackupModel;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryRemove;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeAttributeDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeConfigDao;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.web.CoeProcessRecycleWeb;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoEPALBackupProcessor
{
  /**
   * DC profile name used to locate the backup folder; backupData, deleteBackup, recoverBackup and
   * exportBackup all build the same context from it, plus wsId and the backup id, so they resolve
   * to the same directory.
   */
  public final static String COE_BACKUP="backup";
  
  /**
   * Size limit in whole megabytes, checked by exportBackupProgress: a finished archive larger than
   * this reports "byhand" instead of "finish".
   */
  public final static int OVERLEN_BACKUP = 2048;
  
	/**
	 * Returns true only after both JSON files are written and all copies succeed. An empty
	 * workspace or any exception marks the backup record with state 2 and returns false.
	 */
	public boolean backupData(UserContext session,String wsId,String id)
	{
		// Never changes; every failure path returns false directly.
		boolean flag=true;
		//获取工作区下流程架构数据信息
		List<PALRepositoryModel> list=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getAllCoeProcessLevelByWsId(wsId);
		// With no repository records nothing is written to disk, and the else branch marks the
		// backup as failed.
		if(list!=null&&list.size()>0)
		{
			//获取备份实体
			CoEPALBackup backupDao=new CoEPALBackup();
			// Loaded before any work so that both catch blocks can record the failure state on it.
			CoEPALBackupModel backupModel=backupDao.getBackupModel(id);
			
			//流程架构Dao
			PALRepository repositoryDao=new PALRepository();
			//流程架构属性Dao
			PALRepositoryPropertyDao repositoryPropertyDao=new PALRepositoryPropertyDao();
			//关联关系Dao
			DesignerShapeRelationDao relationDao=new DesignerShapeRelationDao();
			//关联方法Dao
			CoeProcessLevelCorrelateDao correlateDao=new CoeProcessLevelCorrelateDao();
			//流程架构附件dao
			UpFileDao upfileDao=new UpFileDao();
			//流程架构特殊属性值dao
			PALRepositorySpecialPropertyDao specialPropertyDao=new PALRepositorySpecialPropertyDao();
			//图形配置dao
			PALRepositoryShapeConfigDao shapeConfigDao=new PALRepositoryShapeConfigDao();
			//流程架构配置dao
			PALRepositoryAttributeDao fileAttrDao=new PALRepositoryAttributeDao();
			//图形属性Dao
			PALRepositoryShapeAttributeDao shapeAttrDao=new PALRepositoryShapeAttributeDao();
			
			/**
			 * 备份流程架构
			 */
			JSONArray palRepositoryJsonArray=new JSONArray();
			// Each repository becomes one JSON object: its scalar fields under fixed keys plus
			// nested arrays for its child data. recoverBackup reads exactly these keys back, so
			// renaming a key here breaks restoring.
			for (PALRepositoryModel repository : list) 
			{
				String repositoryId=repository.getId();
				// plRid, not the id, is the suffix of most extended property keys queried below.
				String repositoryPlrId=repository.getPlRid();
				JSONObject object=new JSONObject();
				object.put("id",repository.getId());
				object.put("wsId",repository.getWsId());
				object.put("plRid",repository.getPlRid());
				object.put("No",repository.getNo());
				object.put("name",repository.getName());
				object.put("level",repository.getLevel());
				object.put("parentId",repository.getParentId());
				object.put("orderIndex",repository.getOrderIndex());
				object.put("isBottomLevel",repository.isBottomLevel());
				object.put("desc",repository.getDesc());
				object.put("ownerDept",repository.getOwnerDept());
				object.put("ownerUser",repository.getOwnerUser());
				object.put("milestone",repository.getMilestone());
				object.put("input",repository.getInput());
				object.put("output",repository.getOutput());
				object.put("execType",repository.getExecType());
				object.put("systemName",repository.getSystemName());
				object.put("AWSProcessId",repository.getAWSProcessId());
				object.put("diagramUrl",repository.getDiagramUrl());
				object.put("color",repository.getColor());
				object.put("methodCategory",repository.getMethodCategory());
				object.put("methodId",repository.getMethodId());
				object.put("version",repository.getVersion());
				object.put("versionId",repository.getVersionId());
				
				object.put("isUse",repository.isUse());
				object.put("isPublish",repository.isPublish());
				object.put("isStop",repository.isStop());
				object.put("isApproval",repository.isApproval());
				object.put("isSystemFile",repository.isSystemFile());
				object.put("filePath",repository.getFilePath());
				
				
				object.put("historyMaxVersion",repository.getHistoryMaxVersion());
				object.put("viewCount",repository.getViewCount());
				object.put("createUser",repository.getCreateUser());
				object.put("modifyUser",repository.getModifyUser());
				// This pattern is one that Timestamp.valueOf in recoverBackup can parse. A null
				// date is stored as an empty string, which recoverBackup maps back to null.
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				object.put("createDate",repository.getCreateDate()==null?"":df.format(repository.getCreateDate()));
				object.put("modifyDate",repository.getModifyDate()==null?"":df.format(repository.getModifyDate()));
				object.put("plDutyDept",repository.getDutyDept());
				object.put("plDutyUser",repository.getDutyUser());
				
				object.put("ext1",repository.getExt1());
				object.put("ext2",repository.getExt2());
				object.put("ext3",repository.getExt3());
				object.put("ext4",repository.getExt4());
				
				
				//获取copy的shape
				List<DesignerShapeCopyModel> shapeCopyList=repositoryDao.getShapeCopyModelsByRepositoryId(repositoryId);
				object.put("shapeCopyList",shapeCopyList2JSONArray(shapeCopyList));
				//获取paste的shape
				List<DesignerShapePasteModel> shapePasteList=repositoryDao.getShapePasteModelsByRepositoryId(repositoryId);
				object.put("shapePasteList",shapePasteList2JSONArray(shapePasteList));
				//获取关联关系
				List<DesignerShapeRelationModel> shapeRelationList=relationDao.getModelListByFileId(repositoryId);
				object.put("shapeRelationList",shapeRelationList2JSONArray(shapeRelationList));
				//获取附件
				List<UpfileModel> upfileList=upfileDao.searchByRepositoryId(repositoryId);
				object.put("upfileList",upfileList2JSONArray(upfileList));
				//获取流程架构属性
				List<PALRepositoryPropertyModel> repositoryPropertyList=repositoryPropertyDao.getPropertysByPlid(repositoryId, null);
				object.put("repositoryPropertyList",repositoryPropertyList2JSONArray(repositoryPropertyList));
				//流程架构扩展属性
				Map<String, String> property=CoePropertyUtil.getPropertysValue(" PROPERTYKEY='"+repositoryId+"_attr' "
						+ "OR PROPERTYKEY='mark_"+repositoryPlrId+"' OR PROPERTYKEY='link_"+repositoryPlrId+"' "
								+ "OR PROPERTYKEY='link_app_"+repositoryPlrId+"' OR PROPERTYKEY='use_"+repositoryPlrId+"' ");
				// A null or empty map is stored as an empty object, so recoverBackup's
				// getJSONObject finds an object and jsonObject2Property can iterate it.
				object.put("propertyList", property==null||property.size()==0?new JSONObject():property2JSONObject(property));
				//流程关联关系
				List<CoeProcessLevelCorrelateModel> correlateList=correlateDao.getModelListByRepositoryId(repositoryId);
				object.put("correlateList",correlate2JSONArray(correlateList));
				
				//特殊属性值
				List<PALRepositorySpecialPropertyModel> specialPropertyList=specialPropertyDao.getSpecialPropertysByPlid(wsId, repositoryId);
				object.put("specialPropertyList", specialProperty2JSONArray(specialPropertyList));
				
				palRepositoryJsonArray.add(object);
			}
			
			// Workspace-wide configuration is read once, outside the loop. Each list is stored in
			// config.json as a JSON string, not a nested array, which is why recoverBackup passes
			// each value through JSON.parseArray.
			List<PALRepositoryAttributeModel> fileAttrList=fileAttrDao.getFileAttributeByWsId(wsId);
			List<PALRepositoryShapeAttributeModel> shapeAttrList=shapeAttrDao.getShapeAttributeByWsId(wsId);
			List<PALRepositoryShapeConfigModel> shapeConfigList=shapeConfigDao.queryShapeConfigByWsId(wsId);
			
			JSONObject configJson=new JSONObject();
			configJson.put("fileAttribute", JSON.toJSONString(fileAttrList));
			configJson.put("shapeAttribute", JSON.toJSONString(shapeAttrList));
			configJson.put("shapeConfig", JSON.toJSONString(shapeConfigList));
			
			//创建备份文件
			DCPluginProfile dcProfile=DCProfileManager.getDCProfile("_bpm.coe", COE_BACKUP);
			DCContext dc=new DCContext(session,dcProfile,"_bpm.coe",wsId, id);
			
			UtilFile fileDir=new UtilFile(dc.getPath());
			UtilFile repositoryFile=new UtilFile(dc.getPath()+"/repository.json");
			UtilFile configFile=new UtilFile(dc.getPath()+"/config.json");
			try 
			{
				// The folder and files are created first so the UTF-8 writes below have targets.
				if(!fileDir.exists())
				{
					fileDir.mkdirs();
				}
				if(!repositoryFile.exists())
				{
					repositoryFile.createNewFile();
				}
				if(!configFile.exists())
				{
					configFile.createNewFile();
				}
				repositoryFile.writeUTF8(palRepositoryJsonArray.toString());
				configFile.writeUTF8(configJson.toString());
				
				//拷贝工作区目录文件
				String sourcePath=AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"workspace/"+wsId;
				UtilFile repositoryFileSourceDir=new UtilFile(sourcePath);
				UtilFile repositoryFileTargetDir=new UtilFile(dc.getPath()+"/"+wsId);
				if(repositoryFileSourceDir.exists()&&repositoryFileSourceDir.isDirectory())
				{
					UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
				}
				/**
				 * 拷贝shape映射文件
				 */
				String shapeMapSourcePath=CoeDesignerConstant.SHAPE_MAP_FILE;
				UtilFile shapeMapSourceFile=new UtilFile(shapeMapSourcePath);
				UtilFile shapeMapTargetFile=new UtilFile(dc.getPath()+"/shape.map.tpl");
				if(shapeMapSourceFile.exists())
				{
					UtilFile.copyFile(shapeMapSourceFile, shapeMapTargetFile);
				}
				
				/**
				 * 建立文件与图形关联关系的目录
				 */
				UtilFile targetDir=new UtilFile(dc.getPath()+File.separator+"upfile"+File.separator+"file");
				if(!targetDir.exists())
				{
					targetDir.mkdirs();
				}
				/**
				 * 获取图形的DC文件
				 */
				UtilFile shapeTargetDir=new UtilFile(dc.getPath()+File.separator+"upfile");
				//获取文件的plugin
				DCPluginProfile fileProfile=DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
				if(fileProfile!=null)
				{
					for (PALRepositoryModel model : list) 
					{
						String repoositoryId=model.getId();
						// Per repository, the upload directory is resolved with the repository id
						// and an empty name. Doubled separators are collapsed before the path is
						// used, and the directory is copied to upfile/<repositoryId>.
						DCContext fileDcContext=new DCContext(session, fileProfile,repoositoryId,"");
						UtilFile file=new UtilFile(fileDcContext.getPath().replace(File.separator+File.separator, File.separator));
						if(file.exists())
						{
							UtilFile tempfile=new UtilFile(shapeTargetDir.getPath()+File.separator+repoositoryId);
							if(tempfile.exists())
							{
								tempfile.mkdirs();
							}
							UtilFile.copyDir(file, tempfile);
						}
						
						//获取图形关联文件
						DCContext shapeDcContext=new DCContext(session, fileProfile, "file",repoositoryId);
						UtilFile modelFile=new UtilFile(shapeDcContext.getPath());
						if(modelFile.exists())
						{
							UtilFile tempFile=new UtilFile(targetDir.getPath()+File.separator+repoositoryId);
							if(tempFile.exists())
							{
								tempFile.mkdirs();
							}
							UtilFile.copyDir(modelFile, tempFile);
						}
						
					}
				}
				
			}catch (IOException e) 
			{
				e.printStackTrace();
				backupModel.setState(2);
				backupDao.update(backupModel);
				return false;
			}catch (Exception e) {
				e.printStackTrace();
				backupModel.setState(2);
				backupDao.update(backupModel);
				return false;
			}
			// State 1 is written only after every write and copy in the try block has finished.
			backupModel.setState(1);
			backupDao.update(backupModel);
			
		}else
		{
			// Fresh DAO instances are used because the ones above are created only in the
			// non-empty branch.
			CoEPALBackupModel backupModel=new CoEPALBackup().getBackupModel(id);
			backupModel.setState(2);
			new CoEPALBackup().update(backupModel);
			return false;
		}
		
		return flag;
	}
	
	/**
	 * Removes the backup folder from disk without touching the backup record. Returns true when
	 * the folder does not exist, otherwise the result of removeFile.
	 */
	public boolean deleteBackup( UserContext session,String wsId,String id)
	{
		boolean flag=true;
		DCPluginProfile dcProfile=DCProfileManager.getDCProfile("_bpm.coe", COE_BACKUP);
		DCContext dc=new DCContext(session,dcProfile,"_bpm.coe",wsId, id);

		UtilFile repositoryDir=new UtilFile(dc.getPath());
		if(repositoryDir.exists()&&repositoryDir.isDirectory())
		{
			flag=UtilFile.removeFile(repositoryDir);
		}
		return flag;
	}
	
	/**
	 * 恢复数据
	 */
	public boolean recoverBackup( UserContext session,String wsId,String id) throws Exception
	{
		// Restores the workspace from the backup folder and may throw. The backup folder and
		// repository.json are required; config.json is optional. When config.json is absent, the
		// current configuration rows are kept rather than replaced.
		boolean flag=true;
		//更新备份数据状态
		CoEPALBackup backupDao=new CoEPALBackup();
		// State 3 is persisted before any checks. The early false returns below leave the record
		// in state 3, not 4.
		CoEPALBackupModel backupModel=backupDao.getBackupModel(id);
		backupModel.setState(3);
		backupDao.update(backupModel);
		
		DCPluginProfile dcProfile=DCProfileManager.getDCProfile("_bpm.coe", COE_BACKUP);
		DCContext dc=new DCContext(session, dcProfile, "_bpm.coe", wsId, id);
		
		UtilFile repositoryDir=new UtilFile(dc.getPath());
		if(repositoryDir.exists()&&repositoryDir.isDirectory())
		{
			
			UtilFile repositoryFile=new UtilFile(dc.getPath()+File.separator+"repository.json");
			if(!repositoryFile.exists())
			{
				return false;
			}
			
			// mark records whether config.json exists. It gates parsing, deleting, inserting and
			// cache reloading of the configuration data further down.
			boolean mark=true;
			UtilFile configFile=new UtilFile(dc.getPath()+File.separator+"config.json");
			if(!configFile.exists())
			{
				mark=false;
			}
			
			// Both JSON files are parsed completely into memory before any existing file or row is
			// deleted. A malformed backup therefore throws before the workspace is touched.
			JSONArray repositoryArray=JSONArray.parseArray(repositoryFile.readStrUTF8());
			
			List<PALRepositoryModel> repositoryList=new ArrayList<PALRepositoryModel>();
			List<DesignerShapeCopyModel> shapeCopyList=new ArrayList<DesignerShapeCopyModel>();
			List<DesignerShapePasteModel> shapePasteList=new ArrayList<DesignerShapePasteModel>();
			List<DesignerShapeRelationModel> shapeRelationList=new ArrayList<DesignerShapeRelationModel>();
			List<CoeProcessLevelCorrelateModel> correlateList=new ArrayList<CoeProcessLevelCorrelateModel>();
			List<UpfileModel> upfileList=new ArrayList<UpfileModel>();
			List<PALRepositorySpecialPropertyModel> specialPropertyList=new ArrayList<PALRepositorySpecialPropertyModel>();
			List<PALRepositoryPropertyModel> repositoryPropertyList=new ArrayList<PALRepositoryPropertyModel>();
			
			Map<String, Object> propertyMap=new HashMap<String, Object>();
			
			// The nested arrays of all repositories are flattened into single lists. Each entry
			// carries its own repository id, so one batch insert per type restores everything.
			for (int i = 0; i < repositoryArray.size(); i++) {
				JSONObject object=repositoryArray.getJSONObject(i);
				PALRepositoryModelImpl repository=new PALRepositoryModelImpl();
				
				repository.setId(object.getString("id"));
				repository.setWsId(object.getString("wsId"));
				repository.setPlRid(object.getString("plRid"));
				repository.setNo(object.getString("No"));
				repository.setName(object.getString("name"));
				repository.setLevel(object.getInteger("level"));
				repository.setParentId(object.getString("parentId"));
				repository.setOrderIndex(object.getInteger("orderIndex"));
				repository.setBottomLevel(object.getInteger("isBottomLevel"));
				// Keys checked with containsKey fall back to an empty string or false when
				// missing; the other keys are read without a default.
				repository.setDesc(object.containsKey("desc")?object.getString("desc"):"");
				repository.setOwnerDept(object.getString("ownerDept"));
				repository.setOwnerUser(object.getString("ownerUser"));
				repository.setMilestone(object.getString("milestone"));
				repository.setInput(object.containsKey("input")?object.getString("input"):"");
				repository.setOutput(object.containsKey("output")?object.getString("output"):"");
				repository.setExecType(object.getInteger("execType"));
				repository.setSystemName(object.getString("systemName"));
				repository.setAWSProcessId(object.getString("AWSProcessId"));
				repository.setDiagramUrl(object.getString("diagramUrl"));
				repository.setColor(object.getString("color"));
				repository.setMethodCategory(object.getString("methodCategory"));
				repository.setMethodId(object.getString("methodId"));
				repository.setVersion(object.getInteger("version"));
				repository.setVersionId(object.getString("versionId"));
				repository.setUse(object.getBoolean("isUse"));
				repository.setPublish(object.getBoolean("isPublish"));
				repository.setStop(object.containsKey("isStop")?object.getBoolean("isStop"):false);
				repository.setApproval(object.containsKey("isApproval")?object.getBoolean("isApproval"):false);
				repository.setSystemFile(object.getBoolean("isSystemFile"));
				repository.setFilePath(object.containsKey("filePath")?object.getString("filePath"):"");
				repository.setHistoryMaxVersion(object.getString("historyMaxVersion"));
				repository.setViewCount(object.getLong("viewCount"));
				repository.setCreateUser(object.getString("createUser"));
				repository.setModifyUser(object.getString("modifyUser"));
				// An empty string becomes null, mirroring backupData. A non-empty value must be in
				// "yyyy-MM-dd HH:mm:ss" form or Timestamp.valueOf throws IllegalArgumentException.
				// The key itself must be present.
				repository.setCreateDate(object.getString("createDate").equals("")?null:Timestamp.valueOf(object.getString("createDate")));
				repository.setModifyDate(object.getString("modifyDate").equals("")?null:Timestamp.valueOf(object.getString("modifyDate")));
				repository.setDutyDept(object.getString("plDutyDept"));
				repository.setDutyUser(object.getString("plDutyUser"));
				
				repository.setExt1(object.getString("ext1"));
				repository.setExt2(object.getString("ext2"));
				repository.setExt3(object.getString("ext3"));
				repository.setExt4(object.getString("ext4"));
				
				repositoryList.add(repository);
				shapeCopyList.addAll(JSONArray2ShapeCopyList(object.getJSONArray("shapeCopyList")));
				shapePasteList.addAll(JSONArray2ShapePasteList(object.getJSONArray("shapePasteList")));
				shapeRelationList.addAll(JSONArray2ShapeRelationList(object.getJSONArray("shapeRelationList")));
				correlateList.addAll(JSONArray2correlate(object.getJSONArray("correlateList")));
				specialPropertyList.addAll(JSONArray2specialProperty(object.getJSONArray("specialPropertyList")));
				upfileList.addAll(JSONArray2UpfileList(object.getJSONArray("upfileList")));
				repositoryPropertyList.addAll(JSONArray2RepositoryPropertyList(object.getJSONArray("repositoryPropertyList")));
				// Extended property maps are merged into one map; an equal key from a later record
				// overwrites the earlier value.
				propertyMap.putAll(jsonObject2Property(object.getJSONObject("propertyList")));
			}
			
			// Empty lists are the default, so a backup without config.json inserts no
			// configuration rows.
			List<PALRepositoryAttributeModel> fileAttrList=Lists.newArrayList();
			List<PALRepositoryShapeAttributeModel> shapeAttrList=Lists.newArrayList();
			List<PALRepositoryShapeConfigModel> shapeConfigList=Lists.newArrayList();
			
			if(mark)
			{
				//读取备份配置文件数据
				JSONObject configJson=JSON.parseObject(configFile.readStrUTF8());
				// Each config value is a JSON string written by backupData and is parsed straight
				// into the model class.
				fileAttrList=JSON.parseArray(configJson.getString("fileAttribute"), PALRepositoryAttributeModel.class);
				shapeAttrList=JSON.parseArray(configJson.getString("shapeAttribute"), PALRepositoryShapeAttributeModel.class);
				shapeConfigList=JSON.parseArray(configJson.getString("shapeConfig"), PALRepositoryShapeConfigModel.class);
			}
			
			//删除备份前的流程架构的diagram文件和upfile文件
			List<PALRepositoryModel> list=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getAllCoeProcessLevelByWsId(wsId);
			DCPluginProfile fileProfile=DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
			if(fileProfile!=null)
			{
				for (PALRepositoryModel model : list) 
				{
					//删除流程架构diagram文件
					DCContext fileDc=new DCContext(session, fileProfile,"_bpm.coe","file",model.getId());
					if(fileDc!=null)
					{
						UtilFile file=new UtilFile(fileDc.getPath());
						if(file.exists())
						{
							UtilFile.removeFile(file);
						}
					}
					
					//删除流程架构upfile文件
					DCContext shapeDc=new DCContext(session, fileProfile,"_bpm.coe",model.getId(),"");
					if(shapeDc!=null)
					{
						UtilFile shapeFile=new UtilFile(shapeDc.getPath().substring(0, shapeDc.getPath().length()-1));
						UtilFile.removeFile(shapeFile);
					}
				}
				
				//恢复备份的上传文件
				File bakFile=new UtilFile(dc.getPath()+File.separator+"upfile");
				if(bakFile.exists()&&bakFile.isDirectory())
				{
					File[] files=bakFile.listFiles();
					DCContext fileDc=new DCContext(session, fileProfile,"_bpm.coe","","");
					// Two characters are cut from a path built with two empty segments. This
					// leaves the base upload directory that each backed-up subfolder is copied
					// into.
					String path=fileDc.getPath().substring(0, fileDc.getPath().length()-2);
					
					if(files!=null)
					{
						for (File file : files) 
						{
							UtilFile fileTemp=new UtilFile(file.getPath());
							File[] subFile=file.listFiles();
							// The "file" subfolder holds shape-linked files per repository id.
							// Each matching live folder is removed first, then the whole tree is
							// copied into path/file. Any other subfolder is one repository's
							// uploads: it is created when absent or removed when present, then
							// copied.
							if("file".equals(file.getName()))
							{
								//删除文件和流程架构关系目录下的文件
								for (File file2 : subFile) {
									DCContext fileDc2=new DCContext(session, fileProfile,"_bpm.coe","file",file2.getName());
									UtilFile file1=new UtilFile(fileDc2.getPath());
									if(file1.exists())
									{
										UtilFile.removeFile(file1);
									}
								}
								
								UtilFile targetFile=new UtilFile(path+File.separator+"file");
								if(!targetFile.exists())
								{
									targetFile.mkdir();
								}
								UtilFile.copyDir(fileTemp, targetFile);
							}else
							{
								UtilFile targetFile=new UtilFile(path+File.separator+file.getName());
								if(!targetFile.exists())
								{
									targetFile.mkdir();
								}else
								{
									UtilFile.removeFile(targetFile);
								}
								UtilFile.copyDir(fileTemp, targetFile);
							}
						}
					}
				}
			}
			
			//删除原有流程架构数据信息
			PALRepository repositoryDao=new PALRepository();
			//关联关系Dao
			DesignerShapeRelationDao relationDao=new DesignerShapeRelationDao();
			//流程架构属性dao
			PALRepositoryPropertyDao repositoryPropertyDao=new PALRepositoryPropertyDao();
			//附件dao
			UpFileDao upfileDao=new UpFileDao();
			//关联方法Dao
			CoeProcessLevelCorrelateDao correlateDao=new CoeProcessLevelCorrelateDao();
			//特殊属性值
			PALRepositorySpecialPropertyDao specialPropertyDao=new PALRepositorySpecialPropertyDao();
			//回收站
			PALRepositoryRemove removeDao=new PALRepositoryRemove();
			//图形配置dao
			PALRepositoryShapeConfigDao shapeConfigDao=new PALRepositoryShapeConfigDao();
			//流程架构配置dao
			PALRepositoryAttributeDao fileAttrDao=new PALRepositoryAttributeDao();
			//图形属性Dao
			PALRepositoryShapeAttributeDao shapeAttrDao=new PALRepositoryShapeAttributeDao();
			// Used only to purge this workspace's recycle-bin entries, before the repository rows
			// are replaced.
			CoeProcessRecycleWeb web=new CoeProcessRecycleWeb(session);
			//清空对应共享回收站中的数据
			List<PALRepositoryRemoveModel> rList=removeDao.getModelsByWsId(wsId);
			StringBuffer sb=new StringBuffer();
			for(PALRepositoryRemoveModel rModel:rList)
			{
				// Ids are quoted and comma-joined, and the trailing comma is cut below. For remove
				// ids a and b the argument becomes "'a','b'". With no entries deleteResource is
				// not called.
				sb.append("'"+rModel.getRemoveId()+"',");
			}
			if(sb.length()>0)
			{
				web.deleteResource(sb.substring(0, sb.length()-1));
			}
			// All repository rows of the workspace are deleted. Configuration rows are deleted
			// only when the backup brings replacements.
			repositoryDao.deleteRepositorysByWsId(wsId);
			//备份中有配置文件时,清空配置项数据后再导入
			if(mark)
			{
				//删除配置项数据信息
				repositoryDao.deleteFileShapeAttrByWsId(wsId);
			}
			
			
			//恢复数据
			if(repositoryList!=null&&repositoryList.size()>0)
			{
				repositoryDao.batchInsert(repositoryList);
			}
			if(shapeCopyList!=null&&shapeCopyList.size()>0)
			{
				repositoryDao.createShape(shapeCopyList);
			}
			if(shapePasteList!=null&&shapePasteList.size()>0)
			{
				repositoryDao.pasteToDatabse(shapePasteList);
			}
			if(shapeRelationList!=null&&shapeRelationList.size()>0)
			{
				relationDao.barchInsert(shapeRelationList);
			}
			if(upfileList!=null&&upfileList.size()>0)
			{
				upfileDao.batchInsert(upfileList);
			}
			if(correlateList!=null&&correlateList.size()>0)
			{
				correlateDao.batchInsert(correlateList);
			}
			if(specialPropertyList!=null&&specialPropertyList.size()>0)
			{
				specialPropertyDao.batchInsert(specialPropertyList);
			}
			if(repositoryPropertyList!=null&&repositoryPropertyList.size()>0)
			{
				repositoryPropertyDao.batchInsert(repositoryPropertyList);
			}
			
			if(propertyMap!=null&&propertyMap.size()>0)
			{
				CoePropertyUtil.batchInsert(propertyMap);
			}
			
			// Configuration rows are inserted only when config.json was read, matching the
			// conditional delete above.
			if(fileAttrList!=null&&fileAttrList.size()>0&&mark)
			{
				fileAttrDao.batchInsert(fileAttrList);
			}
			
			if(shapeAttrList!=null&&shapeAttrList.size()>0&&mark)
			{
				shapeAttrDao.batchInsert(shapeAttrList);
			}
			
			if(shapeConfigList!=null&&shapeConfigList.size()>0&&mark)
			{
				shapeConfigDao.batchInsert(shapeConfigList);
			}
			
			
			//拷贝工作区目录文件
			UtilFile repositoryFileSourceDir=new UtilFile(dc.getPath()+"/"+wsId);
			String targetPath=AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"workspace/"+wsId;
			UtilFile repositoryFileTargetDir=new UtilFile(targetPath);
			// The live workspace directory is removed even when the backup holds no workspace
			// folder; in that case no directory is restored.
			UtilFile.removeFile(repositoryFileTargetDir);
			if(repositoryFileSourceDir.exists()&&repositoryFileSourceDir.isDirectory())
			{
				UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
			}
			/**
			 * 拷贝shape映射文件
			 */
			String shapeMapTargetPath=CoeDesignerConstant.SHAPE_MAP_FILE;
			UtilFile shapeMapTargetFile=new UtilFile(shapeMapTargetPath);
			UtilFile shapeMapSourceFile=new UtilFile(dc.getPath()+"/shape.map.tpl");
			// The shared shape map file is overwritten only if the backup contains shape.map.tpl;
			// otherwise the current one is left as is.
			if(shapeMapSourceFile.exists())
			{
				UtilFile.copyFile(shapeMapSourceFile, shapeMapTargetFile);
			}
			
			//刷新流程架构缓存数据
			PALRepositoryCache.getCache().reload();
			PALRepositoryPropertyCache.getCache().reload();
			//刷新图形关联缓存数据
			DesignerShapeRelationCache.getCache().reload();
			
			//刷新图形文件关联缓存信息
			PALDesignerFileCache.getCache().reload();
			
			//刷新关联方法缓存数据
			CoeProcessLevelCorrelateCache.getCache().reload();
			
			// The configuration caches are reloaded only when configuration rows were replaced.
			if(mark)
			{
				//刷新配置项缓存数据
				PALRepositoryAttributeCache.getCache().reload();
				PALRepositoryShapeAttributeCache.getCache().reload();
				PALRepositoryShapeConfigCache.getCache().reload();
			}
			//流程架构还原时,更新关联方法数据并删除无效的关联方法
			CoeProcessLevelUtil.updateCorrelateData();
			delInvalidCorrelateData(wsId);
			
			// State 4 is written only when every step above has completed without throwing.
			backupModel.setState(4);
			backupDao.update(backupModel);
			
		}else
		{
			// A missing backup folder returns false, and the record keeps state 3.
			return false;
		}
		return flag;
	}
	
		/**
		 * 删除不匹配的流程架构关联方法数据
		 * @param wsId
		 */
		public void delInvalidCorrelateData(String wsId) {
			// Only records whose methodId equals "process.bpmn2" are checked. A null list does
			// nothing.
			List<PALRepositoryModel> list=CoeProcessLevelDaoFacotory.
					createCoeProcessLevel().getAllCoeProcessLevelByWsId(wsId);
			if(list!=null) {
				for(PALRepositoryModel plModel:list) {
					if("process.bpmn2".equals(plModel.getMethodId())) {
						CoeProcessLevelUtil.deleteInvalidCorrelate(plModel.getId());
					}
				}
			}
	}

	/**
	 * Writes the workspace metadata into wsMessage.txt inside the backup folder, then zips the
	 * folder on a new thread and returns at once. The archive is built under the "Process" temp
	 * context and moved to the finish context only when complete, so exportBackupProgress can tell
	 * the two states apart. If the backup folder is missing, opening the output stream throws to
	 * the caller.
	 */
	public String exportBackup(UserContext session,String wsId,String id) throws Exception{
		DCContext dcContext = null;
 		// Working location of the archive. The finished location, built below with an empty group,
 		// uses the same file name wsId.bak.
 		dcContext = DCUtil.createTempFileContext("_bpm.coe", "", "Process", "bak");
		dcContext.setFileName(wsId+".bak");
		File ff = new File(dcContext.getFilePath());
		
		DCPluginProfile dcProfile=DCProfileManager.getDCProfile("_bpm.coe", COE_BACKUP);
		DCContext dc=new DCContext(session,dcProfile,"_bpm.coe",wsId, id);
		
		//将工作区信息生成json写入到txt中
		CoeWorkSpace cws=new CoeWorkSpace();
		CoeWorkSpaceModel model=cws.getAllModel(wsId);
		JSONObject json=new JSONObject();
		json.put("wsId",wsId);
		json.put("wsName",model.getWsName());
		json.put("wsAdmin",model.getWsAdmin());
		json.put("wsDm",model.getWsDm());
		json.put("wsDesc",model.getWsDesc());
		json.put("wsState",model.getWsState());
		// The organisation type is stored as its index rather than as the object.
		json.put("wsOrgType",model.getWsOrgType().getIndex());
		json.put("wsTctype",model.getWsTctype());
		json.put("wsBgUrl",model.getWsBgUrl());
		json.put("wsOrderIndex",model.getWsOrderindex());
		json.put("wsVer",model.getWsVer());
		json.put("wsVersionUuid",model.getWsVersionUuid());
		json.put("isUse",model.getIsUse());
		
		// The metadata file is written before zipping so that it ends up inside the archive. The
		// background thread deletes it after the move.
		FileOutputStream out= new FileOutputStream(dc.getPath()+"/wsMessage.txt");
		out.write(json.toString().getBytes("UTF-8"));
		out.flush();
		out.close();
		
		UtilFile repositoryDir=new UtilFile(dc.getPath());
		DCContext dcContext_finish = DCUtil.createTempFileContext("_bpm.coe", "", "", "bak");
		dcContext_finish.setFileName(wsId+".bak");
		File ff_finish = new File(dcContext_finish.getFilePath());
		dcContext_finish.setSession(session);
		if(repositoryDir.exists()&&repositoryDir.isDirectory()) {
			// Any earlier finished archive is removed first, so progress polling does not report a
			// stale file as finished.
			UtilFile.removeFile(ff_finish);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on the new thread. Any exception is only printed; the caller learns
						// of the outcome only through exportBackupProgress.
						UtilFile.zipCompress(repositoryDir.getPath(), ff);
						// Size in whole megabytes by integer division; 3,000,000,000 bytes gives
						// 2,929,687 KB and then 2,861 MB. Above 2038 MB, a copy is also placed in
						// the "exp"/"repository" temp context.
						long ffSize = ff.length() / 1024L / 1024L;
						if(ffSize > 2038L) {
							DCContext dcContext_overlen = DCUtil.createTempFileContext("_bpm.coe", "exp", "repository", "bak");
							dcContext_overlen.setFileName(wsId+".bak");
							File ff_overlen = new File(dcContext_overlen.getFilePath());
							UtilFile.copyFile(ff, ff_overlen);
						}
						// The finished file appears only after zipping is done, which is the
						// signal exportBackupProgress checks.
						UtilFile.moveFile(ff, ff_finish);
						
						UtilFile txtFile=new UtilFile(dc.getPath()+"/wsMessage.txt");
						if(txtFile.isFile()&&txtFile.exists()) {
							txtFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// A fixed status string, not the archive path; callers poll for completion.
		return "等待完成bak";
	}
	
	/**
	 * Returns "notfinish" while the finished archive is missing or the working file still exists.
	 * Otherwise it compares whole megabytes with OVERLEN_BACKUP: for example, 2,100 MB returns
	 * "byhand" and 500 MB returns "finish".
	 */
	public String exportBackupProgress(UserContext session,String wsId,String id) throws Exception{
		DCContext dcContext_finish = DCUtil.createTempFileContext("_bpm.coe", "", "", "bak");
		dcContext_finish.setFileName(wsId+".bak");
		dcContext_finish.setSession(session);
		File ff_finish = new File(dcContext_finish.getFilePath());
		
		DCContext dcContext = DCUtil.createTempFileContext("_bpm.coe", "", "Process", "bak");
		dcContext.setFileName(wsId+".bak");
		File ff = new File(dcContext.getFilePath());
		
		if(ff_finish.exists()&&!ff.exists()) {
			long ffSize = ff_finish.length() / 1024L / 1024L;
			if(ffSize > OVERLEN_BACKUP) {
				return "byhand";
			}else {
				return "finish";
			}
		}else {
			return "notfinish";
		}
	}
	
	/**
	 * Builds the download URL of the finished archive from the same temp context. It does not
	 * check that the file exists, so it should follow a "finish" result from exportBackupProgress.
	 */
	public String exportBackupDownload(UserContext session,String wsId,String id) throws Exception{
		DCContext dcContext_finish = DCUtil.createTempFileContext("_bpm.coe", "", "", "bak");
		dcContext_finish.setFileName(wsId+".bak");
		dcContext_finish.setSession(session);
		return dcContext_finish.getDownloadURL();
	}
	
	/**
	 * Serialises copied shapes under the keys read by JSONArray2ShapeCopyList. Null or empty input
	 * gives an empty array, never null.
	 */
	private JSONArray shapeCopyList2JSONArray(List<DesignerShapeCopyModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (DesignerShapeCopyModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("id", model.getId());
				object.put("shapeGroupId", model.getShapeGroupId());
				object.put("shapeName", model.getShapeName());
				object.put("shapeCategoryName", model.getShapecategoryName());
				object.put("repositoryId", model.getPalRepositoryId());
				object.put("isDelete", model.getIsDelete());
				object.put("shapeType", model.getShapeType());
				array.add(object);
			}
		}
		return array;
	}
	
	/**
	 * Inverse of shapeCopyList2JSONArray. Null or empty input gives an empty list, so addAll in
	 * recoverBackup is always safe.
	 */
	private List<DesignerShapeCopyModel> JSONArray2ShapeCopyList(JSONArray array)
	{
		List<DesignerShapeCopyModel> list=new ArrayList<DesignerShapeCopyModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) 
			{
				JSONObject object=array.getJSONObject(i);
				DesignerShapeCopyModel model=new DesignerShapeCopyModel();
				model.setId(object.getString("id"));
				model.setShapeGroupId(object.getString("shapeGroupId"));
				model.setShapeName(object.getString("shapeName"));
				model.setShapecategoryName(object.getString("shapeCategoryName"));
				model.setPalRepositoryId(object.getString("repositoryId"));
				model.setIsDelete(object.getString("isDelete"));
				model.setShapeType(object.getString("shapeType"));
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * Uses the same keys as the copy variant; JSONArray2ShapePasteList reads them back.
	 */
	private JSONArray shapePasteList2JSONArray(List<DesignerShapePasteModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (DesignerShapePasteModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("id", model.getId());
				object.put("shapeGroupId", model.getShapeGroupId());
				object.put("shapeName", model.getShapeName());
				object.put("shapeCategoryName", model.getShapecategoryName());
				object.put("repositoryId", model.getPalRepositoryId());
				object.put("isDelete", model.getIsDelete());
				object.put("shapeType", model.getShapeType());
				array.add(object);
			}
		}
		return array;
	}
	
	private List<DesignerShapePasteModel> JSONArray2ShapePasteList(JSONArray array)
	{
		List<DesignerShapePasteModel> list=new ArrayList<DesignerShapePasteModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) 
			{
				JSONObject object=array.getJSONObject(i);
				DesignerShapePasteModel model=new DesignerShapePasteModel();
				model.setId(object.getString("id"));
				// shapeGroupId is set only when the key is present; otherwise the model keeps its
				// default.
				if(object.containsKey("shapeGroupId"))
				{
					model.setShapeGroupId(object.getString("shapeGroupId"));
				}
				model.setShapeName(object.getString("shapeName"));
				model.setShapecategoryName(object.getString("shapeCategoryName"));
				model.setPalRepositoryId(object.getString("repositoryId"));
				model.setIsDelete(object.getString("isDelete"));
				model.setShapeType(object.getString("shapeType"));
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * Serialises shape relations under the keys read by JSONArray2ShapeRelationList. Null or empty
	 * input gives an empty array.
	 */
	private JSONArray shapeRelationList2JSONArray(List<DesignerShapeRelationModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (DesignerShapeRelationModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("id", model.getId());
				object.put("fileId", model.getFileId());
				object.put("shapeId", model.getShapeId());
				object.put("shapeText", model.getShapeText());
				object.put("relationFileId", model.getRelationFileId());
				object.put("relationShapeId", model.getRelationShapeId());
				object.put("relationShapeText", model.getRelationShapeText());
				object.put("attrId", model.getAttrId());
				array.add(object);
			}
		}
		return array;
	}
	
	/**
	 * Inverse of shapeRelationList2JSONArray. Null or empty input gives an empty list.
	 */
	private List<DesignerShapeRelationModel> JSONArray2ShapeRelationList(JSONArray array)
	{
		List<DesignerShapeRelationModel> list=new ArrayList<DesignerShapeRelationModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) 
			{
				JSONObject object=array.getJSONObject(i);
				DesignerShapeRelationModel model=new DesignerShapeRelationModel();
				model.setId(object.getString("id"));
				model.setFileId(object.getString("fileId"));
				model.setShapeId(object.getString("shapeId"));
				model.setShapeText(object.getString("shapeText"));
				model.setRelationFileId(object.getString("relationFileId"));
				model.setRelationShapeId(object.getString("relationShapeId"));
				model.setRelationShapeText(object.getString("relationShapeText"));
				model.setAttrId(object.getString("attrId"));
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * The model's uuid, pl_uuid and shape_uuid are written as id, repositoryId and shapeId.
	 * createTime uses the pattern that Timestamp.valueOf parses back in JSONArray2UpfileList.
	 */
	private JSONArray upfileList2JSONArray(List<UpfileModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (UpfileModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("id", model.getUuid());
				object.put("repositoryId", model.getPl_uuid());
				object.put("shapeId", model.getShape_uuid());
				object.put("fileName", model.getFileName());
				object.put("fileType", model.getType());
				Timestamp createTime = model.getCreateTime();
				DateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				object.put("createTime",sdf.format(createTime));
				object.put("createUser", model.getCreateUser());
				object.put("download", model.getDownload());
				array.add(object);
			}
		}
		return array;
	}
	
	/**
	 * Inverse of upfileList2JSONArray. A missing download count becomes 0, and createTime must be
	 * in "yyyy-MM-dd HH:mm:ss" form or Timestamp.valueOf throws.
	 */
	private List<UpfileModel> JSONArray2UpfileList(JSONArray array)
	{
		List<UpfileModel> list=new ArrayList<UpfileModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) 
			{
				JSONObject object=array.getJSONObject(i);
				UpfileModel model=new UpfileModel();
				model.setUuid(object.getString("id"));
				model.setPl_uuid(object.getString("repositoryId"));
				model.setShape_uuid(object.getString("shapeId"));
				model.setFileName(object.getString("fileName"));
				model.setType(object.getString("fileType"));
				model.setCreateTime(Timestamp.valueOf(object.getString("createTime")));
				model.setCreateUser(object.getString("createUser"));
				model.setDownload(object.getInteger("download")==null?0:object.getInteger("download"));
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * Serialises repository properties under the keys read by JSONArray2RepositoryPropertyList.
	 * Null or empty input gives an empty array.
	 */
	private JSONArray repositoryPropertyList2JSONArray(List<PALRepositoryPropertyModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (PALRepositoryPropertyModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("id", model.getId());
				object.put("plId", model.getPlId());
				object.put("propertyId", model.getPropertyId());
				object.put("propertyName", model.getPropertyName());
				object.put("propertyValue", model.getPropertyValue());
				object.put("orderIndex", model.getOrderIndex());
				array.add(object);
			}
			
		}
		return array;
	}
	
	private List<PALRepositoryPropertyModel> JSONArray2RepositoryPropertyList(JSONArray array)
	{
		List<PALRepositoryPropertyModel> list=new ArrayList<PALRepositoryPropertyModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) 
			{
				JSONObject object=array.getJSONObject(i);
				PALRepositoryPropertyModel model=new PALRepositoryPropertyModel();
				model.setId(object.getString("id"));
				model.setPlId(object.getString("plId"));
				model.setPropertyId(object.getString("propertyId"));
				model.setPropertyName(object.getString("propertyName"));
				model.setPropertyValue(object.getString("propertyValue"));
				// orderIndex is read as a string and parsed, so a missing or non-numeric value
				// throws NumberFormatException and aborts the restore before any deletion.
				model.setOrderIndex(Integer.parseInt(object.getString("orderIndex")));
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * Serialises special properties under the keys read by JSONArray2specialProperty. Null or
	 * empty input gives an empty array.
	 */
	private JSONArray specialProperty2JSONArray(List<PALRepositorySpecialPropertyModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (PALRepositorySpecialPropertyModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("id", model.getId());
				object.put("wsId", model.getWsId());
				object.put("plId", model.getPlId());
				object.put("type", model.getType());
				object.put("valueText", model.getValueText());
				array.add(object);
			}
		}
		return array;
	}
	
	private List<PALRepositorySpecialPropertyModel> JSONArray2specialProperty(JSONArray array)
	{
		List<PALRepositorySpecialPropertyModel> list=new ArrayList<PALRepositorySpecialPropertyModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) {
				JSONObject object=array.getJSONObject(i);
				PALRepositorySpecialPropertyModel model=new PALRepositorySpecialPropertyModel();
				model.setId(object.getString("id"));
				model.setPlId(object.getString("plId"));
				model.setWsId(object.getString("wsId"));
				model.setType(object.getString("type"));
				// valueText is read when present and non-null; otherwise the "value" key is used,
				// so arrays with either key can be restored.
				if(object.get("valueText")!=null) {
					model.setValueText(object.getString("valueText"));
				}else {
					model.setValueText(object.getString("value"));
				}
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * Stores the fields read back by JSONArray2correlate; no id field is written.
	 */
	private JSONArray correlate2JSONArray(List<CoeProcessLevelCorrelateModel> list)
	{
		JSONArray array=new JSONArray();
		if(list!=null&&list.size()>0)
		{
			for (CoeProcessLevelCorrelateModel model : list) 
			{
				JSONObject object=new JSONObject();
				object.put("wsId", model.getWsId());
				object.put("plId", model.getPlId());
				object.put("plAwsVersionid", model.getPlAwsVersionid());
				object.put("plAwsId", model.getPlAwsId());
				object.put("plVersionId", model.getPlVersionId());
				object.put("correlateType", model.getCorrelateType());
				object.put("isCorrelate", model.isCorrelate());
				array.add(object);
			}
		}
		return array;
	}
	
	private List<CoeProcessLevelCorrelateModel> JSONArray2correlate(JSONArray array)
	{
		List<CoeProcessLevelCorrelateModel> list=new ArrayList<CoeProcessLevelCorrelateModel>();
		if(array!=null&&array.size()>0)
		{
			for (int i = 0; i < array.size(); i++) 
			{
				JSONObject object=array.getJSONObject(i);
				CoeProcessLevelCorrelateModel model=new CoeProcessLevelCorrelateModel();
				model.setWsId(object.getString("wsId"));
				model.setPlId(object.getString("plId"));
				model.setPlAwsVersionid(object.getString("plAwsVersionid"));
				model.setPlAwsId(object.getString("plAwsId"));
				// Version id, type and correlate flag are restored only when plVersionId is
				// non-empty. Otherwise the model keeps its defaults for those three fields.
				if(!UtilString.isEmpty(object.getString("plVersionId")))
				{
					model.setPlVersionId(object.getString("plVersionId"));
					model.setCorrelateType(object.getIntValue("correlateType"));
					model.setCorrelate(object.getBooleanValue("isCorrelate"));
				}
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * Copies each key and value into a JSON object; null or empty input gives an empty object.
	 */
	private JSONObject property2JSONObject(Map<String, String> map)
	{
		JSONObject property=new JSONObject();
		if(map!=null&&map.size()>0)
		{
			for (Map.Entry<String, String> entry : map.entrySet()) 
			{
				property.put(entry.getKey(), entry.getValue());
			}
		}
		return property;
	}
	
	private Map<String, String> jsonObject2Property(JSONObject property)
	{
		Map<String, String> map=new HashMap<String,String>();
		// Expects a non-null object, which backupData always writes under propertyList. Each value
		// is converted with getString before it is put into the map.
		Iterator<String> it = property.keySet().iterator();  
        while(it.hasNext()){  
            String key = it.next();  
            map.put(key, property.getString(key));
        }  
        return map;
	}
	
}

package com.evvalio.coe.pal.repository.web;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.exception.AWSException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CoeProcessLevelWeb extends ActionWeb{

	/** 导入流程文件压缩包到指定空间的父节点下，返回导入日志 */
	public String handleCoePalPlImport(UserContext session,String fileName,String wsId,String parentId,String level,String plCategory,String teamId){
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		DCContext dcContext=null;
		if(dcProfile!=null) {
			dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "_import","Normal", fileName);
		}
		if(dcContext == null) {
			throw new AWSException("导入失败");
		}
		String[] tmpstr=fileName.split("\\.");
		String path=dcContext.getPath() + tmpstr[0];
		String filePath=dcContext.getFilePath();
		UtilFile file =new UtilFile(filePath);
		JSONObject logObject=new JSONObject();
		JSONArray listExp=new JSONArray();
		StringBuilder sbLog=new StringBuilder();
		List<String> locList=Lists.newArrayList();
		if(file.exists()){
			try {
				//解压缩
				UtilFile.zipExpand(file, path);
			} catch (Exception e) {
				e.printStackTrace();
				return ResponseObject.newErrResponse("解压失败").toString();
			}
		}
		UtilFile repositoryFile=new UtilFile(path + "/repository.json");
		// 检查文件是否存在，以及是否有文件
		if (!repositoryFile.isFile() && !repositoryFile.exists()) {
			return ResponseObject.newErrResponse("请上传正确的流程文件").toString();
		} else{
			//读取repository.json文件内容
			JSONObject object=JSON.parseObject(repositoryFile.readStrUTF8());
			String oldId=object.getString("id");
			String oldWsId=object.getString("wsId");
			String category=object.getString("methodCategory");
			String methodId=object.getString("methodId");
			String oldRd=object.getString("ownerDept");
			String oldRp=object.getString("ownerUser");
			String oldDd=object.getString("plDutyDept");
			String oldDp=object.getString("plDutyUser");
			
			if(StringUtils.isNotEmpty(teamId)) {
				//判断导入流程分类和所需导入流程分类是否一致
				PALRepositoryModel parentModel=(PALRepositoryModel) PALRepositoryCache.getCache().get(parentId);
				plCategory=parentModel.getMethodCategory();
				if(!plCategory.equals(category)){
					String categoryStr= category.equals("process")?"流程":category.equals("org")?"组织":category.equals("control")?"控制":category.equals("itsystem")?"IT系统":category.equals("data")?"数据":"";
					String plCategoryStr= plCategory.equals("process")?"流程":plCategory.equals("org")?"组织":plCategory.equals("control")?"控制":plCategory.equals("itsystem")?"IT系统":plCategory.equals("data")?"数据":"";
					return ResponseObject.newErrResponse("该模型不属于”"+plCategoryStr+"”，应导入“"+categoryStr+"“目录下").toString();
				}
			}else{
				if(!plCategory.equals(category)){
					String categoryStr= category.equals("process")?"流程":category.equals("org")?"组织":category.equals("control")?"控制":category.equals("itsystem")?"IT系统":category.equals("data")?"数据":"";
					String plCategoryStr= plCategory.equals("process")?"流程":plCategory.equals("org")?"组织":plCategory.equals("control")?"控制":plCategory.equals("itsystem")?"IT系统":plCategory.equals("data")?"数据":"";
					return ResponseObject.newErrResponse("该模型不属于”"+plCategoryStr+"”，应导入“"+categoryStr+"“目录下").toString();
				}
			}

			//获取当前空间对象
			CoeWorkSpace workSpace=new CoeWorkSpace();
			CoeWorkSpaceModel wsModel=workSpace.getInstance(wsId);
			logObject.put("importWs", wsModel.getWsName());
			logObject.put("importPl", object.getString("name"));
			sbLog.append("【"+wsModel.getWsName()+"】导入“"+object.getString("name")+"”\r\n\n");
			
			String newId = UUIDGener.getUUID();
			String newPalRid=UUIDGener.getUUID();
			//版本id和过程id一致
			String newVersionId=newId;
			//通用属性
			PALRepositoryModelImpl repository=new PALRepositoryModelImpl();
			repository.setId(newId);
			repository.setWsId(wsId);
			repository.setPlRid(newPalRid);
			
			//基本信息
			repository.setNo(object.getString("No"));
			repository.setName(object.getString("name"));
			repository.setLevel(Integer.parseInt(level)+1);
			repository.setParentId(parentId);
			PALRepository coeProcessLevel=CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			int orderIndex=coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(parentId, wsId);
			repository.setOrderIndex(orderIndex+1);
			repository.setBottomLevel(validateJson(object.getInteger("isBottomLevel")));
			repository.setDesc(object.containsKey("desc")?object.getString("desc"):"");
			//判断责任部门和责任人是否属于空间
			if(StringUtils.isEmpty(oldRd)){
				repository.setOwnerDept("");
			}else{
				//原空间导入流程，保留责任部门
				if(wsId.equals(oldWsId)){
					repository.setOwnerDept(oldRd);
				}else{
					repository.setOwnerDept("");
				}
			}
			if(StringUtils.isEmpty(oldRp)){
				repository.setOwnerUser("");
			}else{
				//原空间导入流程，保留责任人
				if(wsId.equals(oldWsId)){
					repository.setOwnerUser(oldRp);
				}else{
					repository.setOwnerUser("");
				}
			}
			repository.setMilestone(object.getString("milestone"));
			repository.setInput(object.containsKey("input")?object.getString("input"):"");
			repository.setOutput(object.containsKey("output")?object.getString("output"):"");
			repository.setExecType(validateJson(object.getInteger("execType")));
			repository.setSystemName(object.getString("systemName"));
			repository.setAWSProcessId(object.getString("AWSProcessId"));
			repository.setDiagramUrl(object.getString("diagramUrl"));
			repository.setColor(object.getString("color"));
			repository.setMethodCategory(category);
			repository.setMethodId(methodId);
			repository.setVersion(1);
			repository.setVersionId(newVersionId);
			repository.setUse(true);
			repository.setPublish(false);
			//是否系统自带
			repository.setSystemFile(object.getBoolean("isSystemFile"));
			if(object.containsKey("filePath") && !object.getString("filePath").equals("")){
				String palFilePath=object.getString("filePath");
				palFilePath=palFilePath.replace(oldWsId, wsId).replace(oldId, newId);
				repository.setFilePath(palFilePath);
			}else{
				repository.setFilePath("");
			}
			repository.setHistoryMaxVersion("0");
			repository.setViewCount(0L);
			repository.setCreateUser(session.getUID());
			repository.setModifyUser(session.getUID());
			repository.setCreateDate(new Timestamp(System.currentTimeMillis()));
			//导入时间
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String importTime=dateFormat.format(System.currentTimeMillis());
			//导入路径
			String importLoc=getImportLoc(parentId, Integer.parseInt(level), locList)+"/"+object.getString("name");
			logObject.put("importTime", importTime);
			logObject.put("importLoc", importLoc);
			sbLog.append(importTime+"导入"+importLoc+"\r\n\n");
			
			repository.setModifyDate(new Timestamp(System.currentTimeMillis()));
			
			//判断责任部门和责任人是否存在
			if(DepartmentCache.getModel(oldDd)==null){
				repository.setDutyDept("");
				if(StringUtils.isNotEmpty(oldDd)){
					listExp.add("原文件属性【责任部门】关联“"+oldDd+"”，断开关联");
				}
			}else{
				repository.setDutyDept(oldDd);
			}
			if(UserCache.getModel(oldDp)==null){
				repository.setDutyUser("");
				if(StringUtils.isNotEmpty(oldDp)){
					listExp.add("原文件属性【责任人】关联“"+oldDp+"”，断开关联");
				}
			}else{
				repository.setDutyUser(oldDp);
			}
			
			repository.setStop(false);
			repository.setApproval(false);
			//解析关联元素关系
			List<DesignerShapeRelationModel> shapeRelationList=JSONArray2ShapeRelationList(object.getJSONArray("shapeRelationList"),newId);
			//解析文件关系
			List<UpfileModel> upfileList=JSONArray2UpfileList( object.getJSONArray("upfileList"),newId);
			//解析流程元素属性
			List<PALRepositoryPropertyModel> repositoryPropertyList=JSONArray2RepositoryPropertyList( object.getJSONArray("repositoryPropertyList"), newId);
			//解析流程特殊属性
			List<PALRepositorySpecialPropertyModel> specialPropertyList=handleConvertSpecialListOfObject(object.getJSONArray("specialPropertyList"),oldId,oldWsId,newId,wsId);
			
			//处理流程文件目录
			UtilFile plSourceFileDir=new UtilFile(path+File.separator+oldId);
			String plTargetBase=AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"workspace/"+wsId+"/"+"v1.0";
			String plTargetPath=plTargetBase+"/"+methodId+File.separator+newId;
			UtilFile plTargetFileDir=new UtilFile(plTargetPath);
			if(!isPathInsideDir(path, path+File.separator+oldId) || !isPathInsideDir(plTargetBase, plTargetPath)){
				return ResponseObject.newErrResponse("请上传正确的流程文件").toString();
			}
			if(plSourceFileDir.exists() && plSourceFileDir.isDirectory()){
				String[] fileList=plSourceFileDir.list();
				for(String name:fileList){
					UtilFile sourceFile=new UtilFile(plSourceFileDir+"/"+name);
					String newFileName=name;
					if(newFileName.indexOf(oldId)>-1){
						newFileName=newFileName.replace(oldId, newId);
					}
					UtilFile targetFile=new UtilFile(plTargetFileDir+"/"+newFileName);
					try {
						UtilFile.copyFile(sourceFile, targetFile);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				UtilFile plFile = new UtilFile(plTargetPath+File.separator+newId);
				UtilFile plFileJson = new UtilFile(plTargetPath+File.separator+newId+".json");
				String define=plFile.readStrUTF8();
				String shapeAttributeJson=plFileJson.readStrUTF8();
				CoeDesignerShapeAPIManager manager=CoeDesignerShapeAPIManager.getInstance();
				JSONObject definition=JSONObject.parseObject(define);
				JSONArray shapeAttrArray=JSONArray.parseArray(shapeAttributeJson);
				/** 初始化  */
				JSONObject newLocalAttribute=new JSONObject();
				manager.handlePlShapeAttrConfig(wsId, methodId, newLocalAttribute);
				definition.put("localAttribute", newLocalAttribute);
				definition.put("uuid", newId);
				/** 初始化结束  */
				JSONObject elements=definition.getJSONObject("elements");
				JSONObject newElements=new JSONObject();
				//预先给所有图形生成新的ID
				Iterator<String> it1=elements.keySet().iterator();
				Map<String,String> newShapeIds=Maps.newHashMap();
				while(it1.hasNext()){
					String key=it1.next();
					newShapeIds.put(key, UUIDGener.getObjectId());
				}
				//图形个数
				int index=0;
				int shapeAttrIndex=0;
				sbLog.append("节点有：");
				List<String> shapeNames=Lists.newArrayList();
				Iterator<String> it=elements.keySet().iterator();
				while(it.hasNext()){
					index++;
					String key=it.next();
					JSONObject shape=elements.getJSONObject(key);
					//获取图形属性数组
					JSONArray dataAttributes=shape.getJSONArray("dataAttributes");
					JSONArray newAttributeJsonArray=new JSONArray();
					boolean flag=false;
					String shapeName=shape.getString("name");
					if(!shapeName.equals("linker")){
						if(!dataAttributes.isEmpty()){
							if(dataAttributes.size()>0){
								sbLog.append(shape.getString("text")+"；");
								for(Object object1:dataAttributes){
									JSONObject obj=(JSONObject) object1;
									//新关系id
									obj.put("id", UUIDGener.getObjectId());
									if(!obj.containsKey("attributesJsonArray")){
										continue;
									}
									JSONArray attributesJsonArray=obj.getJSONArray("attributesJsonArray");
									//判断图形属性在属性配置信息内是否存在
									JSONArray attrArray=newLocalAttribute.getJSONArray(shapeName);

									for(int i=0;i<attributesJsonArray.size();i++){
										JSONObject tmpObject1=attributesJsonArray.getJSONObject(i);
										if(null==tmpObject1){
											continue;
										}
										String tmpId1=tmpObject1.getString("id");
										for(int j=0;attrArray!=null&&j<attrArray.size();j++){
											JSONObject tmpObject2=attrArray.getJSONObject(j);
											String tmpId2=tmpObject2.getString("id");
											if(tmpId1.equals(tmpId2)){
												if(tmpObject1.getString("type").equals("relation")){
													Object relationIds=tmpObject1.get("value");
													if(relationIds.equals("")){
														newAttributeJsonArray.add(tmpObject1);
														shapeNames.add(tmpObject1.getString("name"));
														break;
													}
													JSONArray tmpRelationIds=(JSONArray) relationIds;
													if(tmpRelationIds.size()>0 && StringUtils.isEmpty(tmpRelationIds.getString(0))){
														newAttributeJsonArray.add(tmpObject1);
														shapeNames.add(tmpObject1.getString("name"));
														//属性匹配成功，退出循环
														break;
													}else if(tmpRelationIds.size()>0 && StringUtils.isNotEmpty(tmpRelationIds.getString(0))){
														/** 处理与过程库的关系  */
														PALRepositoryModel model=(PALRepositoryModel) PALRepositoryCache.getCache().get(tmpRelationIds.getString(0));
														//判断当前空间是否与导入空间一致
														if(model!=null && model.getWsId().equals(wsId)){
															newAttributeJsonArray.add(tmpObject1);
															shapeNames.add(tmpObject1.getString("name"));
															break;
														}else if(tmpRelationIds.getString(0).indexOf("obj_") ==0){
															newAttributeJsonArray.add(tmpObject1);
															shapeNames.add(tmpObject1.getString("name"));
															break;
														}
													}
												}else{
													newAttributeJsonArray.add(tmpObject1);
													if(tmpObject1.containsKey("key")){
														shapeNames.add(tmpObject1.getString("name"));
													}
													//属性匹配成功，退出循环
													break;
												}
												
											} 
										}
									}
									obj.put("attributesJsonArray", newAttributeJsonArray);
									/** 处理导入的形状属性连接模型在空间不存在时，去除该导入的形状属性连接模型  */
									//获取形状属性连接模型
									JSONArray linkArrays=obj.getJSONArray("linksArray");
									if(linkArrays!=null && linkArrays.size()>0){
										for(int i=0;i<linkArrays.size();i++){
											JSONObject linkObject=linkArrays.getJSONObject(i);
											PALRepositoryModel model=(PALRepositoryModel) PALRepositoryCache.getCache().get(linkObject.getString("uuid"));
											//判断链接模型是否存在
											if(model==null){
												listExp.add("原【"+shape.getString("text")+"】形状属性链接模型“"+linkObject.getString("name")+"”，断开关联");
												obj.put("linksArray", new JSONArray());
												shape.put("link", "");
												flag=true;
												break;
											}else{
												//判断当前空间是否与导入空间一致
												if(!wsId.equals(model.getWsId())){
													listExp.add("原【"+shape.getString("text")+"】形状属性链接模型“"+linkObject.getString("name")+"”，断开关联");
													obj.put("linksArray", new JSONArray());
													shape.put("link", "");
													flag=true;
													break;
												}
											}
										}
									}
								}
							}
						}
					}
					
					
					shapeAttrIndex+=newAttributeJsonArray.size();
					if(shapeName.equals("linker")){
						index--;
						JSONObject formObject=shape.getJSONObject("from");
						formObject.put("id", newShapeIds.get(formObject.getString("id")));
						JSONObject toObject=shape.getJSONObject("to");
						toObject.put("id", newShapeIds.get(toObject.getString("id")));
					}
					shape.put("attributesJsonArray", newAttributeJsonArray);
					shape.put("id", newShapeIds.get(key));
					newElements.put(newShapeIds.get(key), elements.getJSONObject(key));
					
					if(shapeAttrArray!=null){
						for(int i=0;i<shapeAttrArray.size();i++){
							JSONObject object1=shapeAttrArray.getJSONObject(i);
							if(object1.getString("id").equals(key)){
								object1.put("id", newShapeIds.get(key));
								JSONObject dataAttrs=object1.getJSONObject("dataAttributes");
								if(flag){
									dataAttrs.put("linksArray", new JSONArray());
								}
								dataAttrs.put("attributesJsonArray", newAttributeJsonArray);
							}
						}
					}
				}
				logObject.put("shapeNum", index);
				logObject.put("shapeAttrNum", shapeAttrIndex);
				sbLog.append("\r\n形状属性有："+Joiner.on("，").join(shapeNames));

				sbLog.append("\r\n形状属性共有："+shapeAttrIndex+"个\r\n");
				//存进shape内
				definition.put("elements", newElements);

				//存进shape内
				plFile.writeUTF8(JSON.toJSONString(definition));
				//存进shape-json内
				if(shapeAttrArray!=null){
					plFileJson.writeUTF8(JSON.toJSONString(shapeAttrArray));
				}
				
				UtilFile repositoryUpFileSourceDir=new UtilFile(path+File.separator+"upfile");
				if(repositoryUpFileSourceDir.isDirectory() && repositoryUpFileSourceDir.exists()){
					//BPM中文件上传的地址
					DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
					/** 附件保存  */
					UtilFile plUpFileSourceDir=new UtilFile(repositoryUpFileSourceDir.getPath() + File.separator + "repositoryFile");
					if(plUpFileSourceDir.isDirectory() && plUpFileSourceDir.exists()){
						String[] fileList1=plUpFileSourceDir.list();
						if(fileList1.length>0){
							DCContext fileDc = new DCContext(super.getContext(),fileDcProfile,"_bpm.coe","file",newId);
							UtilFile upfileDir=new UtilFile(fileDc.getPath());
							if(!upfileDir.exists()){
								upfileDir.mkdirs();
							}
							if(upfileDir.exists() && upfileDir.isDirectory()){
								try {
									UtilFile.copyDir(plUpFileSourceDir, upfileDir);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					/** END 保存 */
					
					/** 形状附件保存  */
					UtilFile shapeUpFileSourceDir=new UtilFile(repositoryUpFileSourceDir.getPath() + File.separator + "shapeFile");
					if(shapeUpFileSourceDir.isDirectory() && shapeUpFileSourceDir.exists()){
						String[] fileList1=shapeUpFileSourceDir.list();
						if(fileList1.length>0){
							for(int i=0;i<fileList1.length;i++){
								String tmpFileDirName=fileList1[i];
								UtilFile shapeUpFileDir=new UtilFile(shapeUpFileSourceDir.getPath() + File.separator + tmpFileDirName);
								DCContext fileDc = new DCContext(super.getContext(),fileDcProfile,"_bpm.coe",newId,newShapeIds.get(tmpFileDirName));
								UtilFile upfileDir=new UtilFile(fileDc.getPath());
								if(!upfileDir.exists()){
									upfileDir.mkdirs();
								}
								if(upfileDir.exists() && upfileDir.isDirectory()){
									try {
										UtilFile.copyDir(shapeUpFileDir, upfileDir);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					/** END 形状附件保存 */
				}
				
				//判断与过程库的关系是否在该空间存在，存在才加入关系表内
				handleShapeRelationList(wsId,methodId,shapeRelationList,newShapeIds,listExp);
				
				//排序异常信息
				handleExpMessageSort(listExp);
				logObject.put("listExp", listExp);
				sbLog.append("\r\n异常处理：\r\n");
				handleExpMessageShowLog(listExp,sbLog);
				
				//附件处理
				handleUpFileList(upfileList,newShapeIds,sbLog);
				//属性处理
				handleRepositoryPropertyList(wsId,methodId,repositoryPropertyList,sbLog,logObject);
				
				
				//入库
				PALRepository repositoryDao=new PALRepository();
				DesignerShapeRelationDao relationDao=new DesignerShapeRelationDao();
				UpFileDao upfileDao=new UpFileDao();
				PALRepositoryPropertyDao repositoryPropertyDao=new PALRepositoryPropertyDao();
				PALRepositorySpecialPropertyDao specialPropertyDao=new PALRepositorySpecialPropertyDao();
				if(repository!=null){
					repositoryDao.insert(repository);
				}
				if(shapeRelationList!=null && shapeRelationList.size()>0){
					relationDao.barchInsert(shapeRelationList);
				}
				if(upfileList!=null && upfileList.size()>0){
					upfileDao.batchInsert(upfileList);
				}
				if(repositoryPropertyList!=null && repositoryPropertyList.size()>0){
					repositoryPropertyDao.batchInsert(repositoryPropertyList);
				}
				if(specialPropertyList!=null && specialPropertyList.size()>0){
					specialPropertyDao.batchInsert(specialPropertyList);
				}
				
				//缓存更新
				PALRepositoryCache.getCache().reload();
				PALRepositoryPropertyCache.getCache().reload();
				DesignerShapeRelationCache.getCache().reload();
				PALDesignerFileCache.getCache().reload();
				
				if(StringUtils.isNotEmpty(teamId)) {
					//生成对应权限
					PALRepositoryModelImpl newModel=(PALRepositoryModelImpl) PALRepositoryCache.getCache().get(newId);
					saveTeamPermByPALModel(newModel, parentId, teamId,wsId,true);
				}
				
				try {
					//日志存储到文件夹内
					FileOutputStream logOut=new FileOutputStream(path+"/importLog.txt");
					logOut.write(sbLog.toString().getBytes("UTF-8"));
					logOut.flush();
					logOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				ResponseObject ro=ResponseObject.newOkResponse();
				ro.put("data", JSON.toJSONString(logObject));
				return ro.toString();
			}
			return ResponseObject.newErrResponse("请上传正确的流程文件").toString();
		}
	}

	private boolean isPathInsideDir(String baseDir, String targetPath){
		try {
			String base=new File(baseDir).getCanonicalPath();
			String target=new File(targetPath).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}

package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CoeDesignerWeb extends ActionWeb
{
	private UserContext _uc;

	/**
	 * 根据方法获取文件的属性列表
	 * @param model
	 * @return List<PALMethodAttributeModel>
	 */
	public List<PALMethodAttributeModel> getFileAttrListByMethod (PALRepositoryModel model)
	{
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(model.getMethodId());
		if (palMethodModel == null)
		{
			// Null (rather than an empty list) tells the caller the method is unknown; an empty
			// list means no file attributes apply.
			return null;
		}
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		List<PALMethodAttributeModel> tempList = new ArrayList<PALMethodAttributeModel>();
		if (attributes != null)
		{
			for (PALMethodAttributeModel attributeModel : attributes)
			{
				String scope = attributeModel.getScope();
				// Only attributes whose scope contains "%" are file attributes; they are kept only
				// if the workspace copy exists and is not deleted ("0").
				if ("%".equals(scope) || scope.contains("%"))
				{
					//属性
					PALRepositoryAttributeModel attrModel = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(model.getWsId(), model.getMethodId(), attributeModel.getKey());
					if (attrModel != null && "0".equals(attrModel.getIsDelete()))
					{
						tempList.add(attributeModel);
					}
				}
			}
		}
		return tempList;
	}

	/**
	 * 获取模型的更多属性分组名称及各分组属性id列表
	 * @param uuid 流程模型id
	 * @return
	 */
	public List<String> getMoreAttr (String uuid)
	{
		// "0" and empty ids are treated as having no model, so nothing is looked up.
		if ("0".equals(uuid))
		{
			return null;
		}
		if (uuid == null || "".equals(uuid))
		{
			return null;
		}
		PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
		if (palMethodModel == null)
		{
			return null;
		}
		List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
		//获得分组列表
		List<String> parentList = new ArrayList<String>();
		if (group != null)
		{
			for (PALMethodAttributeGroupModel groupModel : group)
			{
				parentList.add(groupModel.getName());
			}
		}
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		List<String> result = new ArrayList<String>();
		if (attributes != null)
		{
			// The result is a flat list: each group name followed by the keys of the attributes in
			// that group, for example ["G1", "a", "b", "G2", "c"]. Attributes whose group path
			// matches no group name are left out. With no attributes, even group names are not
			// returned.
			for (int i = 0; i < parentList.size(); i++)
			{
				//获得属性列表
				String parent = parentList.get(i);
				result.add(parent);
				for (PALMethodAttributeModel AttributeModel : attributes)
				{
					if (parentList.get(i).equals(AttributeModel.getGroupPath()))
					{
						result.add(AttributeModel.getKey());
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取其他分组属性
	 * @param object
	 * @param plModel
	 * @param index
	 */
	private void getMoreAttrContent (JSONObject object, PALRepositoryModelImpl plModel, int index)
	{
		if (plModel == null)
		{
			return;
		}
		String uuid = plModel.getId();
		List<String> attrList = getMoreAttr(uuid);
		boolean isSort = false;
		if (attrList != null && attrList.size() > 0)
		{
			isSort = true;
		}

		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		String wsId = "";
		String methodId = "";
		//获取属性值
		PALRepositoryModel m = (PALRepositoryModel) plModel;
		wsId = m.getWsId();
		methodId = m.getMethodId();

		List<PALRepositoryAttributeModel> attributeList = PALRepositoryAttributeCache.getAttributeByMethodId(wsId, methodId);
		Set<String> deleteAttrIds = new HashSet<String>();
		if (attributeList != null && attributeList.size() > 0)
		{
			//过滤掉已经删除的属性
			for (PALRepositoryAttributeModel attributeModel : attributeList)
			{
				if ("1".equals(attributeModel.getIsDelete()))
				{
					deleteAttrIds.add(attributeModel.getAttrId());
				}
			}

		}
		// Property rows whose attribute is flagged as deleted ("1") for this workspace and method
		// are removed before display.
		List<PALRepositoryPropertyModel> propertys = dao.getPropertysByPlid(uuid, null);
		if (propertys != null && propertys.size() != 0)
		{
			//过滤掉已经删除的属性
			List<PALRepositoryPropertyModel> propertys2 = new ArrayList<PALRepositoryPropertyModel>();
			for (PALRepositoryPropertyModel model : propertys)
			{
				if (deleteAttrIds.contains(model.getPropertyId()))
				{
					continue;
				}
				propertys2.add(model);
			}
			propertys = propertys2;
			if (propertys != null && propertys.size() != 0)
			{
				PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
				if (palMethodModel == null)
				{
					return;
				}
				List<PALRepositoryPropertyModel> tempPropertys = new ArrayList<PALRepositoryPropertyModel>();

				// When the method defines groups, properties are reordered into group order and
				// any property whose id is not listed under a group is dropped; a property id
				// listed twice would be added twice.
				if (isSort)
				{
					for (int i = 0; i < attrList.size(); i++)
					{
						for (PALRepositoryPropertyModel model : propertys)
						{
							if (model.getPropertyId().equals(attrList.get(i)))
							{
								tempPropertys.add(model);
							}
						}
					}
					propertys = tempPropertys;


				}
				for (PALRepositoryPropertyModel property : propertys)
				{
					String jsonValue = property.getPropertyValue();
					String inputValue = property.getPropertyValue();
					// Only values that look like JSON and mention relationFileId are parsed as
					// relation values; any other text is shown as stored.
					if (jsonValue.contains("{") && jsonValue.contains("relationFileId"))
					{
						JSONObject relationObj = JSONObject.parseObject(jsonValue);
						if (relationObj.containsKey("relationFileId"))
						{
							// An empty relationFileId means no link is set, so the shown value is
							// blanked rather than showing the raw JSON.
							if (!"".equals(relationObj.getString("relationFileId")))
							{
								List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByAttrId(uuid, "", relationObj.getString("attrId"));
								//属性值集合
								if (list != null && list.size() > 0)
								{
									Set<String> tempStrs = new HashSet<String>();
									List<DesignerShapeRelationModel> tempList = new ArrayList<DesignerShapeRelationModel>();
									for (int i = 0; i < list.size(); i++)
									{
										DesignerShapeRelationModel model = list.get(i);
										// Rows are deduplicated on the concatenation of file,
										// shape, attribute, related file and related shape ids, so
										// the same link cached twice is shown once. The key has no
										// separator, so ids like "ab"+"c" and "a"+"bc" give the
										// same key.
										String str = model.getFileId() + model.getShapeId() + model.getAttrId() + model.getRelationFileId() + model.getRelationShapeId();
										if (!tempStrs.contains(str))
										{
											tempList.add(model);
											tempStrs.add(str);
										}
									}
									list = tempList;

									StringBuilder inputValues = new StringBuilder();
									for (int i = 0; i < list.size(); i++)
									{
										DesignerShapeRelationModel model = list.get(i);
										//如果是属性直接获取名称 如果是流程,属性值要去掉版本
										if ("rear_process".equals(model.getAttrId()) || "lead_process".equals(model.getAttrId()))
										{
											List<PALRepositoryModel> list2 = PALRepositoryCache.getByVersionId(wsId, model.getRelationShapeId());
											for (PALRepositoryModel model2 : list2)
											{
												if (model2.isUse())
												{
													model.setRelationShapeText(model2.getName());
													break;
												}
											}

										}
										// Names are joined with commas and no trailing comma, for
										// example three links A, B, C give "A,B,C".
										if (i == list.size() - 1)
										{
											inputValues.append(model.getRelationShapeText());
										} else
										{
											inputValues.append(model.getRelationShapeText() + ",");
										}
									}
									inputValue = inputValues.toString();
								} else
								{
									inputValue = "";
								}

							} else
							{
								inputValue = "";
							}
						}
					}

					JSONObject attribute = new JSONObject();
					attribute.put("name", property.getPropertyName());
					attribute.put("value", inputValue);
					// Keys continue from the index passed in, so these entries follow the fixed
					// fields written by cssShowAndHidden without overwriting them.
					object.put(String.valueOf(index++), attribute);
				}
			}
		}
	}

	/**
	 * 根据流程模型返回相关配置
	 * @return
	 */
	protected int cssShowAndHidden (JSONObject object, PALRepositoryModelImpl plModel)
	{
		String methodId = plModel.getMethodId();
		String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");
		JSONObject number = new JSONObject();
		number.put("name", "编号");
		number.put("value", plModel.getNo());

		JSONObject method = new JSONObject();
		method.put("name", "分类");
		method.put("value", I18nRes.findValue("_bpm.coe", plModel.getMethodId()));

		JSONObject desc = new JSONObject();
		desc.put("name", "描述");
		desc.put("value", plModel.getDesc());

		JSONObject input = new JSONObject();
		input.put("name", "输入");
		input.put("value", plModel.getInput());

		JSONObject output = new JSONObject();
		output.put("name", "输出");
		output.put("value", plModel.getOutput());

		JSONObject bottomLevel = new JSONObject();
		bottomLevel.put("name", "层次");
		bottomLevel.put("value", plModel.isBottomLevel() == 0 ? "高层流程" : "底层流程");

		String plDutyDept = "";
		String plDutyPerson = "";
		plDutyDept = plModel.getDutyDept();
		plDutyPerson = plModel.getDutyUser();
		String plDutyDeptName = plDutyDept;
		// Falls back to the raw department id when no department with that id is found.
		if (!UtilString.isEmpty(plDutyDept) && SDK.getORGAPI().getDepartmentById(plDutyDept) != null)
		{
			plDutyDeptName = SDK.getORGAPI().getDepartmentById(plDutyDept).getName();
		}
		plDutyDeptName = UtilString.isEmpty(plDutyDeptName) ? "" : plDutyDeptName;
		plDutyPerson = UtilString.isEmpty(plDutyPerson) ? "" : SDK.getORGAPI().getUserAliasNames(plDutyPerson);

		JSONObject dept = new JSONObject();
		dept.put("name", "责任部门");
		dept.put("value", plDutyDeptName);

		JSONObject deptPerson = new JSONObject();
		deptPerson.put("name", "责任人");
		deptPerson.put("value", plDutyPerson);

		String plRd = "";
		String plRp = "";
		// Only the first cached relation for each of plRD and plRP is shown; an empty iterator
		// leaves the value as "".
		Iterator<DesignerShapeRelationModel> plRDs = DesignerShapeRelationCache.getByAttrId(plModel.getId(), "", "plRD");
		while (plRDs.hasNext())
		{
			DesignerShapeRelationModel relationModel = plRDs.next();
			plRd = relationModel.getRelationShapeText();
			break;
		}

		Iterator<DesignerShapeRelationModel> plRPs = DesignerShapeRelationCache.getByAttrId(plModel.getId(), "", "plRP");
		while (plRPs.hasNext())
		{
			DesignerShapeRelationModel relationModel = plRPs.next();
			plRp = relationModel.getRelationShapeText();
			break;
		}

		JSONObject relationDept = new JSONObject();
		relationDept.put("name", "责任部门");
		relationDept.put("value", plRd);

		JSONObject relationDeptPerson = new JSONObject();
		relationDeptPerson.put("name", "责任人");
		relationDeptPerson.put("value", plRp);

		JSONObject milestone = new JSONObject();
		milestone.put("name", "里程碑");
		String temp = "";
		// Any milestone value outside "0" to "5" is shown as paused.
		switch (plModel.getMilestone())
		{
			case "0":
				temp = "规划";
				break;
			case "1":
				temp = "梳理";
				break;
			case "2":
				temp = "设计";
				break;
			case "3":
				temp = "实施";
				break;
			case "4":
				temp = "测试";
				break;
			case "5":
				temp = "运行";
				break;

			default:
				temp = "暂停";
		}
		milestone.put("value", temp);

		JSONObject executive = new JSONObject();
		executive.put("name", "执行方式");
		String temp2 = "";
		switch (plModel.getExecType())
		{
			case 0:
				temp2 = "未执行";
				break;
			case 1:
				temp2 = "制度执行";
				break;
			case 2:
				temp2 = "部分系统执行";
				break;
			// Any exec type above 2, or negative, is shown as fully system executed.
			default:
				temp2 = "完全系统执行";
		}
		executive.put("value", temp2);

		JSONObject color = new JSONObject();
		color.put("name", "颜色标记");
		String temp3 = "";
		// Colour codes match exactly, including case; any other code is shown as grey.
		switch (plModel.getColor())
		{
			case "#FFF":
				temp3 = "白色";
				break;
			case "#FF99CC":
				temp3 = "粉红色";
				break;
			case "#FBEC89":
				temp3 = "黄色";
				break;
			case "#5BC0DE":
				temp3 = "浅蓝色";
				break;
			case "#BEBEC5":
				temp3 = "浅灰色";
				break;
			default:
				temp3 = "灰色";
		}
		color.put("value", temp3);

		// Keys are "1", "2", ... in display order; the returned value is the next free key, which
		// callers pass on so later entries continue the sequence.
		int index = 1;
		if ("process.evc".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
			object.put(String.valueOf(index++), bottomLevel);
			object.put(String.valueOf(index++), milestone);
			// Only "org" and "address" add the responsibility fields; any other RELATION_TYPE
			// value omits them and the following keys shift down by two.
			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}


			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		} else if ("process.bpmn2".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
			object.put(String.valueOf(index++), bottomLevel);
			object.put(String.valueOf(index++), milestone);
			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}

			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		}
		//流程图
		else if ("process.flowchart".equals(methodId))
		{
			// Flowcharts rename the description and responsibility labels in place, so these
			// objects must not be reused for other method ids after this point.
			desc.put("name", "流程定义");
			object.put(String.valueOf(index++), desc);

			//责任部门和责任人的名称加上流程前缀
			if ("org".equals(relationType))
			{
				relationDept.put("name", "流程责任部门");
				relationDeptPerson.put("name", "流程责任人");
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				dept.put("name", "流程责任部门");
				deptPerson.put("name", "流程责任人");
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}

			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
		} else if ("process.epc".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
			object.put(String.valueOf(index++), bottomLevel);
			object.put(String.valueOf(index++), milestone);
			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}
			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		} else if ("org.normal".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("product.normal".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("data.form".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("itsystem.normal".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("control.policy".equals(methodId))
		{
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("control.risk".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("default".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), bottomLevel);

			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}

			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		} else if ("operationguide.institution".equals(methodId))
		{
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		}
		return index;
	}

	private void getFilePath (StringBuilder sb, Set<String> ids, PALRepositoryModel plModel)
	{
		// Only ids of at least 36 characters are followed as parent ids; shorter values are
		// treated as a root, which ends the recursion.
		if (plModel.getParentId().length() >= 36)
		{
			PALRepositoryModel parentModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(plModel.getParentId());
			//有可能parentId因为版本的原因是旧的数据
			if (parentModel == null)
			{
				parentModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(plModel.getVersionId());
			}
			// The ids set stops the walk on a cycle; each parent name is prepended, so the result
			// reads root first, like "A>B>".
			if (parentModel != null && !ids.contains(parentModel.getId()) && !ids.contains(parentModel.getVersionId()))
			{
				sb.insert(0, parentModel.getName() + ">");
				ids.add(parentModel.getId());
				getFilePath(sb, ids, parentModel);
			}
		}
	}



	/**
	 * 判断是否能查看流程图查看器
	 * @param uuid 模型id
	 * @return
	 */
	public String getDesignerViewerPortalLinkPerm (String uuid)
	{
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModel model = (PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
		String status = "ok";
		// Status is one of ok, notFound, notPublish or noPerm, returned in the data field of an ok
		// response.
		if (model == null)
		{
			status = "notFound";
		} else if (!model.isPublish())
		{
			status = "notPublish";
		} else
		{
			//是否集成AWS用户
			String isIntegrationAWSUser = SDK.getAppAPI().getProperty("com.evvalio.apps.coe.pal.publisher", "isIntegrationAWSUser");
			String roleId = "";
			//如果isIntegrationAWSUser为false roleId=0
			if ("false".equals(isIntegrationAWSUser))
			{
				roleId = "0";
			} else
			{
				roleId = _uc.getRoleModel().getId();
			}

			PALRepository dao = new PALRepository();
			// Workspace id is passed already wrapped in single quotes. Access is granted only when
			// the model's version id is among those published to the role.
			Set<String> idSet = dao.getRepositoryVersionIdListByPublishRole(roleId, "'" + model.getWsId() + "'", null);
			if (!idSet.contains(model.getVersionId()))
			{
				status = "noPerm";
			}
		}
		ro.put("data", status);
		return ro.toString();
	}


}

package com.evvalio.coe.pal.repository.web;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves process level nodes in a tree (re-ordering, re-parenting and re-levelling them)
 * and builds the JSON tree of processes.
 */
public class CoeProcessLevelWeb extends ActionWeb {

	/**
	 * 获取流程树的Json数据，pid为空时返回根节点
	 * 
	 * @param wsId
	 * @param pid
	 * @param ids
	 * @param teamId
	 * @return
	 */
	public String getAwsProcessTreeJson(String wsId, String pid, String ids, String teamId) {
		StringBuffer treeJson = new StringBuffer();
		// An empty pid asks for the workspace root node. Any other pid returns the permitted
		// process nodes regardless of its value.
		if (pid.equals("")) {
			return this.getAwsProcessRootTreeJson(wsId);
		}
		treeJson.append(this.getAwsProcessTwoNodeJson(wsId, ids, teamId));
		return treeJson.toString();
	}

	/**
	 * 组装有权限的流程节点Json数据
	 * 
	 * @return
	 */
	public String getAwsProcessTwoNodeJson(String wsId, String ids, String teamId) {
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(wsId);
		List objlist = this.getAllProcessAndPorcessLevelListByTeamId(list, teamId);
		List<ProcessDefinition> processList = (List<ProcessDefinition>) objlist.get(0);
		List<PALRepositoryModel> processLevelList = (List<PALRepositoryModel>) objlist.get(1);
		JSONArray jsonArray = new JSONArray();
		int size = processList.size();
		for (int i = 0; i < size; i++) {
			ProcessDefinition workFlowModel = processList.get(i);
			PALRepositoryModel coeProcessLevel = processLevelList.get(i);
			JSONObject json = this.getAwsProcessJSon(workFlowModel, ids, wsId, coeProcessLevel);
			// 设置勾选
			this.setJSONCheck(ids, workFlowModel, json);
			jsonArray.add(json);
		}
		return jsonArray.toString();
	}

	/**
	 * 获取有权限的权限列表
	 * 
	 * @param models
	 * @param teamId
	 * @return
	 */
	public List getAllProcessAndPorcessLevelListByTeamId(List<PALRepositoryModel> models, String teamId) {
		List ojbList = new ArrayList();
		List<ProcessDefinition> list = new ArrayList<ProcessDefinition>();
		List<PALRepositoryModel> coeList = new ArrayList<PALRepositoryModel>();
		for (PALRepositoryModel coeProcessLevelModel : models) {
			String managerTeamId = coeProcessLevelModel.getPlSecurityW();
			String readTeamId = coeProcessLevelModel.getPlSecurityR();
			// A model with no write and no read teams is hidden from everyone.
			if (managerTeamId.equals("") && readTeamId.equals("")) {
				continue;
			}
			// A substring match on the team id strings. The model is kept if either list contains
			// teamId.
			if (((managerTeamId.equals("") || managerTeamId.indexOf(teamId) <= -1)
					&& (readTeamId.equals("") || readTeamId.indexOf(teamId) <= -1))) {
				continue;
			}
			String awsId = coeProcessLevelModel.getAWSProcessId();
			if (!awsId.equals("")) {
				List<ProcessDefinition> table = ProcessDefCache.getInstance().getListOfProcessVersion("_bpm.coe", awsId);
				// 取最后一个版本
				ProcessDefinition model = table.isEmpty() ? null : table.get(table.size() - 1);
				if (model != null) {
					list.add(model);
					coeList.add(coeProcessLevelModel);
				}
			}
		}
		// Index 0 holds definitions and index 1 the matching repository models. Both lists grow
		// together, so entries pair up by position.
		ojbList.add(list);
		ojbList.add(coeList);
		return ojbList;
	}

	/**
	 * 组装社区树根就节点的Json数据(获取工作空间)
	 * 
	 * @param wsId
	 * @return
	 */
	private String getAwsProcessRootTreeJson(String wsId) {
		CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsId);
		JSONArray jsonArray = new JSONArray();
		JSONObject rootJson = new JSONObject();
		rootJson.put("id", "node_0");
		rootJson.put("wsId", model.getUUId());
		// Marks this node as the top of the tree.
		rootJson.put("pid", -1);
		rootJson.put("text", I18nRes.findValue("_bpm.coe", model.getWsName()));
		rootJson.put("iconCls", "icon-tree-nodes-root");
		rootJson.put("state", "closed");
		JSONObject attributes = new JSONObject();
		attributes.put("requestType", "root");
		rootJson.put("attributes", attributes);
		jsonArray.add(rootJson);
		return jsonArray.toString();
	}

	/**
	 * 在文件夹中拖动下级节点
	 * 
	 * @param sourceId
	 * @param targetId
	 * @param type
	 * @return
	 */
	public String updatePalIndexOrPid2(String sourceId, String targetId, String type, String position) {
		ResponseObject ro = null;
		PALRepositoryModel sourceModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(sourceId);
		PALRepositoryModel targetModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(targetId);
		PALRepositoryModelImpl source = null;
		if (sourceModel == null) {
			ro = ResponseObject.newErrResponse("要移动的源文件不存在");
			return ro.toString();
		} else {
			source = (PALRepositoryModelImpl) sourceModel;
		}
		// A target id that is not 36 characters may be a non-cached parent such as a root, so a
		// null model is accepted here. The else branch then parents directly to targetId.
		if (targetId.length() == 36 && targetModel == null) {
			ro = ResponseObject.newErrResponse("移动的目标文件不存在");
			return ro.toString();
		}
		PALRepository dao = new PALRepository();
		int minusLevel = 0;
		int targetLevel = (targetModel == null ? 0 : targetModel.getLevel());
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		// 组装版本数据
		List<PALRepositoryModel> versionList = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
				.getListProcessLevelByVersionUuid(sourceModel.getVersionId());
		// Every version of the source shares its order index and parent, so siblings keep matching
		// positions after the move.
		for (int index = 0; index < versionList.size(); index++) {
			PALRepositoryModelImpl versionModel = (PALRepositoryModelImpl) versionList.get(index);
			versionModel.setOrderIndex(source.getOrderIndex());
			versionModel.setParentId(source.getParentId());
			versionModel.setNewParentId(source.getParentId());
			list.add(versionModel);
		}
		List<PALRepositoryModel> subList = PALRepositoryQueryAPIManager.getInstance()
				.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceId);
		if (subList != null && subList.size() > 0)
			list.addAll(subList);
		// 先删除缓存的，同处于一个缓存对象，避免被更新
		PALRepositoryCache.getCache().remove(source.getId());
		if ("insert".equals(type)) {
			// 移动到上下文中的某个文件夹下
			minusLevel = targetLevel - sourceModel.getLevel();
			if (position != null && "below".equals(position)) {
				source.setOrderIndex(targetModel.getOrderIndex() + 1);
			} else {
				// Above gets target - 1 and below gets target + 1. Siblings after the target are
				// shifted by one in the later loop.
				source.setOrderIndex(targetModel.getOrderIndex() - 1);
			}
			source.setParentId(targetModel.getParentId());
			source.setNewParentId(targetModel.getParentId());
		} else {
			minusLevel = targetLevel + 1 - sourceModel.getLevel();
			int orderIndex = dao.getChildrenMaxOrderIndex(targetId);
			source.setOrderIndex(orderIndex + 1);
			source.setParentId(targetModel == null ? targetId : targetModel.getVersionId());
			source.setNewParentId(targetModel == null ? targetId : targetModel.getVersionId());
		}

		// With a level change, every version and direct child is rewritten with the delta, and the
		// source is saved through its version rows. Otherwise only the source row is saved.
		if (minusLevel != 0) {
			for (int i = 0; i < list.size(); i++) {
				PALRepositoryModelImpl model = (PALRepositoryModelImpl) list.get(i);
				model.setLevel(model.getLevel() + minusLevel);
				dao.update(model);

			}
		} else {
			dao.update(source);
		}

		// 移动到上下文中的某个文件夹下
		if ("insert".equals(type)) {
			int targetIndex = targetModel.getOrderIndex();
			List<PALRepositoryModel> targetSubList = PALRepositoryQueryAPIManager.getInstance()
					.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());
			for (int i = 0; i < targetSubList.size(); i++) {
				PALRepositoryModelImpl model = (PALRepositoryModelImpl) targetSubList.get(i);
				// Shifting rows past the target, plus the target itself for "above", opens room
				// for the index assigned to the source. Every sibling is written back whether it
				// changed or not.
				if (model.getOrderIndex() > targetIndex || ("above".equals(position) && model.getOrderIndex() == targetIndex)) {
					model.setOrderIndex(model.getOrderIndex() + 1);
				}
				dao.update(model);
			}
		}

		ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

	/**
	 * 根结点拖动排序
	 * 
	 * @param sourceId
	 *            元结点
	 * @param targetId
	 *            目标结点
	 * @param type
	 * @return
	 */
	public String updatePalIndexOrPid(String sourceId, String targetId, String type, String position) {
		ResponseObject ro = null;
		if (sourceId.equals(targetId)) {
			ro = ResponseObject.newErrResponse("移动文件与目标文件不能相同");
			return ro.toString();
		}
		PALRepositoryModel sourceModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(sourceId);
		PALRepositoryModel targetModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(targetId);
		if (sourceModel == null) {
			ro = ResponseObject.newErrResponse("要移动的源文件不存在");
			return ro.toString();
		}
		// Only a 36-character target id must resolve to a cached model. Other ids, for example a
		// root id, may pass with a null target.
		if (targetId.length() == 36 && targetModel == null) {
			ro = ResponseObject.newErrResponse("移动的目标文件不存在");
			return ro.toString();
		}

		List<PALRepositoryModel> allSubList = new ArrayList<PALRepositoryModel>();
		PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(sourceModel.getWsId(), sourceId, allSubList);
		// Refuses to move a node under one of its own descendants, checked by both id and version
		// id, since that would form a cycle.
		if (allSubList != null && allSubList.size() > 0) {
			for (PALRepositoryModel model : allSubList) {
				if (targetId.equals(model.getId()) || targetId.equals(model.getVersionId())) {
					ro = ResponseObject.newErrResponse("移动文件不能是它自身的子文件");
					return ro.toString();
				}
			}
		}

		if (type == null || "".equals(type)) {
			ro = ResponseObject.newErrResponse("参数type为空，移动失败");
			return ro.toString();
		}
		List<PALRepositoryModel> models = new ArrayList<PALRepositoryModel>();

		if ("insert".equals(type)) {
			// The insert and inner branches dereference targetModel, so a short non-model targetId
			// only works for types other than these.
			if (sourceModel.getParentId().equals(targetModel.getParentId())) {
				List<PALRepositoryModel> targetBrothers = PALRepositoryQueryAPIManager.getInstance()
						.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());
				// 重新排序
				ArrayList<String> versionIdList = orderByOrderIndex(targetBrothers, sourceModel.getVersionId());
				// Stays 0 when position is neither "above" nor "below" or the target version is
				// not found, so the source then goes to the front.
				int index = 0;
				if ("below".equals(position)) {
					for (int i = 0; i < versionIdList.size(); i++) {
						if (versionIdList.get(i).equals(targetModel.getVersionId())) {
							index = i + 1;
							break;
						}
					}
				}
				if ("above".equals(position)) {
					for (int i = 0; i < versionIdList.size(); i++) {
						if (versionIdList.get(i).equals(targetModel.getVersionId())) {
							index = i;
							break;
						}
					}
				}
				// The source version id was filtered out of the list, so inserting it here places
				// it exactly once. With siblings A,T,B and "below" on T, index is 2 and the order
				// becomes A,T,S,B, renumbered 1..4.
				versionIdList.add(index, sourceModel.getVersionId());
				// 获取结果
				for (int i = 0; i < versionIdList.size(); i++) {
					// Every row with a matching version id gets the same order index, so all
					// versions of one file move together.
					for (PALRepositoryModel model : targetBrothers) {
						if (model.getVersionId().equals(versionIdList.get(i))) {
							PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
							modelImpl.setOrderIndex(i + 1);
							models.add(model);
						}
					}
				}

			} else {
				// Same level but a different parent: the source siblings are renumbered without
				// the source to close its gap. The source is then spliced into the target siblings
				// under the target's parent, and its level is left unchanged.
				if (sourceModel.getLevel() == targetModel.getLevel()) {
					List<PALRepositoryModel> sourceBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getParentId());
					// 重新排序
					ArrayList<String> sVersionIdList = orderByOrderIndex(sourceBrothers, sourceModel.getVersionId());
					// 获取结果
					for (int i = 0; i < sVersionIdList.size(); i++) {
						for (PALRepositoryModel model : sourceBrothers) {
							if (model.getVersionId().equals(sVersionIdList.get(i))) {
								PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
								modelImpl.setOrderIndex(i + 1);
								models.add(model);
							}
						}
					}

					List<PALRepositoryModel> targetBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());

					// 重新排序
					ArrayList<String> tVersionIdList = orderByOrderIndex(targetBrothers, "");
					int index = 0;
					if ("below".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i + 1;
								break;
							}
						}
					}
					if ("above".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i;
								break;
							}
						}
					}
					// Source rows come from sourceBrothers because the source is not among
					// targetBrothers. Other slots take target sibling rows.
					tVersionIdList.add(index, sourceModel.getVersionId());
					for (int i = 0; i < tVersionIdList.size(); i++) {
						if (tVersionIdList.get(i).equals(sourceModel.getVersionId())) {
							for (PALRepositoryModel model : sourceBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									modelImpl.setOrderIndex(i + 1);
									modelImpl.setParentId(targetModel.getParentId());
									modelImpl.setNewParentId(targetModel.getParentId());
									models.add(model);
								}
							}
						} else {
							for (PALRepositoryModel model : targetBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									modelImpl.setOrderIndex(i + 1);
									models.add(model);
								}
							}
						}
					}
				} else {

					List<PALRepositoryModel> sourceBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getParentId());
					// 重新排序
					ArrayList<String> sVersionIdList = orderByOrderIndex(sourceBrothers, sourceModel.getVersionId());
					// 获取结果
					for (int i = 0; i < sVersionIdList.size(); i++) {
						for (PALRepositoryModel model : sourceBrothers) {
							if (model.getVersionId().equals(sVersionIdList.get(i))) {
								PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
								modelImpl.setOrderIndex(i + 1);
								models.add(model);
							}
						}
					}

					List<PALRepositoryModel> targetBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());

					// 重新排序
					ArrayList<String> tVersionIdList = orderByOrderIndex(targetBrothers, "");
					int index = 0;
					if ("below".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i + 1;
								break;
							}
						}
					}
					if ("above".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i;
								break;
							}
						}
					}
					tVersionIdList.add(index, sourceModel.getVersionId());
					for (int i = 0; i < tVersionIdList.size(); i++) {
						if (tVersionIdList.get(i).equals(sourceModel.getVersionId())) {
							for (PALRepositoryModel model : sourceBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									// Moving across levels also rewrites the source level to the
									// target's. Every descendant below is shifted by the same
									// delta, e.g. source level 2 into target level 4 adds 2 to
									// each child.
									modelImpl.setLevel(targetModel.getLevel());
									modelImpl.setOrderIndex(i + 1);
									modelImpl.setParentId(targetModel.getParentId());
									modelImpl.setNewParentId(targetModel.getParentId());
									models.add(model);
								}
							}
						} else {
							for (PALRepositoryModel model : targetBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									modelImpl.setOrderIndex(i + 1);
									models.add(model);
								}
							}
						}
					}
					// Descendants are looked up by the source id, not by version id. Their parent
					// links stay, only levels change.
					List<PALRepositoryModel> sourceAllChild = new ArrayList<PALRepositoryModel>();
					PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getId(), sourceAllChild);
					for (PALRepositoryModel model : sourceAllChild) {
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
						modelImpl.setLevel(model.getLevel() + targetModel.getLevel() - sourceModel.getLevel());
						models.add(model);
					}
				}
			}

		}

		if ("inner".equals(type)) {
			List<PALRepositoryModel> sourceBrothers = PALRepositoryQueryAPIManager.getInstance()
					.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getParentId());
			// 重新排序
			ArrayList<String> sVersionIdList = orderByOrderIndex(sourceBrothers, sourceModel.getVersionId());
			// 获取结果
			for (int i = 0; i < sVersionIdList.size(); i++) {
				for (PALRepositoryModel model : sourceBrothers) {
					if (model.getVersionId().equals(sVersionIdList.get(i))) {
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
						modelImpl.setOrderIndex(i + 1);
						models.add(model);
					}
				}
			}

			// 获取目标下级最大值
			int orderIndex = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildrenMaxOrderIndexByPidAndWsId(targetModel.getId(),
					targetModel.getWsId());
			for (PALRepositoryModel model : sourceBrothers) {
				if (model.getVersionId().equals(sourceModel.getVersionId())) {
					PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
					modelImpl.setOrderIndex(orderIndex + 1);
					modelImpl.setParentId(targetModel.getId());
					modelImpl.setNewParentId(targetModel.getId());
					modelImpl.setLevel(targetModel.getLevel() + 1);
					models.add(model);
				}
			}
			List<PALRepositoryModel> sourceAllChild = new ArrayList<PALRepositoryModel>();
			PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getId(), sourceAllChild);
			for (PALRepositoryModel model : sourceAllChild) {
				PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
				// Delta is target level + 1 - source level. Source at level 3 dropped into a
				// level-1 folder gives -1 for every descendant.
				modelImpl.setLevel(model.getLevel() + targetModel.getLevel() + 1 - sourceModel.getLevel());
				models.add(model);
			}
		}

		boolean result = false;
		// An unknown type leaves the list empty and the result is reported as an error, not as
		// success.
		if (models != null && models.size() > 0) {
			PALRepository dao = new PALRepository();
			result = dao.updates(models);
		}
		if (result) {
			ro = ResponseObject.newOkResponse();
		} else {
			ro = ResponseObject.newErrResponse("数据没有被更新或者保存数据库失败");
		}
		return ro.toString();
	}

	/**
	 * 重新排序
	 * 
	 * @param list
	 * @param filterVer
	 * @return
	 */
	private ArrayList<String> orderByOrderIndex(List<PALRepositoryModel> list, String filterVer) {
		// Returns distinct version ids sorted ascending by order index, dropping filterVer, so
		// every version row of one file collapses to a single slot. Callers pass "" when nothing
		// is to be filtered. The input list is sorted in place. An empty or null list gives an
		// empty result.
		List<String> versionIdList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			// Sorting first makes the first row seen for each version id decide its position.
			// Later rows sharing that id are skipped by the set check below.
			Collections.sort(list, new ComparatorMap());
			Set<String> versionIdSet = new HashSet<String>();
			for (PALRepositoryModel model : list) {
				if (model.getVersionId().equals(filterVer)) {
					continue;
				}
				if (versionIdSet.contains(model.getVersionId())) {
					continue;
				}
				versionIdList.add(model.getVersionId());
				versionIdSet.add(model.getVersionId());
			}
		}

		return (ArrayList<String>) versionIdList;
	}

	/**
	 * 按排序号比较文件
	 */
	class ComparatorMap implements Comparator<PALRepositoryModel> {
		@Override
		public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
			Integer order1 = o1.getOrderIndex();
			Integer order2 = o2.getOrderIndex();
			return order1.compareTo(order2);
		}
	}
}

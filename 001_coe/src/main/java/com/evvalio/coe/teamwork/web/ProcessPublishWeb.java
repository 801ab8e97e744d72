/*
 * Serves team-work publishing data and pages. Three methods wrap the added, stopped and changed
 * resource lists of a process instance from ProcessPublish in an OK response. One renders the
 * publish page with a resource tree, and one returns the publish history of a repository entry as
 * JSON. Each call creates its own DAO, and the only state kept is the user context.
 */
package com.evvalio.coe.teamwork.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.manage.publish.dao.PublishListHistory;
import com.evvalio.coe.pal.manage.publish.model.PublishListHistoryModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.teamwork.dao.ProcessPublish;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessPublishWeb extends ActionWeb{

	private UserContext _uc;

	public ProcessPublishWeb(UserContext userContext) {
		super(userContext);
		this._uc = userContext;
	}
	/**
	 * 获取新增资源变化
	 * @param processInstId 流程实例
	 */
	public String getPublishAddData(String processInstId){
		// The DAO's list of maps becomes the response data with no filtering or reshaping here.
		List<Map<String,String>> list= new ProcessPublish().getPublishAddData(processInstId);
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.setData(list);
		return ro.toString();
	}
	/**
	 * 获取停用资源变化
	 * @param processInstId 流程实例
	 */
	public String getPublishStopData(String processInstId){
		List<Map<String,String>> list= new ProcessPublish().getPublishStopData(processInstId);
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.setData(list);
		return ro.toString();
	}
	/**
	 * 获取修改资源变化
	 * @param processInstId 流程实例
	 */
	public String getPublishChangeData(String processInstId){
		List<Map<String,String>> list= new ProcessPublish().getPublishChangeData(processInstId);
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.setData(list);
		return ro.toString();
	}

	/**
	 * 发布
	 */
	public String PALPublisherData(String wsid,String teamId){
		String treeData="[]";
		treeData=getTreeData(wsid, teamId);
		Map<String, Object> map = new HashMap<String, Object>();
		// The tree JSON text reaches the template under the key treeData.
		map.put("treeData", treeData);
		return HtmlPageTemplate.merge("_bpm.coe", "coe.pal.publish.add.htm",map);
	}
	//构造树数据
	private String getTreeData(String wsId,String teamId) {
		// Each call appends one category to the same array, so the tree lists process, org,
		// product, data, itsystem and control entries in that order, each limited by workspace and
		// teamId.
		JSONArray jsonArr = new JSONArray();
		jsonArr = PALRepositoryQueryAPIManager.getInstance().getLimitPALTree(jsonArr, "process", wsId,"",teamId);
		jsonArr =PALRepositoryQueryAPIManager.getInstance().getLimitPALTree(jsonArr, "org", wsId,"",teamId);
		jsonArr =PALRepositoryQueryAPIManager.getInstance().getLimitPALTree(jsonArr, "product", wsId,"",teamId);
		jsonArr =PALRepositoryQueryAPIManager.getInstance().getLimitPALTree(jsonArr, "data", wsId,"",teamId);
		jsonArr =PALRepositoryQueryAPIManager.getInstance().getLimitPALTree(jsonArr, "itsystem", wsId,"",teamId);
		jsonArr =PALRepositoryQueryAPIManager.getInstance().getLimitPALTree(jsonArr, "control", wsId,"",teamId);
		String treeData=jsonArr.toString();
		return treeData;
	}
	/**
	 * 获取发布列表历史记录
	 */
	public String getPublishHistoryList(String repositoryId,String wsId){
		PublishListHistory dao = new PublishListHistory();
		List<PublishListHistoryModel> list = dao.getRepositoryListByResourceId(repositoryId,wsId);
		JSONArray jsonArray = new JSONArray();
		// A null or empty history list yields an OK response carrying "[]".
		if(list != null && list.size() > 0) {
			for(PublishListHistoryModel publishModel : list) {
				JSONObject object = new JSONObject();

				Timestamp publishDate =  publishModel.getPublishDate();
				// Only the day is kept, and the time of day is dropped.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				object.put("publishDate", df.format(publishDate));

				object.put("publishType", publishModel.getActionType());
				object.put("publishDesc", publishModel.getPublishDesc());

				// Id and name come from the repository cache; when the entry is missing, plId and
				// plName are left out of that row.
				PALRepositoryModel process = PALRepositoryCache.getCache().get(publishModel.getPalRepositoryId());
				if(process != null){
					object.put("plId", process.getId());
					object.put("plName", process.getName());
				}


				jsonArray.add(object);
			}
		}

		// The array is serialized first, so the history travels as JSON text inside the response.
		ResponseObject ro = ResponseObject.newOkResponse(jsonArray.toString());
		return ro.toString();
	}

}

/*
 * Backs the workspace screens of a process-asset repository: each public method either merges a
 * "_bpm.coe" template with a macro map or returns a ResponseObject or plain string for an AJAX
 * call. Import runs in stages: workspaceIsExist and saveImportCoeWorkspace expand an uploaded
 * archive into a temp data-center directory and read the first line of wsMessage.txt, then
 * recoverImportBackup rebuilds repository rows, attribute rows, design files and attachments and
 * reloads the caches. New versions come from getCoeWorkSpaceVersionSaveHtml, which clones the
 * repository tree through copyCoeWorkSpaceFile, records old-to-new file ids, and hands them to a
 * background thread that regroups linked shapes. Removal clears database rows, the shared shape
 * event map and directories on disk, and the static filePath is the one value kept between
 * requests.
 */
package com.evvalio.coe.pal.ws.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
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
import com.evvalio.coe.pal.backup.extend.CoEPALBackupProcessor;
import com.evvalio.coe.pal.output.OutputAPIManager;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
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
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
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
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.enums.WsOrgTypeEnum;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.pal.ws.ui.ContentPane;
import com.evvalio.coe.pal.ws.util.DataUtil;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance is bound to one user request context; the methods read session id, user id and
 * language from it when building pages and when stamping create and modify users.
 */
public class CoeWorkSpaceWeb extends ActionWeb {

	/**
	 * Holds the same context that is passed to the superclass, for calls that take a UserContext
	 * directly, such as the recycle-bin web and DCContext.
	 */
	private UserContext _uc;
	/**
	 * Static, so it is shared by every instance and request. It is written only by
	 * removeCoeWorkspace(uuid, versionId) when the last version of a workspace is removed, and
	 * read by that same method on a later call that has no file path.
	 */
	private static String filePath;
	static {
		// Runs once when the class is initialized. The load happens on its own thread, so the
		// first request is not held up while every repository JSON file is read.
		loadShapeCache();
		filePath = null;
	}

	/**
	 * Fills CoeDesignerShapeCache with the parsed shape array of each repository file, keyed by
	 * repository id. The method returns at once and the cache fills in the background, so a read
	 * made right after class loading can find an entry missing.
	 */
	public static void loadShapeCache() {
		new Thread(new Runnable() {
			public void run() {
				List<PALRepositoryModel> list = PALRepositoryQueryAPIManager.getInstance().getPALRepositoryModelList();
				for (PALRepositoryModel model : list) {
					// This local shadows the static field of the same name; only the model's
					// stored path is used here.
					String filePath = model.getFilePath();
					String fileId = model.getId();
					if (filePath != null && !"".equals(filePath)) {
						// The id and ".json" are appended to the stored path with no separator, so
						// the stored path must already end with one for the file to be found.
						UtilFile jsonFilePath = new UtilFile(filePath + fileId + ".json");
						if (jsonFilePath.exists()) {
							String jsonString = jsonFilePath.readStrUTF8();
							// Files that are missing or empty are skipped, so the cache holds
							// entries only for files with content.
							if (jsonString != null && !"".equals(jsonString)) {
								JSONArray josnArr = JSONArray.parseArray(jsonFilePath.readStrUTF8());
								CoeDesignerShapeCache.getCache().put(fileId, josnArr);
							}
						}
					}
				}
			}
		}).start();
	}

	public CoeWorkSpaceWeb(UserContext uc) {
		super(uc);
		this._uc = uc;
	}

	/**
	 * Builds the workspace portal page. isEmpty is true when the table has no workspace rows at
	 * all, and the link button HTML is inserted only when the OPEN_BPM_TO_PAL app property is
	 * true, which is also its default.
	 */
	public String getCoeWorkSpaceHtml() {
		getSumRecodes();
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("uid", super.getContext().getUID());
		macroLibraries.put("userNameAlias", super.getContext().getUserModel().getUserNameAlias());
		CoeWorkSpace dao = new CoeWorkSpace();
		List<CoeWorkSpaceModel> records = dao.getInstanceAll();
		macroLibraries.put("isEmpty", records.size() == 0 ? true : false);
		boolean openBpmToPal = SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "OPEN_BPM_TO_PAL", true);
		macroLibraries.put("bpmToPalButton",
				openBpmToPal ? "<button id=\"correlateButton\" onClick=\"openCorrelateDialog();\" class=\"button green\" style=\"background-color:white;color:green;\">关联</button >" : "");
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.portal.htm", macroLibraries);
	}

	/**
	 * Returns the grid rows this user may see. size equals the number of rows added to result, not
	 * the number of rows read from the DAO.
	 */
	public String getCoeWorkSpaceGridData() {
		List<CoeWorkSpaceModel> records = getCoeWorkSpaceModelRecodes();
		JSONArray result = new JSONArray();
		String userId = super.getContext().getUserModel().getUID();
		int j = 0;
		for (int i = 0, size = records.size(); i < size; i++) {
			CoeWorkSpaceModel wsModel = records.get(i);
			// && binds tighter than ||, so a row is kept when the user id is in the
			// comma-separated wsAdmin list, or in the wsDm list, or the user is "admin". Example:
			// wsAdmin "u1,u2" and user u2 gives a match on the first test.
			if (wsModel.getWsAdmin() != null && isExist(wsModel.getWsAdmin().split(","), userId) || (wsModel.getWsDm() != null) && isExist(wsModel.getWsDm().split(","), userId)
					|| "admin".equals(userId)) {
				JSONObject object = JSONObject.parseObject(wsModel.toJson());
				// The serialized model may carry the id under "uUId"; copying it to "UUId" gives
				// the grid one key to read.
				if (UtilString.isEmpty(object.getString("UUId"))) {
					object.put("UUId", object.getString("uUId"));
				}
				object.put("orgTypeName", WsOrgTypeEnum.getObject(wsModel.getWsOrgType()).get("orgTypeName"));
				object.put("orgTypeImg", WsOrgTypeEnum.getObject(wsModel.getWsOrgType()).get("orgTypeImg"));
				// tcType 0 and 1 get their own labels; any other value falls through to the custom
				// label.
				int tcType = wsModel.getWsTctype();
				if (tcType == 0) {
					object.put("tcType", "二分法");
				} else if (tcType == 1) {
					object.put("tcType", "三分法");
				} else {
					object.put("tcType", "自定义");
				}
				result.add(object);
				j++;
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("result", result);
		ro.put("size", j);
		return ro.toString();
	}

	/**
	 * An enabled workspace (state 0) gets the plain org-type image and a click tooltip. Any other
	 * state uses the "close_" image, sets the state attribute to "1" and clears the tooltip.
	 */
	public String getItemHtml(CoeWorkSpaceModel model) {
		String title = I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), "单击打开");
		String imgUrl = "";
		String name = "";
		String state = "0";
		if (model.getWsState() == 0) {
			imgUrl = "../apps/_bpm.coe/img/ws/" + model.getWsOrgType().getImg();
		} else {
			imgUrl = "../apps/_bpm.coe/img/ws/close_" + model.getWsOrgType().getImg();
			state = "1";
			title = "";
		}

		// The wsuuid and state attributes are written into the pane markup, where page script can
		// read them per item.
		String customAttr = "wsuuid='" + model.getUUId() + "' state='" + state + "'";
		name = model.getWsName();
		return ContentPane.getPane("", title, customAttr, imgUrl, name, "",
				ContentPane.createWorkSpaceBtnGroup(model, super.getContext().getLanguage(), super.getContext().getSessionId()));
	}

	/**
	 * Builds a hidden toggle div. The label and target are inverted from the current state: a
	 * stopped workspace (1) shows the enable label and sends 0 to stopCoeWorkSpace, and any other
	 * state shows the disable label and sends 1.
	 */
	@SuppressWarnings("unused")
	private String getCoeWsStopState(CoeWorkSpaceModel wsModel, int state) {
		String myStateStr = "";
		String stop = "";
		int myState;
		if (state == 1) {
			myStateStr = "<I18N#启用>";
			myState = 0;
		} else {
			myStateStr = "<I18N#停用>";
			myState = 1;
		}
		stop = "<div class='stopTags'  id='stop_" + wsModel.getUUId() + "' style='visibility:hidden;' onclick='stopCoeWorkSpace(\"" + wsModel.getUUId() + "\"," + myState
				+ ");'>";
		stop += myStateStr;
		stop += "</div>";
		return stop;
	}

	/**
	 * Paged read; start and limit are passed to the DAO unchanged.
	 */
	public List<CoeWorkSpaceModel> getCoeWorkSpaceModelRecodes(int start, int limit) {
		return CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeWorkSpaceModelRecodes(start, limit);
	}

	public List<CoeWorkSpaceModel> getCoeWorkSpaceModelRecodes() {
		return CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeWorkSpaceModelRecodesNoPage();
	}

	public int getSumRecodes() {
		return CoeWorkSpaceDaoFactory.createCoeWorkSpace().getSumRecodes();
	}

	/**
	 * uuid "" or "0" opens a blank create form with the COMPANY org type preselected; any other
	 * value loads that workspace to fill the form. uuid must not be null, since equals is called
	 * on it.
	 */
	public String createOrUpdateWorkspace(String uuid) {
		String wsUUID = "";
		String wsName = "";
		String wsDm = "";
		String wsAdmin = "";
		String wsDesc = "";
		int state = 0;
		int tctype = 0;
		String wsBgUrl = "";
		int orderindex = 0;
		String wsOrgTypeSelect = "";
		if (!uuid.equals("") && !uuid.equals("0")) {
			// The model is used without a null check, so a uuid with no row makes the getters
			// below throw.
			CoeWorkSpaceModel wsModel = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(uuid);
			wsUUID = uuid;
			wsName = wsModel.getWsName();
			wsDm = wsModel.getWsDm();
			wsAdmin = wsModel.getWsAdmin();
			wsDesc = wsModel.getWsDesc();
			state = wsModel.getWsState();
			tctype = wsModel.getWsTctype();
			wsBgUrl = wsModel.getWsBgUrl();
			orderindex = wsModel.getWsOrderindex();
			wsOrgTypeSelect = WsOrgTypeEnum.getSelect(wsModel.getWsOrgType(), super.getContext());
		} else {
			wsOrgTypeSelect = WsOrgTypeEnum.getSelect(WsOrgTypeEnum.COMPANY, super.getContext());
		}
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsName", wsName);
		macroLibraries.put("wsDesc", wsDesc);
		// Both forms of the member lists go to the template: the raw comma-separated ids for
		// saving and the "id<name>" display text from getUserName.
		macroLibraries.put("wsDm", getUserName(wsDm));
		macroLibraries.put("wsDmId", wsDm);
		macroLibraries.put("wsAdmin", getUserName(wsAdmin));
		macroLibraries.put("wsAdminId", wsAdmin);
		macroLibraries.put("state", state);
		macroLibraries.put("tctype", tctype);
		macroLibraries.put("wsBgUrl", wsBgUrl);
		macroLibraries.put("orderindex", orderindex);
		macroLibraries.put("wsid", wsUUID);
		macroLibraries.put("sid", getContext().getSessionId());
		macroLibraries.put("wsOrgTypeSelect", wsOrgTypeSelect);
		macroLibraries.put("uid", super.getContext().getUID());
		macroLibraries.put("userNameAlias", super.getContext().getUserModel().getUserNameAlias());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.create.htm", macroLibraries);
	}

	/**
	 * Builds the import dialog. wsNameList holds only enabled workspaces (state 0) as value/text
	 * options, and impRepositorys starts with a placeholder entry followed by the server-side
	 * backup files.
	 */
	public String importWorkspace() {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		CoeWorkSpace cws = new CoeWorkSpace();
		List<CoeWorkSpaceModel> modelList = cws.getInstanceAll();
		JSONArray jsonArr = new JSONArray();
		for (int i = 0; i < modelList.size(); i++) {
			CoeWorkSpaceModel wsModel = modelList.get(i);
			JSONObject obj = new JSONObject();
			obj.put("value", wsModel.getUUId());
			obj.put("text", wsModel.getWsName());
			if (wsModel.getWsState() == 0) {
				jsonArr.add(obj);
			}
		}
		
		JSONArray impRepsitorys = new JSONArray();
		JSONObject seat0 = new JSONObject();
		seat0.put("id", "seat0");
		seat0.put("text", "请选择文件");
		impRepsitorys.add(seat0);
		
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		// This is the same "imp/repository" directory that workspaceIsExist and
		// saveImportCoeWorkspace read from when source is "remote".
		DCContext dc = new DCContext(_uc, dcProfile, "_bpm.coe", "imp", "repository");
		File ff_dir = new File(dc.getPath());
		if(ff_dir.exists() && ff_dir.isDirectory()) {
			File[] ff_total = ff_dir.listFiles();
			List<File> ff_baks = new ArrayList<File>();
			// listFiles returns null when the directory cannot be read, so that case is treated
			// the same as an empty directory.
			if(ff_total != null && ff_total.length > 0) {
				for(int i = 0; i < ff_total.length; i++) {
					if(ff_total[i].isFile() && ff_total[i].getName().endsWith(".bak")) {
						ff_baks.add(ff_total[i]);
					}
				}
			}
			// Sorts newest first by modification time, so the most recent backup sits right under
			// the placeholder.
			ff_baks.sort(new Comparator<File>(){
				@Override
				public int compare(File f1, File f2) {
					// The sign of the long difference is returned instead of casting it to int, so
					// gaps larger than the int range cannot overflow and flip the order.
					long diff = f1.lastModified() - f2.lastModified();
					if (diff > 0) {
						return -1;
					} else if(diff == 0) {
						return 0;
					} else {
						return 1;
					}
				}
			});
			for (File ff_bak : ff_baks) {
				String name = ff_bak.getName();
				JSONObject impRepsitory = new JSONObject();
				impRepsitory.put("id", name);
				impRepsitory.put("text", name);
				impRepsitorys.add(impRepsitory);
			}
		}
		
		macroLibraries.put("appId", "_bpm.coe");
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("wsNameList", jsonArr);
		macroLibraries.put("impRepositorys", impRepsitorys);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.import.htm", macroLibraries);

	}

	/**
	 * With no pid the root nodes of the "process" category are returned, filtered with "isUsed";
	 * with a pid, the used children of that node are returned.
	 */
	public String getRepositoryTreeData(String wsId, String pid) {
		if (pid != null && !"".equals(pid)) {
			return PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsId, pid).toString();
		}
		return PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc, wsId, "process", "isUsed").toString();
	}

	/**
	 * Checks an uploaded archive before import and answers "exist" or "nexist" for its workspace
	 * id. Any problem with the archive yields an error response instead.
	 */
	public String workspaceIsExist(String wsFileName, String source) {
		ResponseObject ro = ResponseObject.newOkResponse();
		// The expected workspace id is the file name up to the first "(" or, failing that, the
		// first ".". Example: "abc (1).bak" gives "abc " and then "abc" after trim, and "abc.bak"
		// gives "abc". A name with neither character makes substring throw.
		String wsuuid = wsFileName.indexOf("(") > -1 ? wsFileName.substring(0, wsFileName.indexOf("(")) : wsFileName.substring(0, wsFileName.indexOf("."));
		wsuuid = wsuuid.trim();
		DCContext dcContext = null;
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		if (dcProfile != null) {
			// "remote" picks a backup already stored in the imp/repository directory; any other
			// source, including null, reads a normal upload.
			if (source != null && source.equals("remote")) {
				dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "imp", "repository", wsFileName);
			} else {
				dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "Normal", "Normal", wsFileName);
			}
		}
		if (dcContext == null) {
			throw new AWSException("上传的流程资产库文件不存在");
		}
		String path = dcContext.getPath();
		String filePath = dcContext.getFilePath();
		UtilFile file = new UtilFile(filePath);
		// The archive is expanded only when the file exists; otherwise whatever an earlier
		// expansion left in the directory is what gets read.
		if (file.exists()) {
			try {
				UtilFile.zipExpand(file, path);
			} catch (Exception e) {
				e.printStackTrace();
				ro = ResponseObject.newErrResponse("请上传正确的流程资产文件");
				return ro.toString();
			}
		}
		UtilFile txtFile = new UtilFile(path + "/wsMessage.txt");
		String txtData = null;
		try {
			// Only the first line is read, so the workspace metadata must sit on one line of JSON.
			if (txtFile.isFile() && txtFile.exists()) {// 判断文件是否存在
				InputStreamReader read = new InputStreamReader(new FileInputStream(txtFile), "UTF-8");// 考虑到编码格式
				BufferedReader buff = new BufferedReader(read);
				txtData = buff.readLine();
				buff.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse("请上传正确的流程资产文件");
			return ro.toString();
		}
		// A missing file leaves txtData null, and a null or unparsable result ends in the error
		// response below.
		JSONObject jsonObj = JSONObject.parseObject(txtData);
		if (jsonObj == null) {
			ro = ResponseObject.newErrResponse("请上传正确的流程资产文件");
			return ro.toString();
		}
		String wsId = jsonObj.containsKey("wsId") ? jsonObj.getString("wsId") : "";
		CoeWorkSpace coe = CoeWorkSpaceDaoFactory.createCoeWorkSpace();
		// The id in the metadata must equal the id taken from the file name; a renamed archive
		// fails here even if its contents are complete.
		if (!UtilString.isEmpty(wsId) && wsId.equals(wsuuid)) {
			CoeWorkSpaceModel model = coe.getInstance(wsId);
			if (model == null) {
				ro.put("message", "nexist");
			} else {
				ro.put("message", "exist");
			}
			return ro.toString();
		} else {
			ro = ResponseObject.newErrResponse("请上传正确的流程资产文件");
			return ro.toString();
		}
	}

	/**
	 * Turns a comma-separated id list into "id<name> " pieces. Ids with no user row are dropped.
	 * Example: "u1,u2", both found as n1 and n2, gives "u1<n1> u2<n2> " with a trailing space;
	 * null or "" gives "".
	 */
	private String getUserName(String userIds) {
		String userName;
		if (userIds != null && !"".equals(userIds)) {
			String[] userIdArray = userIds.split(",");
			StringBuilder userName_str = new StringBuilder();
			for (String userId : userIdArray) {
				CoeUserModel userModel = (CoeUserModel) CoeUserDaoFactory.createUser().getInstanceByUserId(userId);
				if (userModel != null) {
					userName_str.append(userId + "<" + userModel._user_name + "> ");
				}
			}
			userName = userName_str.toString();
		} else {
			userName = "";
		}
		return userName;
	}

	/**
	 * Creates a workspace when uuid is "" and updates it otherwise. The response message is "1" or
	 * "-1", and uuid is returned so a new id reaches the client. uuid and wsAdmin must not be
	 * null.
	 */
	public String saveCoeWorkspace(String uuid, String wsName, String wsDm, String wsAdmin, String wsDsc, int state, int tctype, String wsBgUrl, int orderIndex, int wsOrgType) {
		StringBuffer info = new StringBuffer();
		CoeWorkSpace coe = CoeWorkSpaceDaoFactory.createCoeWorkSpace();
		CoeWorkSpaceModel obj = new CoeWorkSpaceModel();

		obj.setWsName(wsName);
		obj.setWsDm(wsDm);
		// A blank admin list makes the current user the admin, so a workspace is never saved with
		// no admin on this path.
		if ("".equals(wsAdmin.trim())) {
			obj.setWsAdmin(super.getContext().getUserModel().getUID());
		} else {
			obj.setWsAdmin(wsAdmin);
		}
		obj.setWsDesc(wsDsc);
		obj.setWsState(state);
		obj.setWsTctype(tctype);
		obj.setWsBgUrl(wsBgUrl);
		// wsOrgType indexes WsOrgTypeEnum.values(), so it must lie between 0 and the enum's size
		// minus one or the call throws.
		obj.setWsOrgType(WsOrgTypeEnum.values()[wsOrgType]);
		obj.setWsVer(1);
		try {
			if (uuid.equals("")) {
				uuid = UUIDGener.getUUID();

				// The new workspace is ordered after all existing ones: with 5 rows it gets order
				// index 6.
				obj.setWsOrderindex(getSumRecodes() + 1);
				obj.setUUId(uuid);
				// A new workspace starts its own version group, so its version uuid is its own id
				// and its version is 1.
				obj.setWsVersionUuid(obj.getUUId());
				obj.setWsVer(1);
				obj.setIsUse(1);
				obj.setCreateUser(_uc.getUID());
				obj.setModifyUser(_uc.getUID());
				coe.insertObj(obj);
				obj.setWsTctype(tctype);
				coe.update(obj);

			} else {
				obj.setUUId(uuid);
				obj.setWsOrderindex(orderIndex);
				CoeWorkSpaceModel wsModel = coe.getInstance(uuid);
				if (wsModel != null) {
					// On update the stored state is kept and the state argument is ignored, unless
					// no row exists for uuid.
					obj.setWsState(wsModel.getWsState());
				}
				coe.update(obj);

			}
			info.append("1");
		} catch (Exception e) {
			e.printStackTrace();
			info.append("-1");
		}
		// The level cache for this uuid is reloaded after both success and failure.
		CoeProcessLevelNoCache.getInstance().reload(uuid);
		ResponseObject ro = ResponseObject.newOkResponse(info.toString());
		ro.put("uuid", uuid);
		return ro.toString();
	}

	/**
	 * Imports an uploaded archive into a new workspace or into the existing one with the same id.
	 * The archive location is chosen as in workspaceIsExist, and replaceChoice is passed on to
	 * recoverImportBackup for existing workspaces.
	 */
	public String saveImportCoeWorkspace(String wsFileName, String replaceChoice, String source) throws Exception {
		ResponseObject ro = ResponseObject.newOkResponse();
		DCContext dcContext = null;
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		if (dcProfile != null) {
			if (source != null && source.equals("remote")) {
				dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "imp", "repository", wsFileName);
			} else {
				dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "Normal", "Normal", wsFileName);
			}
		}
		if (dcContext == null) {
			throw new AWSException("导入失败");
		}
		String path = dcContext.getPath();
		String filePath = dcContext.getFilePath();
		UtilFile file = new UtilFile(filePath);
		if (file.exists()) {
			UtilFile configFile = new UtilFile(path + "/config.json");
			// A config.json left by an earlier import is removed before expanding, so
			// recoverImportBackup sees the file only when this archive contains it.
			if (configFile.exists()) {
				configFile.delete();
			}
			try {
				UtilFile.zipExpand(file, path);
			} catch (Exception e) {
				e.printStackTrace();
				ro = ResponseObject.newErrResponse();
				return ro.toString();
			}
		}
		UtilFile txtFile = new UtilFile(path + "/wsMessage.txt");
		String txtData = null;
		try {
			if (txtFile.isFile() && txtFile.exists()) {// 判断文件是否存在
				InputStreamReader read = new InputStreamReader(new FileInputStream(txtFile), "UTF-8");// 考虑到编码格式
				BufferedReader buff = new BufferedReader(read);
				txtData = buff.readLine();
				buff.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse();
			return ro.toString();
		}
		JSONObject jsonObj = JSONObject.parseObject(txtData);
		if (jsonObj == null) {
			ro = ResponseObject.newErrResponse();
			return ro.toString();
		}
		String wsId = jsonObj.containsKey("wsId") ? jsonObj.getString("wsId") : "";
		CoeWorkSpace coe = CoeWorkSpaceDaoFactory.createCoeWorkSpace();
		String wsName = jsonObj.containsKey("wsName") ? jsonObj.getString("wsName") : "";
		// With no wsId in the metadata nothing is imported, but the response is still built from
		// the metadata.
		if (!UtilString.isEmpty(wsId)) {
			CoeWorkSpaceModel model = coe.getInstance(wsId);
			PALRepositoryRemove removeDao = new PALRepositoryRemove();
			CoeProcessRecycleWeb web = new CoeProcessRecycleWeb(_uc);
			// Recycle-bin entries of this workspace are purged first. Their ids are sent as a
			// quoted list: ids r1 and r2 give "'r1','r2'".
			List<PALRepositoryRemoveModel> rList = removeDao.getModelsByWsId(wsId);
			StringBuffer sb = new StringBuffer();
			for (PALRepositoryRemoveModel rModel : rList) {
				sb.append("'" + rModel.getRemoveId() + "',");
			}
			if (sb.length() > 0) {
				web.deleteResource(sb.substring(0, sb.length() - 1));
			}
			if (model == null) {
				// The new workspace row is built from the metadata strings. Every numeric field
				// goes through Integer.parseInt, so a missing or non-numeric value throws
				// NumberFormatException out of this method.
				CoeWorkSpaceModel obj = new CoeWorkSpaceModel();
				obj.setUUId(wsId);
				obj.setWsName(jsonObj.getString("wsName"));
				obj.setWsAdmin(jsonObj.getString("wsAdmin"));
				obj.setWsDm(jsonObj.getString("wsDm"));
				obj.setWsDesc(jsonObj.getString("wsDesc"));
				obj.setWsState(Integer.parseInt(jsonObj.getString("wsState")));
				obj.setWsOrgType(WsOrgTypeEnum.values()[Integer.parseInt(jsonObj.getString("wsOrgType"))]);
				obj.setWsTctype(Integer.parseInt(jsonObj.getString("wsTctype")));
				obj.setWsBgUrl(jsonObj.getString("wsBgUrl"));
				obj.setWsOrderindex(Integer.parseInt(jsonObj.getString("wsOrderIndex")));
				obj.setWsVer(Integer.parseInt(jsonObj.getString("wsVer")));
				obj.setWsVersionUuid(wsId);
				obj.setIsUse(Integer.parseInt(jsonObj.getString("isUse")));
				obj.setCreateUser(_uc.getUID());
				obj.setModifyUser(_uc.getUID());
				coe.insertObj(obj);
				// The row is inserted before the restore runs; a failed restore returns an error
				// but does not remove the row.
				if (!recoverImportBackup(path, wsId, "", "createWs")) {
					ro = ResponseObject.newErrResponse();
					return ro.toString();
				}
			} else {
				if (!recoverImportBackup(path, wsId, replaceChoice, "replaceWs")) {
					ro = ResponseObject.newErrResponse();
					return ro.toString();
				}
			}
			// Correlation data is rebuilt after the restore and then cleared of entries that are
			// no longer valid for this workspace.
			CoeProcessLevelUtil.updateCorrelateData();
			CoEPALBackupProcessor backProcessor = new CoEPALBackupProcessor();
			backProcessor.delInvalidCorrelateData(wsId);
		}
		ro.put("wsName", wsName);
		ro.put("wsDesc", jsonObj.getString("wsDesc"));
		// wsOrgType is parsed here even when wsId was empty, so the metadata must carry it for any
		// import to answer successfully.
		ro.put("wsOrgType", WsOrgTypeEnum.values()[Integer.parseInt(jsonObj.getString("wsOrgType"))]);
		return ro.toString();
	}

	/**
	 * Restores an expanded archive at path into workspace wsId. importChoice "createWs" loads
	 * every entry; "replaceWs" loads only some entries, as decided by replaceChoice. Returns false
	 * when wsId is not a single path segment, path is not a directory, or repository.json is
	 * missing; otherwise true after all writes and reloads.
	 */
	public boolean recoverImportBackup(String path, String wsId, String replaceChoice, String importChoice) throws Exception {
		if (!isPathSegment(wsId)) {
			return false;
		}
		UtilFile repositoryDir = new UtilFile(path);
		if (repositoryDir.exists() && repositoryDir.isDirectory()) {
			// 文件json数据导入
			UtilFile repositoryFile = new UtilFile(path + "/repository.json");
			if (!repositoryFile.exists()) {
				return false;
			}
			// mark records whether the archive brought file attribute, shape attribute and shape
			// config data; every step tied to that data is skipped when it is false.
			boolean mark = true;// 标志config.json文件存在,false为不存在
			UtilFile configFile = new UtilFile(path + "/config.json");
			if (!configFile.exists()) {
				mark = false;
			}
			JSONArray repositoryArray = JSONArray.parseArray(repositoryFile.readStrUTF8());
			List<PALRepositoryModel> repositoryList = new ArrayList<PALRepositoryModel>();
			List<DesignerShapeRelationModel> shapeRelationList = new ArrayList<DesignerShapeRelationModel>();
			List<UpfileModel> upfileList = new ArrayList<UpfileModel>();
			List<PALRepositoryPropertyModel> repositoryPropertyList = new ArrayList<PALRepositoryPropertyModel>();
			Map<String, Object> propertyMap = new HashMap<String, Object>();
			List<CoeProcessLevelCorrelateModel> correlateList = new ArrayList<CoeProcessLevelCorrelateModel>();
			List<PALRepositorySpecialPropertyModel> specialPropertyList = new ArrayList<PALRepositorySpecialPropertyModel>();
			JSONArray fileArray = new JSONArray();
			JSONArray upfileArray = new JSONArray();
			PALRepository repositoryDao = new PALRepository();
			DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
			UpFileDao upfileDao = new UpFileDao();
			PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();
			CoeProcessLevelCorrelateDao correlateDao = new CoeProcessLevelCorrelateDao();
			PALRepositorySpecialPropertyDao specialPropertyDao = new PALRepositorySpecialPropertyDao();
			PALRepositoryShapeConfigDao shapeConfigDao = new PALRepositoryShapeConfigDao();
			PALRepositoryAttributeDao fileAttrDao = new PALRepositoryAttributeDao();
			PALRepositoryShapeAttributeDao shapeAttrDao = new PALRepositoryShapeAttributeDao();
			// Each entry of repository.json is one repository node, with its relations,
			// attachments, properties and correlations nested inside it.
			for (int i = 0; i < repositoryArray.size(); i++) {
				JSONObject object = repositoryArray.getJSONObject(i);
				PALRepositoryModelImpl repository = new PALRepositoryModelImpl();
				String repositoryId = object.getString("id");
				if (importChoice.equals("createWs")) {
					recoverData(object, repositoryList, fileArray, upfileArray, shapeRelationList, upfileList, repositoryPropertyList, propertyMap, correlateList, specialPropertyList);
				} else if (importChoice.equals("replaceWs")) {
					// In replace mode an entry is loaded when it is new, or when it exists and
					// replaceChoice is "replace". Entries in the recycle bin are never loaded.
					// With any other replaceChoice, existing entries are kept as they are and only
					// new ones are added.
					if (((PALRepositoryCache.getCache().get(repositoryId) != null && replaceChoice.equals("replace")) || (PALRepositoryCache.getCache().get(repositoryId) == null))
							&& PALRepositoryRemoveCache.getCache().get(repositoryId) == null) {
						recoverData(object, repositoryList, fileArray, upfileArray, shapeRelationList, upfileList, repositoryPropertyList, propertyMap, correlateList, specialPropertyList);
					}
				}
			}
			// The workspace's rows are deleted below before the insert. Repositories that exist
			// now but are not matched by an archive id found in the cache are read back from the
			// database here, so they are inserted again instead of being lost.
			if (replaceChoice.equals("replace")) {
				List<PALRepositoryModel> currentWsRepositoryList = PALRepositoryQueryAPIManager.getInstance().getPALRepositoryModelList(wsId);
				List<PALRepositoryModel> diffRepositoryList = new ArrayList<PALRepositoryModel>();
				for (int j = 0; j < currentWsRepositoryList.size(); j++) {
					PALRepositoryModel model = currentWsRepositoryList.get(j);
					String curRepositoryId = model.getId();
					String repositoryIdFlag = "";
					for (int k = 0; k < repositoryArray.size(); k++) {
						JSONObject object = repositoryArray.getJSONObject(k);
						String repositoryId = object.getString("id");
						// A current repository counts as matched only when an archive entry has
						// its id and that id is in PALRepositoryCache.
						if (PALRepositoryCache.getCache().get(repositoryId) != null && repositoryId.equals(curRepositoryId)) {
							repositoryIdFlag = repositoryId;
							break;
						}
					}
					if (UtilString.isEmpty(repositoryIdFlag)) {
						diffRepositoryList.add(model);
					}
				}
				for (PALRepositoryModel repositoryModel : diffRepositoryList) {
					String repositoryModelId = repositoryModel.getId();
					String repositoryPlrId = repositoryModel.getPlRid();
					repositoryList.add(repositoryModel);
					List<DesignerShapeRelationModel> curShapeRelationList = relationDao.getModelListByFileId(repositoryModelId);
					shapeRelationList.addAll(curShapeRelationList);
					List<UpfileModel> curUpfileList = upfileDao.searchByRepositoryId(repositoryModelId);
					upfileList.addAll(curUpfileList);
					List<PALRepositoryPropertyModel> curRepositoryPropertyList = repositoryPropertyDao.getPropertysByPlid(repositoryModelId, null);
					repositoryPropertyList.addAll(curRepositoryPropertyList);
					// Property rows are fetched under five key forms: the repository id with
					// "_attr", and the "mark_", "link_", "link_app_" and "use_" prefixes on its
					// plRid.
					Map<String, String> property = CoePropertyUtil
							.getPropertysValue(" PROPERTYKEY='" + repositoryModelId + "_attr' OR PROPERTYKEY='mark_" + repositoryPlrId + "' OR PROPERTYKEY='link_" + repositoryPlrId
									+ "' OR PROPERTYKEY='link_app_" + repositoryPlrId + "' OR PROPERTYKEY='use_" + repositoryPlrId + "' ");
					propertyMap.putAll(property);
				}
			}
			List<PALRepositoryAttributeModel> fileAttrList = Lists.newArrayList();   
			List<PALRepositoryShapeAttributeModel> shapeAttrList = Lists.newArrayList();
			List<PALRepositoryShapeConfigModel> shapeConfigList = Lists.newArrayList();
			if (mark) {
				// config.json carries three arrays under "fileAttribute", "shapeAttribute" and
				// "shapeConfig", each mapped by fastjson to its model class.
				JSONObject configJson = JSON.parseObject(configFile.readStrUTF8());
				fileAttrList = JSON.parseArray(configJson.getString("fileAttribute"), PALRepositoryAttributeModel.class);
				shapeAttrList = JSON.parseArray(configJson.getString("shapeAttribute"), PALRepositoryShapeAttributeModel.class);
				shapeConfigList = JSON.parseArray(configJson.getString("shapeConfig"), PALRepositoryShapeConfigModel.class);
			}
			// Deletion happens only on create or full replace. In incremental mode nothing is
			// deleted, and the entries collected above are only new ones, so no duplicate rows are
			// inserted.
			if (importChoice.equals("createWs") || (replaceChoice.equals("replace"))) {
				repositoryDao.deleteRepositorysByWsId(wsId);

			}
			// Attribute rows are wiped on a full replace only when the archive has replacement
			// data, so an archive without config.json leaves the current attributes in place.
			if (importChoice.equals("createWs") || (replaceChoice.equals("replace") && mark)) {
				repositoryDao.deleteFileShapeAttrByWsId(wsId);
			}
			// All inserts follow the deletes, so rows read back for kept repositories are written
			// again after their old copies are gone.
			if (repositoryList != null && repositoryList.size() > 0) {
				repositoryDao.batchInsert(repositoryList);
			}
			if (shapeRelationList != null && shapeRelationList.size() > 0) {
				relationDao.barchInsert(shapeRelationList);
			}
			if (upfileList != null && upfileList.size() > 0) {
				upfileDao.batchInsert(upfileList);
			}
			if (repositoryPropertyList != null && repositoryPropertyList.size() > 0) {
				repositoryPropertyDao.batchInsert(repositoryPropertyList);
			}
			if (propertyMap != null && propertyMap.size() > 0) {
				CoePropertyUtil.batchInsert(propertyMap);
			}
			if (correlateList != null && correlateList.size() > 0) {
				correlateDao.batchInsert(correlateList);
			}
			if (specialPropertyList != null && specialPropertyList.size() > 0) {
				specialPropertyDao.batchInsert(specialPropertyList);
			}
			// 文件属性，图形属性，图形配置参数数据导入
			if (fileAttrList != null && fileAttrList.size() > 0 && mark) {
				fileAttrDao.batchInsert(fileAttrList);
			}
			if (shapeAttrList != null && shapeAttrList.size() > 0 && mark) {
				shapeAttrDao.batchInsert(shapeAttrList);
			}
			if (shapeConfigList != null && shapeConfigList.size() > 0 && mark) {
				shapeConfigDao.batchInsert(shapeConfigList);
			}
			// 图形文件导入
			UtilFile repositoryFileSourceDir = new UtilFile(path + "/" + wsId);
			String targetPath = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/" + wsId;
			UtilFile repositoryFileTargetDir = new UtilFile(targetPath);
			// A new workspace gets a full copy after any existing target directory is removed, so
			// no files from an earlier workspace with that id remain.
			if (importChoice.equals("createWs")) { // 创建工作空间拷贝文件
				UtilFile.removeFile(repositoryFileTargetDir);
				if (repositoryFileSourceDir.exists() && repositoryFileSourceDir.isDirectory()) {
					UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
				}
			} else if (repositoryFileSourceDir.exists() && repositoryFileSourceDir.isDirectory()) {// 当替换或者增量替换且文件存在时，拷贝文件
				for (int a = 0; a < fileArray.size(); a++) {
					JSONObject fileObj = fileArray.getJSONObject(a);
					String repositoryId = fileObj.getString("repositoryId");
					String methodId = fileObj.getString("methodId");
					if (!isPathSegment(repositoryId) || !isPathSegment(methodId)) {
						continue;
					}
					UtilFile parentDir = new UtilFile(targetPath + "/v1.0/" + methodId);
					UtilFile dir = new UtilFile(targetPath + "/v1.0/" + methodId + "/" + repositoryId);
					if (parentDir.isDirectory() && parentDir.exists()) {// 判断该层级下的的文件夹是否存在
						// Files already in the target folder are removed first, so the folder
						// holds only the archive's copy afterwards.
						if (dir.exists() && dir.isDirectory()) {// 判断该文件夹是否存在，存在删除下面的文件
							String[] fileList = dir.list();
							for (String fileName : fileList) {
								UtilFile file = new UtilFile(dir + "/" + fileName);
								UtilFile.removeFile(file);
							}
						}
						// When the methodId folder exists a single mkdir is enough; otherwise
						// mkdirs also creates the missing parents.
						if (!dir.exists()) {
							dir.mkdir();
						}
					} else {
						if (!dir.exists()) {
							dir.mkdirs();
						}
					}
					UtilFile sourceDir = new UtilFile(path + "/" + wsId + "/v1.0/" + methodId + "/" + repositoryId);
					if (sourceDir.exists() && sourceDir.isDirectory()) {
						UtilFile.copyDir(sourceDir, dir);
					}
				}
			}
			// 上传附件文件
			UtilFile repositoryUpFileSourceDir = new UtilFile(path + "/upfile");
			if (repositoryUpFileSourceDir.isDirectory() && repositoryUpFileSourceDir.exists()) {
				for (int f = 0; f < upfileArray.size(); f++) {
					JSONObject fileObject = upfileArray.getJSONObject(f);
					String fileId = fileObject.getString("fileId");
					String fileType = fileObject.getString("fileType");
					String fileName = fileObject.getString("fileName");
					String shapeId = fileObject.getString("shapeId");
					String groupValue = "";
					String fileValue = "";
					// Type "f" files are grouped under "file" by repository id; any other type is
					// grouped by repository id and then shape id.
					if (fileType.equals("f")) {
						groupValue = "file";
						fileValue = fileId;
					} else {
						groupValue = fileId;
						fileValue = shapeId;
					}
					if (!isPathSegment(groupValue) || !isPathSegment(fileValue) || !isPathSegment(fileName)) {
						continue;
					}
					DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
					DCContext fileDc = new DCContext(super.getContext(), fileDcProfile, "_bpm.coe", groupValue, fileValue);
					UtilFile upfileDir = new UtilFile(fileDc.getPath());
					if (!upfileDir.exists()) {
						upfileDir.mkdirs();
					}
					if (upfileDir.exists() && upfileDir.isDirectory()) {
						UtilFile sourceUpFile = new UtilFile(repositoryUpFileSourceDir + "/" + groupValue + "/" + fileValue + "/" + fileName);
						UtilFile targetUpFile = new UtilFile(upfileDir + "/" + fileName);
						// A failed copy is logged and the loop continues, so one bad attachment
						// does not stop the rest.
						try {
							UtilFile.copyFile(sourceUpFile, targetUpFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Caches are reloaded only after all rows and files are written; the three attribute
			// caches reload only when config.json was present.
			PALRepositoryCache.getCache().reload();
			PALRepositoryPropertyCache.getCache().reload();
			DesignerShapeRelationCache.getCache().reload();
			PALDesignerFileCache.getCache().reload();
			if (mark) {
				PALRepositoryAttributeCache.getCache().reload();
				PALRepositoryShapeAttributeCache.getCache().reload();
				PALRepositoryShapeConfigCache.getCache().reload();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps a missing JSON string to "", so model fields get an empty string instead of null.
	 */
	private String validateJson(String name) {
		return name == null ? "" : name;
	}

	/**
	 * Maps a missing JSON integer to 0 before it is unboxed; unboxing null directly would throw.
	 */
	private int validateJson(Integer index) {
		return index == null ? 0 : index;
	}

	/**
	 * Accepts a name only when it is not "." or ".." and contains neither '/' nor '\\'. Example:
	 * "abc" passes and "../abc" does not. A null name passes.
	 */
	private static boolean isPathSegment(String name) {
		if (name == null) {
			return true;
		}
		return !".".equals(name) && !"..".equals(name) && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	/**
	 * Copies one repository.json entry into a new model and appends it and its nested lists to the
	 * accumulators that recoverImportBackup later writes in batches. Optional string keys default
	 * to "", flags to false, and integers to 0 through validateJson.
	 */
	private void recoverData(JSONObject object, List<PALRepositoryModel> repositoryList, JSONArray fileArray, JSONArray upfileArray, List<DesignerShapeRelationModel> shapeRelationList,
			List<UpfileModel> upfileList, List<PALRepositoryPropertyModel> repositoryPropertyList, Map<String, Object> propertyMap, List<CoeProcessLevelCorrelateModel> correlateList,
			List<PALRepositorySpecialPropertyModel> specialPropertyList) {
		PALRepositoryModelImpl repository = new PALRepositoryModelImpl();
		repository.setId(object.getString("id"));
		repository.setWsId(object.getString("wsId"));
		repository.setPlRid(object.getString("plRid"));
		repository.setNo(object.getString("No"));
		repository.setName(object.getString("name"));
		repository.setLevel(validateJson(object.getInteger("level")));
		repository.setParentId(object.getString("parentId"));
		repository.setOrderIndex(validateJson(object.getInteger("orderIndex")));
		repository.setBottomLevel(validateJson(object.getInteger("isBottomLevel")));
		repository.setDesc(object.containsKey("desc") ? object.getString("desc") : "");
		repository.setOwnerDept(object.getString("ownerDept"));
		repository.setOwnerUser(object.getString("ownerUser"));
		repository.setMilestone(object.getString("milestone"));
		repository.setInput(object.containsKey("input") ? object.getString("input") : "");
		repository.setOutput(object.containsKey("output") ? object.getString("output") : "");
		repository.setExecType(validateJson(object.getInteger("execType")));
		repository.setSystemName(object.getString("systemName"));
		repository.setAWSProcessId(object.getString("AWSProcessId"));
		repository.setDiagramUrl(object.getString("diagramUrl"));
		repository.setColor(object.getString("color"));
		repository.setMethodCategory(object.getString("methodCategory"));
		repository.setMethodId(object.getString("methodId"));
		repository.setVersion(validateJson(object.getInteger("version")));
		repository.setVersionId(object.getString("versionId"));
		repository.setUse(object.getBoolean("isUse"));
		repository.setPublish(object.getBoolean("isPublish"));
		repository.setSystemFile(object.getBoolean("isSystemFile"));
		repository.setFilePath(object.containsKey("filePath") ? object.getString("filePath") : "");
		repository.setStop(object.containsKey("isStop") ? object.getBoolean("isStop") : false);
		repository.setApproval(object.containsKey("isApproval") ? object.getBoolean("isApproval") : false);
		repository.setExt1(object.containsKey("ext1") ? object.getString("ext1") : "");
		repository.setExt2(object.containsKey("ext2") ? object.getString("ext2") : "");
		repository.setExt3(object.containsKey("ext3") ? object.getString("ext3") : "");
		repository.setExt4(object.containsKey("ext4") ? object.getString("ext4") : "");
		// Only entries with a non-empty filePath are queued for the design-file copy in replace
		// modes.
		if (object.containsKey("filePath") && !object.getString("filePath").equals("")) {
			JSONObject tempObj = new JSONObject();
			tempObj.put("repositoryId", object.getString("id"));
			tempObj.put("methodId", object.getString("methodId"));
			fileArray.add(tempObj);
		}
		repository.setHistoryMaxVersion(object.getString("historyMaxVersion"));
		repository.setViewCount(object.getLong("viewCount"));
		repository.setCreateUser(object.getString("createUser"));
		repository.setModifyUser(object.getString("modifyUser"));
		// createDate and modifyDate must be present: an empty value gives null, and any other
		// value must be in the yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf parses.
		repository.setCreateDate(object.getString("createDate").equals("") ? null : Timestamp.valueOf(object.getString("createDate")));
		repository.setModifyDate(object.getString("modifyDate").equals("") ? null : Timestamp.valueOf(object.getString("modifyDate")));
		repository.setDutyDept(object.getString("plDutyDept"));
		repository.setDutyUser(object.getString("plDutyUser"));
		repositoryList.add(repository);
		shapeRelationList.addAll(JSONArray2ShapeRelationList(object.getJSONArray("shapeRelationList")));
		upfileList.addAll(JSONArray2UpfileList(object.getJSONArray("upfileList")));
		repositoryPropertyList.addAll(JSONArray2RepositoryPropertyList(object.getJSONArray("repositoryPropertyList")));
		// propertyList must be present, since jsonObject2Property reads its key set; correlateList
		// and specialPropertyList may be absent and then add nothing.
		propertyMap.putAll(jsonObject2Property(object.getJSONObject("propertyList")));
		if (object.get("correlateList") == null) {
			correlateList.addAll(JSONArray2correlate(new JSONArray()));
		} else {
			correlateList.addAll(JSONArray2correlate(object.getJSONArray("correlateList")));
		}
		if (object.get("specialPropertyList") == null) {
			specialPropertyList.addAll(JSONArray2specialProperty(new JSONArray()));
		} else {
			specialPropertyList.addAll(JSONArray2specialProperty(object.getJSONArray("specialPropertyList")));
		}
		// Each attachment is also recorded in upfileArray with its repository id as fileId, which
		// the file copy in recoverImportBackup uses to build source and target paths.
		JSONArray array = object.getJSONArray("upfileList");
		if (array != null && array.size() > 0) {
			for (int d = 0; d < array.size(); d++) {
				JSONObject upfileObject = array.getJSONObject(d);
				JSONObject tempObject = new JSONObject();
				String fileId = upfileObject.getString("repositoryId");
				String fileType = upfileObject.getString("fileType");
				String fileName = upfileObject.getString("fileName");
				String shapeId = upfileObject.getString("shapeId");
				tempObject.put("fileId", fileId);
				tempObject.put("fileType", fileType);
				tempObject.put("fileName", fileName);
				tempObject.put("shapeId", shapeId);
				tempObject.put("newFileId", upfileObject.getString("repositoryId"));
				upfileArray.add(tempObject);
			}
		}

	}

	/**
	 * The DAO result becomes "1" or "-1" in the message of an OK response, so the client must read
	 * the message rather than the response status.
	 */
	public String stopCoeWorkspace(String uuid, int type) {
		boolean flag = CoeWorkSpaceDaoFactory.createCoeWorkSpace().stopCoeWorkspace(uuid, type);
		String msg = "";
		if (flag == true) {
			msg = "1";
		} else {
			msg = "-1";
		}
		ResponseObject ro = ResponseObject.newOkResponse(msg);
		return ro.toString();
	}

	/**
	 * Removes a workspace and its repository tree and returns a plain "1" or "-1", not JSON. The
	 * default display version is set before the row is removed.
	 */
	public String removeCoeWorkspace(String uuid) {
		StringBuffer result = new StringBuffer();
		CoeWorkSpaceDaoFactory.createCoeWorkSpace().setDefaultDisplayVersion(uuid);
		boolean f = CoeWorkSpaceDaoFactory.createCoeWorkSpace().removeCoeWorkspace(uuid);
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(uuid);

		for (PALRepositoryModel coeProcessLevelModel : list) {
			Map<String, Object> map = CoeProcessLevelDaoFacotory.createCoeProcessLevel().removeTreeNodes(coeProcessLevelModel.getId(), uuid);
			// Each node result is appended to one string, so a "false" from any node anywhere in
			// it makes the method report failure.
			result.append((String) map.get("result"));
		}
		if (f && result.toString().indexOf("false") == -1) {
			return "1";
		}
		return "-1";
	}

	/**
	 * The "ipad" client gets a file with a zip extension and any other client gets epa; the same
	 * export writes both, and the caller receives the download URL.
	 */
	public String expCoeWorkSpace(String uuid, String clientType) {
		CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(uuid);
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(uuid);
		DCContext dcContext = null;
		if (clientType.equals("ipad")) {
			DCUtil.getInstance();
			dcContext = DCUtil.createTempFileContext("_bpm.coe", "Exp", "EPA", "zip");
		} else {
			DCUtil.getInstance();
			dcContext = DCUtil.createTempFileContext("_bpm.coe", "Exp", "EPA", "epa");
		}
		File ff = new File(dcContext.getFilePath());
		DataUtil.expData(model, list, ff);
		return dcContext.getDownloadURL();
	}

	/**
	 * Resolves the uploaded file name in the temp "Imp" context and returns whatever
	 * DataUtil.impData reports.
	 */
	public String impCoeWorkSpace(String name) {
		DCUtil.getInstance();
		DCContext dcContext = DCUtil.createTempFileContext("_bpm.coe", "Imp", "EPA", null);
		dcContext.setFileName(name);
		File f = new File(dcContext.getFilePath());
		String b = DataUtil.impData(f);
		return b;
	}

	/**
	 * Builds the preview page. wsState is the value a toggle would set: a stopped workspace (1)
	 * gets 0 and a delete button, and any other state gets 1 and no button.
	 */
	public String getCoeWorkSpacePreview(String wsId) {
		CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsId);
		int wsState;
		String deleteButton = "";
		if (model.getWsState() == 1) {
			wsState = 0;
			deleteButton = "<input class='button' type='button' onclick='window.parent.delCoeWorkSpace(wsUUID);return false;' value='<I18N#删除>'/>";
		} else {
			wsState = 1;
		}
		StringBuffer zScript = new StringBuffer();
		// zScript is page script that fills a chart data array: index 0 holds the execution count
		// for the workspace.
		zScript.append("data[0] = " + "['<I18N#制度执行>','" + CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelExecTypeCount(wsId) + "'];");
		List systemNameList = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelSystemNameCount(wsId);
		int otherValue = -1;
		// The first four system names take indices 1 to 4; counts of any later names are summed
		// into otherValue, and -1 marks that no such names were seen.
		for (int i = 0, size = systemNameList.size(); i < size; i++) {
			Map map = (Map) systemNameList.get(i);
			if (i < 4) {
				zScript.append("data[" + (i + 1) + "] = " + "['" + map.get("name") + "','" + map.get("count") + "'];");
			} else {
				otherValue += ((Integer) map.get("count"));
			}
		}
		if (otherValue != -1) {
			zScript.append("data[4] = " + "['<I18N#其他>','" + otherValue + "'];");
		}
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("wsUUID", model.getUUId());
		macroLibraries.put("wsName", I18nRes.findValue("_bpm.coe", model.getWsName()));
		macroLibraries.put("wsDesc", model.getWsDesc());
		macroLibraries.put("wsState", wsState);
		macroLibraries.put("zScript", zScript.toString());
		macroLibraries.put("wsStatus", model.getWsState() == 0 ? "<I18N#启用>" : "<font color='#EE5F5B'><I18N#停用></font>");
		macroLibraries.put("czWsStatus", model.getWsState() == 0 ? "<I18N#停用>" : "<I18N#启用>");
		macroLibraries.put("deleteButton", deleteButton);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.view.htm", macroLibraries);
	}

	/**
	 * Lists the versions in a version group. With several records the max version number comes
	 * from the DAO map; with one it is that record's version; with none only the hidden input is
	 * written, with an empty value. The wsUsedUUID argument is replaced by a fresh lookup.
	 */
	public String getCoeWorkSpaceVersionHtml(String versionId, String wsUsedUUID) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<CoeWorkSpaceModel> records = (List<CoeWorkSpaceModel>) getCoeWorkSpaceVersionModelRecodes(versionId).get("list");
		StringBuffer html = new StringBuffer("");
		String maxVersionNo = "";
		if (records.size() > 1) {
			int size = records.size();
			for (int i = 0; i < size; i++) {
				CoeWorkSpaceModel wsModel = records.get(i);
				html.append(getVersionItemHtml(wsModel, versionId, i));
			}
			// The DAO map value may be any object, so it is turned into a string before
			// Integer.parseInt.
			maxVersionNo = VersionUtil.getVerStr(Integer.parseInt(getCoeWorkSpaceVersionModelRecodes(versionId).get("maxVersionNo") + ""));
		} else if (records.size() == 1) {
			html.append(getVersionItemHtml(records.get(0), versionId, 0));
			maxVersionNo = VersionUtil.getVerStr(records.get(0).getWsVer());
		}
		html.append("<input type=\"hidden\" value=\"" + maxVersionNo + "\" id=\"maxVersionNo\" name=\"maxVersionNo\" >");
		map.put("wsVersionId", versionId);
		map.put("tableContent", html);
		map.put("sid", _uc.getSessionId());
		wsUsedUUID = getIsUsingWSUUID(versionId);
		map.put("wsUsedUUID", wsUsedUUID);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.portal.version.htm", map);
	}

	/**
	 * Builds one table row. Even positions get a grey background and odd ones white, so i should
	 * be the row's position in the list.
	 */
	private String getVersionItemHtml(CoeWorkSpaceModel wsModel, String versionId, int i) {
		String backgroud = " background: none repeat scroll 0 0 #FFFFFF;";
		if (i % 2 == 0) {
			backgroud = " background: none repeat scroll 0 0 #FAFAFA;";
		}
		WsOrgTypeEnum wse = wsModel.getWsOrgType();
		String img = "../apps/_bpm.coe/img/ws/green.ball.gif";
		String title = "使用中";
		String isUse = "Y";
		String menu = "<a style=\"color: rgb(102, 102, 102);\" " + "onclick='createNewVersion(\"" + wsModel.getUUId()
				+ "\");' href=\"javascript:void(0)\">创建新版本</a>";
		// A version in use (isUse not 0) offers only "create new version"; a historical version
		// (isUse 0) also offers activate and delete, and the delete link carries the group id so
		// the page can refresh the list.
		if (wsModel.getIsUse() == 0) {
			img = "../apps/_bpm.coe/img/ws/red.ball.gif";
			title = "历史资产";
			isUse = "N";

			menu = "<a style=\"color: rgb(102, 102, 102);\" " + "onclick='useSelectedVersion(\"" + super.getContext().getSessionId() + "\",\"" + wsModel.getUUId()
					+ "\");' href=\"javascript:void(0)\">&nbsp;激活&nbsp;</a>" + "<a style=\"color: rgb(102, 102, 102);\" " + "onclick='createNewVersion(\"" + wsModel.getUUId()
					+ "\");' href=\"javascript:void(0)\">&nbsp;创建新版本&nbsp;</a>" + "<a style=\"color: rgb(102, 102, 102);\" " + " onclick='deleteWsVersion(\"" + wsModel.getUUId() + "\",\""
					+ versionId + "\");' " + " href=\"javascript:void(0)\">&nbsp;删除</a>";
		}
		StringBuilder sb = new StringBuilder();
		// The radio-button and org-type columns are inside HTML comments, so they are built but
		// not shown; the pq-col-indx values skip to match.
		sb.append("<tr id=\"tr_"
				+ wsModel.getUUId()
				+ "\" "
				+ "class=\"pq-grid-row\" pq-row-indx=\"3\" "
				+ "style=\""
				+ backgroud
				+ "\">"
				+ "<!--<td style=\"width:5%;\" class=\"pq-grid-cell  pq-align-center\" pq-col-indx=\"1\" >"
				+ "\t<div class=\"pq-td-div\">\t<input isuse='"
				+ isUse
				+ "' onclick=\"changeSelect(this);\" "
				+ "id=\"ck_" + wsModel.getUUId() + "\" value=\"" + wsModel.getUUId() + "\" class=\"pq-grid-check\" type=\"radio\" name=\"version_checkbox\"></div>\t"
				+ "</td> -->"
				+ "<td style=\"width:12%;\" class=\"pq-grid-cell pq-align-left \" pq-col-indx=\"0\">\t<div class=\"pq-td-div\">"
				+ VersionUtil.getVerStr(wsModel.getWsVer())
				+ "</div>"
				+ "</td>"
				+ "<td style=\"width:40%;text-align:left;\" class=\"pq-grid-cell \" pq-col-indx=\"2\">\t<div class=\"pq-td-div\">"
				+ StringHandleUtil.replaceSpecialChart(wsModel.getWsName())
				+ "</div></td>"
				+ "<!--<td style=\"width:16%;\" class=\"pq-grid-cell  pq-align-left\" pq-col-indx=\"3\">\t<div class=\"pq-td-div\">"
				+ wse.getName()
				+ "</div></td>-->"
				+ "<td style=\"width:15%;\" class=\"pq-grid-cell  pq-align-center\" pq-col-indx=\"3\">\t<div class=\"pq-td-div\"><img src=\""
				+ img
				+ "\" title='"
				+ title
				+ "'/></div></td>"
				+ "<td style=\"width:33%;\" class=\"pq-grid-cell  pq-align-center\" pq-col-indx=\"5\">\t<div class=\"pq-td-div\">"
				+ menu + "</div></td></tr>");
		return sb.toString();
	}

	private Map<String, Object> getCoeWorkSpaceVersionModelRecodes(String versionId) {
		return CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeWorkSpaceVersions(versionId);
	}

	private String getIsUsingWSUUID(String versionId) {
		return CoeWorkSpaceDaoFactory.createCoeWorkSpace().getIsUsingWSUUID(versionId);
	}

	/**
	 * Creates the next version of workspace wsuuid inside version group versionId and returns the
	 * refreshed row HTML, or "false" when the insert or the file copy fails. The new version
	 * number is the group's maximum plus one: with v1 and v2 present the new row gets 3.
	 */
	public String getCoeWorkSpaceVersionSaveHtml(String wsuuid, String maxVersionNo, String versionId, String wsUsedUUID) {
		CoeWorkSpace coe = CoeWorkSpaceDaoFactory.createCoeWorkSpace();
		CoeWorkSpaceModel m = coe.getInstance(wsuuid);
		String newVersionStr = "";
		int maxVer = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getMaxVersionNum(m.getWsVersionUuid());
		PALRepository p = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		p.getCoeProcessLevelByPid("", wsuuid);
		CoeWorkSpaceModel obj = new CoeWorkSpaceModel();
		obj.setWsName(m.getWsName());
		obj.setWsDm(m.getWsDm());
		obj.setWsDesc(m.getWsDesc());
		obj.setWsState(m.getWsState());
		obj.setWsTctype(m.getWsTctype());
		obj.setWsBgUrl(m.getWsBgUrl());
		obj.setWsOrgType(m.getWsOrgType());
		obj.setWsVer(maxVer + 1);
		obj.setWsVersionUuid(versionId);
		obj.setUUId(UUIDGener.getUUID());
		try {
			obj.setWsOrderindex(getSumRecodes() + 1);
			coe.insert(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		newVersionStr = VersionUtil.getVerStr(obj.getWsVer());
		Map<String, String> map1 = new HashMap<String, String>();
		try {
			// Each of the four top-level categories is copied as its own tree, and all four calls
			// share map1, which ends up holding every old repository id mapped to its new id.
			copyCoeWorkSpaceFile("process", "process", obj.getUUId(), wsuuid, newVersionStr, map1);
			copyCoeWorkSpaceFile("org", "org", obj.getUUId(), wsuuid, newVersionStr, map1);
			copyCoeWorkSpaceFile("data", "data", obj.getUUId(), wsuuid, newVersionStr, map1);
			copyCoeWorkSpaceFile("product", "product", obj.getUUId(), wsuuid, newVersionStr, map1);
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		List<CoeWorkSpaceModel> records = (List<CoeWorkSpaceModel>) getCoeWorkSpaceVersionModelRecodes(versionId).get("list");
		StringBuffer html = new StringBuffer("");
		for (int i = 0, size = records.size(); i < size; i++) {
			CoeWorkSpaceModel wsModel = records.get(i);
			html.append(getVersionItemHtml(wsModel, versionId, i));
		}
		html.append("<input type=\"hidden\" value=\"" + newVersionStr + "\" id=\"maxVersionNo\" name=\"maxVersionNo\" >");
		// 更新图形中的事件信息
		if (map1.size() > 0) {
			DesignerRelationShapeCacheManager shapeCache = DesignerRelationShapeCacheManager.getInstance();
			Map<String, UtilFile> pathMap = getProcessLevelFilePath(obj.getUUId());
			updateFileShapes(pathMap, map1, shapeCache.getShapeGroupMaps());
		}
		// The level cache of the source workspace is reloaded here, not that of the new one.
		CoeProcessLevelNoCache.getInstance().reload(wsuuid);
		return html.toString();
	}
	
	/**
	 * Runs on a new thread: rewrites linked shapes in each new file from the old-to-new id map,
	 * finds the old files that use each shape group, writes the regrouped shapes to the database,
	 * then clears the shared shape group map. The maps passed in must not be changed by the caller
	 * while the thread runs.
	 */
	private void updateFileShapes(final Map<String, UtilFile> pathMap,final Map<String, String> map1,final Map<String, Set<JSONObject>> shapeGroupMap) {
		new Thread(new Runnable() {  
			@Override
			public void run() {  
				Set<String> keySet = pathMap.keySet();  //新工作区 文件UUID集合
				for (String key : keySet) {  
					UtilFile utilFie = pathMap.get(key);  
					ShapeUtil.updateRelevanceShapes(utilFie, map1, shapeGroupMap, key);
				}  
				Set<String> set = shapeGroupMap.keySet();
				HashMap<String, Set<String>> fileUUIDMap = new HashMap<String, Set<String>>();
				//得到图形所引用的文件UUID
				for (String str : set) {
					// Collects, per shape group id, the old repository ids that reference it; a
					// group with no references gets an empty set, so every group key has an entry.
					Set<Map<String, String>> fileUUIDMapSet = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getFileIdsList(str, null);
					Set<String> fileUUIDSet = new HashSet<String>();  //旧文件UUID
					if (fileUUIDMapSet != null) {
						for (Map<String, String> map : fileUUIDMapSet) {
							fileUUIDSet.add(map.get("palRepositoryId"));
						}
					}
					fileUUIDMap.put(str, fileUUIDSet);
				}
				updateShapeToDB(shapeGroupMap, fileUUIDMap, pathMap, map1);
				DesignerRelationShapeCacheManager shapeCache = DesignerRelationShapeCacheManager.getInstance();
				// The group map is the shared one held by DesignerRelationShapeCacheManager, so
				// clearing it here also empties it for other users of that manager.
				shapeCache.getShapeGroupMaps().clear();
    		}
		}).start();
	}
	
	/**
	 * 为每个旧图形组生成新的图形组ID，更新新文件中的图形并写入数据库
	 */
	private void updateShapeToDB(Map<String, Set<JSONObject>> shapeGroupMap, HashMap<String, Set<String>> fileUUIDMap,
			 Map<String, UtilFile> pathMap, Map<String, String> map1) {
		// Each old group gets one fresh id of the form "shapeGroupId_" plus a dash-free UUID, used
		// for every copied file in that group so the copies stay linked to each other and apart
		// from the originals.
		Set<String> keySet = shapeGroupMap.keySet();
		Map<String, Set<JSONObject>> newShapeMap = new HashMap<String, Set<JSONObject>>();
		for (String oldGroupId : keySet) {
			// The set is present for every key, because updateFileShapes puts an entry for each
			// group before calling here.
			Set<String> oldFileSet = fileUUIDMap.get(oldGroupId); //旧文件UUID集合
			String newShapeGroupId = "shapeGroupId_" + UUIDGener.getUUID().replace("-", "");
			newShapeMap.put(newShapeGroupId, shapeGroupMap.get(oldGroupId));
			for (String oldFileUUID : oldFileSet) {
				// Old files that were not copied into the new workspace have no map1 entry, so the
				// lookup gives null and they are skipped.
				UtilFile utilFile = pathMap.get(map1.get(oldFileUUID));
				if (utilFile != null) {
					List<Map<String, Object>> list = ShapeUtil.updateShapeGropuId(utilFile, oldGroupId,newShapeGroupId, map1.get(oldFileUUID));
					insertToShapeToDB(list, newShapeGroupId);
				}
			}
		}
	}
	
	/**
	 * For each changed shape, the first data attribute with relevanceShapes, a shapeGroupId and an
	 * isCopy flag decides the record: isCopy "Y" makes a copy record and any other value a paste
	 * record. The break keeps it to one record per shape, and both lists are written in one batch
	 * each at the end.
	 */
	public void insertToShapeToDB(List<Map<String, Object>> list, String newShapeGroupId) {
		List<DesignerShapeCopyModel> copyList = new ArrayList<DesignerShapeCopyModel>();
		List<DesignerShapePasteModel> pasteList = new ArrayList<DesignerShapePasteModel>(); 
		DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Set<JSONObject>> shapeMap = cache.getEventMap();
		for (Map<String, Object> map : list) {
			JSONObject shape = (JSONObject) map.get("shape");
			String fileUUID = (String) map.get("fileUUID");
			// Connectors and shapes without data attributes carry no group link, so they are
			// skipped.
			if ("linker".equals(shape.getString("name")) || shape.get("dataAttributes") == null) {
				continue;
			}
			JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
			for (int i = 0; i < dataAttributes.size(); i++) {
				JSONObject attr = dataAttributes.getJSONObject(i);
				// 加载关联图形
				if (attr.containsKey("relevanceShapes") && attr.getString("shapeGroupId") != null && !"".equals(attr.getString("shapeGroupId"))
						&& attr.getString("isCopy") != null && !"".equals(attr.getString("isCopy"))) {
					// The file's shapes are loaded into the shared event map before the record is
					// made, so the map holds the file's current shapes.
					PALRepositoryModel levelModel =  CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(fileUUID);
					String filePath = levelModel.getFilePath() + File.separator + levelModel.getId();
					UtilFile utilFile = new UtilFile(filePath);
    				String messageJson = utilFile.readStrUTF8();
    				if (messageJson != null) {
    					ShapeUtil.shapeJsonToObject(messageJson, shapeMap, fileUUID);
    				}
					if ("Y".equals(attr.getString("isCopy"))) {
						packagCopyModel(copyList, shape, fileUUID, newShapeGroupId, attr.getString("isCopy"));
						break;
					} else {
						packagPasteModel(pasteList, shape, fileUUID, newShapeGroupId);
						break;
					}
				}
			}
		}
		if (copyList.size() > 0) {
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().createShape(copyList);
		}
		if (pasteList.size() > 0) {
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().pasteToDatabse(pasteList);
		}
	}
	
	/**
	 * Builds a copy record: the shape's id, category, name and title become fields, the whole
	 * shape JSON is the message, and the record is marked not deleted.
	 */
	private void packagCopyModel(List<DesignerShapeCopyModel> list, JSONObject jsonObj, String subject, String newShapeGroupId, String isCopy) {
		DesignerShapeCopyModel model = new DesignerShapeCopyModel();
		model.setShapeId(jsonObj.getString("id"));
		model.setShapeGroupId(newShapeGroupId);
		model.setShapeMessage(jsonObj.toString());
		model.setShapecategoryName(jsonObj.getString("category"));
		model.setShapeName(jsonObj.getString("name"));
		model.setisCopy(isCopy);
		model.setPalRepositoryId(subject);
		model.setShapeType(jsonObj.getString("title"));
		model.setIsDelete("N");
		list.add(model);
	}
	
	/**
	 * Same mapping as packagCopyModel, but marked as pasted, which links the shape to its group as
	 * a paste target instead of a source.
	 */
	private void packagPasteModel(List<DesignerShapePasteModel> list, JSONObject jsonObj, String subject, String newShapeGroupId) {
		DesignerShapePasteModel model = new DesignerShapePasteModel();
		model.setShapeId(jsonObj.getString("id"));
        model.setShapeGroupId(newShapeGroupId);
        model.setShapeMessage(jsonObj.toString());
        model.setShapecategoryName(jsonObj.getString("category"));
        model.setShapeName(jsonObj.getString("name"));
        model.setIsPaste("Y");//粘贴
        model.setPalRepositoryId(subject);
        model.setShapeType(jsonObj.getString("title"));
        model.setIsDelete("N");//删除标记
        list.add(model);
	}
	
	/**
	 * Maps repository id to the design file at filePath plus separator plus id. Repositories with
	 * no file path are left out, so later lookups for them give null.
	 */
	private Map<String, UtilFile> getProcessLevelFilePath(String wsId) {
		Map<String, UtilFile> map = new HashMap<String, UtilFile>();
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelAll(wsId);
		for (PALRepositoryModel model : list) {
			String path = model.getFilePath();
			if (path != null && !"".equals(path)) {
				UtilFile utilFile = new UtilFile(path + File.separator + model.getId());
				map.put(model.getId(), utilFile);
			}
		}
		return map;
	}

	/**
	 * Copies the subtree under oldparentID in workspace oldwsuuid to parentID in workspace wsuuid,
	 * depth first. Each node gets a new UUID recorded in map1, a new file path under newVersion,
	 * and a database row; a failure on one node is logged and its children are still copied.
	 */
	private void copyCoeWorkSpaceFile(String parentID, String oldparentID, String wsuuid, String oldwsuuid, String newVersion, Map<String, String> map1) {
		Map<String, String> map = new HashMap<String, String>();
		PALRepository p = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		List<PALRepositoryModel> list = p.getCoeProcessLevelAllByPid(oldparentID, oldwsuuid);
		for (PALRepositoryModel model : list) {
			// The parameter is reused to hold this node's old id, which is then the parent id the
			// recursive call looks up in the old workspace.
			oldparentID = model.getId();
			((PALRepositoryModelImpl) model).setId(UUIDGener.getUUID());
			map1.put(oldparentID, model.getId());
			// map is local to one call, so old version ids are mapped to a shared new one only
			// among siblings; the first sibling with a given version id supplies it.
			if (map.get(model.getVersionId()) == null) {
				map.put(model.getVersionId(), model.getId());
			}
			((PALRepositoryModelImpl) model).setVersionId(map.get(model.getVersionId()));
			((PALRepositoryModelImpl) model).setParentId(parentID);
			((PALRepositoryModelImpl) model).setWsId(wsuuid);
			try {
				String path = createNewFilePath(model.getFilePath(), newVersion, model.getId());
				// The copied files are renamed from the old id to the new id inside the new path.
				new CoeFile().modifyFileNameOfPath(path, oldparentID, model.getId());
				((PALRepositoryModelImpl) model).setFilePath(path);
				CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			copyCoeWorkSpaceFile(model.getId(), oldparentID, wsuuid, oldwsuuid, newVersion, map1);
		}
	}

	/**
	 * Builds the new version folder from sourcePath and copies the source files into it, returning
	 * the new path or "" when the source is empty or the copy does not return 1. Example:
	 * "root/ws1/v1.0/process/id1" gives "root/ws1/v2.0/process/newId/" for versionNo "v2.0" and
	 * targetSource "newId"; a trailing slash gives the same result, since split drops the trailing
	 * empty piece.
	 */
	public String createNewFilePath(String sourcePath, String versionNo, String targetSource) {
		if (sourcePath != null && !"".equals(sourcePath)) {
			String[] str = sourcePath.split("/");
			String TempTargetSourcePath = "";
			// The last three segments (version, category, id) are dropped here and rebuilt below
			// from versionNo, the category segment and targetSource.
			for (int i = 0; i < str.length - 3; i++) {
				TempTargetSourcePath += str[i] + "/";
			}
			TempTargetSourcePath += versionNo + "/";
			if (!"".equals(sourcePath) && !"".equals(TempTargetSourcePath)) {
				TempTargetSourcePath += str[str.length - 2] + "/" + targetSource + "/";
				int c = new CoeFile().copyFile(sourcePath, TempTargetSourcePath);
				if (c == 1)
					return TempTargetSourcePath;
			}
		}
		return "";
	}

	/**
	 * Switches the version in use for a group and returns the DAO result as text; an empty
	 * argument returns a fixed string without calling the DAO.
	 */
	public String getCoeWorkSpaceVersionUsedHtml(String wsUsedUUID, String wsSelectVersionId) {
		if ("".equals(wsSelectVersionId) || "".equals(wsUsedUUID)) {
			return "fasle";
		}

		return CoeWorkSpaceDaoFactory.createCoeWorkSpace().updateCoeWorkSpaceVersion(wsUsedUUID, wsSelectVersionId) + "";
	}

	/**
	 * Deletes a version. Its files are removed on a background thread while the database delete
	 * runs at once, so the returned DAO string does not reflect the file removal. Any exception
	 * gives a fixed JSON-like string with flag false.
	 */
	public String getCoeWorkSpaceVersionDel(String wsUUID, String versionId) {
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoePPLevelByWsId(wsUUID);
		int k = list.size();
		try {
			if (k > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						removeFileByUUID(list);
					}
				}).start();
			}
			return CoeWorkSpaceDaoFactory.createCoeWorkSpace().delCoeWorkSpaceVersion(wsUUID, versionId);

		} catch (Exception e) {
		}
		return "{'flag':false,'maxVersion':'v1.0'}";
	}

	/**
	 * Removes the directory two levels above the first model that has a file path, then stops.
	 * Example: "root/ws1/v1.0/process/id1" removes "root/ws1/v1.0". Every model id is then dropped
	 * from the shared event map, and the map is written back to its file.
	 */
	private void removeFileByUUID(List<PALRepositoryModel> list) {
		String path = null;
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Set<JSONObject>> map = event.getEventMap();
		for (PALRepositoryModel model : list) {
			path = model.getFilePath();
			if (path == null || "".equals(path)) {
				continue;
			}
			path = new UtilFile(new UtilFile(path).getParent()).getParent();
			UtilFile utilF = new UtilFile(path);
			File[] fs = utilF.listFiles();
			for (File file : fs) {
				UtilFile.removeFile(new UtilFile(file.getPath()));
			}
			UtilFile.removeFile(new UtilFile(path));
			break;
		}
		for (PALRepositoryModel m : list) {
			map.remove(m.getId());
		}
		ShapeUtil.writeShapMapToFile(map);
	}

	/**
	 * Removes one version of a workspace and its files and answers "1" or "-1" in an OK response.
	 * The version count is read before the row is removed, so a count below 2 means this was the
	 * group's last version.
	 */
	public String removeCoeWorkspace(String uuid, String versionId) {
		StringBuffer result = new StringBuffer();
		CoeProcessLevelDaoFacotory.createCoeProcessLevel().deleteReleationDataByWsId(uuid);
		// 工作空间版本个数
		int count = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCountVer(versionId);
		CoeWorkSpaceDaoFactory.createCoeWorkSpace().setDefaultDisplayVersion(versionId);
		boolean f = CoeWorkSpaceDaoFactory.createCoeWorkSpace().removeCoeWorkspace(uuid);
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(uuid);
		String path = null;
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		Map<String, Set<JSONObject>> map = event.getEventMap();
		// Every node leaves the shared event map before its tree nodes are removed, and path ends
		// as the last non-empty file path seen.
		for (PALRepositoryModel coeProcessLevelModel : list) {
			map.remove(coeProcessLevelModel.getId());
			if (!"".equals(coeProcessLevelModel.getFilePath())) {
				path = coeProcessLevelModel.getFilePath();
			}
			Map<String, Object> map1 = CoeProcessLevelDaoFacotory.createCoeProcessLevel().removeTreeNodes(coeProcessLevelModel.getId(), uuid);
			result.append((String) map1.get("result"));
		}
		ShapeUtil.writeShapMapToFile(map);
		try {
			// Output tasks and teamwork permissions are cleared even when the removal failed; a
			// task-deletion error is only logged.
			OutputAPIManager.getInstance().delTaskByWsid(uuid);
		} catch (AWSException e1) {
			e1.printStackTrace(System.err);
		}
		boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
		if (isInstalled) {
			TeamPerm teamPerm = new TeamPerm();
			teamPerm.deleteByWorkspaceId(uuid);
		}

		String msg = "";
		if (f == true && result.toString().indexOf("false") == -1) {
			if (path != null) {
				// For the last version the whole workspace folder, three levels above a file path,
				// is removed and kept in the static filePath; otherwise only the version folder
				// two levels up is removed. Example: "root/ws1/v1.0/process/id1" gives "root/ws1"
				// or "root/ws1/v1.0".
				if (count < 2) {
					filePath = path = new UtilFile(new UtilFile(new UtilFile(path).getParent()).getParent()).getParent();
				} else {
					path = new UtilFile(new UtilFile(path).getParent()).getParent();
				}
				UtilFile.removeFile(new UtilFile(path));
			} else {
				// With no file path the default app workspace folder is the one removed; existence
				// is tested on the static filePath when an earlier call set it, otherwise on that
				// default folder.
				path = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/" + uuid + "/";
				UtilFile file = null;
				if (filePath == null) {
					file = new UtilFile(path);
				} else {
					file = new UtilFile(filePath);
				}
				if (file.exists()) {
					UtilFile.removeFile(new UtilFile(path));
				}
			}
			msg = "1";
		} else {
			msg = "-1";
		}
		ResponseObject ro = ResponseObject.newOkResponse(msg);
		return ro.toString();

	}

	/**
	 * Builds the user-picker page. Users named in removeUserIds are left out, and users in the
	 * comma-separated users list are pre-checked; when users is null the current user is
	 * pre-checked instead. An empty string splits to one empty id, so it checks no one.
	 */
	public String toPALWSUserList(String users, String removeUserIds) {
		String[] userArray = null;
		if (users != null) {
			userArray = users.split(",");
		}
		Map allUsers = CoeUserDaoFactory.createUser().getInstanceWithUserName("ID");
		JSONArray jsonArray = new JSONArray();
		// The DAO map is keyed by Integer positions 0 to size minus one, which is how each user is
		// read here.
		for (int i = 0; allUsers != null && i < allUsers.size(); i++) {
			CoeUserModel userModel = (CoeUserModel) allUsers.get(new Integer(i));
			if (removeUserIds != null && removeUserIds.contains(userModel.getUserId())) {
				continue;
			}
			String isAdmin = userModel.isAdmin == 0 ? "否" : "是";
			String isChecked = "";
			if (userArray != null && isExist(userArray, userModel._user_id)) {
				isChecked = "checked";
			} else if ((userArray == null || userArray.length == 0) && userModel.getUserId().equals(_uc.getUID())) {
				isChecked = "checked";
			}
			JSONObject object = new JSONObject();
			object.put("id", userModel._user_id);
			object.put("userName", userModel._user_name);
			object.put("isChecked", isChecked);
			object.put("isAdmin", isAdmin);
			object.put("name", userModel._user_id + "&lt" + userModel._user_name + "&gt");
			jsonArray.add(object);
		}
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("userList", jsonArray);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.userlist.html", macroLibraries);

	}

	/**
	 * Exact, case-sensitive match; a null or empty array gives false.
	 */
	private boolean isExist(String[] array, String id) {
		if (array != null && array.length > 0) {
			for (String a : array) {
				if (a.equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The level cache is reloaded first, so the access check reads this workspace's current data.
	 */
	public boolean getAccessHome(String wsuuid) {
		CoeProcessLevelNoCache.getInstance().reload(wsuuid);
		return CoeProcessLevelDaoFacotory.createCoeProcessLevel().getAccessHome(wsuuid, super.getContext().getUserModel().getUID());
	}

	// 特殊属性
	private List<PALRepositorySpecialPropertyModel> JSONArray2specialProperty(JSONArray array) {
		List<PALRepositorySpecialPropertyModel> list = new ArrayList<PALRepositorySpecialPropertyModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				PALRepositorySpecialPropertyModel model = new PALRepositorySpecialPropertyModel();
				model.setId(object.getString("id"));
				model.setPlId(object.getString("plId"));
				model.setWsId(object.getString("wsId"));
				model.setType(object.getString("type"));
				if (object.get("valueText") != null) {
					model.setValueText(object.getString("valueText"));
				} else {
					model.setValueText(object.getString("value"));
				}
				list.add(model);
			}
		}
		return list;
	}

	// 关联
	private List<CoeProcessLevelCorrelateModel> JSONArray2correlate(JSONArray array) {
		List<CoeProcessLevelCorrelateModel> list = new ArrayList<CoeProcessLevelCorrelateModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				CoeProcessLevelCorrelateModel model = new CoeProcessLevelCorrelateModel();
				model.setWsId(object.getString("wsId"));
				model.setPlId(object.getString("plId"));
				model.setPlAwsVersionid(object.getString("plAwsVersionid"));
				model.setPlAwsId(object.getString("plAwsId"));
				if (!UtilString.isEmpty(object.getString("plVersionId"))) {
					model.setPlVersionId(object.getString("plVersionId"));
					model.setCorrelateType(object.getIntValue("correlateType"));
					model.setCorrelate(object.getBoolean("isCorrelate"));
				}
				list.add(model);
			}
		}
		return list;
	}

	// 复制的图形集合
	@SuppressWarnings("unused")
	private List<DesignerShapeCopyModel> JSONArray2ShapeCopyList(JSONArray array, JSONObject jo) {
		List<DesignerShapeCopyModel> list = new ArrayList<DesignerShapeCopyModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				DesignerShapeCopyModel model = new DesignerShapeCopyModel();
				model.setId(validateJson(object.getString("id")));
				model.setShapeGroupId(validateJson(object.getString("shapeGroupId")));
				model.setShapeName(validateJson(object.getString("shapeName")));
				model.setShapecategoryName(validateJson(object.getString("shapeCategoryName")));
				model.setPalRepositoryId(validateJson(object.getString("repositoryId")));
				model.setIsDelete(validateJson(object.getString("isDelete")));
				model.setShapeType(validateJson(object.getString("shapeType")));
				list.add(model);
			}
		}
		return list;
	}

	// 粘贴的图形集合
	@SuppressWarnings("unused")
	private List<DesignerShapePasteModel> JSONArray2ShapePasteList(JSONArray array, JSONObject jo) {
		List<DesignerShapePasteModel> list = new ArrayList<DesignerShapePasteModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				DesignerShapePasteModel model = new DesignerShapePasteModel();
				model.setId(validateJson(object.getString("id")));
				model.setShapeGroupId(validateJson(object.getString("shapeGroupId")));
				model.setShapeName(validateJson(object.getString("shapeName")));
				model.setShapecategoryName(validateJson(object.getString("shapeCategoryName")));
				model.setPalRepositoryId(validateJson(object.getString("repositoryId")));
				model.setIsDelete(validateJson(object.getString("isDelete")));
				model.setShapeType(validateJson(object.getString("shapeType")));
				list.add(model);
			}
		}
		return list;
	}

	// 图形关系
	private List<DesignerShapeRelationModel> JSONArray2ShapeRelationList(JSONArray array) {
		List<DesignerShapeRelationModel> list = new ArrayList<DesignerShapeRelationModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				DesignerShapeRelationModel model = new DesignerShapeRelationModel();
				model.setId(validateJson(object.getString("id")));
				model.setFileId(validateJson(object.getString("fileId")));
				model.setShapeId(validateJson(object.getString("shapeId")));
				model.setShapeText(validateJson(object.getString("shapeText")));
				model.setRelationFileId(validateJson(object.getString("relationFileId")));
				model.setRelationShapeId(validateJson(object.getString("relationShapeId")));
				model.setRelationShapeText(validateJson(object.getString("relationShapeText")));
				model.setAttrId(validateJson(object.getString("attrId")));
				list.add(model);
			}
		}
		return list;
	}

	// 文件附件
	private List<UpfileModel> JSONArray2UpfileList(JSONArray array) {
		List<UpfileModel> list = new ArrayList<UpfileModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				UpfileModel model = new UpfileModel();
				model.setUuid(validateJson(object.getString("id")));
				model.setPl_uuid(validateJson(object.getString("repositoryId")));
				model.setShape_uuid(validateJson(object.getString("shapeId")));
				model.setFileName(validateJson(object.getString("fileName")));
				model.setType(validateJson(object.getString("fileType")));
				model.setCreateTime(Timestamp.valueOf(validateJson(object.getString("createTime"))));
				model.setCreateUser(validateJson(object.getString("createUser")));
				model.setDownload(validateJson(object.getInteger("download")));
				list.add(model);
			}
		}
		return list;
	}

	// 文件属性
	private List<PALRepositoryPropertyModel> JSONArray2RepositoryPropertyList(JSONArray array) {
		List<PALRepositoryPropertyModel> list = new ArrayList<PALRepositoryPropertyModel>();
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				PALRepositoryPropertyModel model = new PALRepositoryPropertyModel();
				model.setId(validateJson(object.getString("id")));
				model.setPlId(validateJson(object.getString("plId")));
				model.setPropertyId(validateJson(object.getString("propertyId")));
				model.setPropertyName(validateJson(object.getString("propertyName")));
				model.setPropertyValue(validateJson(object.getString("propertyValue")));
				model.setOrderIndex(validateJson(object.getInteger("orderIndex")));
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * Copies every key of the property object into a string map; non-string values are stored in
	 * their getString form. The argument must not be null.
	 */
	private Map<String, String> jsonObject2Property(JSONObject property) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> it = property.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			map.put(key, property.getString(key));
		}
		return map;
	}
}

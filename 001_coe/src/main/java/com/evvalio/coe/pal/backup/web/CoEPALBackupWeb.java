/*
 * Serves the backup screen for one user session: it renders the page and lists, creates, renames,
 * deletes, restores and exports a workspace's backups, returning each result as a ResponseObject
 * string. Backup records come from CoEPALBackup, while copying, restoring, deleting and exporting
 * the data are handed to CoEPALBackupProcessor. saveBackup and recoverBackup write the record
 * first, then run the processor on a new thread and return before that work finishes; meanwhile
 * the record's state can be read through getBackupState.
 */
package com.evvalio.coe.pal.backup.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.backup.dao.CoEPALBackup;
import com.evvalio.coe.pal.backup.extend.CoEPALBackupProcessor;
import com.evvalio.coe.pal.backup.model.CoEPALBackupModel;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoEPALBackupWeb extends ActionWeb {
	/**
	 * The session context is kept so that the background threads started below can still pass it
	 * to the processor after the request has returned.
	 */
	private UserContext _uc;
	
	public CoEPALBackupWeb(UserContext uc) {
		super(uc);
		_uc = uc;
	}
	
	public String getHomePage(String wsId) {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.backup.home.html",
				macroLibraries);
	}
	
	/**
	 * Each row's JSON gets a formatted backup time, the user's alias names (empty when there is no
	 * user id), and the remark passed through replaceSpecialChart; an empty list returns an empty
	 * JSON array as data.
	 */
	public String getBackupData(String wsId){
		ResponseObject ro = ResponseObject.newOkResponse();
		CoEPALBackup dao = new CoEPALBackup();
		
		List<CoEPALBackupModel> list = dao.getBackupListByWsId(wsId);
		JSONArray data = new JSONArray();
		if(list != null && list.size() > 0){
			// The formatter is created per call and stays local to this request, so no other
			// thread uses it.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for(CoEPALBackupModel model : list){
				JSONObject object = JSONObject.parseObject(model.toJson());
				object.put("backupTime",df.format(model.getBackupTime()));
				object.put("userName", model.getUserId() == null ? "" : SDK.getORGAPI().getUserAliasNames(model.getUserId()));
				object.put("remark", StringHandleUtil.replaceSpecialChart(model.getRemark()));
				data.add(object);
			}
		}
		
		ro.setData(data.toString());
		return ro.toString();
	}
	
	public String saveBackup(final String wsId, String remark){
		ResponseObject ro = ResponseObject.newOkResponse();
		CoEPALBackupModel model = new CoEPALBackupModel();
		// The id is made here rather than left to insert, because the background thread needs the
		// same id to tie the copied data to this record.
		final String id = UUIDGener.getUUID();
		model.setId(id);
		model.setWsId(wsId);
		model.setRemark(remark);
		model.setUserId(_uc.getUID());
		
		CoEPALBackup dao = new CoEPALBackup();
		int r = dao.insert(model);
		// The data copy starts only after the record row exists; a failed insert returns an error
		// and starts no thread.
		if(r > 0){
			new Thread(new Runnable() {
				@Override
				public void run() {		
					CoEPALBackupProcessor manager = new CoEPALBackupProcessor();
					manager.backupData(_uc, wsId, id);	
				}
			}).start();		
		}else{
			ro.err();
		}
				
		return ro.toString();
	}
	
	public String deleteBackup(final String wsId, String id){
		ResponseObject ro = ResponseObject.newOkResponse();
		CoEPALBackupProcessor manager = new CoEPALBackupProcessor();
		// The processor removes the backup data first, and the record is deleted only if that
		// succeeds, so a failure leaves the row in place.
		boolean flag = manager.deleteBackup(_uc, wsId, id);
		if(!flag){
			ro.err("删除失败");
		}else{
			CoEPALBackup dao = new CoEPALBackup();
			dao.delete(id);
		}
		return ro.toString();
	}
	
	public String recoverBackup(final String wsId, final String id){
		ResponseObject ro = ResponseObject.newOkResponse();
		CoEPALBackup backupDao = new CoEPALBackup();
		CoEPALBackupModel backupModel = backupDao.getBackupModel(id);
		// State 3 is stored before the thread starts, so getBackupState reports it as soon as this
		// call returns.
		backupModel.setState(3);
		backupDao.update(backupModel);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The restore waits one second; an interrupt is only printed and the restore
					// still runs.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}		
				CoEPALBackupProcessor manager = new CoEPALBackupProcessor();
				try{
					manager.recoverBackup(_uc, wsId, id);
				}catch(Exception e){
					e.printStackTrace();
					CoEPALBackup backupDao = new CoEPALBackup();
					CoEPALBackupModel backupModel = backupDao.getBackupModel(id);
					backupModel.setState(5);
					backupDao.update(backupModel);
				}
				
			}
		}).start();
		
		return ro.toString();
	}
	
	
	/**
	 * Export runs as three processor calls (start, progress and download), and each result is
	 * passed on unchanged under its own key.
	 */
	public String getBackupExport(String wsId,String id) throws Exception{
		ResponseObject ro = ResponseObject.newOkResponse();
		String url = "";
		CoEPALBackupProcessor manager = new CoEPALBackupProcessor();
		url = manager.exportBackup(_uc,wsId,id);
		ro.put("downloadUrl", url);
		return ro.toString();
	}
	
	public String getBackupExportProgress(String wsId,String id) throws Exception{
		ResponseObject ro = ResponseObject.newOkResponse();
		String progress = "";
		CoEPALBackupProcessor manager = new CoEPALBackupProcessor();
		progress = manager.exportBackupProgress(_uc,wsId,id);
		ro.put("progress", progress);
		return ro.toString();
	}
	
	public String getBackupExportDownload(String wsId,String id) throws Exception{
		ResponseObject ro = ResponseObject.newOkResponse();
		String url = "";
		CoEPALBackupProcessor manager = new CoEPALBackupProcessor();
		url = manager.exportBackupDownload(_uc,wsId,id);
		ro.put("downloadUrl", url);
		return ro.toString();
	}
	
	public String getBackupState(String wsId,String id) {
		ResponseObject ro = ResponseObject.newOkResponse();
		CoEPALBackup dao = new CoEPALBackup();
		CoEPALBackupModel model = dao.getBackupModel(id);
		ro.put("state", model.getState());
		return ro.toString();
	}
	
	/**
	 * update writes both remark and state, so the state loaded here is written back unchanged; an
	 * id with no record returns an error response.
	 */
	public String updateBackup(String id, String remark) {
		ResponseObject ro = ResponseObject.newOkResponse("修改成功");
		CoEPALBackup dao = new CoEPALBackup();
		CoEPALBackupModel model = dao.getBackupModel(id);
		if (model != null) {
			model.setRemark(remark);
			dao.update(model);
			return ro.toString();
		}
		ro = ResponseObject.newErrResponse("修改失败");
		return ro.toString();
	}
}

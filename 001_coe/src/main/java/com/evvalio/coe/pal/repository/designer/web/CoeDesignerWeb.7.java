package com.evvalio.coe.pal.repository.designer.web;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.util.draw.ChartGraphics;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.Img2Pdf;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.web.CoeProcessLevelWeb;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * 流程建模前端交互WEB
 */
public class CoeDesignerWeb extends ActionWeb {
	private UserContext _uc;

	/**
	 * 
	 * @param uuid
	 * @param type 导出类型：image、pdf、json、xml、excel
	 * @return 下载地址
	 */
	public String getPNGDownloadUrl(String uuid, String type) {
		ResponseObject ro = ResponseObject.newOkResponse();
		String url = "";
		if (type.equals("image")) {
			url = handlePngTypeUrl(uuid);
		}
		if (type.equals("pdf")) {
			url = handlePdfTypeUrl(uuid);
		}
		if (type.equals("json")) {
			url = handleJsonTypeUrl(uuid);
		}
		if (type.equals("xml")) {
			url = handleXmlTypeUrl(uuid);
		}
		if (type.equals("excel")) {
			url = handleExcelTypeUrl(uuid);
		}

		ro.put("url", url);
		return ro.toString();
	}

	/**
	 * 导出excel
	 * 
	 * @param uuid
	 * @return
	 */
	private String handleExcelTypeUrl(String uuid) {
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		HSSFWorkbook workbook = new HSSFWorkbook();

		HSSFSheet sheet = workbook.createSheet(model.getName());// 创建工作表（sheet）
		HSSFFont font = workbook.createFont();

		HSSFCellStyle styleHead = workbook.createCellStyle();
		styleHead.setFillForegroundColor(HSSFColor.BLUE_GREY.index);
		styleHead.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		styleHead.setBorderBottom(BorderStyle.THIN);
		styleHead.setBottomBorderColor(HSSFColor.BLACK.index);
		styleHead.setBorderLeft(BorderStyle.THIN);
		styleHead.setLeftBorderColor(HSSFColor.BLACK.index);
		styleHead.setBorderRight(BorderStyle.THIN);
		styleHead.setRightBorderColor(HSSFColor.BLACK.index);
		styleHead.setBorderTop(BorderStyle.THIN);
		styleHead.setTopBorderColor(HSSFColor.BLACK.index);
		styleHead.setAlignment(HorizontalAlignment.CENTER);
		styleHead.setVerticalAlignment(VerticalAlignment.CENTER);
		styleHead.setWrapText(true);
		font.setBold(true);
		font.setColor(HSSFColor.WHITE.index);
		styleHead.setFont(font);
		ExcelData excelData = new ExcelData();
		JSONArray array = excelData.getExcelData(uuid);
		if (array != null && array.size() > 0) {
			HSSFRow headerRow = sheet.createRow(0); // 创建第0行，行从0开始计
			JSONObject object = array.getJSONObject(0);
			Set<String> tmpHeaderSet = object.keySet();
			int k = 0;
			for (String key : tmpHeaderSet) {
				sheet.setColumnWidth(k, 6000);
				HSSFCell cellHeader = headerRow.createCell(k);
				cellHeader.setCellValue(key);
				cellHeader.setCellStyle(styleHead);
				k++;
			}
			HSSFCellStyle styleData = workbook.createCellStyle();
			// 设置边框颜色
			styleData.setBorderBottom(BorderStyle.THIN);// 底部边框
			styleData.setBottomBorderColor(HSSFColor.BLACK.index);// 底部边框颜色
			styleData.setBorderLeft(BorderStyle.THIN);// 左边框
			styleData.setLeftBorderColor(HSSFColor.BLACK.index);// 左边框颜色
			styleData.setBorderRight(BorderStyle.THIN);// 右边框
			styleData.setRightBorderColor(HSSFColor.BLACK.index);// 右边框颜色
			styleData.setBorderTop(BorderStyle.THIN);// 顶部边框
			styleData.setTopBorderColor(HSSFColor.BLACK.index);// 顶部边框颜色
			for (int i = 0; i < array.size(); i++) {
				JSONObject tmp = array.getJSONObject(i);
				HSSFRow sheetRow = sheet.createRow(i + 1); // 创建数据行，表头占第0行
				Set<String> tmpSet = tmp.keySet();
				int j = 0;
				for (String key : tmpSet) {
					HSSFCell cell = sheetRow.createCell(j);// 创建列，列从0开始计数
					cell.setCellValue(tmp.getString(key));// 向这一列设置Value值
					cell.setCellStyle(styleData);
					j++;
				}
			}
		}
		DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", ".xls");

		dc.setFileName(model.getName() + "_V" + model.getVersion() + ".xls");

		File exportFile = new File(dc.getFilePath());
		try {
			workbook.write(new FileOutputStream(exportFile));// 将表格（workBook）通过输出流写入到新建的excel表格（.xls文件）中去
			workbook.close();// 关闭工作簿
		} catch (IOException e) {
			e.printStackTrace();
		}
		dc.setSession(_uc);
		return dc.getDownloadURL();
	}

	/**
	 * 导出PDF
	 * 
	 * @param uuid
	 * @return
	 */
	private String handlePdfTypeUrl(String uuid) {
		return downloadProcessPdf(uuid);
	}

	/**
	 * 导出XML
	 * 
	 * @param uuid
	 * @return
	 */
	private String handleXmlTypeUrl(String uuid) {

		JSONObject object = handleRepositoryJson(uuid);
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		jsonToXmlstr(object, buffer);
		DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", "xml");
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		dc.setFileName(model.getName() + "_V" + model.getVersion() + ".xml");
		File exportFile = new File(dc.getFilePath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(exportFile);
			fos.write(buffer.toString().getBytes("UTF-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dc.setSession(_uc);
		return dc.getDownloadURL();

	}

	/**
	 * JSONObject转化成Xml字符串
	 * 
	 * @param jsonObject
	 * @param buffer
	 * @return
	 */
	public String jsonToXmlstr(JSONObject jsonObject, StringBuffer buffer) {
		Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
		Iterator<Map.Entry<String, Object>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			if (entry.getValue().getClass().getName().equals("com.alibaba.fastjson.JSONObject")) {
				buffer.append("<" + entry.getKey() + ">");
				JSONObject jo = jsonObject.getJSONObject(entry.getKey());
				jsonToXmlstr(jo, buffer);// 进行递归
				buffer.append("</" + entry.getKey() + ">");
			} else if (entry.getValue().getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
				JSONArray ja = jsonObject.getJSONArray(entry.getKey());
				if (ja != null && ja.size() > 0 && ja.get(0) instanceof String) {
					buffer.append("<" + entry.getKey() + ">" + JSON.toJSONString(ja));
					buffer.append("</" + entry.getKey() + ">");
				} else {
					for (int i = 0; i < ja.size(); i++) {
						buffer.append("<" + entry.getKey() + ">");
						JSONObject joChild = ja.getJSONObject(i);
						jsonToXmlstr(joChild, buffer);
						buffer.append("</" + entry.getKey() + ">");
					}
				}
			} else if (entry.getValue().getClass().getName().equals("java.lang.String")) {
				buffer.append("<" + entry.getKey() + ">" + entry.getValue());
				buffer.append("</" + entry.getKey() + ">");
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取流程数据包JSON
	 * 
	 * @param uuid
	 * @return
	 */
	private JSONObject handleRepositoryJson(String uuid) {
		CoeProcessLevelWeb coeProcessLevelWeb = new CoeProcessLevelWeb(_uc);
		coeProcessLevelWeb.coePalPlExport(_uc, uuid);
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		DCContext dcContext = new DCContext(_uc, dcProfile, "_bpm.coe", "export", uuid);
		UtilFile repositoryJsonFile = new UtilFile(dcContext.getPath() + "/repository.json");
		UtilFile repositoryFile = new UtilFile(dcContext.getPath() + "/" + uuid + "/" + uuid);
		JSONObject object = JSON.parseObject(repositoryJsonFile.readStrUTF8());
		JSONObject object1 = JSON.parseObject(repositoryFile.readStrUTF8());
		object.put("repositoryFile", object1);
		return object;
	}

	/**
	 * 导出JSON
	 * 
	 * @param uuid
	 * @return
	 */
	private String handleJsonTypeUrl(String uuid) {
		JSONObject object = handleRepositoryJson(uuid);
		DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", "json");
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		dc.setFileName(model.getName() + "_V" + model.getVersion() + ".json");
		File exportFile = new File(dc.getFilePath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(exportFile);
			fos.write(JSON.toJSONString(object).getBytes("UTF-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dc.setSession(_uc);
		return dc.getDownloadURL();
	}

	/**
	 * 导出图片
	 * 
	 * @param uuid
	 * @return
	 */
	private String handlePngTypeUrl(String uuid) {
		if (uuid.indexOf("obj_") == 0) {
			try {
				return BPMNIO.getBPMNDiagramUrl(
						((ProcessDefinition) ProcessDefCache.getInstance().getModel(uuid)).getAppId(), uuid, 1,
						_uc.getSessionId(), 0);
			} catch (AWSException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		if (cplm == null) {
			throw new AWSException("流程未找到 " + uuid);
		}
		PALRepositoryQueryAPIManager.getInstance().checkImage(cplm.getId(), true, false);
		String path = cplm.getFilePath();
		if (!UtilString.isEmpty(path)) {
			UtilFile utilFile = new UtilFile(path + "/" + cplm.getId() + ".png");
			if (utilFile.exists()) {
				DCContext dcContext = null;
				DCUtil.getInstance();
				dcContext = DCUtil.createTempFileContext("_bpm.platform", "Designer", "PNG", "png");
				String cplmName = cplm.getName().replace("\n", "");
				cplmName = StringHandleUtil.filenameFilter(cplmName, "-");
				dcContext.setFileName(cplmName + ".png");
				File ff = new File(dcContext.getFilePath());
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(ff);
					fos.write(utilFile.readBytes());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				dcContext.setSession(_uc);
				return dcContext.getDownloadURL();
			}
		}
		return "";
	}

	/**
	 * 下载流程为pdf 图片里面 使用
	 * 
	 * @param ids 排序好的多个流程id 逗号分割
	 * 
	 * @return
	 */
	public String downloadProcessPdf(String ids) {
		// ids = "id1,id2"...
		if (UtilString.isEmpty(ids)) {
			throw new AWSException("参数不能为空");
		}
		Set<String> removeIds = new HashSet<String>();// 存储已经被删除的流程id
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			if (!UtilString.isEmpty(id)) {
				PALRepositoryModel plModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(id);
				PALRepositoryModel removeModel = (PALRepositoryModel) PALRepositoryRemoveCache.getCache().get(id);
				if (plModel == null && removeModel == null) {
					SDK.getLogAPI().consoleInfo("[流程图片PDF下载]未找到流程文件,id:" + id);
				} else {
					if (plModel == null) {
						plModel = removeModel;
						removeIds.add(plModel.getId());
					}
					list.add(plModel);
				}
			}
		}
		int index = 1;
		String appId = "_bpm.coe";
		String repositoryName = "tmp";
		String groupValue = "processImgs";
		String fileValue = UUIDGener.getUUID();
		// 存储图片
		Map<String, String> titleMap = new HashMap<String, String>();
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile(appId, repositoryName);
		DCContext dc = new DCContext(_uc, dcProfile, appId, groupValue, fileValue);
		UtilFile fileDir = new UtilFile(dc.getPath());
		fileDir.mkdirs();
		// 获取流程图
		String title = "default";
		for (PALRepositoryModel model : list) {
			BPMNModel bpmnDefineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(model.getId(), 0);
			if (bpmnDefineModel == null) {
				bpmnDefineModel = CoeDesignerUtil.createBPMNModel(model.getId(), 0);
				bpmnDefineModel.setCreateHistory(false);
			}
			ChartGraphics brush = new ChartGraphics();

			byte[] desginerImg = null;
			try {
				desginerImg = brush.draw(bpmnDefineModel.getDefinition(), null, null);
				if (desginerImg.length > 0) {
					UtilFile uf = new UtilFile(fileDir + File.separator + index + ".png");
					uf.write(desginerImg);
					title = StringHandleUtil.filenameFilter(model.getName().replace("\n", ""), "-") + "_V" + model.getVersion();
					SDK.getLogAPI().consoleInfo("【流程PDF下载】创建流程图片【成功】【" + title + "】【uuid=" + model.getId() + "】");
					titleMap.put(index + ".png", title);
					index++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				SDK.getLogAPI().consoleInfo("【流程PDF下载】创建流程图片【失败】【" + model.getName() + "】【uuid=" + model.getId() + "】");
			}
		}
		String pdfFileValue = "pdf";
		DCContext pdfDc = new DCContext(_uc, dcProfile, appId, groupValue, pdfFileValue);
		UtilFile pdfDir = new UtilFile(pdfDc.getPath());
		if (!pdfDir.exists())
			pdfDir.mkdirs();
		new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();
		String pdfName = title + ".pdf";

		File pdfFile = new File(pdfDir.getPath() + File.separator + pdfName);
		Img2Pdf.createPdf(titleMap, pdfFile, fileDir, _uc.getUserName(), pdfName, "流程图", _uc.getUserName());
		SDK.getLogAPI().consoleInfo("创建流程图PDF,图片文件夹名称【" + fileValue + "】,PDF名称【" + pdfName + "】");
		UtilFile.removeFile(fileDir);// 清除流程图片
		DCContext pdfContext = new DCContext(_uc, dcProfile, appId, groupValue, pdfFileValue, pdfName);
		pdfContext.setSession(_uc);
		return pdfContext.getDownloadURL() + "&isInline=false";
	}

	/**
	 * 锁定或者解锁流程
	 * 
	 * @param uuid   流程uuid
	 * @param optype 操作类型：lockpro 锁定流程；其他 解锁流程
	 * @return
	 */
	public String lockOrUnlockProcess(String uuid, String optype) {
		ResponseObject rs = ResponseObject.newOkResponse();
		PALRepository dao = new PALRepository();
		PALRepositoryModel model = dao.getInstance(uuid);
		if (model != null) {
			String lockuser = model.getLockUser();
			// 锁定人不为空，并且锁定人不为当前用户
			if (!UtilString.isEmpty(lockuser) && !lockuser.equals(this.getContext().getUID())) {
				rs.err();
			} else {
				lockuser = "";
				if ("lockpro".equals(optype)) {
					lockuser = this.getContext().getUID();
				}
				// 更新锁定人
				try {
					dao.updateLockUser(uuid, lockuser, _uc.getUID());
					rs.ok();
				} catch (Exception e) {
					rs.msg("锁定失败");
				}

			}
		}
		return rs.toString();
	}

	/**
	 * 检测流程锁定状态
	 * 
	 * @param uuid 流程uuid
	 * @return
	 */
	public String checkProcessLockState(String uuid) {
		ResponseObject rs = ResponseObject.newOkResponse();
		if (!UtilString.isEmpty(uuid) && uuid.contains("obj_")) {
			rs.put("lockUser", "");
			rs.put("canSave", true);
			return rs.toString();
		}
		boolean canSave = true;
		PALRepository dao = new PALRepository();
		PALRepositoryModel model = dao.getInstance(uuid);

		String lockUser = "";
		if (model != null) {
			lockUser = model.getLockUser();
			if (!UtilString.isEmpty(lockUser) && !lockUser.equals(_uc.getUID())) {
				canSave = false;
			}
			rs.put("lockUser", lockUser);
			rs.put("canSave", canSave);
		} else {
			throw new AWSException("流程未找到uuid:" + uuid);
		}
		return rs.toString();
	}

}

/*
 * Builds the HTML pieces and the Excel export for the list of process levels in one workspace.
 * getCoeProcessListHtml merges a page template with option lists, the workspace's level count and
 * a hidden toolbar div per level from getToolbarHtml. getCoeProcessListGridData builds one page of
 * table rows plus a script that attaches each hidden toolbar to its row's name span by a shared id
 * suffix. The save methods load a model by id, change one field and return "1" or "-1". expExcel
 * fills a workbook through exportSheetData and getExcelHeader, stores it as a temp file and
 * returns its download URL.
 */
package com.evvalio.coe.pal.repository.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.form.engine.helper.iae.ImpExpHelper;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemNameDaoFactory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelSystemNameModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.util.Number2ChineseNumUtil;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.portal.util.NavigationUtil;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.i18n.I18nRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

public class CoeProcessListWeb extends ActionWeb{
	private UserContext _uc ;
	public CoeProcessListWeb(UserContext uc) {
		 super(uc);
		 _uc = uc;
	}
	/**
	 * processCount counts every level in the workspace with getCoeProcessLevelByWsId and ignores
	 * condition, while wsId and condition go to the template unchanged.
	 */
	public String getCoeProcessListHtml(String wsId,String condition){
    	Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(this.getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("option", CoeProcessLevelWeb.getCoeWorspaceHtml());
		macroLibraries.put("sysNameOption", getSystemNameOption());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("condition", condition);
		macroLibraries.put("processCount", CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByWsId(wsId).size());
		String html=getToolbarHtml(wsId);
		macroLibraries.put("html", html);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.list.portal.htm", macroLibraries);
	}
	/**
	 * Emits one hidden div per model in the workspace, with the id 'user-toolbar-options_' plus
	 * the model id, which the toolbar script in getCoeProcessListGridData looks up by that same
	 * id.
	 */
	private String getToolbarHtml(String wsId){
		StringBuffer html=new StringBuffer();
		StringBuffer js=new StringBuffer();
		js.append("<script>");
		List<PALRepositoryModel> recodes=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(wsId);
		int reSize=recodes.size();
		for(int i=0;i<reSize;i++){
		PALRepositoryModel plModel=recodes.get(i);
		html.append("<div id='user-toolbar-options_"+plModel.getId()+"' style='display: none;'>");
		html.append("<a href='#'   onclick='openSign(\""+plModel.getId()+"\");return false;'> <i class='icon-star' title='<I18N#标记>'></i></a>");
		html.append("<a href='#'   onclick='createProcessLevel(\""+plModel.getId()+"\",\"grid\");return false;'><i class='icon-edit' title='<I18N#修改>'></i></a>");
		if(plModel.getDiagramUrl().equals("")){
		html.append("<a id='a_"+plModel.getId()+"' href='#'  onclick='openSetProcess(\""+plModel.getId()+"\");return false;'    title='<I18N#设置流程图>'><i class='icon-wrench'></i></a>");
		}else{
		html.append("<a href='#' id='a_"+plModel.getId()+"' onclick='openFlowProcess(\""+escapeJs(plModel.getDiagramUrl())+"\"); return false;'  title='<I18N#打开流程图>'><i class='icon-globe'></i></a>");	
		}
		html.append("<a href='#'  onclick='openEmPower(\""+plModel.getId()+"\");return false;'><i class='icon-user' title='<I18N#授权>'></i></a>");
		// Level 0 rows get no delete link; only levels 1 and deeper can be removed from here.
		if(plModel.getLevel()>=1)
		html.append("<a href='#' onclick='deleteProcessLevel(\""+plModel.getWsId()+"\",\""+plModel.getId()+"\");return false;' ><i class='icon-trash' title='<I18N#删除>'></i></a>");
		html.append("</div>");
		}
		return html.toString();
	}
	/**
	 * Builds the grid header as a sequence column, one column per level from getLevelHtml, then
	 * five fixed columns, with labels translated into the context language. The column count has
	 * to match the rows in getCoeProcessListGridData, and both read getMaxLevel for the same
	 * workspace.
	 */
	public String getHeaderHtml(String wsId){
		StringBuffer header=new StringBuffer();
		header.append("<thead><tr class='header'  height='28' align='left'>");
	    header.append("<td class='operate center' style='min-width: 33px;' width='33' nowrap='nowrap' >"+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"序号")+"</td>");
	    header.append(getLevelHtml(wsId));
	    header.append("<td class='operate' style='min-width: 160px;'  width='160'  nowrap='nowrap'>"+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"责任部门")+"</td>");
	    header.append("<td class='operate' style='min-width: 160px;'  width='160'  nowrap='nowrap'>"+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"责任人")+"</td>");
	    header.append(" <td class='operate' style='min-width: 80px;'  width='80'  nowrap='nowrap'>"+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"里程碑")+"</td>");
	    header.append("<td class='operate' style='min-width: 80px;'  width='80'  nowrap='nowrap'>"+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"执行方式")+"</td>");
	    header.append("<td class='operate' style='min-width: 80px;' width='80'  nowrap='nowrap'>"+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"系统名称")+"</td>");
	    header.append("</tr></thead>");
		return header.toString();
	}
	public String getLevelHtml(String wsId){
		StringBuffer td = new StringBuffer();
		int maxLevel=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		// Runs from 0 through maxLevel inclusive, so a maxLevel of 2 yields three columns. Column
		// 0 gets its own label; the others join the Number2ChineseNumUtil conversion of i with a
		// suffix, each looked up through I18nRes.
		for(int i=0; i<=maxLevel;i++){
		String level = Number2ChineseNumUtil.convertChineseStr(String.valueOf(i));
		String name=I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),level)+I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"级流程");
		if(i==0)
		name=I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),"流程分类");
		td.append("<td class='operate' nowrap='nowrap' style='min-width:160px;' width='160'>"+name+"</td>");
		}
		return td.toString();
	}
	/**
	 * start is 1-based and is shifted to an offset for the DAO, so start 1 with pageSize 20
	 * fetches rows at offsets 0 through 19. The total from getSumRecodes is written to the hidden
	 * 'sumData' input at the end.
	 */
	public String getCoeProcessListGridData(int start,int pageSize,String wsId,String conditions){
		List<PALRepositoryModel> records=getCoeProcessLevelModelRecodes(start - 1,/*从第几行开始查*/pageSize,/*查几行*/wsId,conditions);
		int sumData=getSumRecodes(wsId,conditions);
		StringBuffer html = new StringBuffer();
		html.append(getHeaderHtml(wsId));
		html.append("<tbody>");
		StringBuffer js=new StringBuffer();
		js.append("<script>");
		// The system name list is loaded once per call and reused for each row's lookup in
		// CoeProcessLevelUtil.getSystemName.
		List<CoeProcessLevelSystemNameModel> list = CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().getCoeProcessLevelSystemName();
		int maxLevel=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		int size=records.size();
		for (int i=0;i<size;i++) {
		PALRepositoryModel plModel=records.get(i);
		String sysName = CoeProcessLevelUtil.getSystemName(plModel.getSystemName(), list);
		// The stored color is escaped twice in different ways: escapeJs for the inline onMouseOut
		// script that restores it after the #E6E6E6 hover, and escapeHtml for the style attribute.
		html.append("<tr onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;' class='file_item list_item active ' id='data_"+plModel.getId()+"' align='left' height='28' data='data' onMouseMove=\"this.style.background=\'#E6E6E6\'\" onMouseOut=\"this.style.background=\'"+escapeJs(plModel.getColor())+"\'\" style='background:"+escapeHtml(plModel.getColor())+"' >");
		// The sequence number is i+1 within the page and does not add start, so every page begins
		// again at 1.
		html.append("<td class=\"center excel-number\" onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'>"+(i+1)+"</td>");
		// Exactly one of the maxLevel+1 level cells holds the name, the one whose index equals the
		// record's level, so each name lands under its own level's header.
		for(int j=0;j<=maxLevel;j++){
		if(plModel.getLevel()==j){
		String no=CoeProcessLevelUtil.getProcessLevelNoByUUId(plModel.getId(),wsId);
		String img="";String icon="";
		// A one-character number is dropped; a longer one is shown in grey parentheses after the
		// name.
		if(no.length()==1){no="";}else{no="("+no+")";}
		// Level 0 gets no icon, levels 1 to 10 each have their own image, and anything deeper
		// shares the levelx image.
		if(plModel.getLevel()==0){
		img="";
		}else if(plModel.getLevel()<=10){
		icon ="../apps/_bpm.coe/img/pl/process.level"+plModel.getLevel()+".png";
		img="<img src=\"" + icon + "\" >";
		}else{
		icon ="../apps/_bpm.coe/img/pl/process.levelx.png";
		img="<img src=\"" + icon + "\" >";
		}
		html.append("<td style='vertical-align: middle;' onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'><span id='name_"+plModel.getId()+"' style='cursor:pointer;padding:5px;'>"+img+escapeHtml(I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),plModel.getName()))+"<span style=\"color:#789\">"+no+"</span></span></td>");
		}else {
		html.append("<td style='vertical-align: middle;'  onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'><span></span></td>");
		}
		}
		// The owner department field holds ids separated by spaces. Each non-blank id is resolved
		// through DepartmentCache, ids without a cached department are skipped, and the translated
		// names are joined, each followed by a space.
		String deptId=plModel.getOwnerDept();
		String deptName="";
		if(!deptId.equals("")){
		String [] dpIds=deptId.split(" ");
		for(int j=0;j<dpIds.length;j++){
		String id=dpIds[j];
	    if(id != null && !"".equals(id.trim())) {
	    DepartmentModel dept=DepartmentCache.getModel(id);
	    if(dept!=null)
		deptName+=I18nRes.findValue("_bpm.coe", this.getContext().getLanguage(),dept.getName())+" ";
	    }
		}
		}
		html.append("<td style='vertical-align: middle;' onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'><span>"+deptName+"</span></td>");
		html.append("<td  style='vertical-align: middle;' onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;' ><span>"+escapeHtml(plModel.getOwnerUser())+"</span></td>");
		html.append("<td  style='vertical-align: middle;' onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'><span>"+CoeProcessLevelUtil.getPlM(plModel.getMilestone())+"</span></td>");
		html.append("<td  style='vertical-align: middle;' onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'><span>"+CoeProcessLevelUtil.getPlExecType(plModel.getExecType())+"</span></td>");
		html.append("<td  style='vertical-align: middle;' onclick='showOpt("+plModel.getLevel()+",\""+plModel.getId()+"\");return false;'><span>"+sysName+"</span></td>");
		html.append("</tr>");
		// After a 100 ms delay, each row binds a toolbar to its '#name_' span with the matching
		// hidden div as content, and stores it in a global variable named toolbar_ plus the id.
		js.append("  setTimeout(\n  function(){ toolbar_"+plModel.getId()+"=jQuery('#name_"+plModel.getId()+"').toolbar({content: '#user-toolbar-options_"+plModel.getId()+"', position: 'bottom'});},100);\n");
	    }
		html.append("</tbody>");
		js.append("</script>");
		html.append(js.toString());
		html.append("<input type='hidden' id='sumData' value='"+sumData+"'>");
		return html.toString();
	}
	/**
	 * Returns the same actions as the toolbar, as buttons, and adds an up button when the level
	 * can move above a sibling.
	 */
	public String getOpt(PALRepositoryModel plModel){
		StringBuffer html=new StringBuffer();
		html.append("<a href='#' class='operation' onclick='openSign(\""+plModel.getId()+"\")' style='background-color:#4BAD4F;'><I18N#标记></a>");
		html.append("<a href='#' class='operation' onclick='createProcessLevel(\""+plModel.getId()+"\",\"grid\");return false;' style='background-color:#4BAD4F;'><I18N#修改></a>");
		if(plModel.getDiagramUrl().equals("")){
		html.append("<a href='#' class='operation' onclick='openSetProcess(\""+plModel.getId()+"\");return false;' style='background-color:#4BAD4F;'><I18N#设置流程图></a>");
		}else{
		html.append("<a href='#' class='operation' onclick='openFlowProcess(\""+escapeJs(plModel.getDiagramUrl())+"\"); return false;' style='background-color:#4BAD4F;'><I18N#流程图></a>");	
		}
		html.append("<a href='#' class='operation' onclick='openEmPower(\""+plModel.getId()+"\");return false;' style='background-color:#4BAD4F;'><I18N#授权></a>");
		if(plModel.getLevel()>=1)
		html.append("<a href='#' class='operation' onclick='deleteProcessLevel(\""+plModel.getWsId()+"\",\""+plModel.getId()+"\")' style='background-color:#4BAD4F;'><I18N#删除></a>");
		// idx is the level's position among its siblings, and size is the number of levels under
		// the same parent in the same workspace.
		PALRepository lev=CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		int idx=lev.getChildrenIndex(plModel.getId());
		int size=lev.getCoeProcessLevelByPid(plModel.getParentId(), plModel.getWsId()).size();
		// The up button appears only when there are at least two siblings and this one is not the
		// first.
		if(size>1){
			if(idx>0){
				int preIndx=idx-1;
				String preId="";int orderIndex=0;
				if(preIndx >= 0){
				// Fetches the sibling just before this one. If none is returned, preId stays empty
				// and its order index stays 0.
				PALRepositoryModel preModel=lev.getChildrenModelByIndex(plModel.getId(), preIndx);
				if(preModel!=null){
				preId=preModel.getId();
				orderIndex=preModel.getOrderIndex();
				}
				}
				// The button passes both ids and both current order indexes to the client's up();
				// uP on the server writes back whatever indexes it receives.
				html.append("<a href='#' class='operation' onclick='up(\""+plModel.getId()+"\","+plModel.getOrderIndex()+",\""+preId+"\","+orderIndex+")' style='background-color:#4BAD4F;'><I18N#向上></a>");
			}
		}
		return html.toString();
	}
	private static String escapeJs(String value){
		if(value==null) return "";
		StringBuilder sb=new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			if((c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c>='0'&&c<='9'))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x",(int)c));
		}
		return sb.toString();
	}
	/**
	 * Replaces the five HTML-significant characters with entities, so a<b becomes a&lt;b, and
	 * returns "" for null.
	 */
	private static String escapeHtml(String value){
		if(value==null) return "";
		StringBuilder sb=new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * The first option has the value -1 as a placeholder. selected is always empty, so no option
	 * is preselected.
	 */
	private static String getSystemNameOption(){
		StringBuffer options=new StringBuffer();
		List<CoeProcessLevelSystemNameModel> list = CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().getCoeProcessLevelSystemName();
		String selected="";
		options.append("<option value='-1'><I18N#请选择>...</option>");
		for (CoeProcessLevelSystemNameModel coeProcessLevelSystemNameModel : list) {
		options.append("<option  value='").append(coeProcessLevelSystemNameModel.getUUId()).append("' "+selected+">")
		.append(coeProcessLevelSystemNameModel.getName()).append("</option>");
		}
		return options.toString();
	}
	/**
	 * Delegates to the DAO; start is already a 0-based offset here.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelModelRecodes(int start,int limit,String wsId,String conditions){
		return CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelModelRecodes(start,limit,wsId,conditions);
	}
	public int getSumRecodes(String wsId,String conditions){
	return CoeProcessLevelDaoFacotory.createCoeProcessLevel().getSumRecodes(wsId,conditions);	
	}
	/**
	 * Loads the model by id only to pass its current diagram URL to the flow chart template.
	 */
	public String flowChartHtml(String id,String type){
		PALRepositoryModel model =CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
    	Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(this.getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("id", id);
		macroLibraries.put("type", type);
		macroLibraries.put("plDiagramUrl",model.getDiagramUrl());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.list.flow.char.htm", macroLibraries);
	}
	/**
	 * Returns "1" on success and "-1" if update throws. The lookup and the cast run outside the
	 * try, so their exceptions reach the caller.
	 */
	public String saveflowChart(String id,String plDiagramUrl){
		String isSuccess="1";
		PALRepositoryModelImpl model =(PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
		model.setDiagramUrl(plDiagramUrl);
		try{
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(model);
		}catch(Exception e){
			isSuccess="-1";
			e.printStackTrace();
		}
		return isSuccess;
	}
	public String signColorHtml(String id){
		PALRepositoryModel model =CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
    	Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(this.getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("id", id);
		macroLibraries.put("plColor",model.getColor());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.list.sign.htm", macroLibraries);
	}
	/**
	 * Follows the same pattern as saveflowChart, for the marker color shown as the row background
	 * in the grid.
	 */
	public String saveSignColor(String id,String plColor){
		String isSuccess="1";
		PALRepositoryModelImpl model =(PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
		model.setColor(plColor);
		try{
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(model);
		}catch(Exception e){
			isSuccess="-1";
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Sets each model's order index to the value passed in and saves the current model before the
	 * previous one. If the first update throws, the second is skipped; either failure returns
	 * "-1".
	 */
	public String uP(String id,int orderIndex,String preId,int preOrderIndex){
		String isUp="1";
		PALRepository lev=CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		PALRepositoryModelImpl currentModel =(PALRepositoryModelImpl) lev.getInstance(id);
		 currentModel.setOrderIndex(orderIndex);
		 PALRepositoryModelImpl preModel =(PALRepositoryModelImpl)lev.getInstance(preId);
		 preModel.setOrderIndex(preOrderIndex);
		 try{
			 lev.update(currentModel);
			 lev.update(preModel);
		 }catch(Exception e){
			 isUp="-1";
			 e.printStackTrace();
		 }
		return isUp;
	}
	@SuppressWarnings({ "unchecked", "deprecation" })
	private static void exportSheetData(HSSFWorkbook wb, HSSFSheet sheet, int rowIndex, short columnIndex,String wsId,String conditions) {
		HSSFFont font = wb.createFont();
		HSSFCellStyle styleHead = wb.createCellStyle();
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
	    // The default width is 20*200 = 4000, in 1/256ths of a character. Fields containing 流 get
	    // 1500, fields containing 编 get 2200, and empty field names get 9200.
	    int columeSize=20;
		short column = columnIndex;
		// The map is read by Integer keys 0 to size-1, so its keys must be consecutive from 0.
		// Each list holds the cell values, then a color string second to last, then the model id
		// last.
		Map<Integer,List> map=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getALLModels(wsId,conditions);
		List<String> fieldList= CoeProcessLevelDaoFacotory.createCoeProcessLevel().getALLModelsShowFields(wsId);
		// 创建 2 个 title
		rowIndex=getExcelHeader(wb,sheet,rowIndex,column,fieldList,wsId);
		HSSFRow row = sheet.createRow(rowIndex);
		int fileSize=fieldList.size();
		for (int i = 0; i < fileSize; i++) {
			HSSFCell cell = row.createCell(column);
			String val=fieldList.get(i);
			if(val.trim().indexOf("流")>-1){
				sheet.setColumnWidth(column, 1500);
			}else if(val.trim().indexOf("编")>-1){
				sheet.setColumnWidth(column, 2200);
			}else if(val.equals(""))
				sheet.setColumnWidth(column, 9200);
			else
			sheet.setColumnWidth(column, columeSize*200);
			cell.setCellValue(new HSSFRichTextString(val));
			cell.setCellStyle(styleHead);
			column++;
		}
		// Freezes the first column and the first three rows: both title rows and the field-name
		// row.
		sheet.createFreezePane(1,3);  //冻结列和行
		int maxLevel=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		Map dataMap=new HashMap();
		Map columMap=new HashMap();
		int count=0;
		int size=map.size();
		for (int ii = 0; ii < size; ii++) {
		List list=(List)map.get(ii);
		rowIndex ++;
		row = sheet.createRow(rowIndex);
		// Maps each model id to its Excel row, so the grouping step below can find where each
		// sibling list starts and ends.
		dataMap.put(list.get(list.size()-1),rowIndex);
		//排除标记颜色字段，不显示
		HSSFCellStyle styleData = wb.createCellStyle();
		styleData.setBorderBottom(BorderStyle.THIN);
		styleData.setBottomBorderColor(HSSFColor.BLACK.index);
		styleData.setBorderLeft(BorderStyle.THIN);
		styleData.setLeftBorderColor(HSSFColor.BLACK.index);
		styleData.setBorderRight(BorderStyle.THIN);
		styleData.setRightBorderColor(HSSFColor.BLACK.index);
		styleData.setBorderTop(BorderStyle.THIN);
		styleData.setTopBorderColor(HSSFColor.BLACK.index);
		// A color that getExcelColor does not know maps to 0, and those rows keep no fill.
		short col=getExcelColor((String)list.get(list.size()-2));
		if(col>0){
			styleData.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			styleData.setFillForegroundColor(getExcelColor((String)list.get(list.size()-2)));
		}
		int listSize=list.size();
		for (int i = 0; i < listSize; i++) {
			// The last two entries, color and id, are never written as cells. Values always start
			// at column 0, whatever columnIndex was.
			if (i < list.size()-2) {
				HSSFCell cell = row.createCell(i);
				try {
				String cellValue=(String) list.get(i);
				int fromColumnIndex=0;
				// A value containing "|" is cut at the first "|" and its cell is queued for
				// merging from its own column to column maxLevel+1. With maxLevel 3, a value in
				// column 1 merges columns 1 to 4 of that row.
				if(cellValue.indexOf("|")>-1){
				cellValue=cellValue.substring(0,cellValue.indexOf("|"));
				fromColumnIndex=cell.getColumnIndex();
				Map data=new HashMap();
				data.put(0,rowIndex);
				data.put(1,fromColumnIndex);
				data.put(2,maxLevel+1);
				columMap.put(count,data);
				count++;
				}
				cell.setCellValue(I18nRes.findValue("_bpm.coe",cellValue.trim()));
				} catch (Exception ex) {
				cell.setCellValue((Integer) list.get(i));
				}
				cell.setCellStyle(styleData);
				}
		}
		}
		List<List<PALRepositoryModel>> group = getProcessLevelGroup(wsId);
		if(group.size()>0){
		int groupSize=group.size();
		for(int i=0;i<groupSize;i++){
		List<PALRepositoryModel> item=group.get(i);
		// A group is used only if the rows of both its first and its last member were written.
		if(item.size()>0&&dataMap.size()>0&&dataMap.get(item.get(0).getId())!=null&&dataMap.get(item.get(item.size()-1).getId())!=null){
		int fromRow=0;
		int toRow=0;
		fromRow=(Integer)dataMap.get(item.get(0).getId());
		toRow=(Integer)dataMap.get(item.get(item.size()-1).getId());
		// Group 0 is the top-level list and is never outlined; every nested sibling list becomes a
		// row group from its first member's row to its last member's row.
		if(i!=0)
		sheet.groupRow(fromRow, toRow);
		}
		}
		}
		// Merges run after all rows exist, reading columMap keys 0 to count-1 in the order they
		// were recorded.
		if(columMap.size()>0){
		int countSize=columMap.size();
		for(int i=0;i<countSize;i++){
		CellRangeAddress region;
		Map data=(Map)columMap.get(i);
		if(data.size()>0){
		int rowindex=(Integer)data.get(0);
		int fromColumnIndex=(Integer)data.get(1);
		int toColumnIndex=(Integer)data.get(2);
		region = new CellRangeAddress((short) (rowindex), (short) (rowindex),
		(short) (fromColumnIndex), (short) (toColumnIndex));
		sheet.addMergedRegion(region);
		}
		}
		}
	}
	  /**
	   * Collects sibling lists in depth-first order, starting from the models that getModels
	   * returns for the parent id "0".
	   */
	  public static List<List<PALRepositoryModel>> getProcessLevelGroup(String wsId){
		  List<PALRepositoryModel> models=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(wsId,"0");
		  List<List<PALRepositoryModel>> coll=new ArrayList<List<PALRepositoryModel>>();
		  int i=0;
		  back(models, wsId, coll, i);
		  return coll;
		  }
	  /**
	   * Adds a copy of the current sibling list, then recurses into each member that has children.
	   * With roots [A, B] where A has children [A1, A2], the result is [[A, B], [A1, A2]]. It runs
	   * one DAO query per model, and i is passed along unchanged.
	   */
	  public static void back(List<PALRepositoryModel> models,String wsId,List<List<PALRepositoryModel>> coll,int i){
	  List<PALRepositoryModel> item=new ArrayList<PALRepositoryModel>();
	  for (PALRepositoryModel coeProcessLevelModel : models) {
	  item.add(coeProcessLevelModel);
	  }
	  coll.add(item);
	  for (PALRepositoryModel coeProcessLevelModel : models) {
		  List<PALRepositoryModel> ms=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(wsId, coeProcessLevelModel.getId());
		  if(ms.size()>0){
			  back(ms, wsId, coll, i);
		  }
	  }
	  }
	@SuppressWarnings("deprecation")
	public static int getExcelHeader(HSSFWorkbook wb,HSSFSheet sheet,int rowIndex,short column,List<String> fieldList,String wsId){
	     HSSFRow row1 = sheet.createRow(rowIndex);
	     HSSFCellStyle styleHead1 = wb.createCellStyle();
	     CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsId);
	     String workSpaceName="";
	     if(model!=null)
	     workSpaceName=model.getWsName();
	     styleHead1.setAlignment(HorizontalAlignment.LEFT);
	     styleHead1.setVerticalAlignment(VerticalAlignment.CENTER);
	     styleHead1.setBorderBottom(BorderStyle.THIN);
	     styleHead1.setBottomBorderColor(HSSFColor.BLACK.index);
	     styleHead1.setBorderLeft(BorderStyle.THIN);
	     styleHead1.setLeftBorderColor(HSSFColor.RED.index);
	     styleHead1.setBorderRight(BorderStyle.THIN);
	     styleHead1.setRightBorderColor(HSSFColor.BLACK.index);
	     styleHead1.setBorderTop(BorderStyle.THIN);
	     styleHead1.setTopBorderColor(HSSFColor.RED.index);
	     HSSFFont font = wb.createFont();
	     font.setBold(true);
	     font.setColor(HSSFColor.BLACK.index);
	     font.setFontHeightInPoints((short) 14);
	     styleHead1.setFont(font);
	     // The column parameter is overwritten, so the title rows always start at column 0.
	     column = 0;
	     int fielSize=fieldList.size();
	     for (int i = 0; i < fielSize; i++) {
	     HSSFCell cell = row1.createCell(column);
	     cell.setCellValue(I18nRes.findValue("_bpm.coe",workSpaceName));
	     cell.setCellStyle(styleHead1);
	     column ++;
	     }
	     int toTo=fieldList.size()-1;
	     CellRangeAddress region = new CellRangeAddress((short) (0),
	    		 (short) (0), (short) (0), (short) (toTo));
	     sheet.addMergedRegion(region);
		 // Row height is given in twentieths of a point, so 400 makes the title row 20 points
		 // high.
		 row1.setHeight((short) 400);
	     rowIndex+=1;
	     HSSFRow row2 = sheet.createRow(rowIndex);
	     HSSFCellStyle styleHead2 = wb.createCellStyle();
	     styleHead2.setBorderBottom(BorderStyle.THIN);
	     styleHead2.setBottomBorderColor(HSSFColor.BLACK.index);
	     styleHead2.setBorderLeft(BorderStyle.THIN);
	     styleHead2.setLeftBorderColor(HSSFColor.BLACK.index);
	     styleHead2.setBorderRight(BorderStyle.THIN);
	     styleHead2.setRightBorderColor(HSSFColor.BLACK.index);
	     styleHead2.setBorderTop(BorderStyle.THIN);
	     styleHead2.setTopBorderColor(HSSFColor.BLACK.index);
	     styleHead2.setAlignment(HorizontalAlignment.RIGHT);
	     column = 0;
	     int fielSize1=fieldList.size();
	     for (int i = 0; i < fielSize1; i++) {
	     HSSFCell cell = row2.createCell(column);
	     SimpleDateFormat formate=new SimpleDateFormat("yyyy-MM-dd"); 
	     String date=formate.format(new Date()).toString();
	     String val=date+" By AWS CoE";
	     cell.setCellValue(val);
	     cell.setCellStyle(styleHead2);
	     column++;
	     }
	     int toTo2=fieldList.size()-1;
	     CellRangeAddress region2 = new CellRangeAddress((short) (1),(short) (1), (short) (0), (short) (toTo2));
	     sheet.addMergedRegion(region2);
	     rowIndex+=1;
	     return rowIndex;
	}
	/**
	 * Matches six exact, case-sensitive color strings to palette indexes. Anything else, including
	 * lower-case or differently written hex, returns 0, which exportSheetData treats as no fill.
	 */
	public static short getExcelColor(String color){
		short exColor=0;
		if(color.equals("#FFF"))
			exColor=HSSFColor.WHITE.index;
		else if(color.equals("#FF99CC"))
			exColor=HSSFColor.ROSE.index;
		else if(color.equals("#FBEC88"))
			exColor=HSSFColor.LIGHT_YELLOW.index;
		else if(color.equals("#5BC0DE"))
			exColor=HSSFColor.AQUA.index;
		else if(color.equals("#BEBEC5"))
			exColor=HSSFColor.GREY_25_PERCENT.index;
		else if(color.equals("#999"))
			exColor=HSSFColor.GREY_40_PERCENT.index;
		return exColor;
	}
	/**
	 * Starts the export at row 0 and column 0, which the fixed title merges in getExcelHeader
	 * depend on.
	 */
	public String expExcel(String wsId, String conditions) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(I18nRes.findValue("_bpm.coe","流程清单"));
			short columnIndex = 0;
			short rowIndex = 0;
			exportSheetData(wb,sheet,rowIndex,columnIndex,wsId,conditions);
		// The URL carries the session id and temp file name. It ends with "tmp" followed by a
		// random value and the current millis, so each download URL is unique.
		String fileName = ImpExpHelper.createExcelTmpFile(wb);
		String fileURL = "downfile.wf?flag1=Excel&flag2=_&sid="
				+ super.getContext().getSessionId()
				+ "&rootDir=tmp&filename=" + fileName + "&attachment=true&tmp"
				+ NavigationUtil.generateSecretRandom()
				+ System.currentTimeMillis();
		return fileURL;
	}
}

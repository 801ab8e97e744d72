/*
 * Serves the modeling-method management pages. It builds the left navigation tree as JSON, renders
 * the main-area tables as HTML rows, and handles edits to attributes and to per-shape display
 * settings. Data comes from PALMethodCache models (schema text, linkers, attribute lists, groups
 * and the attrJson object) and is turned into strings or JSON that are merged into "_bpm.coe"
 * templates. Tree node ids encode a method id's dots as "__", and every content handler turns them
 * back into dots before it looks up the cache. The update methods write to the database or to a
 * custom-attribute XML file, and they also change the cached model objects in place, so later page
 * loads show the new values.
 */
package com.evvalio.coe.pal.manage.method;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodLinkerModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeAttributeDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeConfigDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.system.util.XMLUtil;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Action class for the management pages; every URL it builds embeds the session id from
 * super.getContext(), so a page only works inside the session that rendered it.
 */
public class PalManageWeb extends ActionWeb{

    /**
     * Same user context that is passed to the parent constructor; read directly for the current
     * UID in the workspace-admin check.
     */
    private UserContext _uc;

    public UserContext get_uc() {
        return _uc;
    }

    public void set_uc(UserContext _uc) {
        this._uc = _uc;
    }

    /**
     * Stores the context twice: the parent keeps it for getContext(), and _uc keeps it for UID
     * lookups.
     */
    public PalManageWeb(UserContext _uc) {
        super(_uc);
        this._uc = _uc;
	}

	/**
	 * 点击左侧菜单栏，加载pl manage page
	 *
     * @param wsuuid
	 * @return
	 */
	public String getCoePalPlManage(String wsuuid)
    {
		// Builds the outer management page: session id, the workspace option list, the requested
		// workspace id, its localized name and a style string that decides whether admin-only
		// parts are shown.
		Map<String, Object> map = new HashMap();
		map.put("sid", super.getContext().getSessionId());
        map.put("option", getCoeWorspaceHtml());
		map.put("wsuuid", wsuuid);

        //给出工作空间名称
        CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsuuid);
        // A missing workspace gives an empty name; otherwise the stored name is used as an I18nRes
        // key, so it is shown translated when a resource entry exists.
        map.put("wsName", model == null ?"" : I18nRes.findValue("_bpm.coe",model.getWsName()));

        //判断该用户是否是该工作空间的管理员
        boolean isAdmin = false;
        // Looks the workspace up a second time through a directly constructed DAO; the admin check
        // below uses this second model, not the one above.
        CoeWorkSpace wsDao = new CoeWorkSpace();
        CoeWorkSpaceModel wsModel = wsDao.getInstance(wsuuid);
        String uid = _uc.getUID();


        if (wsModel.getWsAdmin() != null) {
            // wsAdmin is a comma-separated list of UIDs. For example "u1,u2" with current UID "u2"
            // sets isAdmin; matching is exact, so an entry with a space after the comma would not
            // match.
            String[] wsAdmins = wsModel.getWsAdmin().split(",");
            for (String wsAdmin : wsAdmins) {
                if (uid.equals(wsAdmin)) {
                    isAdmin = true;
                    break;
                }
            }
        }
        // The value goes into an inline style: admins get an empty string, other users get
        // "display: none;", and the template hides admin-only controls with it.
        map.put("isAdmin", isAdmin ? "" : "display: none;");

        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.manage.html", map);
	}

    /**
     * 查询CoeWorkSpace模型表，
     * 然后组装成option字符串返回
     *
     * @return
     */
	public static String getCoeWorspaceHtml()
    {
		// Builds one <option> per normal workspace, with the UUID as value and the raw stored name
		// as text; unlike the page above, the name is not translated.
		StringBuffer html = new StringBuffer();
		// 调用CoeWorkSpace dao
        List<CoeWorkSpaceModel> list = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getNormalCoeWorkSpaceModelRecodes();
        for (CoeWorkSpaceModel coeWorkSpaceModel : list)
        {
			html.append("<option value='"+ coeWorkSpaceModel.getUUId() +"'>").append(coeWorkSpaceModel.getWsName()).append("</option>");
		}
		return html.toString();
	}

	/**
	 * 根据类别拼装主区域表格中的数据（表头，表数据）
	 *
	 * @param type 表示点击了二级菜单还是三级菜单,0三级菜单，1二级菜单
	 * @return
	 */
	public String getCoePalPlManageMainContent(String wsid, String pid, String type, String id)
    {
		// Dispatches a tree click to the right table. type "1" is a second-level category node
		// whose id is the category (for example "process"); type "0" is a method node or one of
		// its four sub-nodes, picked by a suffix in id. Any other type leaves template empty and
		// map empty.
		Map map = new HashMap();
		String template = "";
		String content = "";

		//二级菜单
		if("1".equals(type))
        {
			template = "pal.pl.manage.modeldefinition.html";
			StringBuilder sb = new StringBuilder();
			// Every method registered under the category becomes one row; the 1-based position
			// drives both the row number and the zebra striping.
			List<PALMethodModel> list = PALMethodCache.getPALMethodModelListByMethod(id);
			for (int i = 0; i < list.size(); i++) {
				sb.append(getModelDefinition(list.get(i).getId(),i+1,list.get(i).getApp().getId()));
			}
			map.put("content", sb.toString());
		}else if("0".equals(type))
        {
			//三级菜单
			if(id.contains("ligatureType"))
            {
				// Sub-node ids come from getThirdPalManageJson as pid plus a suffix, e.g.
				// "process__bpmn2_ligatureType". The checks run in this order, so an id that
				// contained two suffixes would take the first matching branch.
				template = "pal.pl.manage.ligature.type.html";
				// pid still carries "__" here; getLigatureType turns it back into dots before the
				// cache lookup.
				content = getLigatureType(pid);
				map.put("content", content);
			}else if(id.contains("shapeDefinition"))
            {
				template = "pal.pl.manage.shapedefinition.html";
				// getShapeDefinition also puts the raw schema into map, so the template receives
				// both the table rows and the schema text.
				content = getShapeDefinition(id, pid, map);
                map.put("content", content);
                map.put("sid", super.getContext().getSessionId());
                map.put("wsId", wsid);
			}else if(id.contains("shapeAttribute"))
            {
				template = "pal.pl.manage.shapeattribute.html";
				// Type "0" asks for the tree JSON of all attributes, not just the shape or file
				// subset; the page gets it as "data".
				content = getShapeAttribute(wsid, pid,"0");
                //拼接页面所需要的数据
                map.put("sid",super.getContext().getSessionId());
                // Turns the tree id into a cache method id, e.g. "process__bpmn2" becomes
                // "process.bpmn2", for the page's later requests.
                pid = pid.replace("__",".");
                map.put("methodId",pid);
                map.put("wsid",wsid);
                map.put("data",content);
			}else if(id.contains("modelSnippet"))
            {
				// The snippet node returns a ready-made "no data" page from the portal API and
				// skips the template merge at the end.
				return SDK.getPortalAPI().getMessagePageOfNoContent(I18nRes.findValue("_bpm.platform", "无数据"), null);
			}else{
				// 兼容直接点击建模方法，和建模方法下的建模方法。就没有三级菜单，根据pid，type找对应的建模方法content
				template = "pal.pl.manage.modeldefinition.html";
                // A plain method node has an id like "process__bpmn2" with no suffix; it is shown
                // as a one-row model-definition table after "__" is turned back into ".".
                id = id.replace("__",".");
				PALMethodModel m = PALMethodCache.getPALMethodModelById(id);
				content = getModelDefinition(id,1,m.getApp().getId());
				map.put("content", content);
			}
		}
		// The map keys put in each branch must match the placeholders of the template chosen in
		// that branch.
		return HtmlPageTemplate.merge("_bpm.coe", template, map);
	}

	/**
	 * 形状定义数据的拼接
	 * @param id 形状定义菜单id
	 * @param pid 所属建模方法id
	 * @param map 页面所需要传输的数据
	 * @return
	 */
	private String getShapeDefinition(String id, String pid, Map map)
    {
		// Both ids are normalized by turning "__" and then "_" into "."; e.g. pid "process__bpmn2"
		// becomes "process.bpmn2" and id "process__bpmn2_shapeDefinition" becomes
		// "process.bpmn2.shapeDefinition", which the checks on id below search for substrings.
		pid = pid.replace("__", ".").replace("_",".");
		id = id.replace("__", ".").replace("_",".");
		PALMethodModel model = PALMethodCache.getPALMethodModelById(pid);
		String schema = model.getSchema();
		// The unmodified schema goes to the page; only the copy below is rewritten for parsing.
		map.put("schema", schema);
		// 除去schemajson字符串中的空格，和换行，和多个空格换成一个
		String tempSchema = ShapeUtil.replaceBlank(schema);
        // bpmn2 schemas refer to text and colour variables; replaceText turns them into quoted
        // literals so each shape argument can be read as plain text.
        if (id.contains("bpmn2"))
        {
			tempSchema = replaceText(tempSchema);
        }
		// Uses substring tests, so any method id containing "org" or "epc" anywhere gets the
		// Math.PI replacement.
		if (id.contains("epc") || id.contains("org"))
        {
			tempSchema = replaceTextEPC(tempSchema);
		}

		// One entry per Schema.addShape call, holding the raw argument text between the
		// parentheses.
		List<String> list = getSchemaToJson(tempSchema);
		StringBuilder sb = new StringBuilder();
		// The category column is the localized first dot segment of the method id, e.g. "process"
		// for "process.bpmn2".
		String type = I18nRes.findValue("_bpm.coe", pid.split("\\.")[0]);
		int count = 1;
		for (int i = 0; i < list.size(); i++)
        {
			String s = list.get(i);
			String name = "";
			String title = "";
			// Quoted form: the value starts 6 characters after `name:"` and ends at the first `",`
			// that follows. For example `{name:"userTask",title:"UserTask",...}` yields
			// "userTask". s is cut to start at the name, so the title search below only sees text
			// after the name.
			if(s.contains("name:\""))
            {
				s = s.substring(s.indexOf("name:\""), s.length());
				name = s.substring(s.indexOf("name:\"") + 6, s.indexOf("\",") );
			}else{
				// Unquoted form: the value is read from just after `name:` up to the next `",`.
				s = s.substring(s.indexOf("name:"), s.length());
				name = s.substring(s.indexOf("name:") + 5, s.indexOf("\",") );
			}

			// Quoted title: the value starts 7 characters after `title:"` and ends at the next
			// `",`; in the example above this gives "UserTask".
			if(s.contains("title:\"")){
				s = s.substring(s.indexOf("title:\""), s.length());
				title = s.substring(s.indexOf("title:\"") + 7, s.indexOf("\",") );
			}else{
				// Unquoted title ends at the next comma, e.g. `title:Participant,` gives
				// "Participant".
				s = s.substring(s.indexOf("title:"), s.length());
				title = s.substring(s.indexOf("title:") + 6, s.indexOf(",") );
			}

			// Pools and separator bars are left out of the table. count only advances for rows
			// that are written, so numbering stays continuous, e.g. 1, 2, 3 even when the second
			// parsed shape was skipped.
			if(!"Participant".equals(title) && !"VerticalSeparatorBar".equals(title) && !"verticalSeparatorBar".equals(name) && !"horizontalSeparatorBar".equals(name))
			{
				// 此方法图片按照方法名字分类，获取图片地址
				String icon = "../apps/_bpm.coe/img/method/"+ pid +"/shape/"+ name.replace("/","") +".png";
				// pid 显示的按.来显示  name也显示 name
				String modelName = I18nRes.findValue("_bpm.coe", pid);
				String css = "";
				// count is 1-based, so the second, fourth, and so on rows get the alternate-row
				// class.
				if(count % 2 == 0)
                {
					css = "aws-grid-oddRow";
				}
				// Row cells: number, icon, title, name, method id, localized method name and
				// category, plus a config button. The icon path for pid "process.bpmn2" and name
				// "userTask" is "../apps/_bpm.coe/img/method/process.bpmn2/shape/userTask.png";
				// slashes are removed from the name first.
				sb.append("<tr class=\"aws-grid-row " + css +"\" pq-row-indx=\"0\">");
				sb.append("<td  style=\"width:7%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%'>");
				sb.append(count + "</div>\t</td>");
				sb.append("\t\t<td  style=\"width:10%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%'>");
				sb.append("<img title=\"\" src=\""+ icon +"\"></div></td>");
				sb.append("<td  style=\"width:15%;\" class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'>");
				sb.append(title + "</div></td>");
				// 图形名称和图形英文标识都取schemajson里的数据
				sb.append("<td  style=\"width:22%;\" class=\"aws-grid-cell  pq-align-left\">\t<div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
				sb.append(name + "</span></div>\t</td>");
				sb.append("<td  style=\"width:16%;\"class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
				sb.append(pid + "</span>\t</div></td>");
				sb.append("\t<td  style=\"width:16%;\"\tclass=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
				sb.append(modelName + "</span></div></td>");
				sb.append("\t<td  style=\"width:7%;\"\tclass=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
				sb.append(type + "</span></div></td>");
                // 添加i标签，配置形状数据时候使用
                if (name.equals("horizontalSeparator") || name.equals("verticalSeparator"))
                {
                    // Separators still get the config cell, with its content hidden, so every row
                    // keeps the same number of columns.
                    sb.append("<td style=\"width:7%;\" class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%; display: none;'><i onclick=\"showShapeConfig(this);\" style=\"cursor: pointer; font-size: 20px;\" awsui-qtip=\"配置形状数据\"  class=\"awsui-iconfont\">&#58914;</i></div></td></tr>");
                } else {
                    sb.append("<td style=\"width:7%;\" class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'><i onclick=\"showShapeConfig(this);\" style=\"cursor: pointer; font-size: 20px;\" awsui-qtip=\"配置形状数据\"  class=\"awsui-iconfont\">&#58914;</i></div></td></tr>");
                }
				count++;
			}
		}
		return sb.toString();
	}

	/**
	 * 建模语汇拼接
	 * @param id
	 * @param index
	 * @return
	 */
	private String getModelDefinition(String id, int index, String appId)
    {
        // Normalizes the id the same way as getShapeDefinition and writes a row only when a dot
        // appears after the first character. For example "process.bpmn2" with appId "a" gives a
        // row whose icon is "../apps/a/img/method/process.bpmn2/32.png"; a bare category such as
        // "process" returns an empty string.
        id = id.replace("__",".").replace("_",".");
		StringBuilder sb = new StringBuilder();
		if(id.indexOf(".") > 0 )
        {
			String name = I18nRes.findValue("_bpm.coe", id);
            String icon = "../apps/" + appId + "/img/method/" + id + "/32.png";
			String type = I18nRes.findValue("_bpm.coe", id.split("\\.")[0]);
            String css = "";
            // Striping uses the index passed in by the caller, so rows from several calls
            // alternate correctly when they are joined.
            if (index % 2 == 0) {
                css = "aws-grid-oddRow";
            }
            sb.append("<tr class=\"aws-grid-row " + css +"\" pq-row-indx=\""+ index +"\">");
            sb.append("<td style=\"width:8%; height:100%; text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\">"+ index +"</div>\t</td>");
            sb.append("<td style=\"width:14%; height:100%; text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\"><img title=\"\" src=\""+ icon +"\"></div></td>");
            sb.append("<td style=\"width:30%; height:100%; text-align:left;\" class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\">"+ name +"</div></td>");
            sb.append("<td style=\"width:30%; height:100%; text-align:left;\" class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\"><span style=\"\">"+ id + "</span></div>\t</td>");
            sb.append("<td style=\"width:18%; height:100%; text-align:left;\"class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\"><span style=\"\">"+ type + "</span>\t</div></td>");
            sb.append("</tr>");
        }
		return sb.toString();
	}

	/**
	 * 用于获取schemajson属性到json数组
	 * @param schema
	 * @return
	 */
	private List<String> getSchemaToJson(String schema)
    {
		// Pulls out each shape argument with a lazy match that stops at the first ");". For
		// example `Schema.addShape({name:"a"});Schema.addShape({name:"b"});` yields `{name:"a"}`
		// and `{name:"b"}`. An argument containing ");" itself would be cut short.
		List<String> list = new ArrayList<String>();
		String par ="Schema.addShape\\((.*?)\\);";
        Pattern pattern = Pattern.compile(par, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(schema);
        while (matcher.find())
        {
        	list.add(matcher.group(1));
        }
		return list;
	}

	/**
	 * 组织建模——发布者，参与者，执行者这三个节点转换失败，字符串转换成json时需要转换
	 * @param schema
	 * @return
	 */
	private String replaceTextEPC(String schema)
    {
		// Exact-text replacement: only the spelling "Math.PI*0.5" with no spaces is caught, which
		// is why replaceBlank runs before it.
		return schema.replace("Math.PI*0.5","\"\"");
	}


	/**
	 * 建模片段数据的拼接
	 * @param pid
	 * @return
	 */
	private String getModelSnippet(String pid)
    {
		// Builds plain table rows, one per linker, with a 1-based number, concept code, source and
		// target shape ids, and the outgoing and incoming names; the pid only has "__" turned back
		// into dots.
		pid = pid.replace("__", ".");
		PALMethodModel model = PALMethodCache.getPALMethodModelById(pid);
		List<PALMethodLinkerModel> linker = model.getLinker();
		StringBuilder sb = new StringBuilder();
        for (int i = 0; i < linker.size(); i++)
        {
			sb.append("<tr><td>");
			sb.append((i + 1) + "</td><td>");
			sb.append(linker.get(i).getConceptCode() + "</td><td>");
			sb.append(linker.get(i).getFromShapeId() + "</td><td>");
			sb.append(linker.get(i).getToShapeId() + "</td><td>");
			sb.append(linker.get(i).getOutcomingName() + "</td><td align='center'>");
			sb.append(linker.get(i).getIncomingName() + "</td></tr>");
		}
		return sb.toString();
	}

	/**
	 * 特殊字符转换，完成后的结果能够直接转化为json字符串
	 * @param schema
	 * @return
	 */
	private String replaceText(String schema)
    {
		// Case-sensitive replace chain. Each call replaces every occurrence, so entries that
		// appear twice have no further effect. Because the names are camelCase, a short name such
		// as "taskLineColor" is not found inside "userTaskLineColor", so the order of the calls
		// does not change the result for the names listed. Text variables become quoted Chinese
		// labels and colour variables become empty strings.
		return schema
				.replace("startEventText","\"开始事件\"")
				.replace("verticalPoolText","\"泳池\"")
				.replace("userTaskText","\"人工任务\"")
				.replace("exclusiveGatewayText","\"排他网关\"")
				.replace("horizontalPoolText","\"泳池\"")
				.replace("timerStartEventText","\"时间开始事件\"")
				.replace("signalStartEventText","\"信号开始事件\"")
				.replace("horizontalLaneText","\"泳道\"")
				.replace("timerIntermediateCatchEventText","\"捕获时间事件\"")
				.replace("messageBoundaryInterrputingEventText","\"边界消息事件\"")
				.replace("endEventText","\"结束事件\"")
				.replace("callActivityCallingProcessText","\"调用子流程\"")
				.replace("transactionText","\"事务块\"")
				.replace("groupText","\"组\"")
				.replace("textAnnotationText","\"注释\"")
				.replace("messageStartEventText","\"消息开始事件\"")
				.replace("messageIntermediateCatchEventText","\"捕获消息事件\"")
				.replace("signalIntermediateCatchEventText","\"捕获信号事件\"")
				.replace("messageIntermediateThrowingEventText","\"抛出消息事件\"")
				.replace("signalIntermediateThrowingEventText","\"抛出信号事件\"")
				.replace("signalBoundaryInterrputingEventText","\"边界信号事件\"")
				.replace("compensationBoundaryInterrputingEventText","\"边界补偿事件\"")
				.replace("errorBoundaryInterrputingEventText","\"边界错误事件\"")
				.replace("terminateEndEventText","\"终止事件\"")
				.replace("messageEndEventText","\"消息结束事件\"")
				.replace("signalEndEventText","\"信号结束事件\"")
				.replace("errorEndEventText","\"错误结束事件\"")
				.replace("serviceTaskText","\"服务任务\"")
				.replace("manualTaskText","\"手工任务\"")
				.replace("receiveTaskText","\"接收任务\"")
				.replace("sendTaskText","\"发送任务\"")
				.replace("scriptTaskText","\"脚本任务\"")
				.replace("businessRuleTaskText","\"业务规则任务\"")
				.replace("inclusiveGatewayText","\"包容网关\"")
				.replace("complexGatewayText","\"复杂网关\"")
				.replace("eventBasedGatewayText","\"事件网关\"")
				.replace("parallelGatewayText","\"并行网关\"")
				.replace("verticalLaneText","\"泳道\"")

				.replace("userTaskLineColor","\"\"")
				.replace("userTaskFillStyleBeginColor","\"\"")
				.replace("userTaskFillStyleBndColor","\"\"")
				.replace("userTaskContentColor","\"\"")

				.replace("servicesTaskLineColor","\"\"")
				.replace("servicesTaskFillStyleBeginColor","\"\"")
				.replace("servicesTaskFillStyleBndColor","\"\"")
				.replace("servicesTaskContentColor","\"\"")

				.replace("taskLineColor","\"\"")
				.replace("taskFillStyleBeginColor","\"\"")
				.replace("taskFillStyleBndColor","\"\"")
				.replace("taskContentColor","\"\"")

				.replace("gatewayLineColor","\"\"")
				.replace("gatewayFillStyleBeginColor","\"\"")
				.replace("gatewayFillStyleBndColor","\"\"")
				.replace("gatewayContentColor","\"\"")

				.replace("endEventLineColor","\"\"")
				.replace("endEventFillStyleBeginColor","\"\"")
				.replace("endEventFillStyleBndColor","\"\"")
				.replace("endEventContentColor","\"\"")
				.replace("startEventFillStyleBndColor","\"\"")
				.replace("startEventContentColor","\"\"")
				.replace("startEventLineColor","\"\"")
				.replace("startEventFillStyleBeginColor","\"\"")

				.replace("boundaryEventLineColor","\"\"")
				.replace("boundaryEventFillStyleBeginColor","\"\"")
				.replace("boundaryEventFillStyleBndColor","\"\"")
				.replace("boundaryEventContentColor","\"\"")

				.replace("intermediateCatchEventLineColor","\"\"")
				.replace("intermediateCatchEventFillStyleBeginColor","\"\"")
				.replace("intermediateCatchEventFillStyleBndColor","\"\"")
				.replace("intermediateCatchEventContentColor","\"\"")

				.replace("intermediateCatchEventLineColor","\"\"")
				.replace("intermediateCatchEventFillStyleBndColor","\"\"")
				.replace("intermediateCatchEventContentColor","\"\"")

				.replace("intermediateThrowingEventLineColor","\"\"")
				.replace("intermediateThrowingEventFillStyleBeginColor","\"\"")
				.replace("intermediateThrowingEventFillStyleBndColor","\"\"")
				.replace("intermediateThrowingEventContentColor","\"\"")

				.replace("intermediateCatchEventFillStyleBeginColor","\"\"");
	}

    /**
     * 数据特性页签数据拼接
     * @param methodId
     * @return
     */
    private String getShapeAttribute(String wsid, String methodId, String type)
    {
        // Resolves the method, then splits its attributes into shape and file lists through the
        // designer manager for this workspace. The split runs for every type, even "0", where
        // neither list is used.
        methodId = methodId.replace("__",".");
        StringBuilder sb;
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        List<PALMethodAttributeModel> attributes = model.getAttributes();
        List<PALMethodAttributeGroupModel> group = model.getGroup();
        //获取json格式的数据
        JSONObject attrJson = model.getAttrJson();
        CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
        Map<String, List<PALMethodAttributeModel>> map = manager.handelShapeAttrAndFileAttr(wsid, attributes, attrJson);
        List<PALMethodAttributeModel> fileAttributes = map.get("fileAttributes");
        List<PALMethodAttributeModel> shapeAttributes = map.get("shapeAttributes");

        // "0" builds the tree from every attribute, "1" from shape attributes only, and any other
        // value from file attributes.
        if("0".equals(type))
        {
            //同一个entity
            List<Map<String, Object>> list = getAttributeJson(group, attributes, methodId);
            sb = new StringBuilder();
            sb.append(JSON.toJSONString(list));
        }else if("1".equals(type))  //entity(shape)
        {
            List<Map<String, Object>> list = getAttributeJson(group, shapeAttributes, methodId);
            sb = new StringBuilder();
            sb.append(JSON.toJSONString(list));
        }else //entity(文件)
        {
            List<Map<String, Object>> list = getAttributeJson(group, fileAttributes, methodId);
            sb = new StringBuilder();
            sb.append(JSON.toJSONString(list));
        }



        return sb.toString();
    }

    /**
     * 数据特性拼接json
     * @param group 分组树集合
     * @param attributes 属性集合
     * @param methodId
     * @return
     */
    private List<Map<String, Object>> getAttributeJson(List<PALMethodAttributeGroupModel> group, List<PALMethodAttributeModel> attributes, String methodId)
    {
        // Produces a flat node list for a client-side tree: first every group node, then every
        // attribute leaf, linked through "pid". Group nodes point their URL at the page with
        // type=1 and attribute leaves at type=0.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int count = 0;  //用于判断设置根节点的open
        /**
         * 分组拼接  或许父节点存在但是没有对应的显示数据
         */
        Map<String,PALMethodAttributeGroupModel> groupMap = new HashMap<String,PALMethodAttributeGroupModel>();
        // groupMap is keyed by group name, so if two groups share a name the later one wins in the
        // map, while both still appear as nodes.
        if(group != null)
        {
            for(PALMethodAttributeGroupModel groupModel : group)
            {
                //二级数据
                groupMap.put(groupModel.getName(),groupModel);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", groupModel.getName());
                map.put("name", groupModel.getDesc());
                map.put("open", false);
                JSONObject attrGroupIcon = new JSONObject();
                attrGroupIcon.put("code","&#xe83c;");
                attrGroupIcon.put("color","#fade33");
                map.put("iconFont", attrGroupIcon);
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_SHAPE_ATTR&methodId="+methodId+"&type=1&id=" + groupModel.getName());
                String parentName = groupModel.getParentName();
                // A blank parentName leaves out "pid", which makes the group a top-level node.
                if(parentName != null && !"".equals(parentName.trim()))
                {
                    map.put("pid", parentName);
                }
                // Only the first group in list order starts expanded; count counts groups only.
                if(count == 0)
                {
                    map.put("open",true);
                }
                count++;
                list.add(map);
            }
        }

        /**
         * 属性拼接
         */

        if(attributes != null)
        {
            for(PALMethodAttributeModel AttributeModel : attributes)
            {
                //三级数据
                String groupPath = AttributeModel.getGroupPath();
                // The map is keyed by group name, so when a group is found its name equals
                // groupPath; pid ends up as the groupPath value either way, including an unknown
                // path.
                PALMethodAttributeGroupModel gm = groupMap.get(groupPath);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", AttributeModel.getKey());
                String name = AttributeModel.getTitle();
                // getUse is three-valued: true adds a "used" marker, false adds an "unused"
                // marker, null leaves the title as it is.
                if(AttributeModel.getUse() != null && AttributeModel.getUse())
                {
                    name = AttributeModel.getTitle() + "&nbsp;&nbsp;&nbsp;&nbsp;<span class=\"ea-work-status working\" awsui-qtip=\"使用\"></span>";
                }else if(AttributeModel.getUse() != null && AttributeModel.getUse() == false){
                    name = AttributeModel.getTitle() + "&nbsp;&nbsp;&nbsp;&nbsp;<span class=\"ea-work-status\" awsui-qtip=\"未使用\"></span>";
                }
                map.put("name", name);
                JSONObject attrIcon = new JSONObject();
                attrIcon.put("code","&#xe83b;");
                attrIcon.put("color","#1296DB");
                map.put("iconFont", attrIcon);
                map.put("pid", gm != null ? gm.getName() : groupPath);
                map.put("key", AttributeModel.getKey());
                map.put("value", AttributeModel.getValue());
                map.put("type", AttributeModel.getType());
                map.put("ref", AttributeModel.getRef());
                map.put("readonly", AttributeModel.getReadonly());
                map.put("groupPath", AttributeModel.getGroupPath());
                map.put("scope", AttributeModel.getScope());
                // The leaf id is the attribute key; the attribute page later looks it up through
                // getAttributesAndDetail with type "0".
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_SHAPE_ATTR&methodId="+methodId+"&type=0&id=" + AttributeModel.getKey());
                list.add(map);
            }
        }

        return list;
    }

    /**
     * 连线类型拼接
     *
     * @param pid
     * @return
     */
    private String getLigatureType(String pid)
    {
        // Renders one row per linker of the method, with pid's "__" turned back into dots. The
        // number, concept code, source and target shapes, and outgoing and incoming names fill the
        // columns; pq-row-indx is "0" on every row.
        pid = pid.replace("__", ".");
        PALMethodModel model = PALMethodCache.getPALMethodModelById(pid);
        List<PALMethodLinkerModel> linker = model.getLinker();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < linker.size(); i++)
        {
            String css = "";
            // The first row is position 1, so the second, fourth, and so on rows get the alternate
            // class.
            if((i+1)%2==0)
            {
                css="aws-grid-oddRow";
            }
            sb.append("<tr class=\"aws-grid-row "+ css +"\" pq-row-indx=\"0\"><td style=\"width:8%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%'>");
            sb.append((i + 1) + "</div>\t</td>");
            sb.append("\t\t<td style=\"width:8%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%'>");
            sb.append(linker.get(i).getConceptCode() + "</div></td><td  style=\"width:18%;text-align:center;\" class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'>");
            sb.append(linker.get(i).getFromShapeId() + "</div></td><td  style=\"width:40%;  white-space:pre-line;\" class=\"aws-grid-cell  pq-align-left\">\t<div class=\"pq-td-div\" style='height:100%'><span style=\"width:100%\">");
            sb.append(linker.get(i).getToShapeId() + "</span></div>\t</td>");
            sb.append("<td  style=\"width:11%; text-align:center;\"class=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
            sb.append(linker.get(i).getOutcomingName() + "</span>\t</div></td>");
            sb.append("\t<td  style=\"width:11%; text-align:center;\"\tclass=\"aws-grid-cell  pq-align-left\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
            sb.append(linker.get(i).getIncomingName() + "</span></div></td></tr>");
        }
        return sb.toString();
    }



    /**
     * 根据pid值是否为空建立树节点的不同层次
     * @param wsuuid
     * @param pid
     * @return
     */
    public String getCoePalPlManageJsonTree(String wsuuid, String pid)
    {
        // pid为空时，表明点击的是建模方法，直接取建模方法的tree。二级
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        StringBuffer treeJson = new StringBuffer();
        // An empty pid means the root was requested; any other pid is passed to
        // getTwogetPalManageRootJson, which decides between second and third level by looking for
        // "__".
        if (pid.equals(""))
        {
            // 建模方法菜单
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("id", "0");
            map1.put("name", I18nRes.findValue("_bpm.coe", "建模方法"));
            map1.put("icon", "../apps/_bpm.coe/img/method/process.png");
            map1.put("open", true);
            list.add(map1);

            JSON.toJSONString(list);

            // Only the root JSON from getPalManageRootJson reaches the caller; the local list and
            // its serialization do not.
            return getPalManageRootJson(null);
        }
        // 根据pid的不同拼接成对应三级树
        treeJson.append(JSON.toJSONString(getTwogetPalManageRootJson(wsuuid,pid)));
        // Non-root results come back as a list of maps and are serialized here.
        return treeJson.toString();
    }


    /**
     * 建立根节点树，建模方法+二级树（建模语汇，形状定义等）
     *
     * @return
     */
    protected String getPalManageRootJson(String wsuuid)
    {
        // 根节点
        List<String> palMethodList = PALMethodCache.getPALMethodList();
        // The first node, id "0", is the root; every category node added below names it as pid.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // 建立一级菜单——建模方法
        Map<String, Object> map1 = new HashMap();
        map1.put("id", "0");
        map1.put("name", I18nRes.findValue("_bpm.coe", "建模方法"));
        map1.put("icon", "../apps/_bpm.coe/img/method/method.png");
        map1.put("open", true);
        list.add(map1);
        // 一级菜单只有建模方法。格式为 method---process——org——data——itsystem

        List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
        // Only the four known categories get nodes here, in cache order; they are put in a fixed
        // order next. The itsystem icon comes from the app of the first model registered under
        // that category.
        for(String str : palMethodList)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            if("process".equals(str))
            {
                map.put("id", str);
                map.put("pid", "0");
                map.put("name", I18nRes.findValue("_bpm.coe", str));
                map.put("icon", "../apps/_bpm.coe/img/method/process.png");
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+str+"&type=1&id="+str);
                map.put("open", false);
                list1.add(map);
            }else if("data".equals(str))
            {
                map.put("id", str);
                map.put("pid", "0");
                map.put("name", I18nRes.findValue("_bpm.coe", str));
                map.put("icon", "../apps/_bpm.coe/img/method/data.png");
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+str+"&type=1&id="+str);
                map.put("open", false);
                list1.add(map);
            }else if("org".equals(str))
            {
                map.put("id", str);
                map.put("pid", "0");
                map.put("name", I18nRes.findValue("_bpm.coe", str));
                map.put("icon", "../apps/_bpm.coe/img/method/org.png");
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+str+"&type=1&id="+str);
                map.put("open", false);
                list1.add(map);
            }else if("itsystem".equals(str))
            {
                map.put("id", str);
                map.put("pid", "0");
                map.put("name", I18nRes.findValue("_bpm.coe", str));
                map.put("icon", "../apps/"+ PALMethodCache.getPALMethodModelListByMethod(str).get(0).getApp().getId() +"/img/method/"+ str +".png");
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+str+"&type=1&id="+str);
                map.put("open", false);
                list1.add(map);
            }
        }
        // 根节点二级目录。建模方法菜单下面的二级目录，按 process、org、data、itsystem 排序
        List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
        // list2 is a copy in cache order; list1 is overwritten by position, so every index set
        // below must be less than list1's size.
        for (Map<String, Object> map : list1)
        {
            list2.add(map);
        }
        // Each known category goes to the slot equal to how many categories before it in the order
        // process, org, data, itsystem are present. For example, cache order [data, itsystem,
        // process] with no org gives process 0, data 1, itsystem 2.
        for (int i = 0; i < list2.size(); i++)
        {
            Map<String, Object> map = list2.get(i);
            String str = (String) map.get("id");
            if ("process".equals(str))
            {
                list1.set(0, map);
            } else if ("data".equals(str))
            {
                list1.set(countPresent(list2, "process", "org"), map);
            } else if ("org".equals(str))
            {
                list1.set(countPresent(list2, "process"), map);
            } else if ("itsystem".equals(str))
            {
                list1.set(countPresent(list2, "process", "org", "data"), map);
            }
        }
        for (Map<String, Object> map : list1)
        {
            list.add(map);
        }
        // 其他建模方法(不包含process、org、data、product、itsystem)
        for (int i = 0; i < palMethodList.size(); i++)
        {
            String str = palMethodList.get(i);
            // product is never shown in the root tree, and the four categories above are already
            // placed; every other method list is appended after them.
            if (str.equals("process") || str.equals("org") || str.equals("data") || str.equals("product") || str.equals("itsystem"))
            {
                continue;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", str);
            map.put("pid", "0");
            map.put("name", I18nRes.findValue("_bpm.coe", str));
            // Like itsystem, other categories take their icon folder from the app of their first
            // registered model.
            map.put("icon", "../apps/"+ PALMethodCache.getPALMethodModelListByMethod(str).get(0).getApp().getId() + "/img/method/"+ str +".png");
            map.put("url",
                    "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+str+"&type=1&id="+str);
            map.put("open", false);
            list.add(map);
        }

        // The wsuuid argument does not take part in building the root tree.
        return JSON.toJSONString(list);
    }

    /**
     * Counts list entries whose "id" equals any of the given ids. With distinct ids each entry
     * adds at most 1, so the result is the number of those categories that are present.
     */
    private static int countPresent(List<Map<String, Object>> list, String... ids)
    {
        int n = 0;
        for (Map<String, Object> m : list)
        {
            for (String id : ids)
            {
                if (id.equals(m.get("id")))
                {
                    n++;
                }
            }
        }
        return n;
    }

    //二级树  点击一级菜单名字时，返回二级树
    //根据每个一级菜单的id去找到对应实体类里的名字和图片地址
    public List<Map<String, Object>> getTwogetPalManageRootJson(String wsid,String pid)
    {
        // Builds a map from installed app id to runtime state, then lists the methods of a
        // category, hiding those whose method app is in an inactive state.
        Map<String, Object> map = null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // 取应用的运行状态，不为STOPPED   FAILED  READY   STARTING  STOPPING UNINSTALLED UNINSTALLING  则显示，否则不显示
        List<AppContext> listApps = AppsAPIManager.getInstance().getInstalledApps();
        int size = listApps.size();
        Map<String, String> map1 = new HashMap<String, String>();
        for (int i = 0; i < size; i++)
        {
            map1.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
        }
        // Second-level node ids contain "__", so a pid without "__" is a category and a pid with
        // "__" is a method whose four sub-nodes are wanted.
        if(pid.indexOf("__") < 0){
            List<PALMethodModel> methodList = PALMethodCache.getPALMethodModelListByMethod(pid);
            for (int i = 0; i < methodList.size(); i++)
            {
                // Despite its name, appId holds the method id; the app looked up is
                // "com.evvalio.apps.coe.method." followed by it, e.g.
                // "com.evvalio.apps.coe.method.process.bpmn2".
                String appId = methodList.get(i).getId();
                if (map1.containsKey("com.evvalio.apps.coe.method." + appId))
                {
                    String methodId1 = map1.get("com.evvalio.apps.coe.method." + appId);
                    // Methods whose app is not in the installed list are still shown; only an
                    // installed app in one of these states hides the method.
                    if (methodId1.equals("STOPPED") || methodId1.equals("FAILED") || methodId1.equals("READY") || methodId1.equals("STARTING") || methodId1.equals("STOPPING") || methodId1.equals("UNINSTALLED") || methodId1.equals("UNINSTALLING") || methodId1.equals("FAILED"))
                    {
                        continue;
                    }
                }
                // The id's dots become "__", so expanding this node calls back into this method's
                // third-level branch, and the content URL decodes it with replace("__", ".").
                map = new HashMap<String, Object>();
                // id 显示的按.来显示, name 显示 name
                map.put("id", methodList.get(i).getId().replace(".", "__"));
                map.put("name", I18nRes.findValue("_bpm.coe", methodList.get(i).getId()));
                map.put("pid", pid);
                map.put("open", false);
                map.put("icon", "../apps/"+ methodList.get(i).getApp().getId() +"/img/method/"+ methodList.get(i).getId() + "/16.png");
                map.put("url",
                        "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+pid+"&type=0&id="+methodList.get(i).getId().replace(".", "__"));
                list.add(map);
            }
            return list;
        }else{
            //三级树  点击二级树的名字时，返回三级树
            return  getThirdPalManageJson(wsid,pid);
        }
    }

    /**
     * 建立三级菜单树
     * 所有建模方法的三级树都是形状定义， 连线关系，数据特性，模型片段
     *
     * @param pid
     * @return
     */
    private List<Map<String, Object>> getThirdPalManageJson(String wsid, String pid)
    {
        // Ids arriving here already use "__" instead of dots, so this replace only affects a pid
        // that still holds a dot. The four children reuse pid as the prefix of their ids.
        pid = pid.replace(".", "_");
        Map<String, Object> map = null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        map = new HashMap<String, Object>();
        map.put("id", pid + "_shapeDefinition");
        map.put("name", "形状定义");
        map.put("icon", "../apps/_bpm.coe/img/icon/shape_definition.png");
        map.put("pid", pid);
        // Only the shape definition and data characteristic URLs carry wsid;
        // getCoePalPlManageMainContent uses it only in those two branches.
        map.put("url",
                "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&wsid="+ wsid +"&pid="+pid+"&type="+0+"&id="+ pid +"_shapeDefinition");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("id", pid + "_ligatureType");
        map.put("name", "连线关系");
        map.put("icon", "../apps/_bpm.coe/img/icon/ligature_type.png");
        map.put("pid", pid);
        map.put("url",
                "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+pid+"&type="+0+"&id="+ pid +"_ligatureType");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("id", pid + "_shapeAttribute");
        map.put("name", "数据特性");
        map.put("icon", "../apps/_bpm.coe/img/icon/shape_attribute.png");
        map.put("pid", pid);
        map.put("url",
                "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&wsid="+ wsid +"&pid="+pid+"&type="+0+"&id="+ pid +"_shapeAttribute");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("id", pid + "_modelSnippet");
        map.put("name", "模型片段");
        map.put("icon", "../apps/_bpm.coe/img/icon/model_snippet.png");
        map.put("pid", pid);
        map.put("url",
                "./w?sid=" + super.getContext().getSessionId() + "&cmd=COE_PAL_PL_MANAGE_MAIN_CONTENT&pid="+pid+"&type="+0+"&id="+ pid +"_modelSnippet");
        list.add(map);



        return list;
    }

    /**
     * 数据特性页面
     * @param wsid 工作空间ID
     * @param methodId 方法ID
     * @param type 节点类型
     * @param id   勾选节点的id
     * @return
     */
    public String getCoePalPlManageMainShapeAttr(String wsid, String methodId, String type, String id, String flag)
    {
        // Renders the attribute detail page for the node that was clicked. type selects what id is
        // (1 group, 0 attribute key, 2 all attributes, 3 all shape attributes, 4 all file
        // attributes); flag "1" or "2" switches to the shape or file subset and the newer
        // template.
        Map < String, Object > map = new HashMap();
        String template = "pal.pl.manage.main.shape.attr.html";
        String newTemplate = "pal.pl.manage.main.shape.attr.new.html";
        // methodId must already use dots here, since it goes to the cache without any "__"
        // decoding.
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        List<PALMethodAttributeModel> attributes = model.getAttributes();
        List<PALMethodAttributeGroupModel> group = model.getGroup();
        //获取json格式的数据
        JSONObject attrJson = model.getAttrJson();
        CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
        Map<String, List<PALMethodAttributeModel>> map1 = manager.handelShapeAttrAndFileAttr(wsid, attributes, attrJson);
        List<PALMethodAttributeModel> fileAttributes = map1.get("fileAttributes");
        List<PALMethodAttributeModel> shapeAttributes = map1.get("shapeAttributes");

        if("1".equals(type))
        {
            //点击的是分组
            if("1".equals(flag))
            {
                // With flag "1" or "2" the rows carry a sort value instead of isValid, because
                // getAttributesAndDetail picks the column from the same flag.
                template = newTemplate;
                attributes = shapeAttributes;
                map.put("type","shape");
            }
            if("2".equals(flag)){
                template = newTemplate;
                attributes = fileAttributes;
                map.put("type","file");
            }
            //拿到对应的分组数据
            List<Map<String, String>> list = getAttributesAndDetail(id, methodId, group, attributes, type, flag);
            // With no flag the full attribute list and the older template stay in use.
            map.put("content", getAttributeAndDetailContent(list));
        }else if("0".equals(type)){
            if("1".equals(flag))
            {
                template = newTemplate;
                attributes = shapeAttributes;
                map.put("type","shape");
            }
            if("2".equals(flag)){
                template = newTemplate;
                attributes = fileAttributes;
                map.put("type","file");
            }
            List<Map<String, String>> list = getAttributesAndDetail(id, methodId, group, attributes, type, flag);
            map.put("content", getAttributeAndDetailContent(list));
        }else if("2".equals(type))
        {
            // Type "2" keeps the older template and every attribute, whatever the flag.
            List<Map<String, String>> list = getAttributesAndDetail(id, methodId, group, attributes, type, flag);
            map.put("content", getAttributeAndDetailContent(list));
        }else if("3".equals(type))
        {
            // Types "3" and "4" pass their subset directly and always use the new template; the
            // "type" value tells the page which save path to call.
            template = newTemplate;
            map.put("type","shape");
            List<Map<String, String>> list = getAttributesAndDetail(id, methodId, group, shapeAttributes, type, flag);
            map.put("content", getAttributeAndDetailContent(list));
        }else if("4".equals(type))
        {
            template = newTemplate;
            map.put("type","file");
            List<Map<String, String>> list = getAttributesAndDetail(id, methodId, group, fileAttributes, type, flag);
            map.put("content", getAttributeAndDetailContent(list));
        }
        // An unrecognized type still renders the chosen template, but without "content" or "type".
        map.put("sid",super.getContext().getSessionId());
        map.put("wsid",wsid);
        map.put("methodId",methodId);
        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    public String getCoePalPlManageAllAttr(String wsid, String methodId, String type){
        // Same JSON tree as the data characteristic node, with type choosing all, shape-only or
        // file-only attributes.
        return getShapeAttribute(wsid, methodId, type);
    }

    // 返回新拼接的table
    public String getAttributeAndTableContent(List<PALRepositoryAttributeModel> fileAttrList, List<PALRepositoryShapeAttributeModel> shapeAttrList){
        StringBuffer html = new StringBuffer();
        // Writes editable rows from the file list when shapeAttrList is null, and from the shape
        // list otherwise. Each cell carries the attribute id as its name and as data-id for the
        // page scripts updateCommonName and updateCommonSort.
        if(shapeAttrList == null)
        {
            List<PALRepositoryAttributeModel> list = fileAttrList;
            int size = list.size();
            for(int i = 0;i < size;i++){
                int index = i;
                index++;
                PALRepositoryAttributeModel model = list.get(i);
                html.append("<tr class=\"aws-grid-row\">");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:10px; text-align:center; vertical-align: bottom;\" class=\"width_10 aws-grid-cell\">"+ index + "</td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\">"+ model.getAttrId() +"</td>");
                // The editable name is HTML-escaped because it goes inside a value attribute.
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\"> <input style=\"height:25px;color:gray;\" onblur=updateCommonName(this) data-id=\""+model.getAttrId()+ "\" type=\"text\" placeholder=\"请输入名称\" value=\""+ StringEscapeUtils.escapeHtml(model.getAttrName()) +"\"></td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\">"+ model.getType() +"</td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\"> <input style=\"height:25px;color:gray;\" type=\"text\" placeholder=\"请输入数字\" onblur=updateCommonSort(this) data-id=\""+ model.getAttrId()+ "\" value=\""+ model.getOrderIndex() +"\"></td>");
                html.append("</tr>");
            }
        }else{
            List<PALRepositoryShapeAttributeModel> list = shapeAttrList;
            int size = list.size();
            for(int i = 0;i < size;i++){
                int index = i;
                index++;
                PALRepositoryShapeAttributeModel model = list.get(i);
                html.append("<tr class=\"aws-grid-row\">");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:10px; text-align:center; vertical-align: bottom;\" class=\"width_10 aws-grid-cell\">"+ index + "</td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\">"+ model.getAttrId() +"</td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\"> <input style=\"height:25px;color:gray;\" onblur=updateCommonName(this) data-id=\""+model.getAttrId()+ "\" type=\"text\" placeholder=\"请输入名称\" value=\""+ StringEscapeUtils.escapeHtml(model.getAttrName()) +"\"></td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\">"+ model.getType() +"</td>");
                html.append("<td name=\""+ model.getAttrId() +"\" style=\"height:100%; padding-left:60px; text-align:center; vertical-align: bottom;\" class=\"width_25 aws-grid-cell\"> <input style=\"height:25px;color:gray;\" type=\"text\" placeholder=\"请输入数字\" onblur=updateCommonSort(this) data-id=\""+ model.getAttrId()+ "\" value=\""+ model.getOrderIndex() +"\"></td>");
                html.append("</tr>");
            }
        }
        return html.toString();
    }

    /**
     * 更改引用属性的名称和排序
     * @param wsid
     * @param type
     * @param attrId
     * @param methodId
     * @param attrName
     * @param orderIndex
     * @param value
     * @param attrType
     * @return
     */
    public String updateCoePalPlManageMainAttr (String wsid, String type, String attrId, String methodId, String attrName, String orderIndex, String value, String attrType)
    {
        // Saves a renamed or re-sorted attribute for one workspace. An empty name or order is
        // refused before anything is written.
        if((StringUtils.isEmpty(attrName)) || (StringUtils.isEmpty(orderIndex)))
        {
            ResponseObject result = ResponseObject.newErrResponse("属性值不能为空");
            return result.toString();
        }
        // sort 校验
        if (!NumberUtils.isNumber(orderIndex))
        {
            // Non-numeric order text is refused before the attribute is inserted or updated.
            ResponseObject result = ResponseObject.newErrResponse("please input number");
            return result.toString();
        }
        int resultStr;
        ResponseObject result;
        if("file".equals(type))
        {
            // handleFileAttrInsert returns true when it has just inserted a new row, and then
            // counts as one changed row. When it returns false the attribute already exists, so
            // the existing row's name and order are updated instead.
            boolean flag = handleFileAttrInsert(methodId, attrId, wsid, attrName, value, attrType);
            if(flag)
                resultStr = 1;
            else{
                PALRepositoryAttributeDao  palRepositoryAttributeDao = new PALRepositoryAttributeDao();
                resultStr = palRepositoryAttributeDao.updateAttrNameAndOrderIndex(wsid, attrId, methodId, attrName, Integer.parseInt(orderIndex));
            }
            // The cached attrJson is only updated after the database reports at least one changed
            // row, so the two stay in step.
            if(resultStr > 0)
            {
                handleUpdateAttrJson(wsid, type, attrId, methodId, attrName, orderIndex);
            }

            // 根据修改后的值判断是否修改成功
            result = ResponseObject.newOkResponse(resultStr > 0 ? "updateSuccess" : "updateFail");
        } else if("shape".equals(type))
        {
            // The shape path mirrors the file path, with shape-attribute DAO and insert logic.
            boolean flag = handleShapeAttrInsert(wsid, methodId, attrId, attrName, value, attrType);
            if(flag)
            {
                resultStr = 1;
            }else{
                PALRepositoryShapeAttributeDao palRepositoryShapeAttributeDao = new PALRepositoryShapeAttributeDao();
                resultStr = palRepositoryShapeAttributeDao.updateAttrNameAndOrderIndex(wsid, attrId, methodId, attrName, Integer.parseInt(orderIndex));
            }
            if(resultStr > 0){
                handleUpdateAttrJson(wsid, type, attrId, methodId, attrName, orderIndex);
            }
            // 根据修改后的值判断是否修改成功
            result = ResponseObject.newOkResponse(resultStr > 0 ? "updateSuccess" : "updateFail");
        }else{
            // Any type other than "file" or "shape" writes nothing and returns an error response.
            result = ResponseObject.newErrResponse("handleFail");
        }

        return result.toString();
    }

    /**
     * 处理文件属性的插入
     * @param methodId
     * @param attrId
     * @param wsid
     * @param attrName
     * @param value
     * @param attrType
     * @return
     */
    public boolean handleFileAttrInsert(String methodId, String attrId, String wsid, String attrName, String value, String attrType)
    {
        // Looks for attrId under the cached attrJson[wsid]["file"]. Finding it returns false
        // (already stored); otherwise a new row is inserted and true is returned.
        boolean flag = true;
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        JSONObject attrJson = model.getAttrJson();
        JSONObject wsidObject = attrJson.getJSONObject(wsid);
        if (wsidObject != null) {
            JSONObject fileObject = wsidObject.getJSONObject("file");
            if (fileObject != null) {
                Set<String> keys = fileObject.keySet();
                for(String key : keys)
                {
                    // Keys of the "file" object are attribute ids; one match is enough, so the
                    // loop stops.
                    if(key.equals(attrId))  // 标示只存在库中
                    {
                        flag = false;
                        break;
                    }
                }
            }
        }
        // The inserted row holds name, value and type; the order index is kept only in attrJson,
        // through handleUpdateAttrJson.
        if(flag)  // 标示数据库和json表中都没有
        {
            PALRepositoryAttributeDao palRepositoryAttributeDao = new PALRepositoryAttributeDao();
            PALRepositoryAttributeModel palRepositoryAttributeModel = new PALRepositoryAttributeModel();
            palRepositoryAttributeModel.setWsId(wsid);
            palRepositoryAttributeModel.setAttrId(attrId);
            palRepositoryAttributeModel.setAttrName(attrName);
            palRepositoryAttributeModel.setAttrValue(value);
            // Category is the first dot segment of the method id, e.g. "process" for
            // "process.bpmn2".
            palRepositoryAttributeModel.setCategory(methodId.split("\\.")[0]);
            palRepositoryAttributeModel.setMethodId(methodId);
            palRepositoryAttributeModel.setType(attrType);
            palRepositoryAttributeModel.setIsDelete("1");
            palRepositoryAttributeDao.insert(palRepositoryAttributeModel);
        }

        return flag;
    }

    /**
     * handleShapeAttrInsert
     * @param wsid
     * @param methodId
     * @param attrId
     * @param attrName
     * @param value
     * @param attrType
     * @return
     */
    public boolean handleShapeAttrInsert(String wsid, String methodId, String attrId, String attrName, String value, String attrType)
    {
        // Looks for attrId among the attribute ids of the cached attrJson[wsid]["shape"] entries
        // and inserts a shape-attribute row when it is not found.
        boolean flag = true;
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        JSONObject attrJson = model.getAttrJson();
        JSONObject wsidObject = attrJson.getJSONObject(wsid);
        if(wsidObject != null)
        {
            JSONObject shapeObject = wsidObject.getJSONObject("shape");
            if(shapeObject != null)
            {
                Set<String> keys = shapeObject.keySet();
                for(String key : keys)
                {
                    JSONObject object = shapeObject.getJSONObject(key);
                    Set<String> attrIds = object.keySet();
                    for(String id : attrIds)
                    {
                        if(id.equals(attrId))
                        {
                            flag = false;
                        }
                    }
                    // This break ends the outer loop, so only the first shape entry's ids are
                    // compared with attrId.
                    break;
                }
            }
        }

        if(flag)
        {
            PALRepositoryShapeAttributeDao shapeAttributeDao = new PALRepositoryShapeAttributeDao();
            PALRepositoryShapeAttributeModel attributeModel = new PALRepositoryShapeAttributeModel();
            attributeModel.setWsId(wsid);
            attributeModel.setAttrId(attrId);
            attributeModel.setAttrName(attrName);
            attributeModel.setAttrValue(value);
            attributeModel.setCategory(methodId.split("\\.")[0]);
            attributeModel.setMethodId(methodId);
            attributeModel.setType(attrType);
            // New rows use the shape name "all", the same key handleUpdateAttrJson uses when it
            // first creates a "shape" section.
            attributeModel.setShapeName("all");
            shapeAttributeDao.insert(attributeModel);
        }
        return flag;
    }

    /**
     * handleUpdateAttrJson
     * @param wsid
     * @param type
     * @param attrId
     * @param methodId
     * @param attrName
     * @param orderIndex
     */
    public void handleUpdateAttrJson(String wsid, String type, String attrId, String methodId, String attrName, String orderIndex)
    {
        // Changes the cached attrJson in place, whose layout is wsid → "file" → attrId → {name,
        // sort} and wsid → "shape" → shape key → attrId → {name, sort}. Sort is stored as the
        // string passed in.
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        JSONObject attrJson = model.getAttrJson();
        JSONObject object = attrJson.getJSONObject(wsid);
        if (object != null) {
            // For an existing file section the entry for attrId is replaced or added; a missing
            // section is created with just this entry.
            if("file".equals(type))
            {
                JSONObject fileObject = object.getJSONObject("file");
                if(fileObject != null)
                {
                    JSONObject attrObject = new JSONObject();
                    attrObject.put("name",attrName);
                    attrObject.put("sort",orderIndex);
                    fileObject.put(attrId,attrObject);
                }else{
                    fileObject = new JSONObject();
                    JSONObject attrObject = new JSONObject();
                    attrObject.put("name",attrName);
                    attrObject.put("sort",orderIndex);
                    fileObject.put(attrId,attrObject);
                    object.put("file", fileObject);
                }
            }else{
                // Any type other than "file" lands here. The same name and sort object is put
                // under every existing shape key, so all shape entries see the new value.
                JSONObject fileObject = object.getJSONObject("shape");
                if(fileObject != null)
                {
                    Set<String> keys = fileObject.keySet();
                    for(String key : keys)
                    {
                        JSONObject attrObject = new JSONObject();
                        attrObject.put("name",attrName);
                        attrObject.put("sort",orderIndex);
                        JSONObject object1 = fileObject.getJSONObject(key);
                        object1.put(attrId,attrObject);
                    }
                }else{
                   // With no shape section yet, the attribute goes under the single key "all".
                   JSONObject object1 = new JSONObject();
                   object1.put("name",attrName);
                   object1.put("sort",orderIndex);
                   JSONObject object2 = new JSONObject();
                   object2.put(attrId,object1);
                   JSONObject object3 = new JSONObject();
                   object3.put("all",object2);
                   object.put("shape",object3);
                }
            }
        }else{
            // Without any entry for the workspace, a new one is built. For example wsid "w1", type
            // "shape", attrId "a1", name "N", order "3" gives
            // {"w1":{"shape":{"all":{"a1":{"name":"N","sort":"3"}}}}}.
            JSONObject wsidObject = new JSONObject();
            JSONObject fileObject = new JSONObject();
            JSONObject object1 = new JSONObject();
            object1.put("name",attrName);
            object1.put("sort",orderIndex);
            fileObject.put(attrId,object1);
            if("file".equals(type))
            {
                wsidObject.put("file",fileObject);
            }else{
                JSONObject object2 = new JSONObject();
                object2.put(attrId,object1);
                JSONObject object3 = new JSONObject();
                object3.put("all",object2);
                wsidObject.put("shape",object3);
            }

            // Puts the new workspace entry into the cached attrJson object, so later reads of
            // model.getAttrJson() see it.
            attrJson.put(wsid,wsidObject);
        }
    }

    /**
     * 获取属性组、属性类型和shapes集合
     * @param methodId
     * @return
     */
    public String getCoePalPlManageMainAttrMessage(String methodId)
    {
        // Returns the dialog options: a fixed comma list of attribute types, a group name →
        // description map, and a shape name → title map taken from both the built-in and the
        // custom schema.
        PALMethodModel model =  PALMethodCache.getPALMethodModelById(methodId);
        List<PALMethodAttributeGroupModel> group  = model.getGroup();
        String type = "string,relation,textarea";
        Map<String, String> groups = Maps.newHashMap();
        // If two groups share a name, the later description overwrites the earlier one.
        group.forEach(g -> groups.put(g.getName(),g.getDesc()));
        Map<String, String> shapes = Maps.newHashMap();
        //取shape
        String schema = model.getSchema();
        //取customShape
        String customSchema = model.getCustomSchema();
        getShapesBySchema(methodId,schema,shapes);
        // The custom schema is read last, so a custom shape with the same name replaces the
        // built-in title.
        getShapesBySchema(methodId,customSchema,shapes);
        Map<String, String> map = Maps.newHashMap();
        map.put("types",type);
        // groups and shapes are serialized separately, so in the final JSON they are string values
        // that the client has to parse a second time.
        map.put("groups",JSON.toJSONString(groups));
        map.put("shapes",JSON.toJSONString(shapes));
        return JSON.toJSONString(map);
    }

    /**
     * 抽取出schema中的shapes
     * @param methodId
     * @param schema
     * @param shapes
     */
    public void getShapesBySchema(String methodId,String schema,Map<String, String> shapes)
    {
        // Adds shape name → title pairs from one schema into shapes; an empty or null schema adds
        // nothing. It cleans and splits the schema the same way as getShapeDefinition.
        if(StringUtils.isEmpty(schema)){
            return;
        }
        // 除去schemajson字符串中的空格，和换行，和多个空格换成一个
        String tempSchema = ShapeUtil.replaceBlank(schema);
        if (methodId.contains("bpmn2"))
        {
            tempSchema = replaceText(tempSchema);
        }
        if (methodId.contains("epc") || methodId.contains("org"))
        {
            tempSchema = replaceTextEPC(tempSchema);
        }
        List<String> list = getSchemaToJson(tempSchema);

        for(int i = 0; i < list.size(); i++){
            String s = list.get(i);
            String name ;
            if(s.contains("name:\""))
            {
                s = s.substring(s.indexOf("name:\""));
                name = s.substring(s.indexOf("name:\"") + 6,s.indexOf("\",") );
            }else{
                // This fallback expects JSON-style quoted keys: the value starts 8 characters
                // after `"name":`, just past the opening quote, so `"name":"userTask",` gives
                // "userTask". The title fallback below works the same way, with 9 characters.
                s = s.substring(s.indexOf("\"name\":"));
                name = s.substring(s.indexOf("\"name\":") + 8,s.indexOf("\",") );
            }
            String title;
            if(s.contains("title:\""))
            {
                s = s.substring(s.indexOf("title:\""));
                title = s.substring(s.indexOf("title:\"") + 7,s.indexOf("\",") );
            }else{
                s = s.substring(s.indexOf("\"title\":"));
                title = s.substring(s.indexOf("\"title\":") + 9,s.indexOf("\",") );
            }
            // Pools and separator bars are left out, the same filter as the shape definition
            // table.
            if(!"Participant".equals(title) && !"VerticalSeparatorBar".equals(title) && !"verticalSeparatorBar".equals(name) && !"horizontalSeparatorBar".equals(name))
            {
                shapes.put(name,title);
            }
        }
    }

    /**
     * 将scope 属性从 shape字符集转成shape中文名字拼接串
     * @param methodId
     * @param scope
     * @return
     */
    public String handleAttrScope(String methodId,String scope)
    {
        // Turns a scope string into readable text. It maps every shape name in the main schema to
        // its title, then reads "%" as file, "*" as all shapes, and any other comma-separated
        // entry as a shape name.
        PALMethodModel model =  PALMethodCache.getPALMethodModelById(methodId);
        Map<String, String> shapes = Maps.newHashMap();
        //取shape
        String schema = model.getSchema();
        // Unlike getShapesBySchema, there is no early return for an empty schema here, and the
        // custom schema is not read.
        String tempSchema = ShapeUtil.replaceBlank(schema);
        if (methodId.contains("bpmn2"))
        {
            tempSchema = replaceText(tempSchema);
        }
        if (methodId.contains("epc") || methodId.contains("org"))
        {
            tempSchema = replaceTextEPC(tempSchema);
        }
        List<String> list = getSchemaToJson(tempSchema);
        for(int i = 0; i < list.size(); i++)
        {
            String s = list.get(i);
            String name ;
            if(s.contains("name:\""))
            {
                s = s.substring(s.indexOf("name:\""));
                name = s.substring(s.indexOf("name:\"") + 6,s.indexOf("\",") );
            }else{
                //最基本的json --没有双引号
                s = s.substring(s.indexOf("name:"));
                name = s.substring(s.indexOf("name:") + 5,s.indexOf("\",") );
            }
            String title;
            if(s.contains("title:\""))
            {
                s = s.substring(s.indexOf("title:\""));
                title = s.substring(s.indexOf("title:\"") + 7,s.indexOf("\",") );
            }else{
                s = s.substring(s.indexOf("title:"));
                title = s.substring(s.indexOf("title:") + 6,s.indexOf(",") );
            }
            // Every parsed shape is kept, pools and separators included, so their names can be
            // shown too.
            shapes.put(name,title);
        }
        List<String> scopeStr = Lists.newArrayList();
        // A scope of exactly "%" means file only; "%" together with other entries puts "文件" first
        // in the list.
        if(scope.equals("%"))
        {
            return "文件";
        }else if(scope.contains("%"))
        {
            scopeStr.add("文件");
        }
        // "*" cuts the rest short: the result is "所有图形", after "文件" if "%" was present.
        if(scope.contains("*"))
        {
            scopeStr.add("所有图形");
            return  Joiner.on("，").join(scopeStr);
        }
        // Entries are looked up one by one; names with no matching shape are dropped. For example
        // scope "%,userTask,foo" with userTask → "UserTask" gives "文件，UserTask".
        String[] scopeArray = scope.split(",");
        Set<String> keys = shapes.keySet();
        for(int i = 0; i < scopeArray.length; i++)
        {
            for(String key : keys)
            {
                if(key.equals(scopeArray[i]))
                {
                    scopeStr.add(shapes.get(key));
                    break;
                }
            }
        }
        // The parts are joined with a full-width comma.
        return Joiner.on("，").join(scopeStr);
    }

    /**
     * 新增自定义属性
     * @param methodId
     * @param key
     * @param title
     * @param type
     * @param value
     * @param readOnly
     * @param groupPath
     * @param isValid
     * @param scope
     * @return
     */
    public String addCoePalPlManageAttr(String methodId, String key, String title, String type, String value, String readOnly, String groupPath, String isValid, String scope)
    {
        // Adds a custom attribute to the method's custom-attribute XML file under the method's app
        // folder, creating a new document through XMLUtil when the file does not exist yet.
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        Document document;
        // For method "process.bpmn2" the file is the app path followed by
        // "method/process.bpmn2/diagram.attribute.custom.xml".
        String path = model.getApp().getPath() + "method/" + methodId + "/" + "diagram.attribute.custom.xml";
        File file = new File(path);
        // Both branches hand over the same path, so handleAddAttr writes either the new or the
        // loaded document there.
        if(!file.exists())
        {
            //不存在的写法
            document = XMLUtil.createDocument("attributes","type","customer");
            return handleAddAttr(model,document,path,key,title,type,value,readOnly,groupPath,isValid,scope);
        }else{
            //读取文件方式
            document = XMLUtil.readXML(path);
            return handleAddAttr(model,document,path,key,title,type,value,readOnly,groupPath,isValid,scope);
        }
    }

    public String handleAddAttr(PALMethodModel model, Document document, String path, String key, String title, String type, String value, String readOnly, String groupPath, String isValid, String scope)
    {
        // Checks the request against the cached attribute list, appends an <attribute> element,
        // rewrites the file, and then adds the new model to the cached list.
        boolean flag = false;
        List<PALMethodAttributeModel> attributes = model.getAttributes();
        // The check uses &&, so it refuses a request only when all seven fields are empty; value
        // is not part of it.
        if(StringUtils.isEmpty(key) && StringUtils.isEmpty(title) && StringUtils.isEmpty(type) && StringUtils.isEmpty(readOnly) && StringUtils.isEmpty(groupPath) && StringUtils.isEmpty(isValid) && StringUtils.isEmpty(scope))
        {
            return ResponseObject.newErrResponse("参数不完整").toString();
        }
        // The duplicate test runs against the cached list, which includes attributes added earlier
        // in this run, so adding the same key twice is refused.
        for(PALMethodAttributeModel attributeModel : attributes)
        {
            if(key.equals(attributeModel.getKey()))
            {
                flag = true;
            }
        }
        if(flag)
        {
            return ResponseObject.newErrResponse("key重复").toString();
        }
        // New elements get an empty ref; the update path writes ref back from the cached model.
        Element e = document.getRootElement().addElement("attribute");
        e.addAttribute("key", key);
        e.addAttribute("title", title);
        e.addAttribute("type", type);
        e.addAttribute("value", value);
        e.addAttribute("ref", "");
        e.addAttribute("readonly", readOnly);
        e.addAttribute("groupPath", groupPath);
        e.addAttribute("scope", scope);
        e.addAttribute("isValid", isValid);
        // The whole document is written back, replacing the file on disk.
        XMLUtil.writeXml(document,path);      //覆盖写入
        //将新增的属性放入缓存中，方便页面的刷新渲染
        PALMethodAttributeModel palMethodAttributeModel = new PALMethodAttributeModel();
        palMethodAttributeModel.setKey(key);
        palMethodAttributeModel.setTitle(title);
        palMethodAttributeModel.setType(type);
        palMethodAttributeModel.setValue(value);
        // Boolean.parseBoolean gives true only for "true" in any letter case; every other value,
        // including null, becomes false.
        palMethodAttributeModel.setReadonly(Boolean.parseBoolean(readOnly));
        palMethodAttributeModel.setApp(model.getApp());
        palMethodAttributeModel.setGroupPath(groupPath);
        palMethodAttributeModel.setScope(scope);
        palMethodAttributeModel.setIsValid(Boolean.parseBoolean(isValid));
        // The cached list is changed in place, so other readers of the same cached model see the
        // new attribute at once.
        attributes.add(palMethodAttributeModel);
        return ResponseObject.newOkResponse("添加成功").toString();
    }

    /**
     * 修改自定义属性
     * @param methodId
     * @param key
     * @param title
     * @param type
     * @param value
     * @param readOnly
     * @param groupPath
     * @param isValid
     * @param scope
     * @return
     */
    public String updateCoePalPlManageAttr(String methodId, String key, String title, String type, String value, String readOnly, String groupPath, String isValid, String scope)
    {
        // Same all-fields-empty check as adding; a request with any field filled passes.
        if(StringUtils.isEmpty(key) && StringUtils.isEmpty(title) && StringUtils.isEmpty(type) && StringUtils.isEmpty(readOnly) && StringUtils.isEmpty(groupPath) && StringUtils.isEmpty(isValid) && StringUtils.isEmpty(scope))
        {
            return ResponseObject.newErrResponse("参数不完整").toString();
        }
        PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
        List<PALMethodAttributeModel> attributes = model.getAttributes();
        String refValue = "";
        String relationType = null;
        // Takes ref and relationType from the cached attribute with this key; if several share the
        // key, the last one wins. They are needed when the XML element has to be created again.
        for(PALMethodAttributeModel attributeModel : attributes)
        {
            if(attributeModel.getKey().equals(key) && StringUtils.isNotBlank(attributeModel.getRef()))
                refValue = attributeModel.getRef();
            if(attributeModel.getKey().equals(key))
                relationType = attributeModel.getRelationType();
        }

        Document document;
        // Same file path as addCoePalPlManageAttr; the boolean passed below tells handleUpdateAttr
        // whether the document is new.
        String path = model.getApp().getPath() + "method/" + methodId + "/" + "diagram.attribute.custom.xml";
        File file = new File(path);
        if(!file.exists())
        {
            //不存在的写法
            document = XMLUtil.createDocument("attributes","type","customer");
            return handleUpdateAttr(attributes,true,document,path,key,title,type,value,refValue,readOnly,groupPath,isValid,scope,relationType);
        }else{
            //读取文件方式
            document = XMLUtil.readXML(path);
            return handleUpdateAttr(attributes,false,document,path,key,title,type,value,refValue,readOnly,groupPath,isValid,scope,relationType);
        }
    }

    public String handleUpdateAttr(List<PALMethodAttributeModel> attributes,boolean flag ,Document document, String path, String key, String title, String type, String value,String refValue ,String readOnly, String groupPath, String isValid, String scope, String relationType)
    {
        // With an existing file, the element with the same key is edited in place; with a new
        // document, or when no element matches, a complete element is appended.
        if(!flag)
        {
            List<Element> elements = document.getRootElement().elements("attribute");
            boolean mark = false;
            Element element = null;
            for(Element e : elements)
            {
                // Each element is expected to have a key attribute; the first match is used.
                if(e.attributeValue("key").equals(key))
                {
                    element = e;
                    mark = true;
                    break;
                }
            }
            if (mark)
            {
                // Only title, value, readonly, isValid and scope are changed; type, groupPath, ref
                // and relationType keep their values in the file.
                element.attribute("title").setValue(title);
                element.attribute("value").setValue(value);
                element.attribute("readonly").setValue(readOnly);
                element.attribute("isValid").setValue(isValid);
                element.attribute("scope").setValue(scope);
            }else {
                // A built-in attribute edited for the first time gets a full copy here, including
                // its cached ref and relationType.
                Element e = document.getRootElement().addElement("attribute");
                e.addAttribute("key", key);
                e.addAttribute("title", title);
                e.addAttribute("type", type);
                e.addAttribute("value", value);
                e.addAttribute("ref", refValue);
                e.addAttribute("readonly", readOnly);
                e.addAttribute("groupPath", groupPath);
                e.addAttribute("scope", scope);
                e.addAttribute("isValid", isValid);
                e.addAttribute("relationType", relationType);
            }
        }else{
            // A newly created document holds only this one element when it is written.
            Element e = document.getRootElement().addElement("attribute");
            e.addAttribute("key", key);
            e.addAttribute("title", title);
            e.addAttribute("type", type);
            e.addAttribute("value", value);
            e.addAttribute("ref", refValue);
            e.addAttribute("readonly", readOnly);
            e.addAttribute("groupPath", groupPath);
            e.addAttribute("scope", scope);
            e.addAttribute("isValid", isValid);
            e.addAttribute("relationType", relationType);
        }
        //修改缓存中的数据
        attributes.forEach(attributeModel -> {
            // Cached models with this key get the same five fields changed, so the next render
            // matches the file.
            if(attributeModel.getKey().equals(key))
            {
                attributeModel.setTitle(title);
                attributeModel.setValue(value);
                attributeModel.setReadonly(Boolean.parseBoolean(readOnly));
                attributeModel.setIsValid(Boolean.parseBoolean(isValid));
                attributeModel.setScope(scope);
            }
        });
        // The file is written after the cache is updated; both happen on every path that gets this
        // far.
        XMLUtil.writeXml(document,path);
        return ResponseObject.newOkResponse("修改成功").toString();
    }

    /**
     * 新增修改属性的弹窗
     * @return
     */
    public String openCoePalPlManageAttributeDialog(String methodId, String attrCode, String attrName, String attrType, String attrValue, String readOnly, String groupPath, String isValid, String scope, String type)
    {
        // Passes the dialog's fields straight into the attribute dialog template, unchanged; the
        // page uses type to tell add from edit.
        Map<String,Object> map = new HashMap<>();
        map.put("methodId", methodId);
		map.put("sid", super.getContext().getSessionId());
		map.put("attrCode", attrCode);
		map.put("attrName", attrName);
		map.put("attrType", attrType);
		map.put("attrValue", attrValue);
		map.put("readOnly", readOnly);
		map.put("groupPath", groupPath);
		map.put("isValid", isValid);
		map.put("scope", scope);
		map.put("type", type);

		String template = "pal.pl.manage.attribute.dialog.html";

		return HtmlPageTemplate.merge("_bpm.coe", template, map);

    }

    //=================================形状配置 start=======================================
    /**
     * 形状配置——查询数据页
     * @param wsId
     * @param type
     * @param shapeId
     * @param category
     * @param defaultCategory
     * @param commonShapeConfig
     * @param specialShapeConfig
     * @param attributesJsonArray
     * @return
     */
    public String openCoePalPlManageShapeConfigQueryDialog(String wsId, String type, String shapeId, String category, String defaultCategory,
                                                           String commonShapeConfig, String specialShapeConfig, String attributesJsonArray,
                                                           String relationData, String shapeKey){
        // Opens the shape display-config dialog and passes the workspace, shape and category ids
        // together with the configs and attributes the caller already holds.
        Map<String,Object> map = new HashMap<>();
        map.put("sid", super.getContext().getSessionId());
        map.put("wsId",wsId);
        map.put("type",type);
        map.put("shapeId",shapeId);
        map.put("shapeKey",shapeKey);
        map.put("category",category);
        map.put("defaultCategory",defaultCategory);

        // Empty inputs fall back to "[]" or "{}", so the template always gets a JSON literal it
        // can parse.
        if(StringUtils.isEmpty(commonShapeConfig))
            commonShapeConfig = "[]";

        if (StringUtils.isEmpty(specialShapeConfig))
            specialShapeConfig = "[]";

        if (StringUtils.isEmpty(attributesJsonArray))
            attributesJsonArray = "[]";

        if (StringUtils.isEmpty(relationData))
            relationData = "{}";

        map.put("commonShapeConfig",commonShapeConfig);
        map.put("specialShapeConfig",specialShapeConfig);
        map.put("attributesJsonArray",attributesJsonArray);
        map.put("relationData",relationData);

        String template = "pal.pl.manage.shape.config.query.dialog.html";
        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    /**
     * 形状配置——修改页面
     * @param wsId
     * @param shapeId
     * @param category
     * @param defaultCategory
     * @param horVerArray
     * @param type
     * @param horizontal
     * @param verity
     * @param showType
     * @param textContent
     * @param key
     * @param attrName
     * @param isShowAttrName
     * @param iconContent
     * @return
     */
    public String openCoePalPlManageShapeConfigUpdateDialog(String wsId, String shapeId, String category, String defaultCategory,
                                                            String horVerArray, String type, String horizontal, String verity,
                                                            String showType, String textContent, String key, String attrName,
                                                            String isShowAttrName, String iconContent){
        Map<String,Object> map  = new HashMap<>();
        map.put("sid", super.getContext().getSessionId());
        map.put("wsId",wsId);
        map.put("shapeId",shapeId);
        map.put("category",category);
        map.put("defaultCategory",defaultCategory);
        map.put("horVerArray",horVerArray);
        map.put("type",type);
        map.put("horizontal",horizontal);
        map.put("verity",verity);
        map.put("showType",showType);
        // replaceAll takes a regex: only CRLF pairs are removed, and a lone "\n" stays.
        map.put("textContent",textContent.replaceAll("\r\n",""));
        map.put("key",key);
        map.put("attrName",attrName);
        map.put("isShowAttrName",isShowAttrName);
        map.put("iconContent",iconContent);

        String template = "pal.pl.manage.shape.config.update.dialog.html";
        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    /**
     * 形状配置——修改页动态数据的拼接
     * @return
     */
    public String openCoePalPlManageShapeConfigUpdateSelectContent(){
        // The choices for position and display type. "center" is the only value in both position
        // lists, so the check in checkShapeConfig that refuses equal horizontal and vertical
        // values refuses center/center.
        List<String> horizontals = Lists.newArrayList("mostLeft","left","center","right","mostRight");
        List<String> verities = Lists.newArrayList("mostTop","top","center","bottom","mostBottom");
        List<String> showTypes = Lists.newArrayList("text","attribute","icon");
        // Each entry holds an icon-font code and a hex colour separated by "|"; the same code can
        // appear several times with different colours.
        List<String> icons = Lists.newArrayList();
        icons.add("&#xe609;|#1296DB");
        icons.add("&#xe832;|#EA9518");
        icons.add("&#xe807;|#EA9518");
        icons.add("&#xe61c;|#1296DB");
        icons.add("&#xe802;|#1296DB");
        icons.add("&#xe63d;|#EA9518");
        icons.add("&#xe62f;|#D81E06");

        icons.add("&#xe836;|#1296DB");
        icons.add("&#xe66a;|#1296DB");
        icons.add("&#xe635;|#707070");
        icons.add("&#xe81a;|#D81E06");
        icons.add("&#xe69b;|#00c853");
        icons.add("&#xe829;|#FA8072");
        icons.add("&#xe69a;|#00c853");

        icons.add("&#xe82a;|#00c853");
        icons.add("&#xe773;|#082E54");
        icons.add("&#xe783;|#EA9518");
        icons.add("&#xe819;|#FA8072");
        icons.add("&#xe726;|#00c853");
        icons.add("&#xe62a;|#1296DB");
        icons.add("&#xe62b;|#1296DB");

        icons.add("&#xe618;|#1296DB");
        icons.add("&#xe62e;|#1296DB");
        icons.add("&#xe80f;|#7AA7AA");
        icons.add("&#xe80e;|#7AA7AA");
        icons.add("&#xe811;|#7AA7AA");
        icons.add("&#xe813;|#7AA7AA");
        icons.add("&#xe814;|#7AA7AA");

        icons.add("&#xe810;|#7AA7AA");
        icons.add("&#xe815;|#7AA7AA");
        icons.add("&#xe812;|#7AA7AA");
        icons.add("&#xe835;|#E9433F");
        icons.add("&#xe835;|#FFAE03");
        icons.add("&#xe835;|#F4EA2A");
        icons.add("&#xe835;|#00C853");

        icons.add("&#xe835;|#1296DB");
        icons.add("&#xe835;|#082E54");
        icons.add("&#xe835;|#88147F");
        icons.add("&#xe835;|#7DABB1");
        icons.add("&#xe835;|#707070");

        Map<String,List<String>> map = Maps.newHashMap();
        map.put("horizontals",horizontals);
        map.put("verities",verities);
        map.put("showTypes",showTypes);
        map.put("icons",icons);

        // The lists are serialized as one JSON object keyed by their purpose.
        return JSON.toJSONString(map);
    }

    /**
     * 形状配置——展示配置的数据  单个shape
     * @param wsId
     * @param methodId
     * @param shapeId
     * @return
     */
    public String getCoePalPlManageShapeConfigByShapeId(String wsId,String methodId,String shapeId){
        // Reads the shape's configs from the cache and sorts the returned list in place by
        // orderIndex, so they come back in the order saveCoePalPlManageShapeConfig numbered them.
        List<PALRepositoryShapeConfigModel> list = PALRepositoryShapeConfigCache.getShapeConfigListByShapeId(wsId,methodId,shapeId);
        list.sort(Comparator.comparing(PALRepositoryShapeConfigModel::getOrderIndex));
        return JSON.toJSONString(list);
    }

    /**
     * 形状配置——保存配置的数据  单个shape
     * @param wsId
     * @param methodId
     * @param shapeId
     * @param dataArray
     * @return
     */
    public String saveCoePalPlManageShapeConfig(String wsId,String methodId,String shapeId,String dataArray){
        //数据校验
        String result = checkShapeConfig(dataArray);
        // Validation runs first; any message other than "Right" becomes the error response and
        // nothing is saved.
        if(!result.equals("Right")){
            return ResponseObject.newErrResponse(result).toString();
        }

        //处理数据
        List<PALRepositoryShapeConfigModel> configLists = Lists.newArrayList();

        // Each array element is stored as its own JSON text in the attribute field, with a fresh
        // UUID.
        JSONArray configArray = JSON.parseArray(dataArray);
        for(int i = 0; i < configArray.size(); i++){
            JSONObject configObj = configArray.getJSONObject(i);
            String attribute = JSON.toJSONString(configObj);
            PALRepositoryShapeConfigModel model = new PALRepositoryShapeConfigModel();
            model.setId(UUIDGener.getUUID());
            model.setWsId(wsId);
            model.setMethodId(methodId);
            model.setShapeId(shapeId);
            model.setAttribute(attribute);
            // Order is the 1-based array position, so three items get 1, 2 and 3.
            model.setOrderIndex(i+1);
            configLists.add(model);
        }

        //保存数据
        PALRepositoryShapeConfigDao dao = new PALRepositoryShapeConfigDao();
        // The whole list for this shape goes to the DAO in one call; an SQLException turns into an
        // error response instead of being thrown.
        try{
            dao.updateShapeConfigByShapeId(wsId,methodId,shapeId,configLists);
        }catch (SQLException e){
            return ResponseObject.newErrResponse("保存数据处理异常！").toString();
        }
        return ResponseObject.newOkResponse("saveSuccess").toString();
    }

    /**
     * 形状配置——对表单数据进行校验
     * @param dataArray
     * @return
     */
    public String checkShapeConfig(String dataArray){
        // Returns "Right" when the array passes, or the first error message found. An empty array
        // passes straight away.
        String result = "Right";
        JSONArray configArray = JSON.parseArray(dataArray);

        if(configArray.size() > 0){
            //大循环
            for(int i = 0; i < configArray.size() ; i++){
                JSONObject object = configArray.getJSONObject(i);

                String horizontal = object.getString("horizontal");
                String verity = object.getString("verity");

                //判断两种显示位置是否都存在
                if(StringUtils.isBlank(horizontal) || StringUtils.isBlank(verity)){
                    result = "显示位置为必选！";
                    return result;
                }

                //判断水平和垂直是否同时选中间
                if(horizontal.equals(verity)){
                    // Only "center" can be both a horizontal and a vertical value, so in practice
                    // this refuses center/center.
                    result = "水平和垂直不能同时选中间！";
                    return result;
                }

                //判断文本输入长度
                String showType = object.getString("showType");
                if(showType.equals("text")){
                    String textContent = object.getString("cfgContent");

                    // Length is counted after trimming, so surrounding spaces do not count toward
                    // the 200-character limit.
                    if(textContent.trim().length() > 200){
                        result = "文本输入长度不能超过200！";
                        return result;
                    }
                }

                //判断显示为属性时的“选择属性”是否为空
                if(showType.equals("attribute")){
                    String key = object.getString("key");

                    if(StringUtils.isBlank(key)){
                        result = "当添加的为属性配置时，属性必选！";
                        return result;
                    }
                }

                //判断图标是否为空
                if(showType.equals("icon")){
                    String icon = object.getString("iconContent");

                    if(StringUtils.isBlank(icon)){
                        result = "当添加的为图标配置时，图标必选！";
                        return result;
                    }
                }

                //小循环 有无重复数据
                for(int j = i+1; j < configArray.size(); j++){
                    // Compares each item with the ones after it, so each pair is checked once. For
                    // example two items at (left, top) are refused.
                    JSONObject object2 = configArray.getJSONObject(j);
                    String horizontal2 = object2.getString("horizontal");
                    String verity2 = object2.getString("verity");
                    if(horizontal.equals(horizontal2) && verity.equals(verity2)){
                        result = "显示位置的水平和垂直不能相同！";
                        return result;
                    }
                }
            }
        }
        return result;
    }
    //=================================形状配置 end=======================================

    /**
     * 拼接树节点的对应的值
     * @param id
     * @param methodId
     * @param group
     * @param attributes
     * @param type
     * @param flag
     * @return
     */
    private List<Map<String, String>> getAttributesAndDetail(String id, String methodId, List<PALMethodAttributeGroupModel> group, List<PALMethodAttributeModel> attributes, String type, String flag)
    {
        // Builds the detail rows. Type "1" keeps attributes whose groupPath equals id, "0" keeps
        // the attribute whose key equals id, and any other type keeps all of them.
        if("1".equals(type)) //group
        {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for(PALMethodAttributeModel attr : attributes)
            {
                String groupPath = attr.getGroupPath();
                String groupName = "";
                // A linear scan resolves the group description; an unknown path leaves the name
                // empty.
                for(int i = 0; i < group.size(); i++)
                {
                    if(groupPath.equals(group.get(i).getName()))
                    {
                        groupName = group.get(i).getDesc();
                        break;
                    }
                }
                // The group description is looked up before this filter, so it is computed for
                // attributes that are then skipped.
                if(id.equals(attr.getGroupPath()))
                {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("key",attr.getKey());
                    map.put("title", attr.getTitle());
                    map.put("newTitle", attr.getNewTitle());
                    map.put("type",attr.getType());
                    map.put("value",attr.getValue());
                    map.put("readonly", attr.getReadonly() + "");
                    map.put("groupPathName",groupName);
                    map.put("groupPath", groupPath);
                    // handleAttrScope parses the method schema again for every row, so the cost
                    // grows with the number of attributes.
                    map.put("scope", handleAttrScope(methodId,attr.getScope()));
                    // The row gets either "sort" or "isValid", never both;
                    // getAttributeAndDetailContent picks its last column by checking for
                    // "isValid".
                    if("1".equals(flag) || "2".equals(flag))
                        map.put("sort", attr.getSort());
                    else
                        map.put("isValid",attr.getIsValid() + "");
                    list.add(map);
                }
            }
            return list;
        }else if("0".equals(type)) // attribute
        {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for(PALMethodAttributeModel attr : attributes)
            {
                // Attribute keys are expected to be unique, but every attribute with this key
                // becomes a row.
                if(id.equals(attr.getKey())){
                    String groupPath = attr.getGroupPath();
                    String groupName = "";
                    for(int i = 0; i < group.size(); i++)
                    {
                        if(groupPath.equals(group.get(i).getName()))
                        {
                            groupName = group.get(i).getDesc();
                            break;
                        }
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("key",attr.getKey());
                    map.put("title", attr.getTitle());
                    map.put("newTitle", attr.getNewTitle());
                    map.put("type",attr.getType());
                    map.put("value",attr.getValue());
                    map.put("readonly", attr.getReadonly() + "");
                    map.put("groupPathName",groupName);
                    map.put("groupPath", groupPath);
                    map.put("scope", handleAttrScope(methodId,attr.getScope()));
                    if("1".equals(flag) || "2".equals(flag))
                        map.put("sort", attr.getSort());
                    else
                        map.put("isValid",attr.getIsValid() + "");
                    list.add(map);
                }
            }
            return list;
        }else{ //root
            // Root and subset views list every attribute passed in, in list order.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for(PALMethodAttributeModel attr : attributes)
            {
                String groupPath = attr.getGroupPath();
                String groupName = "";
                for(int i = 0; i < group.size(); i++)
                {
                    if(groupPath.equals(group.get(i).getName()))
                    {
                        groupName = group.get(i).getDesc();
                        break;
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("key",attr.getKey());
                map.put("title", attr.getTitle());
                map.put("newTitle", attr.getNewTitle());
                map.put("type",attr.getType());
                map.put("value",attr.getValue());
                map.put("readonly", attr.getReadonly() + "");
                map.put("groupPathName",groupName);
                map.put("groupPath", groupPath);
                map.put("scope", handleAttrScope(methodId,attr.getScope()));
                if("1".equals(flag) || "2".equals(flag))
                    map.put("sort", attr.getSort());
                else
                    map.put("isValid",attr.getIsValid() + "");
                list.add(map);
            }
            return list;
        }
    }

    /**
     * 拼接具体的表格数据页
     * @param list
     * @return
     */
    private String getAttributeAndDetailContent(List<Map<String, String>> list)
    {
        // Turns the detail maps into table rows. A non-null newTitle adds an editable new-name
        // column and changes the column widths; the last column shows either isValid or an
        // editable sort.
        StringBuilder sb = new StringBuilder();
        int count = 1;
        for(Map<String,String> map : list)
        {
            String scope = "";
            String f = "否";
            String isValid = "否";
            String css = "";
            // count is 1-based, so the second, fourth, and so on rows get the alternate class.
            if(count % 2 == 0)
            {
                css = " aws-grid-oddRow";
            }
            sb.append("<tr onmouseover=\"addCssToTr(this);changeInput(this);\" onmouseout=\"removeCssFromTr(this);removeInput(this);\" onclick=\"updateAttr(this);\" class=\"aws-grid-row "+ css +"\" pq-row-indx=\"0\">");

            /**
             * 进行中产生新的column ：新名称,非必需和必须的排序值不太相同。newTitle = null的时候，表示不是现在进行时的状态，就不需要这个column
             */
            if(map.get("newTitle") == null)
            {
                sb.append("<td  style=\"width:3%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%;'>");
                sb.append(count + "</div>\t</td>");
                sb.append("<td  style=\"width:15%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%;'>");
                sb.append(map.get("key") + "</div></td><td  style=\"width:15%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'>");
                sb.append(map.get("title") + "</div></td><td  style=\"width:8%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\">\t<div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
                sb.append(map.get("type") + "</span></div>\t</td><td  style=\"width:9%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
                sb.append(map.get("value") + "</span>\t</div></td>\t<td  style=\"width:8%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
            }else{
                // The hidden input next to the new name is revealed by the row's hover scripts and
                // saved on blur by updateAttrName.
                sb.append("<td  style=\"width:3%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%'>");
                sb.append(count + "</div>\t</td>");
                sb.append("<td  style=\"width:11%;text-align:center;\" class=\"aws-grid-cell\"><div class=\"pq-td-div\" style='height:100%'>");
                sb.append(map.get("key") + "</div></td><td  style=\"width:10%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'>");
                sb.append(map.get("title") + "</div></td><td  style=\"width:10%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'>");
                sb.append(map.get("newTitle") + "</div><input onblur=\"updateAttrName(this)\" style=\"display:none; border-style:dashed; border-color:rgb(154,149,149);\" type=\"text\" class=\"awsui-input\" value=\""+ map.get("newTitle") + "\"></td><td  style=\"width:10%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\">\t<div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
                sb.append(map.get("type") + "</span></div>\t</td><td  style=\"width:9%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
                sb.append(map.get("value") + "</span>\t</div></td>\t<td  style=\"width:9%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
            }
            // readonly was stored as text, so only "true" shows "是"; "false" and "null" both show
            // "否".
            if("true".equals(map.get("readonly")))
                f = "是";
            // The group span's name attribute carries the raw groupPath so the page can read it
            // when a row is clicked.
            sb.append(f + "</span></div></td>\t<td  style=\"width:10%;text-align:center;\"\tclass=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\" name="+ map.get("groupPath") +">");
            sb.append(map.get("groupPathName") + "</span></div></td>");
            if(map.get("newTitle") == null){
                sb.append("<td  style=\"width:25%;text-align:center; white-space:pre-line;\"\tclass=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
            }else{
                sb.append("<td  style=\"width:24%;text-align:center; white-space:pre-line;\"\tclass=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'><span style=\"\">");
            }
            // A scope still containing "*" is shown as "所有图形"; any other scope text is shown as it
            // is.
            if(map.get("scope").contains("*"))
                scope = "所有图形";
            else
                scope = map.get("scope");
            sb.append(scope  + "</span></div></td>");
            if (map.containsKey("isValid"))  // 判断是必须属性还是非必须属性：区别在于，必须属性没有sort.这样处理，方法内部只需要传递一个必须/非必须的type参数就可以了，不需要判断。
            {
                // Rows without flag "1" or "2" show a yes/no isValid value; "true" is the only
                // text that shows "是".
                sb.append("<td style=\"width:8%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'>");
                if ("true".equals(map.get("isValid")))
                    isValid = "是";
                sb.append(isValid + "</div></td></tr>");
            }else{
                // Sorted rows show the sort value plus a hidden input that updateAttrSort saves on
                // blur.
                sb.append("<td style=\"width:7%;text-align:center;\" class=\"aws-grid-cell  pq-align-right\"><div class=\"pq-td-div\" style='height:100%'>");
                sb.append(map.get("sort") + "</div><input onblur=\"updateAttrSort(this)\" style=\"display:none; border-style:dashed; border-color:rgb(154,149,149);\" type=\"text\" class=\"awsui-input\" value=\"" + map.get("sort") + "\"></td></tr>");
            }
            count++;
        }

        return sb.toString();
    }
}

package com.evvalio.coe;

import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.bind.annotation.Controller;
import com.evvalio.bpms.server.bind.annotation.Mapping;
import com.evvalio.coe.console.web.ConsoleWeb;
import com.evvalio.coe.portal.web.NavigationWeb;
import com.alibaba.fastjson.JSONObject;

/**
 * COE门户控制器
 */
@Controller
public class CoESocialController {

	/**
	 * 主窗口方法
	 */
	@Mapping("COE_CONSOLE")
	public String coeConsole(UserContext me,String condition){
		ConsoleWeb web = new ConsoleWeb(me);
		return web.getConsole(condition);
	}
	
	/**
	 * 从后台获取参数
	 */
	@Mapping("COE_CONSOLE_PARAMS")
	public String coeConsoleParams(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.getNavMain(condition);
	}
	
	/**
	 * 频道信息编辑
	 * 
	 * @return
	 */
	@Mapping("COE_CONSOLE_CHANNEL_EDIT")
	public String coeConsoleChannelEdit(UserContext me,String channelUUID,String condition){
		NavigationWeb web = new NavigationWeb(me);
		condition = condition==null||condition.trim().length()==0?"{'coePortal':'default'}":condition;
		JSONObject json = JSONObject.parseObject(condition);
		return web.editChannel(json,channelUUID);
	}
	
	/**
	 * 频道UUId路径列表
	 * @return
	 */
	@Mapping("COE_CONSOLE_NAV_SYSTEM")
	public String coeConsoleNavSystem(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.getNavChannel(condition);
	}
}

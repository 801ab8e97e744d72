/*
 * Handles the CoE portal console commands for the main console, channels, sliders, buttons,
 * project status and system names. Every handler creates a new helper for the caller, ConsoleWeb
 * for the main window and NavigationWeb for all the others, and returns its string result. Most
 * pass the condition text through untouched; channel edit is the only one that parses it here, and
 * the system-name commands take a uuid and name fields instead of a condition.
 */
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
		// The main console page is the only command served by ConsoleWeb and not by NavigationWeb.
		return web.getConsole(condition);
	}
	
	/**
	 * 从后台获取参数
	 */
	@Mapping("COE_CONSOLE_PARAMS")
	public String coeConsoleParams(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// Returns the navigation main data for the given condition.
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
		// A null or blank condition becomes single-quoted JSON selecting the default portal, which
		// fastjson's lenient parser accepts; any other text must parse as a JSON object, or
		// parseObject throws.
		condition = condition==null||condition.trim().length()==0?"{'coePortal':'default'}":condition;
		JSONObject json = JSONObject.parseObject(condition);
		// The JSON is passed ahead of the channel UUID, which identifies the channel being edited.
		return web.editChannel(json,channelUUID);
	}
	
	/**
	 * 频道UUId路径列表
	 * @return
	 */
	@Mapping("COE_CONSOLE_NAV_SYSTEM")
	public String coeConsoleNavSystem(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// Returns the list of channel UUID paths for the condition.
		return web.getNavChannel(condition);
	}

	@Mapping("COE_CONSOLE_CHANNEL_SAVE")
	public String coeConsoleChannelSave(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// Saving and deleting a channel both forward the raw condition, so its JSON is read by
		// NavigationWeb and not checked here.
		return web.saveChannel(condition);
	}

	@Mapping("COE_CONSOLE_CHANNEL_DELETE")
	public String coeConsoleChannelDelete(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.delChannel(condition);
	}

	@Mapping("COE_CONSOLE_SLIDER_SAVE")
	public String coeConsoleSliderSave(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// The slider save, reorder and delete commands each forward the raw condition to a
		// matching NavigationWeb method.
		return web.editSlider(condition);
	}

	@Mapping("COE_CONSOLE_SLIDER_UPDATE_INDEX")
	public String coeConsoleSliderUpdateIndex(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.updateIndex(condition);
	}

	@Mapping("COE_CONSOLE_SLIDER_DELETE")
	public String coeConsoleSliderDelete(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.delSlider(condition);
	}

	@Mapping("COE_CONSOLE_BUTTON_EDIT")
	public String coeConsoleButtonEdit(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// The button edit command returns the button HTML for the condition; save and delete
		// forward the condition to edit and delete methods.
		return web.getButtonHtml(condition);
	}

	@Mapping("COE_CONSOLE_BUTTON_SAVE")
	public String coeConsoleButtonSave(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.editButton(condition);
	}

	@Mapping("COE_CONSOLE_BUTTON_DELETE")
	public String coeConsoleButtonDelete(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		return web.delButtons(condition);
	}

	@Mapping("COE_CONSOLE_PROJECT_STATUS")
	public String coeConsoleProjectStatus(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// Returns the project status for the condition.
		return web.getStatus(condition);
	}

	@Mapping("COE_CONSOLE_SYSTEM_NAME")
	public String coeConsoleSystemName(UserContext me,String condition){
		NavigationWeb web = new NavigationWeb(me);
		// Returns the system-name portal HTML for the condition.
		return web.getSysNamePortalHtml(condition);
	}

	@Mapping("COE_CONSOLE_SYSTEM_NAME_CREATE")
	public String coeConsoleSystemNameCreate(UserContext me,String uuid){
		NavigationWeb web = new NavigationWeb(me);
		// Opens the create dialog for the given uuid.
		return web.openCrtaeDialog(uuid);
	}

	@Mapping("COE_CONSOLE_SYSTEM_NAME_SAVE")
	public String coeConsoleSystemNameSave(UserContext me,String uuid,String systemName,boolean isDefault){
		NavigationWeb web = new NavigationWeb(me);
		// isDefault is bound as a primitive boolean and passed with the uuid and name for saving.
		return web.saveSystemName(uuid, systemName, isDefault);
	}

	@Mapping("COE_CONSOLE_SYSTEM_NAME_REMOVE")
	public String coeConsoleSystemNameRemove(UserContext me,String uuid){
		NavigationWeb web = new NavigationWeb(me);
		// Removes the system name with the given uuid.
		return web.removeSystemName(uuid);
	}
}

/*
 * Builds the list of plugin profiles the platform receives when this app registers: cache classes,
 * eight PAL method extensions, a portlet component, an @formula, five file storage directories
 * handled by one processor, and a report-generator extension point. As a side effect, register
 * also (re)starts two periodic tasks on the timers held in CoEConstant. Each task runs 1 second
 * after scheduling and then every 60 seconds. StopListener cancels those timers and destroys some
 * of these caches when the app stops.
 */
package com.evvalio.coe.plugin;

import com.evvalio.apps.listener.PluginListener;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.ACPluginProfile;
import com.evvalio.apps.resource.plugin.profile.ASLPPluginProfile;
import com.evvalio.apps.resource.plugin.profile.AWSPluginProfile;
import com.evvalio.apps.resource.plugin.profile.AtFormulaPluginProfile;
import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.apps.resource.plugin.profile.PALMethodPluginProfile;
import com.evvalio.coe.constant.CoEConstant;
import com.evvalio.coe.pal.expression.GetDWConditionExpression;
import com.evvalio.coe.pal.manage.publish.cache.PublishHistoryCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupPermCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupRoleCache;
import com.evvalio.coe.pal.output.aslp.RegisterApp;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileDragModelCache;
import com.evvalio.coe.pal.repository.designer.realtime.manage.CoeListenCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.upfile.CoeFileProcessor;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.cache.TeamPermCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class Plugins implements PluginListener{

	public static boolean installed = false;
	
	@Override
	public List<AWSPluginProfile> register(AppContext context) {
		// A new list is built on every call, and profiles appear in it in the order they are added
		// below.
		List<AWSPluginProfile> out = new ArrayList<AWSPluginProfile>();
		out.add(new CachePluginProfile(TeamPermCache.class));		// 注册Cache
		out.add(new CachePluginProfile(TeamMemberPermCache.class));
		
		out.add(new CachePluginProfile(PublishHistoryCache.class));//发布历史记录缓存
		out.add(new CachePluginProfile(PublishUserGroupCache.class));//发布组缓存
		out.add(new CachePluginProfile(PublishUserGroupPermCache.class));//发布组权限缓存
		out.add(new CachePluginProfile(PublishUserGroupRoleCache.class));//发布用户组角色缓存
		
		out.add(new CachePluginProfile(PALDesignerFileCache.class));// DesignerFile对象缓存
		out.add(new CachePluginProfile(PALDesignerFileDragModelCache.class));//元模型缓存
		out.add(new CachePluginProfile(PALRepositoryCache.class));//仓库缓存
		out.add(new CachePluginProfile(PALRepositoryRemoveCache.class));//仓库删除缓存
		out.add(new CachePluginProfile(CoeDesignerShapeCache.class));//设计器内元模型缓存
		out.add(new CachePluginProfile(DesignerShapeRelationCache.class));//设计器内元模型关系缓存
		out.add(new CachePluginProfile(PALRepositoryPropertyCache.class));//仓库属性缓存
		out.add(new CachePluginProfile(PALRepositoryAttributeCache.class));//仓库属性标签缓存
		out.add(new CachePluginProfile(PALRepositoryShapeConfigCache.class));//仓库配置缓存
		out.add(new CachePluginProfile(PALRepositoryShapeAttributeCache.class));//仓库配置属性标签缓存
		out.add(new CachePluginProfile(CoeProcessLevelCorrelateCache.class));//仓库 -- 流程 -- 层级 关系缓存
		out.add(new CachePluginProfile(CoeDesignerImageCache.class)); // 设计器背景图缓存
		
		//PAL方法扩展
		out.add(new PALMethodPluginProfile("process.bpmn2"));
		// StartListener later builds profiles of this same kind from PALMethodCache keys,
		// re-registering a method when files under its method directory change.
		out.add(new PALMethodPluginProfile("process.evc"));
		out.add(new PALMethodPluginProfile("data.form"));
		out.add(new PALMethodPluginProfile("org.normal"));
		out.add(new PALMethodPluginProfile("itsystem.normal"));
		out.add(new PALMethodPluginProfile("control.policy"));
		out.add(new PALMethodPluginProfile("control.risk"));
		out.add(new PALMethodPluginProfile("control.kpi"));
		//扩展组件
		out.add(new ACPluginProfile(new COETeamPortletAccm()));
		
		//用户自定义控件@获取DW中的自定义查询条件
		out.add(new AtFormulaPluginProfile("PAL应用", "@getDWCondition(*fieldName,*fieldValue)", GetDWConditionExpression.class.getName(), "获取DW中的自定义查询条件", "返回DW中自定义的查询条件"));
		
		// The task is a singleton, so every call to register schedules the same TimerTask object.
		CoeListenCacheManager task1 = CoeListenCacheManager.getInstance();
		try{
			// Cancelling the previous timer ends its thread, so the old schedule does not keep
			// running next to the new one.
			CoEConstant.timer1.cancel();//重启应用后，停止上一次定时任务
		}catch (IllegalStateException e) {
			//do nothing			
		}
		// A fresh Timer is needed because a cancelled Timer rejects any further schedule call with
		// IllegalStateException.
		CoEConstant.timer1 = new Timer();
		try{
			// The first run is after 1000 ms, then every 60 * 1000 = 60,000 ms. If the singleton
			// task was already scheduled or cancelled, schedule throws IllegalStateException; it
			// is dropped so register still returns its profiles.
			CoEConstant.timer1.schedule(task1, 1000, 60*1000);
		}catch (IllegalStateException e) {
			//do nothing			
		}
		DesignerRelationShapeCacheManager task2 = DesignerRelationShapeCacheManager.getInstance();
		try{
			// Unlike timer1, timer2 is not replaced here. Scheduling succeeds only while timer2 is
			// live and task2 has never been scheduled; otherwise the IllegalStateException is
			// dropped and task2 is not rescheduled.
			CoEConstant.timer2.schedule(task2, 1000, 60*1000);
		}catch (IllegalStateException e) {
			//do nothing			
		}
		
		//文件存放路径注册，无论如何都需要进行初始化
		out.add(new DCPluginProfile("COE_Upfile", CoeFileProcessor.class.getName(), "存放coe附件", false, Boolean.valueOf(false)));
		// All five directories share CoeFileProcessor as their processor. The "tmp" entry uses the
		// shorter constructor without the trailing Boolean argument the others pass.
		out.add(new DCPluginProfile("tmp", CoeFileProcessor.class.getName(), "存放临时文件", false));
		out.add(new DCPluginProfile("backup", CoeFileProcessor.class.getName(), "存放coe备份文件", false, Boolean.valueOf(false)));
		out.add(new DCPluginProfile("template", CoeFileProcessor.class.getName(), "存放coe中的模板文件", false, Boolean.valueOf(false)));
		out.add(new DCPluginProfile("portalTheme", CoeFileProcessor.class.getName(), "存放流程发布门户的logo轮播图等文件", false, Boolean.valueOf(false)));
		
		//扩展的报告生成器
		out.add(new ASLPPluginProfile("registerOutputApp", RegisterApp.class.getName(),"开发者注册报告生成器扩展App", null));
		
		return out;
	}

}

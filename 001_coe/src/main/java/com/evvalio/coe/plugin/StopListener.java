/*
 * On app stop, before first destroys cached data, then after cancels both periodic timers started
 * in Plugins.register. before returns true, so shutdown continues once the caches are destroyed.
 */
package com.evvalio.coe.plugin;

import com.evvalio.apps.listener.AppListener;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.coe.constant.CoEConstant;
import com.evvalio.coe.pal.manage.publish.cache.PublishHistoryCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupPermCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupRoleCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileDragModelCache;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.cache.TeamPermCache;

public class StopListener implements AppListener{

	@Override
	public void after(AppContext context) {
		try{
			// Cancelling stops the minute-interval listen-cache and relation-cache tasks. Calling
			// cancel again on an already-cancelled Timer has no effect.
			CoEConstant.timer1.cancel();
			CoEConstant.timer2.cancel();
		}catch (IllegalStateException e) {
			//do nothing			
		}
	}

	@Override
	public boolean before(AppContext context) {
		// Eleven of the caches registered in Plugins.register are destroyed here. A cache added to
		// register is not destroyed on stop unless it is also listed in this method.
		TeamPermCache.getCache().destroy();												// 卸载Cache
		TeamMemberPermCache.getCache().destroy();
		
		PublishHistoryCache.getCache().destroy();//发布历史记录缓存
		PublishUserGroupCache.getCache().destroy();//发布组缓存
		PublishUserGroupPermCache.getCache().destroy();//发布组权限缓存
		PublishUserGroupRoleCache.getCache().destroy();//发布用户组角色缓存
		
		PALDesignerFileCache.getCache().destroy(); // DesignerFile对象缓存
		PALDesignerFileDragModelCache.getCache().destroy(); // 元模型缓存
		PALRepositoryCache.getCache().destroy();
		CoeDesignerShapeCache.getCache().destroy();
		DesignerShapeRelationCache.getCache().destroy();
		
		// Returning true lets the stop sequence go on to after.
		return true;
	}

}

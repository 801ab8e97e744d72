/*
 * Serves the PAL recycle-bin commands for the home page, paged listing, deleting selected or all
 * entries, and restoring. Each of the five handlers creates a new CoeProcessRecycleWeb for the
 * caller and returns its result, so no state is kept between calls.
 */
package com.evvalio.coe;

import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.bind.annotation.Controller;
import com.evvalio.bpms.server.bind.annotation.Mapping;
import com.evvalio.coe.pal.repository.web.CoeProcessRecycleWeb;

/**
 * CoE PAL 回收站控制器
 */
@Controller
public class CoEPALRecycleController {
	
	/**
	 * 回收站前台
	 * @return
	 */
	@Mapping("COE_PAL_RECYCLE_HOME")
	public String CoePALRecycleHome(UserContext me, String wsId) {
		CoeProcessRecycleWeb web = new CoeProcessRecycleWeb(me);
		
		return web.toHome(wsId);
	}
	/**
	 * 回填回收站数据,
	 * @param me
	 * @param start
	 * @param limit
	 * @return
	 */
	@Mapping("COE_PAL_RECYCLE_DATA")
	public String CoePALRecycleData(UserContext me, int start, int limit, String wsId) {
		// start and limit are bound as ints and passed with wsId for paged listing.
		CoeProcessRecycleWeb web = new CoeProcessRecycleWeb(me);
		
		return web.getRecycleData(start, limit, wsId);
	}
	/**
	 * 删除回收站数据
	 * @param me
	 * @param removeIds
	 * @return
	 */
	@Mapping("COE_PAL_RECYCLE_DELETE")
	public String CoePALRecycleDelete(UserContext me,String removeIds) {
		CoeProcessRecycleWeb web = new CoeProcessRecycleWeb(me);
		
		// Deletes the entries named in removeIds.
		return web.deleteResource(removeIds);
	}
	/**
	 * 删除回收站所有数据
	 * @param me
	 * @return
	 */
	@Mapping("COE_PAL_RECYCLE_DELETE_ALL")
	public String CoePALRecycleDeleteAll(UserContext me) {
		CoeProcessRecycleWeb web = new CoeProcessRecycleWeb(me);
		
		return web.deleteAllResource();
	}
	
	/**
	 * 从回收站恢复
	 * @param me
	 * @param removeIds
	 * @return
	 */
	@Mapping("COE_PAL_RECYCLE_RESTORE")
	public String CoePALRecycleRestore(UserContext me,String removeIds) {
		CoeProcessRecycleWeb web = new CoeProcessRecycleWeb(me);
		
		// Restoring reads the same removeIds parameter name that delete uses, so clients send the
		// selected ids under that name for both.
		return web.restoreRecycleModel(removeIds);
	}
}

package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for SYS_COE_PAL_REPOSITORY rows that keeps PALRepositoryCache in step with every write. The
 * cache is updated only when the database reports at least one affected row.
 */
public class PALRepository extends DaoObject<PALRepositoryModel> {

	/**
	 * Maps each result row through record2Model, which all queries here use.
	 */
	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			return record2Model(rs);
		}
	}
	
	@Override
	public int update(PALRepositoryModel model) {
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY set WSID=?, PLNO=?, PLNAME=?, PLLEVEL=?, PLPARENTID=?, PLORDERINDEX=?, PLDESC=?, PLISBOTTOMLEVEL=?, PLRD=?, PLRP=?, PM=?, PLEXECTYPE=?, PLSYSTEMNAME=?, PLAWSPID=?, PLDIAGRAMURL=?, PLCOLOR=?, PLCATEGORY=?, PLMETHODID=?, PLVER=?, PLVERSIONID=?, FILEPATH=?, ISUSE=?, PLINPUT=?, PLOUTPUT=? ,ISPUBLISH=? ,CREATEUSER=? ,CREATEDATE=? ,MODIFYUSER=? ,MODIFYDATE=?, VIEWCOUNT=?, PLDUTYDEPT=?, PLDUTYPERSON=?, LOCKUSER=?, ISSTOP=?, ISAPPROVAL=?, EXT1=?, EXT2=?, EXT3=?, EXT4=?  " + " where ID=?";
		String filePath = "";
		if (model.getFilePath() != null) {
			filePath = model.getFilePath();
		}
		String input = "";
		String out = "";
		if (model.getInput() != null)
			input = model.getInput();
		if (model.getOutput() != null)
			out = model.getOutput();
		String plNo = "";
		if (model.getNo() != null)
			plNo = model.getNo();
		String name = "";
		if (model.getName() != null)
			name = model.getName();
		String parentId = "";
		if (model.getParentId() != null)
			parentId = model.getParentId();
		String desc = "";
		if (model.getDesc() != null)
			desc = model.getDesc();
		String plrd="";
		if(model.getOwnerDept()!=null){
			plrd=model.getOwnerDept();
		}
		String plrp="";
		if(model.getOwnerUser()!=null){
			plrp=model.getOwnerUser();
		}
		String createUser="";
		if(model.getCreateUser()!=null){
			createUser=model.getCreateUser();
		}
		Timestamp nowTime=new Timestamp(System.currentTimeMillis());
		Timestamp createDate=null;
		if(model.getCreateDate()!=null){
			createDate=model.getCreateDate();
		}else{
			createDate=nowTime;
		}
		String modifyUser="";
		if(model.getModifyUser()!=null){
			modifyUser=model.getModifyUser();
		}
		Timestamp modifyDate=null;
		if(model.getModifyDate()!=null){
			modifyDate=model.getModifyDate();
		}else{
			modifyDate=nowTime;
		}
		String dutyDept="";
		if(model.getDutyDept()!=null){
			dutyDept=model.getDutyDept();
		}
		String dutyUser="";
		if(model.getDutyUser()!=null){
			dutyUser=model.getDutyUser();
		}
		String lockUser="";
		if(model.getLockUser()!=null){
			lockUser=model.getLockUser();
		}
		// Values must stay in the same order as the placeholders in sql, with ID last: 40 values
		// for 40 markers. Null text fields are written as "". A null create or modify date becomes
		// the current time.
		Object[] args = new Object[] { model.getWsId(), plNo, name, model.getLevel(), parentId, model.getOrderIndex(), desc, model.isBottomLevel(), plrd, plrp, model.getMilestone(), model.getExecType(), model.getSystemName().trim(), model.getAWSProcessId(), model.getDiagramUrl(), model.getColor(), model.getMethodCategory(), model.getMethodId(), model.getVersion(), model.getVersionId(), filePath, model.isUse() ? 1 : 0, input, out, model.isPublish() ? 1 : 0,createUser,createDate,modifyUser,modifyDate,model.getViewCount(),dutyDept,dutyUser,lockUser,model.isStop()?1:0,model.isApproval()?1:0,model.getExt1(),model.getExt2(),model.getExt3(),model.getExt4(), model.getId() };
		int r = DBSql.update(sql, args);
		if (r > 0) {
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return r;
	}
	
	/**
	 * Returns -1 without touching the database when the id is empty or the row is not cached. Only
	 * status, extension and modifier fields are written.
	 */
	public int updatePALRepositoryStatus(PALRepositoryModel model) {
		PALRepositoryModelImpl plModel=(PALRepositoryModelImpl) PALRepositoryCache.getCache().get(model.getId());
		if (UtilString.isEmpty(model.getId()) || plModel == null) {
			return -1;
		}
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY set ISUSE=?, ISPUBLISH=?, ISSTOP=?, ISAPPROVAL=?, EXT1=?, EXT2=?, EXT3=?, EXT4=?, MODIFYUSER=?, MODIFYDATE=?   where ID=?";
		Object[] objArrays = new Object[] { model.isUse() ? 1 : 0, model.isPublish() ? 1 : 0,model.isStop() ? 1: 0,model.isApproval() ? 1:0,model.getExt1(),model.getExt2(),model.getExt3(),model.getExt4(),model.getModifyUser() ,model.getModifyDate(), model.getId() };
		int r = DBSql.update(sql, objArrays);
		// The cached instance is changed in place, so other holders of the same object see the new
		// values.
		if(r > 0) {
			plModel.setUse(model.isUse());
			plModel.setPublish(model.isPublish());
			plModel.setStop(model.isStop());
			plModel.setApproval(model.isApproval());
			plModel.setExt1(model.getExt1());
			plModel.setExt2(model.getExt2());
			plModel.setExt3(model.getExt3());
			plModel.setExt4(model.getExt4());
			plModel.setModifyDate(model.getModifyDate());
			plModel.setModifyUser(model.getModifyUser());
			PALRepositoryCache.getCache().put(model.getId(),(PALRepositoryModel)plModel);
		}
		return r;
	}
	
	/**
	 * sql is run as given, with no parameters. uuid is used only to re-read the row and refresh
	 * its cache entry.
	 */
	public int updatePALRepository(String uuid,String sql){
		int r = DBSql.update(sql);
		if (r > 0) {
			PALRepositoryModel model=getInstance(uuid);
			PALRepositoryCache.getCache().put(model.getId(),model);
		}
		return r;
	}

	public int updatePALRepositoryModel(PALRepositoryModel model, Connection conn) {
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY set WSID=?, PLNO=?, PLNAME=?, PLLEVEL=?, PLPARENTID=?, PLORDERINDEX=?, PLDESC=?, PLISBOTTOMLEVEL=?, PLRD=?, PLRP=?, PM=?, PLEXECTYPE=?, PLSYSTEMNAME=?, PLAWSPID=?, PLDIAGRAMURL=?, PLCOLOR=?, PLCATEGORY=?, PLMETHODID=?, PLVER=?, PLVERSIONID=?, FILEPATH=?, ISUSE=?, PLINPUT=?, PLOUTPUT=? ,ISPUBLISH=? ,CREATEUSER=? ,CREATEDATE=? ,MODIFYUSER=? ,MODIFYDATE=?, VIEWCOUNT=?, PLDUTYDEPT=?, PLDUTYPERSON=?, LOCKUSER=?, ISSTOP=?, ISAPPROVAL=?, EXT1=?, EXT2=?, EXT3=?, EXT4=?  " + " where ID=?";
		String filePath = "";
		if (model.getFilePath() != null) {
			filePath = model.getFilePath();
		}
		String input = "";
		String out = "";
		if (model.getInput() != null)
			input = model.getInput();
		if (model.getOutput() != null)
			out = model.getOutput();
		String plNo = "";
		if (model.getNo() != null)
			plNo = model.getNo();
		String name = "";
		if (model.getName() != null)
			name = model.getName();
		String parentId = "";
		if (model.getParentId() != null)
			parentId = model.getParentId();
		String desc = "";
		if (model.getDesc() != null)
			desc = model.getDesc();
		String plrd="";
		if(model.getOwnerDept()!=null){
			plrd=model.getOwnerDept();
		}
		String plrp="";
		if(model.getOwnerUser()!=null){
			plrp=model.getOwnerUser();
		}
		String createUser="";
		if(model.getCreateUser()!=null){
			createUser=model.getCreateUser();
		}
		Timestamp nowTime=new Timestamp(System.currentTimeMillis());
		Timestamp createDate=null;
		if(model.getCreateDate()!=null){
			createDate=model.getCreateDate();
		}else{
			createDate=nowTime;
		}
		String modifyUser="";
		if(model.getModifyUser()!=null){
			modifyUser=model.getModifyUser();
		}
		Timestamp modifyDate=null;
		if(model.getModifyDate()!=null){
			modifyDate=model.getModifyDate();
		}else{
			modifyDate=nowTime;
		}
		String dutyDept="";
		if(model.getDutyDept()!=null){
			dutyDept=model.getDutyDept();
		}
		String dutyUser="";
		if(model.getDutyUser()!=null){
			dutyUser=model.getDutyUser();
		}
		String lockUser="";
		if(model.getLockUser()!=null){
			lockUser=model.getLockUser();
		}
		// Same binding order as update(). Here the statement runs on the caller's connection, so
		// the caller controls commit.
		Object[] args = new Object[] { model.getWsId(), plNo, name, model.getLevel(), parentId, model.getOrderIndex(), desc, model.isBottomLevel(), plrd, plrp, model.getMilestone(), model.getExecType(), model.getSystemName().trim(), model.getAWSProcessId(), model.getDiagramUrl(), model.getColor(), model.getMethodCategory(), model.getMethodId(), model.getVersion(), model.getVersionId(), filePath, model.isUse() ? 1 : 0, input, out, model.isPublish() ? 1 : 0,createUser,createDate,modifyUser,modifyDate,model.getViewCount(),dutyDept,dutyUser,lockUser,model.isStop()?1:0,model.isApproval()?1:0,model.getExt1(),model.getExt2(),model.getExt3(),model.getExt4(), model.getId() };
		int r = DBSql.update(conn, sql, args);
		if (r > 0) {
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return r;
	}

	/**
	 * All models are written on one connection in one transaction, so either every row is saved or
	 * none is.
	 */
	public boolean updates(List<PALRepositoryModel> models) {
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			conn.setAutoCommit(false);
			for (PALRepositoryModel model : models) {
				// updatePALRepositoryModel puts each model into the cache before the commit. A
				// failure therefore has to reload the whole cache to drop the rows that were
				// rolled back.
				this.updatePALRepositoryModel(model, conn);
			}
			conn.commit();// 提交事务
		} catch (AWSDataAccessException e1) {
			flag = false;
			PALRepositoryCache.getCache().reload();
			try {
				conn.rollback();// 回滚事务
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			PALRepositoryCache.getCache().reload();
			flag = false;
		} finally {
			try {
				// Auto-commit is restored before the connection goes back through DBSql.close.
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DBSql.close(conn);
		}
		return flag;
	}
	
	/**
	 * Stamps the current time and userId as the last modification. The cached copy is read first
	 * and updated only after a successful write.
	 */
	public int updateModifyUser(String uuid,String userId){
		PALRepositoryModelImpl plModel=(PALRepositoryModelImpl) PALRepositoryCache.getCache().get(uuid);
		Timestamp nowTime=new Timestamp(System.currentTimeMillis());
		String sql="UPDATE SYS_COE_PAL_REPOSITORY set MODIFYDATE=?,MODIFYUSER=? WHERE ID=?";
		Object[] objArrays=new Object[]{nowTime,userId,uuid};
		int r=DBSql.update(sql, objArrays);
		if(r>0){
		    plModel.setModifyDate(nowTime);
		    plModel.setModifyUser(userId);
			PALRepositoryCache.getCache().put(uuid,(PALRepositoryModel)plModel);
		}
		return r;
	}
	
	/**
	 * Sets the lock holder and records userId as modifier in one statement.
	 */
	public int updateLockUser(String uuid,String lockUser,String userId){
		PALRepositoryModelImpl plModel=(PALRepositoryModelImpl) PALRepositoryCache.getCache().get(uuid);
		Timestamp nowTime=new Timestamp(System.currentTimeMillis());
		String sql="UPDATE SYS_COE_PAL_REPOSITORY set LOCKUSER=?,MODIFYDATE=?,MODIFYUSER=? WHERE ID=?";
		Object[] objArrays=new Object[]{lockUser,nowTime,userId,uuid};
		int r=DBSql.update(sql, objArrays);
		if(r>0){
			plModel.setLockUser(lockUser);
		    plModel.setModifyDate(nowTime);
		    plModel.setModifyUser(userId);
			PALRepositoryCache.getCache().put(uuid,(PALRepositoryModel)plModel);
		}
		return r;
	}
	
	/**
	 * Clears the lock on every row held by lockUser and records that user as modifier. The
	 * affected ids are not known here, so the whole cache is reloaded.
	 */
	public int updateLockUserByLockUser(String lockUser){
		Timestamp nowTime=new Timestamp(System.currentTimeMillis());
		String sql="UPDATE SYS_COE_PAL_REPOSITORY set LOCKUSER='',MODIFYDATE=?,MODIFYUSER=? WHERE LOCKUSER=?";
		Object[] objArrays=new Object[]{nowTime,lockUser,lockUser};
		int r=DBSql.update(sql, objArrays);
		if(r>0){
			PALRepositoryCache.getCache().reload();
		}
		return r;
	}
	
	/**
	 * "C" publishes targetId and stops sourceId with the same date. "N" only publishes targetId.
	 * Any other type stops targetId. Rows missing from the cache are skipped.
	 */
	public void updatePublishStatusAndDate(String type,String targetId, String sourceId, Timestamp date) {
		String sql = null;
		PALRepositoryModelImpl repositoryModel=null;
		switch (type) {
		case "C":
			 repositoryModel = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(targetId);
			// Returning here also skips the source row. If the source is missing below, the target
			// has already been published.
			if (repositoryModel == null) return;
			// CHANGEDATE is written only in the "C" case. "N" sets PUBLISHDATE alone.
			sql = "UPDATE SYS_COE_PAL_REPOSITORY set ISPUBLISH=?, ISSTOP=?, PUBLISHDATE=?, CHANGEDATE=? " + " where ID=?";
			Object[] o2 = new Object[] { 1, 0, date, date, targetId };
			int r2 = DBSql.update(sql, o2);
			if(r2>0){
				repositoryModel.setPublish(true);
				repositoryModel.setStop(false);
				repositoryModel.setPublishDate(date);
				repositoryModel.setChangeDate(date);
				PALRepositoryCache.getCache().put(targetId,(PALRepositoryModel)repositoryModel);
			}
			repositoryModel = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(sourceId);
			if (repositoryModel == null) return;
			sql = "UPDATE SYS_COE_PAL_REPOSITORY set ISPUBLISH=?, ISSTOP=?, STOPDATE=? " + " where ID=?";
			Object[] o3 = new Object[] { 0, 1, date, sourceId };
			int r3 = DBSql.update(sql, o3);
			if(r3>0){
				repositoryModel.setPublish(false);
				repositoryModel.setStop(true);
				repositoryModel.setStopDate(date);
				PALRepositoryCache.getCache().put(sourceId,(PALRepositoryModel)repositoryModel);
			}
			break;
		case "N":
			repositoryModel = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(targetId);
			if (repositoryModel == null) return;
			sql = "UPDATE SYS_COE_PAL_REPOSITORY set ISPUBLISH=?, ISSTOP=?, PUBLISHDATE=? " + " where ID=?";
			Object[] o1 = new Object[] { 1, 0, date, targetId };
			int r1 = DBSql.update(sql, o1);
			if(r1>0){
				repositoryModel.setPublish(true);
				repositoryModel.setStop(false);
				repositoryModel.setPublishDate(date);
				PALRepositoryCache.getCache().put(targetId,(PALRepositoryModel)repositoryModel);
			}
			break;
		default:
			repositoryModel = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(targetId);
			if (repositoryModel == null) return;
			sql = "UPDATE SYS_COE_PAL_REPOSITORY set ISPUBLISH=?, ISSTOP=?, STOPDATE=? " + " where ID=?";
			Object[] o4 = new Object[] { 0, 1, date, targetId };
			int r4 = DBSql.update(sql, o4);
			if(r4>0){
				repositoryModel.setPublish(false);
				repositoryModel.setStop(true);
				repositoryModel.setStopDate(date);
				PALRepositoryCache.getCache().put(targetId,(PALRepositoryModel)repositoryModel);
			}
			break;
		}
	}
	
	/**
	 * Only rows with ISUSE=1 are returned, ordered by PLORDERINDEX.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByPid(String pid, String wsId) {
		String sql = "";
		// 本层查询
		if (pid.length() < 36) {
			sql = "select * from SYS_COE_PAL_REPOSITORY where PLPARENTID=? AND  WSID=? AND ISUSE=1 ORDER BY  PLORDERINDEX ASC";
		} else {
			// The inner query returns nothing when no row has ID=pid, so the result is then empty.
			sql = "select * from SYS_COE_PAL_REPOSITORY where PLPARENTID in (select r1.ID from SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 where r2.ID=? and r1.PLVERSIONID = r2.PLVERSIONID) AND WSID=? AND ISUSE=1 ORDER BY PLORDERINDEX ASC"; // 上钻查询
		}
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { pid, wsId });
	}
	
	/**
	 * Unlike getCoeProcessLevelByPid, this includes rows whose ISUSE is not 1 and always matches
	 * PLPARENTID directly.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelAllByPid(String pid, String wsId) {
			String sql = "select * from SYS_COE_PAL_REPOSITORY where  PLPARENTID=? AND  WSID=?  ORDER BY  PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { pid, wsId });
	}
	
	public List<PALRepositoryModel> getCoeProcessLevelByName(String name, String wsId,String methodId) {
		String namelike = "";
		String nameArg = null;
		if (StringUtil.containSpecialChar(name)) {
			// The MySQL string literal needs a doubled backslash to yield a single escape
			// character. Other databases take '\' as written.
			namelike = "?" + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'");
			nameArg = "%" + escapeLikePattern(name) + "%";
		} else {
			// plain names are bound as a parameter
			namelike = "?";
			// The % wildcards are added around the name, so the search matches it anywhere in
			// PLNAME.
			nameArg = "%" + name + "%";
		}
		// Parameters are added in placeholder order: WSID, then the name pattern, then the
		// optional method filter.
		List<Object> params = new ArrayList<>();
		params.add(wsId);
		if (nameArg != null) {
			params.add(nameArg);
		}
		StringBuilder sql = new StringBuilder("select * from SYS_COE_PAL_REPOSITORY where WSID=? and " + "PLNAME" + " like " + namelike + " and " + "ISUSE" + "='1' ");
		// A null or empty methodId leaves out the method filter.
		if(methodId!=null&&!"".equals(methodId)){
			sql.append(" and PLMETHODID = ? ");
			params.add(methodId);
		}
		sql.append(" ORDER BY  PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), params.toArray());
	}
	
	public List<PALRepositoryModel> getCoeProcessLevelByNameAndCategory(String name, String wsId,String category) {
		String namelike = "";
		String nameArg = null;
		if (StringUtil.containSpecialChar(name)) {
			// Same escape rule as getCoeProcessLevelByName. Keep the two in step with
			// escapeLikePattern.
			namelike = "?" + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'");
			nameArg = "%" + escapeLikePattern(name) + "%";
		} else {
			// plain names are bound as a parameter
			namelike = "?";
			nameArg = "%" + name + "%";
		}
		List<Object> params = new ArrayList<>();
		params.add(wsId);
		if (nameArg != null) {
			params.add(nameArg);
		}
		StringBuilder sql = new StringBuilder("select * from SYS_COE_PAL_REPOSITORY where WSID=? and " + "PLNAME" + " like " + namelike + " and " + "ISUSE" + "='1' ");
		// A null or empty category leaves out the category filter.
		if(category!=null&&!"".equals(category)){
			sql.append(" and PLCATEGORY = ? ");
			params.add(category);
		}
		sql.append(" ORDER BY  PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Puts a backslash before each backslash, % and _ so that they match literally, e.g. "a_b%"
	 * becomes "a\_b\%". This only works together with the ESCAPE clause built by the name
	 * searches.
	 */
	private static String escapeLikePattern(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == '%' || c == '_') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

}

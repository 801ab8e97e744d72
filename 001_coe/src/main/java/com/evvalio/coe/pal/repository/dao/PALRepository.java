package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the data access object for the SYS_COE_PAL_REPOSITORY table. Single inserts also write
 * through to PALRepositoryCache. Batch inserts do not, and callers use refreshCache for that.
 */
public class PALRepository extends DaoObject<PALRepositoryModel> {

    public PALRepositoryModel getInstance(String uuid) {
        String sql = "select * from SYS_COE_PAL_REPOSITORY where ID=?";
        return (PALRepositoryModel) DBSql.getObject(sql, new PALRespositoryModelMapper(), new Object[]{uuid});
    }
    public List<PALRepositoryModel> getAllInstance() {
        String sql = "select * from SYS_COE_PAL_REPOSITORY";
        return DBSql.query(sql, new PALRespositoryModelMapper());
    }
    private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
        public PALRepositoryModel mapRow(ResultSet rs, int rowNum) throws SQLException {
            return record2Model(rs);
        }
    }

    /**
     * This opens its own connection and closes it after the insert. Any AWSDataAccessException
     * from the delegate skips the close call.
     */
    public int insert(PALRepositoryModel obj) throws AWSDataAccessException {
        Connection conn = DBSql.open();
        int r = 0;
        r = this.insert(conn, obj);
        DBSql.close(conn);
        return r;
    }

    public int insert(Connection conn, PALRepositoryModel obj) throws AWSDataAccessException {
        int r = 0;
        PALRepositoryModelImpl model = (PALRepositoryModelImpl) obj;
        // Only an id of "" or "0" gets a new UUID. Any other id, even a duplicate, is inserted as
        // given, and the database decides whether it is accepted.
        if(model.getId().equals("") || model.getId().equals("0")){
        	model.setId(UUIDGener.getUUID());
        	// A new record with no version id takes its own id as its version id, so the first
        	// version of a file points at itself.
        	if(model.getVersionId() == null || "".equals(model.getVersionId())){
        		model.setVersionId(model.getId());
        	}
        }
        if(model.getPlRid() == null || "".equals(model.getPlRid()) || "0".equals(model.getId())){
        	model.setPlRid(UUIDGener.getUUID());
        }
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ID",model.getId());
        paraMap.put("WSID",model.getWsId());
		paraMap.put("PLNO", model.getNo());
        paraMap.put("PLNAME",model.getName());
        paraMap.put("PLLEVEL",model.getLevel());
        paraMap.put("PLPARENTID",model.getParentId());
        paraMap.put("PLORDERINDEX",model.getOrderIndex());
        paraMap.put("PLDESC",model.getDesc());
        paraMap.put("PLISBOTTOMLEVEL",model.isBottomLevel());
        paraMap.put("PLRD",model.getOwnerDept());
        paraMap.put("PLRP",model.getOwnerUser());
        paraMap.put("PM",model.getMilestone());
        paraMap.put("PLEXECTYPE",model.getExecType());
        paraMap.put("PLSYSTEMNAME",model.getSystemName());
        paraMap.put("PLAWSPID",model.getAWSProcessId());
        paraMap.put("PLDIAGRAMURL",model.getDiagramUrl());
        paraMap.put("PLCOLOR",model.getColor());
        paraMap.put("PLCATEGORY",model.getMethodCategory());
		paraMap.put("PLMETHODID", model.getMethodId());
		paraMap.put("PLVER", model.getVersion());
		paraMap.put("PLVERSIONID", model.getVersionId());
		paraMap.put("FILEPATH", model.getFilePath() == null ? "" : model.getFilePath());
		paraMap.put("PLINPUT", model.getInput() == null ? "" : model.getInput());
		paraMap.put("PLOUTPUT", model.getOutput() == null ? "" : model.getOutput());
		// A null or non-numeric history max version makes Integer.parseInt throw
		// NumberFormatException before anything is written. Only the exact empty string maps to 0.
		// The batch paths use UtilString.isEmpty instead.
		paraMap.put("HISTORYMAXVERSION", "".equals(model.getHistoryMaxVersion()) ? 0 : Integer.parseInt(model.getHistoryMaxVersion()));
		paraMap.put("ISSYSTEMFILE", model.isSystemFile() ? 1 : 0);
		paraMap.put("ISUSE", model.isUse() ? 1 : 0);
		paraMap.put("PLRID", model.getPlRid());
		paraMap.put("ISPUBLISH", model.isPublish() ? 1 : 0);
		paraMap.put("ISSTOP", model.isStop() ? 1 : 0);
		paraMap.put("ISAPPROVAL", model.isApproval() ? 1 : 0);
		paraMap.put("CREATEUSER", model.getCreateUser());
		paraMap.put("CREATEDATE", model.getCreateDate());
		paraMap.put("MODIFYUSER", model.getModifyUser());
		paraMap.put("MODIFYDATE", model.getModifyDate());
		paraMap.put("VIEWCOUNT", model.getViewCount());
		paraMap.put("PLDUTYDEPT", model.getDutyDept());
		paraMap.put("PLDUTYPERSON", model.getDutyUser());
		paraMap.put("LOCKUSER", model.getLockUser());
		paraMap.put("EXT1", model.getExt1());
		paraMap.put("EXT2", model.getExt2());
		paraMap.put("EXT3", model.getExt3());
		paraMap.put("EXT4", model.getExt4());
        
        String sql = DBSql.getInsertStatement("SYS_COE_PAL_REPOSITORY", paraMap);
        // The new parent id is set to the stored parent id before the insert, so the model going
        // into the cache starts with no pending move. This matches what record2Model does on read.
        model.setNewParentId(model.getParentId());
        r = DBSql.update(conn, sql, paraMap);
        // The cache is only updated when the insert reports at least one affected row, so a failed
        // insert never leaves a cached entry without a database row.
        if(r > 0){
        	PALRepositoryCache.getCache().put(model.getId(), model);
        }
        return r;
    }
    /**
     * 批量插入
     *
     */
    public boolean batchInsert(List<PALRepositoryModel> list) {
    	// This runs the whole list as one transaction with auto-commit off. Either every row is
    	// committed, or the batch is rolled back and false is returned. An empty list sends an
    	// empty batch and returns true.
    	Connection conn = DBSql.open();
    	PreparedStatement prest = null;
    	try {
        	conn.setAutoCommit(false);
        	//插入插入对象
        	StringBuilder sql = new StringBuilder("INSERT INTO ").append("SYS_COE_PAL_REPOSITORY").append("(")
        			.append("ID")//poiID
        			.append(",").append("WSID")//工作空间
    				.append(",").append("PLNO")//编号
        			.append(",").append("PLNAME")//名称
        			.append(",").append("PLLEVEL")//等级层次
        			.append(",").append("PLPARENTID")//父级ID
        			.append(",").append("PLORDERINDEX")//序号
        			.append(",").append("PLDESC")//描述
        			.append(",").append("PLISBOTTOMLEVEL")//是否底层
        			.append(",").append("PLRD")//责任部门
        			.append(",").append("PLRP")//责任角色
        			.append(",").append("PM")//进度里程碑
        			.append(",").append("PLEXECTYPE")//执行类别
        			.append(",").append("PLSYSTEMNAME")//搭载系统
        			.append(",").append("PLAWSPID")//流程id值
        			.append(",").append("PLDIAGRAMURL")//绘图地址
        			.append(",").append("PLCOLOR")//当前状态显示颜色
        			.append(",").append("PLCATEGORY")//方法类型
        			.append(",").append("PLMETHODID")//方法id值
        			.append(",").append("PLVER")//版本号
        			.append(",").append("PLVERSIONID")//版本id
					.append(",").append("FILEPATH")//文件路径
					.append(",").append("PLINPUT")//输入
					.append(",").append("PLOUTPUT")//输出
					.append(",").append("HISTORYMAXVERSION")//历史记录最大版本支持
					.append(",").append("ISSYSTEMFILE")//是否优系统文件
					.append(",").append("ISUSE")//是否已被使用
					.append(",").append("PLRID")//根节点id
					.append(",").append("ISPUBLISH")//是否已发布
					.append(",").append("CREATEUSER")//创建者
					.append(",").append("CREATEDATE")//创建日期
					.append(",").append("MODIFYUSER")//更改者
					.append(",").append("MODIFYDATE")//修改日期
					.append(",").append("VIEWCOUNT")//普通节点查看统计
					.append(",").append("PLDUTYDEPT")//责任部门
					.append(",").append("PLDUTYPERSON")//责任人
					.append(",").append("ISSTOP")//是否停用
					.append(",").append("ISAPPROVAL")//是否审核
					.append(",").append("EXT1")//预留字段
					.append(",").append("EXT2")//预留字段
					.append(",").append("EXT3")//预留字段
					.append(",").append("EXT4")//预留字段
        			.append(")").append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

    		// The positional indexes below must follow the column list above exactly. There are 42
    		// columns and 42 placeholders. Adding a column means adding it, a placeholder and a
    		// setter, all in the same position.
    		prest = conn.prepareStatement(sql.toString(), ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	for( PALRepositoryModel model : list ){
        		prest.setString(1, model.getId());
        		prest.setString(2, model.getWsId());
				prest.setString(3, model.getNo());
        		prest.setString(4, model.getName());
        		prest.setInt(5, model.getLevel());
        		prest.setString(6, model.getParentId());
        		prest.setInt(7, model.getOrderIndex());
        		prest.setString(8, model.getDesc());
        		// isBottomLevel is bound as an int here. The single insert puts the same value
        		// into the parameter map unchanged.
        		prest.setInt(9, model.isBottomLevel());
        		prest.setString(10, model.getOwnerDept());
        		prest.setString(11, model.getOwnerUser());
        		prest.setString(12, model.getMilestone());
        		prest.setInt(13, model.getExecType());
        		prest.setString(14, model.getSystemName());
        		prest.setString(15, model.getAWSProcessId());
        		prest.setString(16, model.getDiagramUrl());
        		prest.setString(17, model.getColor());
        		prest.setString(18, model.getMethodCategory());
        		prest.setString(19, model.getMethodId());
        		prest.setInt(20, model.getVersion());
        		prest.setString(21, model.getVersionId());
				prest.setString(22, model.getFilePath() == null ? "" : model.getFilePath());
				prest.setString(23, model.getInput() == null ? "" : model.getInput());
				prest.setString(24, model.getOutput() == null ? "" : model.getOutput());
				// An empty history max version stores 0. A non-numeric value throws
				// NumberFormatException, which is not a SQLException, so it leaves the method
				// without the rollback.
				prest.setInt(25, UtilString.isEmpty(model.getHistoryMaxVersion()) ? 0 : Integer.parseInt(model.getHistoryMaxVersion()));
				prest.setInt(26, model.isSystemFile() ? 1 : 0);
				prest.setInt(27, model.isUse() ? 1 : 0);
				prest.setString(28, model.getPlRid());
				prest.setInt(29, model.isPublish() ? 1 : 0);
				prest.setString(30, model.getCreateUser());
				// CREATEDATE and MODIFYDATE are bound as timestamps taken straight from the model.
				// A null goes to the driver as a null timestamp.
				prest.setTimestamp(31, model.getCreateDate());
				prest.setString(32, model.getModifyUser());
				prest.setTimestamp(33, model.getModifyDate());
				prest.setLong(34, model.getViewCount());
				prest.setString(35, model.getDutyDept());
				prest.setString(36, model.getDutyUser());
				prest.setInt(37, model.isStop() ? 1 : 0);
				prest.setInt(38, model.isApproval() ? 1 : 0);
				prest.setString(39, model.getExt1());
				prest.setString(40, model.getExt2());
				prest.setString(41, model.getExt3());
				prest.setString(42, model.getExt4());
    			
        		prest.addBatch();
        	}
        	
        	prest.executeBatch();
        	
        	conn.commit();
        	return true;
		} catch (SQLException e) {
			 // The rollback is attempted before the original error is printed. A failed rollback
			 // is printed too, and the method still returns false.
			 try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			 e.printStackTrace();
			return false;
		}finally{
			// The connection and statement are closed on every path, including after a commit or a
			// rollback.
			DBSql.close(conn, prest, null);
		}
    }
    /**
     * The caller owns the connection and the transaction. This method neither commits, rolls back
     * nor closes, so rows written here become durable only when the caller commits. A null or
     * empty list returns false without touching the connection.
     */
    public boolean batchInsert(Connection conn,PreparedStatement prest, List<PALRepositoryModel> list) {
    	if(list == null || list.size() == 0){
    		return false;
    	}
    	try {
        	//插入插入对象
        	StringBuilder sql = new StringBuilder("INSERT INTO ").append("SYS_COE_PAL_REPOSITORY").append("(")
        			.append("ID")//poiID
        			.append(",").append("WSID")//工作空间
    				.append(",").append("PLNO")//编号
        			.append(",").append("PLNAME")//名称
        			.append(",").append("PLLEVEL")//等级层次
        			.append(",").append("PLPARENTID")//父级ID
        			.append(",").append("PLORDERINDEX")//序号
        			.append(",").append("PLDESC")//描述
        			.append(",").append("PLISBOTTOMLEVEL")//是否底层
        			.append(",").append("PLRD")//责任部门
        			.append(",").append("PLRP")//责任角色
        			.append(",").append("PM")//进度里程碑
        			.append(",").append("PLEXECTYPE")//执行类别
        			.append(",").append("PLSYSTEMNAME")//搭载系统
        			.append(",").append("PLAWSPID")//流程id值
        			.append(",").append("PLDIAGRAMURL")//绘图地址
        			.append(",").append("PLCOLOR")//当前状态显示颜色
        			.append(",").append("PLCATEGORY")//方法类型
        			.append(",").append("PLMETHODID")//方法id值
        			.append(",").append("PLVER")//版本号
        			.append(",").append("PLVERSIONID")//版本id
					.append(",").append("FILEPATH")//文件路径
					.append(",").append("PLINPUT")//输入
					.append(",").append("PLOUTPUT")//输出
					.append(",").append("HISTORYMAXVERSION")//历史记录最大版本支持
					.append(",").append("ISSYSTEMFILE")//是否优系统文件
					.append(",").append("ISUSE")//是否已被使用
					.append(",").append("PLRID")//根节点id
					.append(",").append("ISPUBLISH")//是否已发布
					.append(",").append("CREATEUSER")//创建者
					.append(",").append("CREATEDATE")//创建日期
					.append(",").append("MODIFYUSER")//更改者
					.append(",").append("MODIFYDATE")//修改日期
					.append(",").append("VIEWCOUNT")//普通节点查看统计
					.append(",").append("PLDUTYDEPT")//责任部门
					.append(",").append("PLDUTYPERSON")//责任人
					.append(",").append("ISSTOP")//是否停用
					.append(",").append("ISAPPROVAL")//是否审核
					.append(",").append("EXT1")//预留字段
					.append(",").append("EXT2")//预留字段
					.append(",").append("EXT3")//预留字段
					.append(",").append("EXT4")//预留字段
        			.append(")").append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    		// A new statement is prepared here, and the prest argument is replaced inside this
    		// method only.
    		prest = conn.prepareStatement(sql.toString(), ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	for( PALRepositoryModel model : list ){
        		prest.setString(1, model.getId());
        		prest.setString(2, model.getWsId());
				prest.setString(3, model.getNo());
        		prest.setString(4, model.getName());
        		prest.setInt(5, model.getLevel());
        		prest.setString(6, model.getParentId());
        		prest.setInt(7, model.getOrderIndex());
        		prest.setString(8, model.getDesc());
        		prest.setInt(9, model.isBottomLevel());
        		prest.setString(10, model.getOwnerDept());
        		prest.setString(11, model.getOwnerUser());
        		prest.setString(12, model.getMilestone());
        		prest.setInt(13, model.getExecType());
        		prest.setString(14, model.getSystemName());
        		prest.setString(15, model.getAWSProcessId());
        		prest.setString(16, model.getDiagramUrl());
        		prest.setString(17, model.getColor());
        		prest.setString(18, model.getMethodCategory());
        		prest.setString(19, model.getMethodId());
        		prest.setInt(20, model.getVersion());
        		prest.setString(21, model.getVersionId());
				prest.setString(22, model.getFilePath() == null ? "" : model.getFilePath());
				prest.setString(23, model.getInput() == null ? "" : model.getInput());
				prest.setString(24, model.getOutput() == null ? "" : model.getOutput());
				prest.setInt(25, UtilString.isEmpty(model.getHistoryMaxVersion()) ? 0 : Integer.parseInt(model.getHistoryMaxVersion()));
				prest.setInt(26, model.isSystemFile() ? 1 : 0);
				prest.setInt(27, model.isUse() ? 1 : 0);
				prest.setString(28, model.getPlRid());
				prest.setInt(29, model.isPublish() ? 1 : 0);
				prest.setString(30, model.getCreateUser());
				prest.setTimestamp(31, model.getCreateDate());
				prest.setString(32, model.getModifyUser());
				prest.setTimestamp(33, model.getModifyDate());
				prest.setLong(34, model.getViewCount());
				prest.setString(35, model.getDutyDept());
				prest.setString(36, model.getDutyUser());
				prest.setInt(37, model.isStop() ? 1 : 0);
				prest.setInt(38, model.isApproval() ? 1 : 0);
				prest.setString(39, model.getExt1());
				prest.setString(40, model.getExt2());
				prest.setString(41, model.getExt3());
				prest.setString(42, model.getExt4());
        		prest.addBatch();
        	}
        	// On a SQLException the error is printed and false is returned. Rows already executed
        	// stay in the caller's open transaction until the caller decides.
        	prest.executeBatch();
        	
        	return true;
		} catch (SQLException e) {
			 e.printStackTrace();
			return false;
		}
    }
    /**
     * This puts each model into the cache under its id and replaces any entry with the same id. It
     * does not check whether the rows exist in the database, so it belongs after a successful
     * batch insert and commit. A null list does nothing.
     */
    public void refreshCache(List<PALRepositoryModel> list) {
    	if( list == null ){
    		return;
    	}
    	for(PALRepositoryModel model : list){
        	PALRepositoryCache.getCache().put(model.getId(), model);
    	}
    }
    
    /**
     * This returns every repository row of one workspace, in whatever order the database gives.
     */
    public List<PALRepositoryModel> getInstanceToList(String wsId) {
        String sql = "select * from SYS_COE_PAL_REPOSITORY where  WSID=?";
        return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[]{wsId});
    }

    /**
     * This maps one row to a model. Fields passed through putString never come back null, but
     * FILEPATH, PLINPUT, PLOUTPUT, PLRID, the user fields and the EXT fields can be null.
     */
    public PALRepositoryModel record2Model(ResultSet rs) throws SQLException {
        PALRepositoryModelImpl model = new PALRepositoryModelImpl();
        model.setId(putString(rs.getString("ID")));
        model.setWsId(putString(rs.getString("WSID")));
		model.setNo(putString(rs.getString("PLNO")));
        model.setName(putString(rs.getString("PLNAME")));
        model.setAWSProcessId(putString(rs.getString("PLAWSPID")));
        model.setColor(putString(rs.getString("PLCOLOR")));
        model.setDesc(putString(rs.getString("PLDESC")));
        model.setDiagramUrl(putString(rs.getString("PLDIAGRAMURL")));
        model.setExecType(rs.getInt("PLEXECTYPE"));
        model.setBottomLevel(rs.getInt("PLISBOTTOMLEVEL"));
        model.setLevel(rs.getInt("PLLEVEL"));
        model.setMilestone(putString(rs.getString("PM")));
        model.setOrderIndex(rs.getInt("PLORDERINDEX"));
        model.setParentId(putString(rs.getString("PLPARENTID")));
        model.setOwnerDept(putString(rs.getString("PLRD")));
        model.setOwnerUser(putString(rs.getString("PLRP")));
        model.setSystemName(putString(rs.getString("PLSYSTEMNAME")));
        model.setMethodCategory(putString(rs.getString("PLCATEGORY")));
		model.setMethodId(putString(rs.getString("PLMETHODID")));
		model.setVersion(rs.getInt("PLVER"));
		model.setVersionId(putString(rs.getString("PLVERSIONID")));
		model.setUse(rs.getInt("ISUSE") == 1);
		model.setSystemFile(rs.getInt("ISSYSTEMFILE") == 1);
		model.setFilePath(rs.getString("FILEPATH"));
		// An SQL NULL reads as 0 through getInt, so the history max version is always a numeric
		// string such as "0" or "5". That keeps the parse on insert from failing for values read
		// here.
		model.setHistoryMaxVersion(rs.getInt("HISTORYMAXVERSION") + "");
		model.setInput(rs.getString("PLINPUT"));
		model.setOutput(rs.getString("PLOUTPUT"));
		model.setPlRid(rs.getString("PLRID"));
		model.setPublish(rs.getInt("ISPUBLISH") == 1);
		model.setStop(rs.getInt("ISSTOP") == 1);
		model.setApproval(rs.getInt("ISAPPROVAL") == 1);
		model.setCreateUser(rs.getString("CREATEUSER"));
		model.setCreateDate(rs.getTimestamp("CREATEDATE"));
		model.setModifyUser(rs.getString("MODIFYUSER"));
		model.setModifyDate(rs.getTimestamp("MODIFYDATE"));
		model.setViewCount(rs.getLong("VIEWCOUNT"));
		// The new parent id starts equal to the stored parent, so a freshly loaded model shows no
		// pending move. Unlike the parent id, it can be null.
		model.setNewParentId(rs.getString("PLPARENTID"));
		// The duty department and duty user are read as "" instead of null, matching the putString
		// fields.
		model.setDutyDept(rs.getString("PLDUTYDEPT") == null ? "" : rs.getString("PLDUTYDEPT"));
		model.setDutyUser(rs.getString("PLDUTYPERSON") == null ? "" : rs.getString("PLDUTYPERSON"));
		model.setLockUser(rs.getString("LOCKUSER"));
		// PUBLISHDATE, CHANGEDATE and STOPDATE are read here, but no insert in this class writes
		// them.
		model.setPublishDate(rs.getTimestamp("PUBLISHDATE"));
		model.setChangeDate(rs.getTimestamp("CHANGEDATE"));
		model.setStopDate(rs.getTimestamp("STOPDATE"));
		model.setExt1(rs.getString("EXT1"));
		model.setExt2(rs.getString("EXT2"));
		model.setExt3(rs.getString("EXT3"));
		model.setExt4(rs.getString("EXT4"));
        return model;
    }
    
    /**
     * This turns null into "" and returns any other value unchanged.
     */
    public String putString(String obj){
    	if(obj == null){
    		return "";
    	}
    	return obj;
    }

}

/*
 * Reads and writes SYS_COE_PAL_REPOSITORY, where each row is one element of a workspace tree: WSID
 * scopes it, PLPARENTID links it to a parent, PLVERSIONID groups its versions, and ISUSE and
 * ISPUBLISH mark the version in use and the published one. Every query that returns models maps
 * rows through the inner PALRespositoryModelMapper into record2Model, so those queries must select
 * every column record2Model reads. Single-row writes keep PALRepositoryCache in step by patching
 * or replacing the cached model, and several of them read the cached model first, so the row must
 * already be cached. Multi-statement work opens its own connection with autocommit off and rolls
 * back on SQLException, while the Connection overloads leave commit and close to the caller. The
 * designer shape copy, paste and relation tables, the permission joins and the workspace-wide
 * deletes are handled here as well.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeFileRelationModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.util.Number2ChineseNumUtil;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.exception.AWSDataAccessException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This is the data access object for the SYS_COE_PAL_REPOSITORY table. Single inserts also write
 * through to PALRepositoryCache. Batch inserts do not, and callers use refreshCache for that.
 * <p>
 * DAO for SYS_COE_PAL_REPOSITORY rows that keeps PALRepositoryCache in step with every write. The
 * cache is updated only when the database reports at least one affected row.
 */
public class PALRepository extends DaoObject<PALRepositoryModel> {

    /**
     * Reads one row by ID directly from the database and never consults PALRepositoryCache, so it
     * sees writes that bypassed the cache; updatePALRepository, getChildNodes and getChildrenIndex
     * rely on it for a fresh copy.
     */
    public PALRepositoryModel getInstance(String uuid) {
        String sql = "select * from SYS_COE_PAL_REPOSITORY where ID=?";
        return (PALRepositoryModel) DBSql.getObject(sql, new PALRespositoryModelMapper(), new Object[]{uuid});
    }
    /**
     * Loads every row of the table across all workspaces, with no ordering and no ISUSE filter;
     * each row goes through record2Model.
     */
    public List<PALRepositoryModel> getAllInstance() {
        String sql = "select * from SYS_COE_PAL_REPOSITORY";
        return DBSql.query(sql, new PALRespositoryModelMapper());
    }

    /**
     * This opens its own connection and closes it after the insert, also when the delegate
     * throws an AWSDataAccessException.
     */
    public int insert(PALRepositoryModel obj) throws AWSDataAccessException {
        Connection conn = DBSql.open();
        int r = 0;
        try {
            r = this.insert(conn, obj);
        } finally {
            DBSql.close(conn);
        }
        return r;
    }

    /**
     * Inserts one row on the caller's connection without committing or closing it. The argument
     * must be a PALRepositoryModelImpl, because generated IDs and derived fields are set on the
     * model itself; the caller's object is therefore changed, and it is that same instance that
     * ends up in the cache.
     */
    public int insert(Connection conn, PALRepositoryModel obj) throws AWSDataAccessException {
        int r = 0;
        PALRepositoryModelImpl model = (PALRepositoryModelImpl) obj;
        // An ID of "" or "0" means not yet assigned: a new UUID replaces it, and a model with no
        // version ID becomes the first member of its own version group, so PLVERSIONID equals ID.
        // For example, an empty ID with an empty version ID leaves both set to the same new UUID.
        // A null ID throws NullPointerException here.
        if(model.getId().equals("") || model.getId().equals("0")){
        	model.setId(UUIDGener.getUUID());
        	if(model.getVersionId() == null || "".equals(model.getVersionId())){
        		model.setVersionId(model.getId());
        	}
        }
        // PLRID gets a new UUID when it is null or empty, or when the ID reads "0"; otherwise the
        // caller's PLRID is kept, so several rows can share one.
        if(model.getPlRid() == null || "".equals(model.getPlRid()) || "0".equals(model.getId())){
        	model.setPlRid(UUIDGener.getUUID());
        }
        // The map is keyed by column name and is handed both to getInsertStatement and to update,
        // so each column named here is both in the statement and bound from the same value. Unlike
        // batchInsert, this path writes LOCKUSER; neither path writes PLSECURITYW, PLSECURITYR or
        // the publish, change and stop dates.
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
		// Null file path, input and output are written as empty strings; other null text fields
		// are passed through unchanged.
		paraMap.put("FILEPATH", model.getFilePath() == null ? "" : model.getFilePath());
		paraMap.put("PLINPUT", model.getInput() == null ? "" : model.getInput());
		paraMap.put("PLOUTPUT", model.getOutput() == null ? "" : model.getOutput());
		// HISTORYMAXVERSION is a string on the model and an integer in the table: "" is stored as
		// 0 and "4" as 4, while null or non-numeric text throws NumberFormatException before any
		// SQL runs.
		paraMap.put("HISTORYMAXVERSION", "".equals(model.getHistoryMaxVersion()) ? 0 : Integer.parseInt(model.getHistoryMaxVersion()));
		// Boolean flags are stored as 1 or 0; record2Model turns them back into booleans by
		// comparing with 1.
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
        // The new-parent field starts equal to the parent, as record2Model also sets it when
        // loading a row, so a freshly inserted cached model looks like one read back from the
        // table.
        model.setNewParentId(model.getParentId());
        r = DBSql.update(conn, sql, paraMap);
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
    	// This overload owns its connection: autocommit is turned off so every row in the list is
    	// committed together or rolled back together, and the connection and statement are closed
    	// in finally whatever happens.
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

    		// One prepared statement serves the whole list: each pass overwrites all 42 parameters
    		// and queues one row with addBatch, so positions 1 to 42 must follow the column list
    		// built above, where ISSTOP and ISAPPROVAL sit after PLDUTYPERSON.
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
        		// isBottomLevel is an int flag on the model, not a boolean, and is written as-is;
        		// getChildNodes and getChildNodesAndUpdateLevel treat 0 as a node that may have
        		// children.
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
				// Here an empty or missing history version is checked with UtilString.isEmpty and
				// stored as 0; any other text must parse as an int or NumberFormatException ends
				// the loop.
				prest.setInt(25, UtilString.isEmpty(model.getHistoryMaxVersion()) ? 0 : Integer.parseInt(model.getHistoryMaxVersion()));
				prest.setInt(26, model.isSystemFile() ? 1 : 0);
				prest.setInt(27, model.isUse() ? 1 : 0);
				prest.setString(28, model.getPlRid());
				prest.setInt(29, model.isPublish() ? 1 : 0);
				prest.setString(30, model.getCreateUser());
				// A null create or modify date is passed to setTimestamp as null, which JDBC
				// writes as SQL NULL; unlike update, no current time is filled in.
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
        	
        	// The queued rows are sent in one executeBatch after the loop. Any SQLException,
        	// including a batch failure on a single row, lands in the catch below, which rolls
        	// back every row of this call.
        	prest.executeBatch();
        	
        	conn.commit();
        	return true;
		} catch (SQLException e) {
			 try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			 e.printStackTrace();
			return false;
		}finally{
			DBSql.close(conn, prest, null);
		}
    }
    /**
     * Variant for a caller-managed transaction: it prepares and runs the batch on conn but never
     * commits, rolls back or closes anything. The prest parameter is only reassigned locally; the
     * caller's own variable still refers to whatever statement it passed in.
     */
    public boolean batchInsert(Connection conn,PreparedStatement prest, List<PALRepositoryModel> list) {
    	// A null or empty list returns false before any SQL, so false means either nothing to
    	// insert or a SQL error.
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
        	// Success here means the batch ran, not that it is committed; the rows become
        	// permanent only when the caller commits conn.
        	prest.executeBatch();
        	
        	return true;
		} catch (SQLException e) {
			 // No rollback happens here; the error is printed and false returned so the caller can
			 // decide what to do with its transaction.
			 e.printStackTrace();
			return false;
		}
    }
    /**
     * Puts each model into PALRepositoryCache under its ID, replacing any entry with the same ID.
     * A null list is ignored, but a null element throws NullPointerException. Nothing is checked
     * against the database, so the models are cached as given whether or not their rows exist.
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
     * All rows of one workspace in any use or publish state, unordered.
     */
    public List<PALRepositoryModel> getInstanceToList(String wsId) {
        String sql = "select * from SYS_COE_PAL_REPOSITORY where  WSID=?";
        return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[]{wsId});
    }

    /**
     * Maps the current row to a new PALRepositoryModelImpl by column name, so any query using the
     * mapper must return every column read here, including PLSECURITYW and PLSECURITYR. Text
     * columns wrapped in putString come back as "" for SQL NULL; the rest, such as FILEPATH,
     * PLRID, the user columns and EXT1 to EXT4, keep null.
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
		// Flag columns become booleans by comparison with 1, so 0, NULL (which getInt reads as 0)
		// or any other number all read as false.
		model.setUse(rs.getInt("ISUSE") == 1);
		model.setSystemFile(rs.getInt("ISSYSTEMFILE") == 1);
		model.setFilePath(rs.getString("FILEPATH"));
		// HISTORYMAXVERSION goes back to a string: 3 becomes "3", and a NULL column becomes "0"
		// because getInt returns 0 for NULL.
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
		// The new-parent field is read from the same PLPARENTID column but without putString, so a
		// NULL parent gives "" for the parent and null for the new parent.
		model.setNewParentId(rs.getString("PLPARENTID"));
		model.setDutyDept(rs.getString("PLDUTYDEPT") == null ? "" : rs.getString("PLDUTYDEPT"));
		model.setDutyUser(rs.getString("PLDUTYPERSON") == null ? "" : rs.getString("PLDUTYPERSON"));
		model.setLockUser(rs.getString("LOCKUSER"));
		// PUBLISHDATE, CHANGEDATE and STOPDATE are loaded here, but of the fixed statements in
		// this class only updatePublishStatusAndDate writes them; insert, batchInsert and the two
		// full updates leave them alone.
		model.setPublishDate(rs.getTimestamp("PUBLISHDATE"));
		model.setChangeDate(rs.getTimestamp("CHANGEDATE"));
		model.setStopDate(rs.getTimestamp("STOPDATE"));
		model.setExt1(rs.getString("EXT1"));
		model.setExt2(rs.getString("EXT2"));
		model.setExt3(rs.getString("EXT3"));
		model.setExt4(rs.getString("EXT4"));
		// Of the fixed statements in this class only update sets the two security columns; insert,
		// batchInsert and updatePALRepositoryModel leave them as stored.
		model.setPlSecurityW(putString(rs.getString("PLSECURITYW")));
		model.setPlSecurityR(putString(rs.getString("PLSECURITYR")));
        return model;
    }
    
    /**
     * Turns null into "" and returns any other string unchanged, including blank ones.
     */
    public String putString(String obj){
    	if(obj == null){
    		return "";
    	}
    	return obj;
    }

	/**
	 * Non-static inner class so that mapRow can call the enclosing DAO's record2Model; the row
	 * number is ignored, and each query creates a fresh instance.
	 */
	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			return record2Model(rs);
		}
	}
	
	/**
	 * Full overwrite by ID of every column except ID, PLRID, HISTORYMAXVERSION, ISSYSTEMFILE and
	 * the publish, change and stop dates. The milestone, method, EXT and security fields are bound
	 * without null substitution, and the system name is trimmed, so a null system name throws
	 * NullPointerException before any SQL runs. The cache entry is replaced with the model object
	 * passed in.
	 */
	@Override
	public int update(PALRepositoryModel model) {
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY set WSID=?, PLNO=?, PLNAME=?, PLLEVEL=?, PLPARENTID=?, PLORDERINDEX=?, PLDESC=?, PLISBOTTOMLEVEL=?, PLRD=?, PLRP=?, PM=?, PLEXECTYPE=?, PLSYSTEMNAME=?, PLAWSPID=?, PLDIAGRAMURL=?, PLCOLOR=?, PLCATEGORY=?, PLMETHODID=?, PLVER=?, PLVERSIONID=?, FILEPATH=?, ISUSE=?, PLINPUT=?, PLOUTPUT=? ,ISPUBLISH=? ,CREATEUSER=? ,CREATEDATE=? ,MODIFYUSER=? ,MODIFYDATE=?, VIEWCOUNT=?, PLDUTYDEPT=?, PLDUTYPERSON=?, LOCKUSER=?, ISSTOP=?, ISAPPROVAL=?, EXT1=?, EXT2=?, EXT3=?, EXT4=?, PLSECURITYW=?, PLSECURITYR=?  " + " where ID=?";
		// The null-to-"" substitutions below change only the values bound to the statement; the
		// model itself keeps its nulls, and that model is what goes into the cache, so cached and
		// stored values can differ until the row is reloaded.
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
		// One timestamp serves both dates, so when both are missing the row gets the same instant
		// for creation and modification. As with the text fields, the model itself is not given
		// this time.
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
		// Values must stay in the same order as the placeholders in sql, with ID last: 42 values
		// for 42 markers. Null text fields are written as "". A null create or modify date becomes
		// the current time.
		Object[] args = new Object[] { model.getWsId(), plNo, name, model.getLevel(), parentId, model.getOrderIndex(), desc, model.isBottomLevel(), plrd, plrp, model.getMilestone(), model.getExecType(), model.getSystemName().trim(), model.getAWSProcessId(), model.getDiagramUrl(), model.getColor(), model.getMethodCategory(), model.getMethodId(), model.getVersion(), model.getVersionId(), filePath, model.isUse() ? 1 : 0, input, out, model.isPublish() ? 1 : 0,createUser,createDate,modifyUser,modifyDate,model.getViewCount(),dutyDept,dutyUser,lockUser,model.isStop()?1:0,model.isApproval()?1:0,model.getExt1(),model.getExt2(),model.getExt3(),model.getExt4(), model.getPlSecurityW(), model.getPlSecurityR(), model.getId() };
		int r = DBSql.update(sql, args);
		if (r > 0) {
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return r;
	}
	
	/**
	 * Writes only the four status flags, EXT1 to EXT4 and the modifier fields, then copies those
	 * same fields onto the cached model rather than replacing it, so the other cached fields are
	 * kept. Returns -1 without touching the database when the ID is empty or the row is not in the
	 * cache.
	 */
	public int updatePALRepositoryStatus(PALRepositoryModel model) {
		PALRepositoryModelImpl plModel=(PALRepositoryModelImpl) PALRepositoryCache.getCache().get(model.getId());
		if (UtilString.isEmpty(model.getId()) || plModel == null) {
			return -1;
		}
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY set ISUSE=?, ISPUBLISH=?, ISSTOP=?, ISAPPROVAL=?, EXT1=?, EXT2=?, EXT3=?, EXT4=?, MODIFYUSER=?, MODIFYDATE=?   where ID=?";
		// Unlike update, a null modify date or modify user is written as SQL NULL here, and the
		// cache receives the same null.
		Object[] objArrays = new Object[] { model.isUse() ? 1 : 0, model.isPublish() ? 1 : 0,model.isStop() ? 1: 0,model.isApproval() ? 1:0,model.getExt1(),model.getExt2(),model.getExt3(),model.getExt4(),model.getModifyUser() ,model.getModifyDate(), model.getId() };
		int r = DBSql.update(sql, objArrays);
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
	 * Runs the caller's complete SQL text as given; uuid only tells which row to reload into the
	 * cache afterwards. Any other rows the statement changes keep their old cached copies, and
	 * with zero affected rows nothing is reloaded.
	 */
	public int updatePALRepository(String uuid,String sql){
		int r = DBSql.update(sql);
		if (r > 0) {
			PALRepositoryModel model=getInstance(uuid);
			PALRepositoryCache.getCache().put(model.getId(),model);
		}
		return r;
	}

	/**
	 * Same column mapping and null handling as update, but on the caller's connection and without
	 * PLSECURITYW and PLSECURITYR, so those two columns keep their stored values; there are 40
	 * placeholders with ID last. The cache is replaced as soon as the statement reports a row,
	 * even though the caller may later roll back.
	 */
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
		Object[] args = new Object[] { model.getWsId(), plNo, name, model.getLevel(), parentId, model.getOrderIndex(), desc, model.isBottomLevel(), plrd, plrp, model.getMilestone(), model.getExecType(), model.getSystemName().trim(), model.getAWSProcessId(), model.getDiagramUrl(), model.getColor(), model.getMethodCategory(), model.getMethodId(), model.getVersion(), model.getVersionId(), filePath, model.isUse() ? 1 : 0, input, out, model.isPublish() ? 1 : 0,createUser,createDate,modifyUser,modifyDate,model.getViewCount(),dutyDept,dutyUser,lockUser,model.isStop()?1:0,model.isApproval()?1:0,model.getExt1(),model.getExt2(),model.getExt3(),model.getExt4(), model.getId() };
		int r = DBSql.update(conn, sql, args);
		if (r > 0) {
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return r;
	}

	/**
	 * Writes a list of full models in one transaction through updatePALRepositoryModel. Because
	 * each call already replaced cache entries, every failure path reloads the whole cache to drop
	 * values that were never committed. A model whose ID matches no row changes nothing and does
	 * not make the result false.
	 */
	public boolean updates(List<PALRepositoryModel> models) {
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			conn.setAutoCommit(false);
			for (PALRepositoryModel model : models) {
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
			// Autocommit is restored before the connection is closed, whatever the outcome, so it
			// leaves in its default mode.
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DBSql.close(conn);
		}
		return flag;
	}
	
	/**
	 * Stamps the row with the current time and the given user. The row must already be in
	 * PALRepositoryCache: the cached model is fetched before the update and patched after it, so
	 * an uncached row whose update succeeds throws NullPointerException.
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
	 * Sets the lock user together with the modify stamp in one statement; the cached model is
	 * patched the same way, and the same caching precondition as updateModifyUser applies.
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
	 * Clears the lock on every row held by the given user across all workspaces and records that
	 * user as modifier. Which rows changed is not known here, so the whole cache is reloaded when
	 * at least one row was updated.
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
	 * Moves publish state for type "C", "N" or anything else, writing each row and patching its
	 * cached model only after a successful update. A null type throws NullPointerException at the
	 * switch, and each branch returns early when the model it needs is not cached.
	 */
	public void updatePublishStatusAndDate(String type,String targetId, String sourceId, Timestamp date) {
		String sql = null;
		PALRepositoryModelImpl repositoryModel=null;
		switch (type) {
		// C: the target becomes published and not stopped, with both publish and change dates set
		// to date; then the source becomes unpublished and stopped with that stop date. The source
		// is looked up only after the target was written, so a missing source still leaves the
		// target published.
		case "C":
			 repositoryModel = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(targetId);
			if (repositoryModel == null) return;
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
		// N: only the target is published, and only its publish date is set; its change date keeps
		// its old value.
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
		// Any other type stops the target: not published, stopped, with the stop date set to date.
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
	 * Returns the in-use children of pid in one workspace ordered by PLORDERINDEX. A pid shorter
	 * than 36 characters is matched directly against PLPARENTID; a longer pid is taken as an
	 * element ID, and children of every version sharing its PLVERSIONID are returned, so if
	 * versions a1 and b1 share a group, children of both come back for pid a1. A null pid throws
	 * NullPointerException.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByPid(String pid, String wsId) {
		String sql = "";
		// 本层查询
		if (pid.length() < 36) {
			sql = "select * from SYS_COE_PAL_REPOSITORY where PLPARENTID=? AND  WSID=? AND ISUSE=1 ORDER BY  PLORDERINDEX ASC";
		} else {
			// In this branch wsId filters the returned children, not the version lookup inside the
			// subquery.
			sql = "select * from SYS_COE_PAL_REPOSITORY where PLPARENTID in (select r1.ID from SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 where r2.ID=? and r1.PLVERSIONID = r2.PLVERSIONID) AND WSID=? AND ISUSE=1 ORDER BY PLORDERINDEX ASC"; // 上钻查询
		}
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { pid, wsId });
	}
	
	/**
	 * Exact-parent children in one workspace in any use state; getChildNodes walks the tree
	 * through this, so tree deletes reach rows that are not in use as well.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelAllByPid(String pid, String wsId) {
			String sql = "select * from SYS_COE_PAL_REPOSITORY where  PLPARENTID=? AND  WSID=?  ORDER BY  PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { pid, wsId });
	}
	
	/**
	 * When StringUtil.containSpecialChar flags the name, escapeLikePattern backslash-escapes it
	 * and an ESCAPE clause is added. On MySQL the SQL text carries two backslashes inside the
	 * ESCAPE literal, since MySQL string literals treat a backslash as an escape themselves; other
	 * databases get a single backslash.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByName(String name, String wsId,String methodId) {
		String namelike = "";
		String nameArg = null;
		if (StringUtil.containSpecialChar(name)) {
			namelike = "?" + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'");
			nameArg = "%" + escapeLikePattern(name) + "%";
		} else {
			// plain names are bound as a parameter
			namelike = "?";
			nameArg = "%" + name + "%";
		}
		// Parameters are bound in placeholder order: workspace, then the name pattern, then the
		// optional method ID. Both branches above set nameArg, so the name pattern is always
		// bound.
		List<Object> params = new ArrayList<>();
		params.add(wsId);
		if (nameArg != null) {
			params.add(nameArg);
		}
		StringBuilder sql = new StringBuilder("select * from SYS_COE_PAL_REPOSITORY where WSID=? and " + "PLNAME" + " like " + namelike + " and " + "ISUSE" + "='1' ");
		if(methodId!=null&&!"".equals(methodId)){
			sql.append(" and PLMETHODID = ? ");
			params.add(methodId);
		}
		sql.append(" ORDER BY  PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), params.toArray());
	}
	
	/**
	 * Same search as getCoeProcessLevelByName, with the optional filter on PLCATEGORY instead of
	 * PLMETHODID.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByNameAndCategory(String name, String wsId,String category) {
		String namelike = "";
		String nameArg = null;
		if (StringUtil.containSpecialChar(name)) {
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
		if(category!=null&&!"".equals(category)){
			sql.append(" and PLCATEGORY = ? ");
			params.add(category);
		}
		sql.append(" ORDER BY  PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Puts a backslash before each backslash, percent and underscore so they match literally under
	 * the ESCAPE clause the callers add. For example 50%_x becomes 50\%\_x, which the callers then
	 * wrap as %50\%\_x%.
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

	/**
	 * Builds a named-parameter query on PLNO for in-use rows. An empty wsId falls back to the
	 * DEFAULT_WSID property of _bpm.coe, and when that is empty too no workspace filter is added,
	 * so all workspaces are searched. The method and category filters are added only when
	 * non-empty.
	 */
	public List<PALRepositoryModel> getCoEProcessModelByNum(String plno, String wsId, String methodId,
															String plCategory) {
		Map<String, Object> param = new HashMap<>();
		StringBuilder sql = new StringBuilder(
				"select * from SYS_COE_PAL_REPOSITORY where PLNO=:PLNO and ISUSE='1' ");
		param.put("PLNO", plno);
		if (!UtilString.isEmpty(wsId)) {
			sql.append(" and WSID=:WSID");
			param.put("WSID", wsId);
		} else {
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
			if (!UtilString.isEmpty(defaultWsId)) {
				sql.append(" and WSID=:WSID");
				param.put("WSID", defaultWsId);
			}
		}
		if (!UtilString.isEmpty(methodId)) {
			sql.append(" and PLMETHODID = :METHODID ");
			param.put("METHODID", methodId);
		}
		if (!UtilString.isEmpty(plCategory)) {
			sql.append(" and PLCATEGORY = :PLCATEGORY ");
			param.put("PLCATEGORY", plCategory);
		}
		sql.append(" ORDER BY PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), param, new PALRespositoryModelMapper());
	}

	/**
	 * Same construction as getCoEProcessModelByNum, matching PLDUTYDEPT instead of PLNO, including
	 * the default-workspace fallback.
	 */
	public List<PALRepositoryModel> getCoEProcessModelByDutyDept(String deptId, String wsId, String methodId,
			String plCategory) {
		Map<String, Object> param = new HashMap<>();
		StringBuilder sql = new StringBuilder(
				"select * from SYS_COE_PAL_REPOSITORY where PLDUTYDEPT=:DEPTID and ISUSE='1' ");
		param.put("DEPTID", deptId);
		if (!UtilString.isEmpty(wsId)) {
			sql.append(" and WSID=:WSID");
			param.put("WSID", wsId);
		} else {
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
			if (!UtilString.isEmpty(defaultWsId)) {
				sql.append(" and WSID=:WSID");
				param.put("WSID", defaultWsId);
			}
		}
		if (!UtilString.isEmpty(methodId)) {
			sql.append(" and PLMETHODID = :METHODID ");
			param.put("METHODID", methodId);
		}
		if (!UtilString.isEmpty(plCategory)) {
			sql.append(" and PLCATEGORY = :PLCATEGORY ");
			param.put("PLCATEGORY", plCategory);
		}
		sql.append(" ORDER BY PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), param, new PALRespositoryModelMapper());
	}

	/**
	 * 根据RID获取模型
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByRid(String rid) {
		// Every row sharing the PLRID, in any use state, unordered.
		String sql = "select * from SYS_COE_PAL_REPOSITORY where  PLRID=?";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { rid });
	}

	/**
	 * 查询版本
	 */
	public List<PALRepositoryModel> getCoeUseProcessLevelByRid(String rid) {
		// Only the rows sharing the PLRID whose ISUSE is 1.
		String sql = "select * from SYS_COE_PAL_REPOSITORY where  PLRID=? AND ISUSE='1'";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { rid });
	}

	/**
	 * 基于AWS流程ID查询模型
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByAWSProcessId(String awsProcessId) {
		// Matches PLAWSPID in every workspace and in any use state.
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLAWSPID=? ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { awsProcessId });
	}


	/**
	 * Deletes the data attached to a workspace's elements but not the element rows themselves,
	 * which deleteRepositorysByWsId removes. The element rows must still exist here, since most
	 * statements find their targets through subqueries on SYS_COE_PAL_REPOSITORY. There is no
	 * explicit commit: switching autocommit back on in finally commits the open transaction, as
	 * JDBC specifies, and after a rollback nothing is left to commit.
	 */
	public boolean deleteReleationDataByWsId(String ws){
		boolean flag=true;
		Connection conn = DBSql.open();
		try {
			conn.setAutoCommit(false);
			Object[] params={ws};
			String deleteShapeCopySql="DELETE FROM SYS_COE_PAL_SHAPE_COPY WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeCopySql, params);

			String deleteShapePasteSql="DELETE FROM SYS_COE_PAL_SHAPE_PASTE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapePasteSql, params);

			String deleteShapeRelationSql="DELETE FROM SYS_COE_PAL_SHAPE_RELATION WHERE FILEID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeRelationSql, params);

			String deleteUpfileSql="DELETE FROM SYS_COE_PAL_UPFILE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteUpfileSql, params);

			String deleteRepositoryPropertySql="DELETE FROM SYS_COE_PAL_PROPERTY WHERE PLID IN (SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteRepositoryPropertySql, params);

			// PROPERTYKEY values are derived from each element: its ID plus _attr, and its PLRID
			// behind the prefixes mark_, link_, link_app_ and use_. An element with ID X and PLRID
			// R thus removes X_attr, mark_R, link_R, link_app_R and use_R. Each of the five
			// subqueries needs its own copy of the workspace ID.
			String deletePropertySql="DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT CONCAT(id, '_attr') AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) " +
					"OR PROPERTYKEY IN (SELECT CONCAT('mark_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
					"OR PROPERTYKEY IN (SELECT CONCAT('link_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
					"OR PROPERTYKEY IN (SELECT CONCAT('link_app_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
					"OR PROPERTYKEY IN (SELECT CONCAT('use_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			// SQL Server concatenates strings with + rather than CONCAT. The provider name is
			// compared exactly here, without lowercasing.
			if (AWSServerConf.getDatabaseProvider().equals("sqlserver")) {
				deletePropertySql = "DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT id+'_attr' AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) " +
						" OR PROPERTYKEY IN (SELECT 'mark_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
						"OR PROPERTYKEY IN (SELECT 'link_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
						"OR PROPERTYKEY IN (SELECT 'link_app_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
						"OR PROPERTYKEY IN (SELECT 'use_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			}
			DBSql.update(conn, deletePropertySql, new Object[]{ws,ws,ws,ws,ws});

			// The remaining tables carry WSID themselves and are cleared directly, without a
			// subquery.
			String deleteRepositoryRemoveSql="DELETE FROM SYS_COE_PAL_REPOSITORY_R WHERE WSID=?";
			DBSql.update(conn, deleteRepositoryRemoveSql, params);

			String deleteRepositoryRemoveInfoSql="DELETE FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE WSID=?";
			DBSql.update(conn, deleteRepositoryRemoveInfoSql, params);

			String deleteCorrelateSql="DELETE FROM SYS_COE_PAL_CORRELATE WHERE WSID=?";
			DBSql.update(conn, deleteCorrelateSql, params);

			String deleteSpecialAttrSql="DELETE FROM SYS_COE_PAL_SPECIAL_PROPERTY WHERE WSID=?";
			DBSql.update(conn, deleteSpecialAttrSql, params);

			String deleteBackupSql="DELETE FROM SYS_COE_PAL_BACKUP WHERE WSID=?";
			DBSql.update(conn, deleteBackupSql, params);
		} catch (SQLException | AWSDataAccessException e) {
			e.printStackTrace();
			flag=false;
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				flag=false;
			}
		}finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag=false;
			}
			DBSql.close(conn);
		}
		return flag;
	}

	/**
	 * Deletes an element and its whole subtree. getChildNodes returns descendants depth-first,
	 * each followed by a comma, and uuid is appended last: for P with children C1 and C2, where C1
	 * has child G, ids becomes C1,G,C2,P. File paths are read before the delete because the rows
	 * are gone afterwards. Returns result 1 with the path list, or -1.
	 */
	public Map<String, Object> removeTreeNodes(String uuid, String wsId) {
		StringBuffer ids = new StringBuffer();
		ids.append(getChildNodes(uuid, wsId, ids.toString()));
		ids.append(uuid);
		List<String> list = findFilePath(ids.toString());
		boolean f = removeProcessLevel(ids.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		if (f) {
			// pal库删除缓存
			if (ids.indexOf(",") > 0) {
				String[] strs = ids.toString().split(",");
				for (String id : strs) {
					PALRepositoryCache.getCache().remove(id);
					CoeDesignerShapeCache.getCache().remove(id);
					//同步teamperm数据
					boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
					if (isInstalled) {
						TeamPerm teamPerm = new TeamPerm();
						teamPerm.deleteByResourceId(id);
					}
				}
			} else {
				PALRepositoryCache.getCache().remove(ids.toString());
				CoeDesignerShapeCache.getCache().remove(ids.toString());
				//同步teamperm数据
				boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
				if (isInstalled) {
					TeamPerm teamPerm = new TeamPerm();
					teamPerm.deleteByResourceId(ids.toString());
				}
			}
			map.put("list", list);
			map.put("result", "1");
		} else {
			map.put("result", "-1");
		}
		return map;
	}

	/**
	 * Deletes a caller-supplied comma list of IDs without walking the tree. PALRepositoryCache
	 * entries are removed by removeProcessLevel, but the shape cache and team permissions are left
	 * as they are.
	 */
	public Map<String, Object> removeTreeNodes(String ids, String uuid, String wsId) {
		List<String> filePathList = findFilePath(ids);
		boolean f = removeProcessLevel(ids.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		if (f) {
			map.put("list", filePathList);
			map.put("result", "1");
		} else {
			map.put("result", "-1");
		}
		return map;
	}

	/**
	 * 查找文件路径
	 */
	private List<String> findFilePath(String ids) {
		// One placeholder is built per ID, so a,b,c gives IN (?,?,?) with the split array bound as
		// the parameters; without a comma the whole string is bound to a single placeholder. Paths
		// come back in the database's order, one per matching row.
		List<String> list = null;
		if (ids.indexOf(",") > 0) {
			String[] strs = ids.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				sb.append("?,");
			}
			String s = sb.toString();
			// Cuts the trailing comma, so ?,?,?, becomes ?,?,?.
			s = s.substring(0, s.lastIndexOf(","));
			String sql = "select FILEPATH from SYS_COE_PAL_REPOSITORY where ID in (" + s + ")";
			list = DBSql.query(sql, new RowMapper<String>() {
				@Override
				public String mapRow(ResultSet rs, int rowNum) throws SQLException {
					return rs.getString(1);
				}
			}, (Object[]) strs);
		} else {
			String sql = "select FILEPATH from SYS_COE_PAL_REPOSITORY where ID in (?)";
			list = DBSql.query(sql, new RowMapper<String>() {
				@Override
				public String mapRow(ResultSet rs, int rowNum) throws SQLException {
					return rs.getString(1);
				}
			}, new Object[] { ids });
		}
		return list;
	}

	/**
	 * 获取子节点模型id,以逗号分隔
	 */
	public String getChildNodes(String pid, String wsId, String childIds) {
		// Returns all descendants of pid as a comma-terminated list in depth-first order, with one
		// getInstance query per visited node. Recursion stops at rows whose bottom-level flag is
		// not 0 or that no longer exist; children are taken in any use state from
		// getCoeProcessLevelAllByPid.
		StringBuffer result = new StringBuffer();
		PALRepositoryModel model = getInstance(pid);
		if (model != null && model.isBottomLevel() == 0) {
			List<PALRepositoryModel> childrenNodes = getCoeProcessLevelAllByPid(pid, wsId);
			for (PALRepositoryModel coeProcessLevelModel : childrenNodes) {
				result.append(coeProcessLevelModel.getId()).append(",");
				result.append(getChildNodes(coeProcessLevelModel.getId(), wsId, result.toString()));
			}
		}
		return result.toString();
	}

	/**
	 * Deletes rows by a comma-separated ID list in one transaction. Cache entries are removed
	 * while the batch is queued, so the rollback branch reloads the cache to restore them. An
	 * empty string returns false with no database access.
	 */
	public boolean removeProcessLevel(String ids) {
		boolean completeSuccess = false;
		StringBuffer delFiles = new StringBuffer();
		if (!ids.equals("")) {
			UtilString ustr = new UtilString(ids);
			List<String> idList = ustr.split(",");
			Connection conn = DBSql.open();
			PreparedStatement ps = null;
			ResultSet rset = null;
			try {
				conn.setAutoCommit(false);
				String sql = "DELETE FROM SYS_COE_PAL_REPOSITORY where ID=?";
				ps = conn.prepareStatement(sql);
				for (int i = 0; i < idList.size(); i++) {
					String id = idList.get(i);
					ps.setString(1, id);
					ps.addBatch();
					PALRepositoryCache.getCache().remove(id);
				}
				int[] results = ps.executeBatch();

				// The batch counts as a success when any statement reports a row count, including
				// 0, or SUCCESS_NO_INFO (-2); results of 0 and 1, for example, are committed. It
				// is rolled back only when every entry is negative other than -2, or the array is
				// empty.
				for (int i = 0; i < results.length; i++) {
					if (results[i] >= 0 || results[i] == -2) {
						completeSuccess = true;
					}
				}
				if (completeSuccess) {
					conn.commit();
				} else {
					conn.rollback();
					PALRepositoryCache.getCache().reload();
				}
			} catch (SQLException e) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} finally {
				DBSql.close(conn, ps, rset);
			}
			if (completeSuccess) {
				// doremovefile
				UtilString utilS = new UtilString(delFiles.toString());
				List<String> split = utilS.split(",");
				for (String pathname : split) {
					CoeFile coeFile = new CoeFile();
					coeFile.removeFileOfPath(pathname);
				}

			}
		}
		return completeSuccess;
	}

	/**
	 * Deletes one version of an element, which must be in PALRepositoryCache. If another version
	 * of the same group is in use, the children of the deleted version are first moved under that
	 * version in the table and in the cache, so they keep a parent. Returns the delete count as
	 * text.
	 */
	public String deletePalRepositoryVersion(String id){
		PALRepositoryModel model = PALRepositoryCache.getCache().get(id);
		String selectSql = "SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE PLVERSIONID=? AND ISUSE=1";
		String usedId=null;
		List<String> usedIds = DBSql.query(selectSql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, new Object[]{model.getVersionId()});
		// Only the first in-use row is taken; when none is in use, the children keep the deleted
		// ID as their parent.
		if(usedIds!=null&&usedIds.size()>0){
			usedId=usedIds.get(0);
		}
		// 若使用中的版本不是被删除的版本，则把子节点转移到使用中的版本下
		if(usedId!=null&&!usedId.equals(id)){
			// Children are re-pointed in the database first; the cached children are then found
			// under the old parent ID and patched one by one.
			String updateSql="UPDATE SYS_COE_PAL_REPOSITORY SET PLPARENTID=? WHERE PLPARENTID=?";
			int r= DBSql.update(updateSql, new Object[]{usedId,id});
			if(r>0){
				Iterator<PALRepositoryModel> list = PALRepositoryCache.getByPid(model.getWsId(), id);
				while (list.hasNext()){
					PALRepositoryModelImpl childModel = (PALRepositoryModelImpl) list.next();
					childModel.setParentId(usedId);
					PALRepositoryCache.getCache().put(childModel.getId(), childModel);
				}
			}
		}
		String delSql = "delete from SYS_COE_PAL_REPOSITORY where id=?";
		int result = DBSql.update(delSql, new Object[]{id});
		if(result>0){
			PALRepositoryCache.getCache().remove(id);
		}
		return result + "";
	}

	/**
	 * pal库同步更新层级
	 */
	public String getChildNodesAndUpdateLevel(PALRepositoryModel model) {
		// Sets each in-use child's level to the parent's level plus one, writes it with update and
		// recurses, so a parent at level 2 gives children 3 and grandchildren 4. With long IDs,
		// children of all versions of a node are included. Only an exception from update counts as
		// an error; a zero row count does not.
		StringBuffer error = new StringBuffer();
		if (model.isBottomLevel() == 0) {
			List<PALRepositoryModel> childrenNodes = getCoeProcessLevelByPid(model.getId(), model.getWsId());
			for (PALRepositoryModel coeProcessLevelModel : childrenNodes) {
				((PALRepositoryModelImpl) coeProcessLevelModel).setLevel(model.getLevel() + 1);
				try {
					update(coeProcessLevelModel);
					error.append("1");
				} catch (Exception e) {
					error.append("-1");
					e.printStackTrace();
				}
				getChildNodesAndUpdateLevel(coeProcessLevelModel);

			}
		}
		if (error.toString().indexOf("-1") > -1) {
			return "-1";
		}
		return "1";
	}
	/**
	 * Each child is written with the full update, so all its loaded fields are rewritten and its
	 * cache entry replaced. Children come from getCoeProcessLevelByPid, so only in-use ones, and
	 * with long IDs those of every version. When neither flag is 1 nothing is queried; with isW 1
	 * and isR 0 only PLSECURITYW moves down the tree.
	 */
	public String getChildNodesAndUpdatPower(PALRepositoryModel model, int isW, int isR) {
		String result = "1";
		// The children take the file's write and/or read rights as the applied flags say, and
		// pass them on to their own children; "-1" if any update failed.
		if (isW == 1 || isR == 1) {
			for (PALRepositoryModel child : getCoeProcessLevelByPid(model.getId(), model.getWsId())) {
				if (isW == 1) {
					((PALRepositoryModelImpl) child).setPlSecurityW(model.getPlSecurityW());
				}
				if (isR == 1) {
					((PALRepositoryModelImpl) child).setPlSecurityR(model.getPlSecurityR());
				}
				if (update(child) < 1 || "-1".equals(getChildNodesAndUpdatPower(child, isW, isR))) {
					result = "-1";
				}
			}
		}
		return result;
	}

	/**
	 * 按层级排序获取流程模型
	 */
	public List<PALRepositoryModel> getCoeProcessLevelModelRecodes(int start, int limit, String wsId,
																   String conditions) {
		// Sorts by PLLEVEL ascending; isPaging is false, so start and limit do not limit the rows.
		return getCoeProcessLevelModelRecodes(start, limit, "PLLEVEL", true, false, wsId, conditions);
	}

	/**
	 * 获取数据条数
	 */
	public int getSumRecodes(String wsId, String cond) {
		// Counts in-use rows of category process matching the JSON conditions. The workspace is
		// bound first because its placeholder comes before those that getSqlByConditions appends.
		// A null cond throws NullPointerException; "" adds no filters.
		List<String> args = new ArrayList<String>();
		args.add(wsId);
		String sql = "select count(*) as c from  SYS_COE_PAL_REPOSITORY WHERE  WSID=? "
				+ getSqlByConditions(cond, args) + " and ISUSE=1 and PLCATEGORY='process'";
		int countData = DBSql.getInt(sql, args.toArray());
		return countData;
	}

	/**
	 * 获取数据
	 */
	public List<PALRepositoryModel> getCoeProcessLevelModelRecodes(int start, int limit, String sortFiled, boolean isUp,
																   boolean isPaging, String wsId, String conditions) {
		// Builds the query with getSql, optionally wraps it with SQLPagination, and then reorders
		// the result with CoeProcessLevelUtil.getListByProcessLevelPlNo, so the database sort is
		// not necessarily the final order. Any exception is printed and an empty list goes on to
		// that reordering.
		List<PALRepositoryModel> list = new ArrayList<>();
		String upOrDown = "ASC";
		try {
			if (!isUp) {
				upOrDown = "DESC";
			}
			List<String> args = new ArrayList<String>();
			String sql = getSql(sortFiled, wsId, conditions, upOrDown, args);
			if (isPaging) {
				sql = SQLPagination.getPaginitionSQL(sql, start, limit);
			}
			list = DBSql.query(sql.toString(),
					new PALRespositoryModelMapper(), args.toArray());
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		List<PALRepositoryModel> newList = CoeProcessLevelUtil.getListByProcessLevelPlNo(list);
		return newList;
	}

	/**
	 * args must arrive empty: the workspace is added first, then getSqlByConditions appends its
	 * own values, matching the placeholder order. The sort column passes orderColumn, and the
	 * direction is DESC only when upOrDown says so in any case, otherwise ASC; PLLEVEL and desc
	 * give ORDER BY PLLEVEL DESC , PLORDERINDEX ASC.
	 */
	public String getSql(String sortFiled, String wsId, String conditions, String upOrDown, List<String> args) {
		args.add(wsId);
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE WSID=? "
				+ getSqlByConditions(conditions, args) + " and ISUSE"
				+ "=1 and PLCATEGORY='process'  ORDER BY " + orderColumn(sortFiled)
				+ " " + ("DESC".equalsIgnoreCase(upOrDown) ? "DESC" : "ASC") + " , PLORDERINDEX ASC";
		return sql;
	}

	/**
	 * Accepts only an identifier that starts with a letter or underscore, followed by letters,
	 * digits, underscores or dots, so PLLEVEL and r.PLLEVEL pass while PLLEVEL DESC fails on the
	 * space; a null or rejected value throws IllegalArgumentException.
	 */
	private static String orderColumn(String column) {
		if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new IllegalArgumentException("Invalid sort column: " + column);
		}
		return column;
	}



	private String validateJson(String name) {
		return name == null ? "" : name;
	}

	/**
	 * Turns a JSON object of filters into AND clauses, appending each bound value to args in the
	 * same order as its placeholder; an empty string gives no clauses. Keys plM and execType must
	 * be present, because getInteger returns null for a missing key and unboxing that throws
	 * NullPointerException; -1 there means no filter.
	 */
	public String getSqlByConditions(String conditions, List<String> args) {
		StringBuffer sql = new StringBuffer();
		if (!conditions.equals("")) {//获取查询参数
			JSONObject jsonObject=JSONObject.parseObject(conditions);
			// The name is lowercased and compared with LOWER(PLNAME), so this filter ignores case.
			String name = validateJson(jsonObject.getString("name")).toLowerCase();
			String plRd = validateJson(jsonObject.getString("plRd"));
			String plRp = validateJson(jsonObject.getString("plRp"));
			String plColor = validateJson(jsonObject.getString("plColor"));
			int plM = jsonObject.getInteger("plM");
			int execType = jsonObject.getInteger("execType");
			String plevel =validateJson( jsonObject.getString("plLevel"));
			String plNodeId = validateJson(jsonObject.getString("plNodeId"));
			String wsId = validateJson(jsonObject.getString("wsId"));
			String dutyDept = validateJson(jsonObject.getString("dutyDept"));
			String dutyPerson = validateJson(jsonObject.getString("dutyPerson"));
			String namelike = "";
			if (!name.equals("")) {
				// Special characters are escaped by StringUtil.replaceSqlStr, which is told
				// whether the database is MySQL, and paired with the matching ESCAPE clause.
				if(StringUtil.containSpecialChar(name)) {
					// @自定义转译序列 + esacpe自定义转译序列
					namelike = "?" + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
					args.add("%" + StringUtil.replaceSqlStr(name,AWSServerConf.isMySQL()) + "%");
				}else {//无需转译的走默认
					namelike = "?" ;
					args.add("%" + name + "%");
				}
				sql.append(" AND LOWER(PLNAME) like " + namelike );
			}

			// PLRD holds a relation shape ID, so the typed text is matched against
			// RELATIONSHAPETEXT of relation rows with ATTRID plRD, and a row is kept when its PLRD
			// is one of those IDs. The plRp filter below does the same with plRP.
			if (!plRd.equals("")) {
				sql.append(" AND PLRD IN (SELECT DISTINCT(RELATIONSHAPEID) FROM SYS_COE_PAL_SHAPE_RELATION WHERE RELATIONSHAPETEXT LIKE ?"
						+ " AND ATTRID = 'plRD')");
				args.add("%" + plRd + "%");
			}

			if (!plRp.equals("")) {
				sql.append(" AND PLRP IN (SELECT DISTINCT(RELATIONSHAPEID) FROM SYS_COE_PAL_SHAPE_RELATION WHERE RELATIONSHAPETEXT LIKE ?"
						+ " AND ATTRID = 'plRP')");
				args.add("%" + plRp + "%");
			}

			if (!plColor.equals("")  && !plColor.equals("-1")) {
				sql.append(" AND  PLCOLOR").append(" = ?");
				args.add(plColor);
			}

			// plM and execType are ints and are written into the SQL text rather than bound, so no
			// args are added for them; on PostgreSQL the milestone is quoted as a string literal,
			// elsewhere it is a bare number.
			if (plM != -1) {
				if(AWSServerConf.isPostgreSQL()){
					sql.append(" AND  PM").append(" = '").append(plM).append("'");
				}else{
					sql.append(" AND  PM").append(" = ").append(plM).append("");
				}
			}

			if (execType != -1) {
				sql.append(" AND  PLEXECTYPE").append(" = ").append(execType).append("");
			}

			// The plLevel key filters the bottom-level flag, not PLLEVEL; -1 or "" means no
			// filter, and non-numeric text throws NumberFormatException.
			if (!plevel.equals("-1") && !plevel.equals("")) {
				int level = Integer.parseInt(plevel);
				sql.append(" AND  PLISBOTTOMLEVEL").append(" = ").append(level).append("");
			}

			// Needs both plNodeId and wsId. The node itself and the models that
			// getAllUsedPalRepositoryModelsByPid collects form the ID list: oldIds starts as ,?
			// and grows by ,? per model, and cutting up to the first comma turns ,?,?,? into ?,?,?
			// with the node and two models bound in that order.
			if (!plNodeId.equals("") && !wsId.equals("")) {
				List<PALRepositoryModel> list = new ArrayList<>();
				PALRepositoryQueryAPIManager.getInstance().getAllUsedPalRepositoryModelsByPid(wsId, plNodeId, list);
				StringBuffer oldIds = new StringBuffer();
				oldIds.append(",?");
				args.add(plNodeId);
				for (PALRepositoryModel model : list) {
					oldIds.append(",?");
					args.add(model.getId());
				}
				String ids = oldIds.toString();
				ids = ids.substring(ids.indexOf(",") + 1);
				sql.append(" AND  ID").append(" in (").append(ids).append(")");

			}

			if(!UtilString.isEmpty(dutyDept)){
				sql.append(" AND PLDUTYDEPT").append(" = ? ");
				args.add(dutyDept);
			}

			if(!UtilString.isEmpty(dutyPerson)){
				sql.append(" AND PLDUTYPERSON").append(" = ? ");
				args.add(dutyPerson);
			}
		}
		return sql.toString();
	}

	/**
	 * 查询当前引擎最大层级
	 */
	public int getMaxLevel() {
		// Highest PLLEVEL over every workspace.
		String sql = "select max(PLLEVEL) as c from  SYS_COE_PAL_REPOSITORY";
		int maxLevel = DBSql.getInt(sql, "c");
		return maxLevel;
	}

	/**
	 * 查询指定地图空间的最大层级
	 */
	public int getMaxLevel(String wsId) {
		// Highest PLLEVEL in one workspace, bound by name.
		String sql = "select max(PLLEVEL) as c from  SYS_COE_PAL_REPOSITORY where WSID = :wsId";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("wsId", wsId);
		int maxLevel = DBSql.getInt(sql, "c", paraMap);
		return maxLevel;
	}

	/**
	 * 获取指定空间中的PAL最大等级
	 * @param wsId 流程地图空间
	 */
	public int getManLevelByWsId(String wsId) {
		// Runs the same query as getMaxLevel(String).
		String sql = "SELECT MAX(PLLEVEL) AS c FROM SYS_COE_PAL_REPOSITORY WHERE WSID = :wsId ";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("wsId", wsId);
		return DBSql.getInt(sql, "c", paraMap);
	}

	/**
	 * 根据id查询其在父节点的所有子节点中的下标
	 */
	public int getChildrenIndex(String id) {
		// Position of the element among its parent's in-use children ordered by PLORDERINDEX. The
		// element is read fresh with getInstance and must exist. A return of 0 means either first
		// position or not found, for instance when the element itself is not in use.
		PALRepositoryModel model = getInstance(id);
		List<PALRepositoryModel> list = getCoeProcessLevelByPid(model.getParentId(), model.getWsId());
		for (int i = 0; i < list.size(); i++) {
			PALRepositoryModel m = list.get(i);
			if (Objects.equals(m.getId(), model.getId())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 根据id和下标查询其在子节点model
	 */
	public PALRepositoryModel getChildrenModelByIndex(String id, int idx) {
		// Returns the sibling at position idx in the same ordering as getChildrenIndex, or null
		// when idx is negative or past the end; idx 0 is the first child.
		PALRepositoryModel model = getInstance(id);
		List<PALRepositoryModel> list = getCoeProcessLevelByPid(model.getParentId(), model.getWsId());
		for (int i = 0; i < list.size(); i++) {
			if (i == idx) {
				PALRepositoryModel m = list.get(i);
				return m;
			}
		}
		return null;
	}

	/**
	 * Highest PLORDERINDEX among children of any version of palId, plus rows whose parent is palId
	 * itself; the second condition still finds children when palId is not a row ID and the version
	 * subquery is empty. Both named parameters carry the same value.
	 */
	public int getChildrenMaxOrderIndex(String palId) {
		String sql = "SELECT MAX(PLORDERINDEX) AS orderIndex FROM SYS_COE_PAL_REPOSITORY"
		        + " WHERE PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY"
		        + " r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=:palId)"
		        + " OR PLPARENTID = :parentId";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("palId", palId);
		paraMap.put("parentId", palId);
		int maxOrderIndex = DBSql.getInt(sql, "orderIndex", paraMap);
		return maxOrderIndex;
	}

	/**
	 * Same as getChildrenMaxOrderIndex limited to one workspace; the parentheses keep the OR
	 * together before the workspace test is ANDed.
	 */
	public int getChildrenMaxOrderIndexByPidAndWsId(String palId,String wsId){
		String sql = "SELECT MAX(PLORDERINDEX) AS orderIndex FROM SYS_COE_PAL_REPOSITORY" +
				" WHERE (PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY"
				+ " r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=:palId)"
				+ " OR PLPARENTID = :parentId) AND wsid=:wsId";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("palId", palId);
		paraMap.put("parentId", palId);
		paraMap.put("wsId", wsId);
		int maxOrderIndex = DBSql.getInt(sql, "orderIndex", paraMap);
		return maxOrderIndex;
	}


	/**
	 * 获取所有的PAL元素
	 */
	public List<PALRepositoryModel> getModels(String wsId) {
		// Every element of the workspace whose category is one of the entries listed by
		// PALMethodCache, in any use state.
		List<String> list = PALMethodCache.getPALMethodList();
		String[] cates = new String[list.size()];
		list.toArray(cates);
		return getModels(wsId, cates, false);
	}

	/**
	 * 获取所有的流程元素
	 */
	public List<PALRepositoryModel> getModelsOfPorcess(String wsId) {
		// Only elements of category process, in any use state.
		String[] array = new String[] {"process"};
		return getModels(wsId, array, false);
	}

	/**
	 * 获取所有PAL元素或所有流程元素
	 *
	 * @param wsId
	 *            地图空间
	 */
	public List<PALRepositoryModel> getModels(String wsId, String[] categories, boolean isUse) {
		// Adds one placeholder per category, so [process, org] gives AND PLCATEGORY IN (?,?) with
		// parameters workspace, process, org. A null or empty array drops the category filter;
		// isUse adds ISUSE=1.
		StringBuffer sql = new StringBuffer();
		StringBuffer tempCate = new StringBuffer();
		sql.append("SELECT * FROM ").append("SYS_COE_PAL_REPOSITORY").append(" WHERE ").append("WSID").append("= ?");
		List<Object> params = new ArrayList<>();
		params.add(wsId);
		if (categories != null && categories.length > 0) {
			tempCate.append(" AND PLCATEGORY IN (");
			for (int i = 0; i < categories.length; i++) {
				tempCate.append(i == 0 ? "?" : ",?");
				params.add(categories[i]);
			}
			tempCate.append(")");
		}
		sql.append(tempCate.toString());

		if (isUse) {
			sql.append(" and  ").append("ISUSE").append("=1 ");
		}
		sql.append("  ORDER BY ").append("PLORDERINDEX").append(" ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * 获取流程空间列表
	 */
	public List<PALRepositoryModel> getModels(String wsId, String pid) {
		// Direct children of pid in one workspace in any use state, ordered by PLORDERINDEX.
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ? AND  PLPARENTID=?"
				+ "   ORDER BY PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId, pid);
	}

	/**
	 * 获取流程空间列表
	 */
	public List<PALRepositoryModel> getModels(String wsId, String sort, int level, String pid) {
		// Uses the same 36-character rule as getCoeProcessLevelByPid. The level filter, written
		// into the SQL as a number, applies only in the short-pid branch; the long branch returns
		// children of every version of pid at any level.
		String sql;
		if (pid.length() < 36) {
			sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ? AND PLLEVEL= " + level
			        + " AND PLPARENTID=?  ORDER BY " + sort + ", PLORDERINDEX ASC";
		} else {
			sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ? AND PLPARENTID"
			        + " IN ( SELECT r1.ID FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY"
			        + " r2 WHERE r2.ID = ? AND r1.PLVERSIONID = r2.PLVERSIONID) ORDER BY " + sort + ", "
			        + "PLORDERINDEX ASC";
		}
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId, pid);
	}

	/**
	 * 按条件获取模型列表
	 */
	public List<PALRepositoryModel> getArrayModels(String wsId, String conditions) {
		// Takes the SQL and its ordered arguments from the DAO that
		// CoeProcessLevelDaoFacotory.createCoeProcessLevel returns, sorted by PLLEVEL ascending,
		// and returns rows in database order without the plNo reordering used by getALLModels.
		String sql = "";
		List<String> args = new ArrayList<>();
		sql = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getSql("PLLEVEL", wsId, conditions, "ASC", args);
		return DBSql.query(sql, new PALRespositoryModelMapper(), args.toArray());
	}

	/**
	 * 获取list集合
	 */
	public Map<Integer, List> getALLModels(String wsId, String conditions) {
		// Builds table rows: the filtered rows are reordered by
		// CoeProcessLevelUtil.getListByProcessLevelPlNo, and each becomes a cell list from
		// getModelsToList keyed by its position, 0 for the first.
		Map<Integer, List> map = new HashMap<Integer, List>();
		String sql = "";
		List<String> args = new ArrayList<>();
		sql = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getSql("PLLEVEL", wsId, conditions, "ASC", args);
		int i = 0;
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), args.toArray());
		List<PALRepositoryModel> newList = CoeProcessLevelUtil.getListByProcessLevelPlNo(models);

		for (PALRepositoryModel model : newList) {
			List cells = getModelsToList(model, i, wsId);
			map.put(i, cells);
			i++;
		}
		return map;
	}

	/**
	 * 将模型转换为一行单元格数据
	 */
	public List getModelsToList(PALRepositoryModel model, int ii, String wsId) {
		// Produces one row of cells: method name, one cell per level from 1 to the workspace's
		// maximum with only the element's own level filled, an empty spacer, two owner or duty
		// cells, milestone, execution type, color and ID, so maxLevel plus 8 cells. With maxLevel
		// 3 and an element at level 2, level cells 1 and 3 are empty and level cell 2 holds the
		// number and name followed by |.
		List filedList = new ArrayList<>();
		String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");

		String plNo = CoeProcessLevelUtil.getProcessLevelNoByUUId(model.getId(), wsId);

		int maxLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		filedList.add(I18nRes.findValue("_bpm.coe", model.getMethodId()));

		for (int i = 1; i <= maxLevel; i++) {
			if (i == model.getLevel()) {
				// A number of a single character is left out, so only a space and the localized
				// name appear in that cell.
				filedList.add(((plNo.length() == 1 ? "" : plNo) + " " + I18nRes.findValue("_bpm.coe", model.getName())
						+ "|"));
			} else {
				filedList.add("");
			}
		}

		filedList.add("");

		String dutyDept = model.getDutyDept();
		String dutyDeptName="";
		if(!UtilString.isEmpty(dutyDept) && SDK.getORGAPI().getDepartmentById(dutyDept)!=null){
			dutyDeptName = SDK.getORGAPI().getDepartmentById(dutyDept).getName();
		}

		String dutyPerson = model.getDutyUser();
		String dutyPersonName = UtilString.isEmpty(dutyPerson)?"":SDK.getORGAPI().getUserAliasNames(dutyPerson);

		// RELATION_TYPE address shows the names of the duty department and duty person looked up
		// through the organisation API; org and any other value show the stored PLRD and PLRP
		// values as they are.
		if ("org".equals(relationType)) {
			filedList.add(model.getOwnerDept());
			filedList.add(model.getOwnerUser());
		} else if ("address".equals(relationType)) {
			filedList.add(dutyDeptName);
			filedList.add(dutyPersonName);

		} else {
			filedList.add(model.getOwnerDept());
			filedList.add(model.getOwnerUser());
		}

		filedList.add(CoeProcessLevelUtil.getPlM(model.getMilestone()));
		filedList.add(CoeProcessLevelUtil.getPlExecType(model.getExecType()));
		filedList.add(model.getColor());
		filedList.add(model.getId());
		return filedList;
	}

	/**
	 * 获取显示字段
	 */
	public List<String> getALLModelsShowFields(String wsId) {
		// Header row: index 0 is the category title and 1 to maxLevel are level titles, each built
		// from the level number converted by Number2ChineseNumUtil and localized; then come the
		// spacer and the four column titles.
		List<String> filedList = new ArrayList<>();
		int maxLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		for (int i = 0; i <= maxLevel; i++) {
			String level = Number2ChineseNumUtil.convertChineseStr(String.valueOf(i));

			if (i == 0) {

				filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "流程分类")));
			}

			else

			{
				filedList.add("\n" + I18nRes.findValue("_bpm.coe", level)
						+ getTitleName(I18nRes.findValue("_bpm.coe", "级流程")));
			}

		}

		filedList.add("");
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "责任部门")));
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "责任人")));
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "里程碑")));
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "执行方式")));
		return filedList;
	}

	/**
	 * For any language other than en, each character goes on its own line for a vertical header,
	 * so ABC becomes A, B and C, each followed by a newline.
	 */
	private static String getTitleName(String title) {
		if (I18nRes.getUserLanguage().equals("en")) {
			return title;
		}
		StringBuffer sb = new StringBuffer();
		String[] split = title.split("");
		for (int i = 0; i < split.length; i++) {
			sb.append(split[i] + "\n");
		}
		return sb.toString();
	}

	/**
	 * 所有PAL
	 *
	 * @param wsId
	 *            地图ID
	 */
	public List<PALRepositoryModel> getGroupModel(String wsId) {
		// Every row of a workspace, grouped by parent and then by level.
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ?  ORDER BY PLPARENTID, "
		        + "PLLEVEL ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}

	/**
	 * Counts in-use process elements per value of the field chosen by type and returns them as
	 * JSON array text of label and data pairs, each label being the name, a comma, the count and
	 * an I18N marker. An empty result is replaced by one placeholder item with data 1, so the
	 * array is never empty.
	 */
	public String getPlPieData(String type, String wsId, String condition) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		List<String> args = new ArrayList<>();
		String sql = getSqlByType(type, wsId, condition, args);
		String fieldName = getField(type);

		Map flotDataMap = new HashMap<String, String>();
		List flotData = new ArrayList<>();
		if (!sql.equals("")) {
			flotData = DBSql.query(sql, new RowMapper<Map<String, Object>>() {
				public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String, Object> result = new HashMap<>();
					String name = getShowName(type, rs, fieldName);
					result.put("label", name + "," + rs.getInt("coun") + "<I18N#个>");
					result.put("data", rs.getInt("coun"));
					return result;
				}
			}, args.toArray());
		}

		if (flotData.size() == 0) {
			Map flotItem = new HashMap<>();
			flotItem.put("label", "<I18N#无数据>");
			flotItem.put("data", 1);
			flotData.add(flotItem);
		}
		flotDataMap.put("flotDataMap", flotData);

		// The wrapping map is serialized, parsed back and only its flotDataMap entry is printed,
		// which yields the array text without the wrapping object.
		return JSONObject.parseObject(JSON.toJSONString(flotDataMap)).get("flotDataMap").toString();
	}

	/**
	 * Same grouping as getPlPieData, returned as objects with name and value under the single key
	 * flotDataMap; the empty-result placeholder carries a localized name and data 1.
	 */
	public Map<String, List<Map<String, Object>>> getProcessReportCount(String type, String wsId, String condition) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		List<String> args = new ArrayList<>();
		String sql = getSqlByType(type, wsId, condition, args);
		String fieldName = getField(type);

		Map<String, List<Map<String, Object>>> flotDataMap = new HashMap<>();
		List<Map<String, Object>> flotData = new ArrayList<>();
		if (!sql.equals("")) {
			flotData = DBSql.query(sql, new RowMapper<Map<String, Object>>() {
				public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String, Object> result = new HashMap<>();
					String name = getShowName(type, rs, fieldName);
					result.put("value", rs.getInt("coun"));
					result.put("name", name);
					return result;
				}
			}, args.toArray());
		}

		if (flotData.size() == 0) {
			Map flotItem = new HashMap<>();
			flotItem.put("name", I18nRes.findValue("_bpm.coe", "无数据"));
			flotItem.put("data", 1);
			flotData.add(flotItem);
		}
		flotDataMap.put("flotDataMap", flotData);
		return flotDataMap;
	}

	/**
	 * type 2 maps to PM, 1 to PLISBOTTOMLEVEL, 5 to PLCOLOR and any other value to PLEXECTYPE, so
	 * the result is never empty; a null type throws NullPointerException.
	 */
	private String getField(String type) {
		String fieldName = "";
		if (type.equals("2")) {
			fieldName = "PM";
		} else if (type.equals("1")) {
			fieldName = "PLISBOTTOMLEVEL";
		} else if (type.equals("5")) {
			fieldName = "PLCOLOR";
		} else {
			fieldName = "PLEXECTYPE";
		}
		return fieldName;
	}

	/**
	 * For type 5 this builds SELECT p.PLCOLOR,COUNT(p.PLCOLOR) AS coun FROM SYS_COE_PAL_REPOSITORY
	 * p where ... GROUP BY p.PLCOLOR. The workspace is added to args before getSqlByConditions
	 * appends its values, matching placeholder order. COUNT of the column skips NULLs, so a NULL
	 * group counts 0.
	 */
	public String getSqlByType(String type, String wsId, String condition, List<String> args) {
		StringBuffer sql = new StringBuffer();
		String fieldName = getField(type);
		if (!fieldName.equals("")) {
			sql.append("SELECT ");
			sql.append("p." + fieldName + ",COUNT(p." + fieldName + ") AS coun ");
			sql.append("  FROM  ");
			sql.append("SYS_COE_PAL_REPOSITORY p");
			sql.append(
			        " where  p.WSID = ? AND p.ISUSE='1' AND p.PLCATEGORY='process' and "
			                + "PLMETHODID<> 'default' ");
			args.add(wsId);
			sql.append(getSqlByConditions(condition, args));
			sql.append(" GROUP BY p." + fieldName + "");
		}
		return sql.toString();
	}

	/**
	 * Turns the grouped value into display text through CoeProcessLevelUtil, and a blank result
	 * becomes an I18N marker. PM is read as an int and passed on as text, and a NULL color is
	 * passed as "".
	 */
	private String getShowName(String type, ResultSet rset, String fieldName) throws SQLException {
		String name = "";
		if (type.equals("2")) {
			name = CoeProcessLevelUtil.getPlM(String.valueOf(rset.getInt(fieldName)));
		} else if (type.equals("1")) {
			name = CoeProcessLevelUtil.getPlIsBottom(rset.getInt(fieldName));
		} else if (type.equals("5")) {
			name = CoeProcessLevelUtil.getPlColor(
			        rset.getString(fieldName) == null ? "" : rset.getString(fieldName));
		} else {
			name = CoeProcessLevelUtil.getPlExecType(rset.getInt(fieldName));
		}

		if (name.trim().equals("")) {
			name = "<I18N#无系统支撑>";
		}
		return name;
	}

	/**
	 * In-use rows of a workspace ordered by PLORDERINDEX.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByWsId(String wsId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where WSID=? AND ISUSE='1' ORDER BY  "
		        + "PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}

	/**
	 * All rows of a workspace in any use state, ordered by PLORDERINDEX.
	 */
	public List<PALRepositoryModel> getAllCoeProcessLevelByWsId(String wsId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where WSID=? ORDER BY  PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}

	/*************************************** PAL类型相关 ********************************************************************/
	/*****************************************************************************************
	 * 功能描述：返回模板管理pl
	 *****************************************************************************************/
	public List<PALRepositoryModel> getCoePPLevelByWsId(String wsId) {
		// In-use rows of category process in one workspace, ordered by PLORDERINDEX.
		StringBuilder sql = new StringBuilder();
		sql.append("select * from SYS_COE_PAL_REPOSITORY where ").append("WSID").append("=? AND ").append("ISUSE").append("='1' AND ").append("PLCATEGORY")
				.append("='process' ORDER BY  ").append("PLORDERINDEX").append(" ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), new Object[] { wsId });
	}

	/**
	 * 得到自定义的执行类型pl
	 *****************************************************************************************/
	public int getCoeProcessLevelExecTypeCount(String wsId) {
		// Counts rows whose PLEXECTYPE is 1 in one workspace, in any use state.
		String sql = "select count(*) coun from SYS_COE_PAL_REPOSITORY where PLEXECTYPE='1' and WSID=:WSID";
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("WSID", wsId);
		return DBSql.getInt(sql, "coun", paraMap);
	}

	/*****************************************************************************************
	 * 得到自定义的系统名称pl
	 *****************************************************************************************/
	public List<Map<String, Object>> getCoeProcessLevelSystemNameCount(String wsId) {
		// Joins each element's PLSYSTEMNAME to SYS_COE_PAL_SYSTEMNAME by ID and counts elements
		// per system name, most used first; elements whose system name matches no row are left
		// out.
		String sql = "select pn.SYSTEMNAME n,count(*) c  from SYS_COE_PAL_REPOSITORY  p,SYS_COE_PAL_SYSTEMNAME pn where p.PLSYSTEMNAME=pn.id and p.wsid=? GROUP BY pn.SYSTEMNAME order by c desc";
		return DBSql.query(sql, new RowMapper<Map<String, Object>>() {
			@Override
			public Map<String, Object> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, Object> mapValue = new HashMap<String, Object>();
				mapValue.put("count", rs.getInt("c"));
				mapValue.put("name", rs.getString("n"));
				return mapValue;
			}
		}, new Object[] { wsId });
	}

	/*****************************************************************************************
	 * 通过sql得到pl
	 *****************************************************************************************/
	@SuppressWarnings("rawtypes")
	public List getCoeProcessLevelBySql(String sql) {
		// Runs caller-written SQL through the model mapper, so the statement must select every
		// column record2Model reads, for example with select *.
		return DBSql.query(sql, new PALRespositoryModelMapper());
	}
	
	/**
	 * 获取最大的版本号
	 * 
	 * @param uuid
	 */
	public int getHistoryMaxVersion(String uuid){
	    // Reads the stored value straight from the table, not from the cache.
	    HashMap<String, Object> paraMap = new HashMap<>();
	    paraMap.put("ID", uuid);
	    int historyMaxVersion = DBSql.getInt("SELECT HISTORYMAXVERSION FROM SYS_COE_PAL_REPOSITORY WHERE ID =:ID", "HISTORYMAXVERSION", paraMap);
	    return historyMaxVersion;
	}

	/**
	 * 保存最大的版本号
	 * 
	 * @param uuid
	 * @param ver
	 */
	public int saveHistoryMaxVersion(String uuid, int ver){
		// Writes only the table; the cached model keeps its old history version until it is
		// reloaded.
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", uuid);
		paraMap.put("HISTORYMAXVERSION", ver);
		return DBSql.update("update SYS_COE_PAL_REPOSITORY set HISTORYMAXVERSION =:HISTORYMAXVERSION where ID =:ID", paraMap);
	}

	/**
	 * 获取所有历史版本
	 */
	public List<PALRepositoryModel> getListProcessLevelByVersionUuid(String verUuid) {
		// Every version in the group, lowest PLVER first.
		String sql = "select * from " + "SYS_COE_PAL_REPOSITORY" + " where " + "PLVERSIONID" + " =? order by plver asc";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { verUuid });
	}

	/** 获取当前的最大的 version num 值 */
	public int getMaxVersionNum(String versionUuid) {
		// Highest PLVER within one version group.
		String sql = "select max(PLVER) as c from  " + "SYS_COE_PAL_REPOSITORY" + " where " + "PLVERSIONID" + "=:PLVERSIONID";
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("PLVERSIONID", versionUuid);
		return DBSql.getInt(sql, "c", paraMap);
	}

	/** 更改version uuid 状态 */
	public int updateStateOfVersionUuid(String versionUuid) {
		// Marks every version of a group as not in use and reloads all of them from the table into
		// the cache, so the cache matches even for rows whose flag was already 0. Calling
		// updateUseStateOfVersionUuid on one ID afterwards leaves exactly that version in use.
		int answer = 0;
		String sql = "update SYS_COE_PAL_REPOSITORY set ISUSE= 0 where PLVERSIONID=?";
		answer = DBSql.update(sql, new Object[] { versionUuid });
		String searchSql = "select * from SYS_COE_PAL_REPOSITORY where PLVERSIONID = ?";
		List<PALRepositoryModel> list = DBSql.query(searchSql, new PALRespositoryModelMapper(), new Object[] { versionUuid });
		if(list != null && list.size() > 0) {
			for (PALRepositoryModel model : list) {
				PALRepositoryCache.getCache().put(model.getId(), model);
			}
		}
		return answer;
	}

	/** 更改uuid对应的数据使用状态 */
	public int updateUseStateOfVersionUuid(String uuid) {
		// Sets ISUSE on one row and patches the cached model; the row must be cached, since the
		// model is read from the cache after a successful update.
		int answer = 0;
		String sql = "update SYS_COE_PAL_REPOSITORY set ISUSE= 1 where ID=?";
		answer = DBSql.update(sql, new Object[] { uuid });
		if (answer > 0) {
			PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(uuid);
			model.setUse(true);
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return answer;
	}

	/** 获取正在使用的流程 */
	public PALRepositoryModel getUsingPlUuid(String uuid) {
		// Finds the in-use version of uuid's group whose workspace is itself in use; the workspace
		// join keeps versions in a workspace that is not in use out of the result.
		String sql = "SELECT r1.* FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2, SYS_COE_PAL_WORKSPACE w " +
				"WHERE r2.ID = ? AND r1." + "PLVERSIONID" + 
				" = r2." + "PLVERSIONID" + " AND r1." + "WSID" + 
				" = w." + "ID" + " AND w." + "ISUSE" + " = 1 AND r1." + "ISUSE" + " = 1";		
		return (PALRepositoryModel) DBSql.getObject(sql, new PALRespositoryModelMapper(), new Object[] { uuid });
	}

	/** 获取正在使用的版本或发布的版本 */
	public PALRepositoryModel getUserOrPublishedVersionId(String plVersionId, String type) {
		// type used adds ISUSE=1, published adds ISPUBLISH=1, and any other value adds no state
		// filter.
		StringBuilder sql = new StringBuilder("SELECT * FROM sys_coe_pal_repository WHERE PLVERSIONID=?");
		if("used".equals(type)) {
			sql.append(" AND ISUSE=1");
		}else if("published".equals(type)) {
			sql.append(" AND ISPUBLISH=1");
		}
		
		return (PALRepositoryModel) DBSql.getObject(sql.toString(), new PALRespositoryModelMapper(), plVersionId);
	}
	
	/********************************************* 画图器相关 *****************************************************/
	/**
	 * Designer CreateShape
	 */
	public boolean createShape(List<DesignerShapeCopyModel> list) {
		// Records copied shapes. A shape whose group already has copy rows is not inserted;
		// instead the group ID is written to the row with that shape ID through DBSql.update,
		// which runs outside this connection's transaction and so stays even if the batch is
		// rolled back. Otherwise the shape is queued for insert unless a row with its ID already
		// exists.
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			conn.setAutoCommit(false);
			String sql = "insert into SYS_COE_PAL_SHAPE_COPY(ID,SHAPEGROUPTID,SHAPENAME,SHAPECATEGORYNAME,PALREPOSITORYID,SHAPETYPE,ISDELETE) VALUES(?,?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {
				DesignerShapeCopyModel model = list.get(i);
				if(isExistShapeGroup(model.getShapeGroupId())){
					String sql1 = "update SYS_COE_PAL_SHAPE_COPY set SHAPEGROUPTID =? where ID =? ";
					DBSql.update(sql1,new Object[] { model.getShapeGroupId(),model.getShapeId()});
				}else{
					if (!isExistShape(model.getShapeId())) {// 该图形没有被创建
						prest.setString(1, model.getShapeId());
						prest.setString(2, model.getShapeGroupId());
						prest.setString(3, model.getShapeName());
						prest.setString(4, model.getShapecategoryName());
						prest.setString(5, model.getPalRepositoryId());
						prest.setString(6, model.getShapeType());
						prest.setString(7, model.getIsDelete());
						prest.addBatch();
					}
				}
			}
			// Queued inserts run in one batch and are committed together; the existence checks
			// query the table, not the queued batch, so two entries with the same new ID in one
			// list are both queued.
			prest.executeBatch();
			conn.commit();
			return true;
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally {
			DBSql.close(conn, prest, null);
		}
	}

	/**
	 * 判断复制图形关系表中是否存在该组图形.
	 */
	public boolean isExistShapeGroup(String shapeId) {
		// True when at least one copy row carries the given value in SHAPEGROUPTID.
		String sql = "select count(ID) from SYS_COE_PAL_SHAPE_COPY where SHAPEGROUPTID=?";
		return DBSql.getInt(sql, new Object[] { shapeId }) == 0 ? false : true;
	}

	/**
	 * 判断复制图形关系表中是否存在该图形.
	 */
	public boolean isExistShape(String shapeId) {
		String sql = "select count(ID) from SYS_COE_PAL_SHAPE_COPY where ID=?";
		return DBSql.getInt(sql, new Object[] { shapeId }) == 0 ? false : true;
	}

	/**
	 * 判断该图形是否已被删除
	 * 
	 * 删除：true
	 * 
	 * 没删除：false
	 */
	public boolean isDelete(String shapeId, DesignerShapePasteModel model) {
		// Looks for a paste row with this ID whose ISPASTE is Y. When one is found, only the given
		// model's paste flag is set to N, nothing is written, and true is returned; no row or a
		// query error gives false.
		String sql = "select count(ID) as number from SYS_COE_PAL_SHAPE_PASTE where ID=:ID and "+"ISPASTE"+"='Y'";
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", shapeId);
		try {
			if (DBSql.getInt(sql, "number", paraMap) == 0) {
				return false;
			} else {// 删除粘贴表中的字段
				model.setIsPaste("N");
				return true;
			}
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 存到粘贴图形关系表
	 */
	public boolean pasteToDatabse(List<DesignerShapePasteModel> list) {
		// Inserts every paste model in one transaction, with no existence checks, and rolls the
		// whole batch back on SQLException.
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			conn.setAutoCommit(false);
			String sql = "insert into SYS_COE_PAL_SHAPE_PASTE(ID,SHAPEGROUPTID,SHAPENAME,SHAPECATEGORYNAME,PALREPOSITORYID,SHAPETYPE,ISDELETE) VALUES(?,?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {
				DesignerShapePasteModel model = list.get(i);
				prest.setString(1, model.getShapeId());
				prest.setString(2, model.getShapeGroupId());
				prest.setString(3, model.getShapeName());
				prest.setString(4, model.getShapecategoryName());
				prest.setString(5, model.getPalRepositoryId());
				prest.setString(6, model.getShapeType());
				prest.setString(7, model.getIsDelete());
				prest.addBatch();
			}
			prest.executeBatch();
			conn.commit();
			return true;
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally {
			DBSql.close(conn, prest, null);
		}
	}

	// 获取该组图形所在的文件ID及图形ID
	public Set<Map<String, String>> getFileIdsList(String shapeGroupId, String uuid) {
		// Collects file and shape ID pairs of a group from both the copy and the paste table. The
		// set drops pairs that appear twice, since maps with equal contents are equal; a failed
		// query just leaves its half empty.
		String sql1 = "select PALREPOSITORYID, ID from SYS_COE_PAL_SHAPE_COPY where SHAPEGROUPTID=?";
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		try {
			list1 = DBSql.query(sql1, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map<String, String> map = new HashMap<String, String>();
					map.put("palRepositoryId", rs.getString(1));
					map.put("shapeId", rs.getString(2));
					return map;
				}
			}, new Object[] { shapeGroupId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sql2 = "select PALREPOSITORYID, ID from SYS_COE_PAL_SHAPE_PASTE where SHAPEGROUPTID=?";
		List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
		try {
			list2 = DBSql.query(sql2, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map<String, String> map = new HashMap<String, String>();
					map.put("palRepositoryId", rs.getString(1));
					map.put("shapeId", rs.getString(2));
					return map;
				}
			}, new Object[] { shapeGroupId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		Set<Map<String, String>> set = new HashSet<Map<String, String>>();
		if (list1 != null && list1.size() > 0) {
			set.addAll(list1);
		}
		if (list2 != null && list2.size() > 0) {
			set.addAll(list2);
		}

		return set;
	}
	
	/**
	 * 获取文件中的复制图形关系实体
	 * @param repositoryId 文件ID
	 * @return DesignerShapeCopyModel
	 */
	public List<DesignerShapeCopyModel> getShapeCopyModelsByRepositoryId(String repositoryId){
		// Every copy row recorded for one file, mapped field by field.
		String sql = "SELECT * FROM SYS_COE_PAL_SHAPE_COPY WHERE "+"PALREPOSITORYID"+"=?";
		return DBSql.query(sql, new RowMapper<DesignerShapeCopyModel>() {
			@Override
			public DesignerShapeCopyModel mapRow(ResultSet rs, int arg1) throws SQLException {
				DesignerShapeCopyModel model = new DesignerShapeCopyModel();
				model.setId(rs.getString("ID"));
				model.setShapeGroupId(rs.getString("SHAPEGROUPTID"));
				model.setShapeName(rs.getString("SHAPENAME"));
				model.setShapecategoryName(rs.getString("SHAPECATEGORYNAME"));
				model.setPalRepositoryId(rs.getString("PALREPOSITORYID"));
				model.setIsDelete(rs.getString("ISDELETE"));
				model.setShapeType(rs.getString("SHAPETYPE"));
				return model;
			}
		},repositoryId);
	}
	
	/**
	 * 获取文件中的粘贴图形关系实体
	 * @param repositoryId 文件ID
	 * @return DesignerShapePasteModel
	 */
	public List<DesignerShapePasteModel> getShapePasteModelsByRepositoryId(String repositoryId){
		// Every paste row recorded for one file, mapped field by field.
		String sql = "SELECT * FROM SYS_COE_PAL_SHAPE_PASTE WHERE "+"PALREPOSITORYID"+"=?";
		return DBSql.query(sql, new RowMapper<DesignerShapePasteModel>() {
			@Override
			public DesignerShapePasteModel mapRow(ResultSet rs, int arg1) throws SQLException {
				DesignerShapePasteModel model = new DesignerShapePasteModel();
				model.setId(rs.getString("ID"));
				model.setShapeGroupId(rs.getString("SHAPEGROUPTID"));
				model.setShapeName(rs.getString("SHAPENAME"));
				model.setShapecategoryName(rs.getString("SHAPECATEGORYNAME"));
				model.setPalRepositoryId(rs.getString("PALREPOSITORYID"));
				model.setIsDelete(rs.getString("ISDELETE"));
				model.setShapeType(rs.getString("SHAPETYPE"));
				return model;
			}
		},repositoryId);
	}

	/**
	 * Lists the live members of a shape group, those with ISDELETE N, joined with their file's
	 * name and version, copy rows first and paste rows after; the version number is formatted with
	 * VersionUtil.getVerStr, and a failing query leaves its half empty.
	 */
	public List<Map<String, String>> designerRelationShapeCount(String shapeGroupId, String shapeId, String isCopy) {
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		String sql1 = "SELECT t2.ID,t2.SHAPETYPE, t1.PLNAME,t1.PLVER,t2.PALREPOSITORYID from SYS_COE_PAL_REPOSITORY t1 ,SYS_COE_PAL_SHAPE_COPY t2 where t1.ID = t2.PALREPOSITORYID and t2.SHAPEGROUPTID=? and ISDELETE='N'";
		try {
			/* 存放复制图形关系表中的查询结果 */
			list1 = DBSql.query(sql1, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map map = new HashMap();
					map.put("shapeId", rs.getString(1));
					map.put("type", rs.getString(2));
					map.put("fileName", rs.getString(3));
					map.put("ver", VersionUtil.getVerStr(rs.getInt(4)));
					map.put("palRepositoryId", rs.getString(5));
					return map;
				}
			}, new Object[] { shapeGroupId });

		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}

		/* 存放粘贴图形关系表中的查询结果 */
		List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
		String sql2 = "SELECT t2.ID,t2.SHAPETYPE, t1.PLNAME,t1.PLVER,t2.PALREPOSITORYID from SYS_COE_PAL_REPOSITORY t1 ,SYS_COE_PAL_SHAPE_PASTE t2 where t1.ID = t2.PALREPOSITORYID and t2.SHAPEGROUPTID=? and ISDELETE='N'";
		try {
			list2 = DBSql.query(sql2, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map map = new HashMap();
					map.put("shapeId", rs.getString(1));
					map.put("type", rs.getString(2));
					map.put("fileName", rs.getString(3));
					map.put("ver", VersionUtil.getVerStr(rs.getInt(4)));
					map.put("palRepositoryId", rs.getString(5));
					return map;
				}
			}, new Object[] { shapeGroupId });
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}

		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		if (list1 != null) {
			resultList.addAll(list1);
		}

		if (list2 != null) {
			resultList.addAll(list2);
		}

		return resultList;
	}

	/*****************************************************************************************
	 * Shape关系删除
	 *****************************************************************************************/
	public void removeShapes(JSONArray jsonArr) {
		// Soft-deletes shapes by setting ISDELETE to Y, after getShapesMap sorts them into copy
		// and paste lists. Each helper commits on its own, so paste updates are already committed
		// when the copy batch runs, and a copy failure rolls back only the copy part.
		Connection conn = DBSql.open();
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		getShapesMap(jsonArr, list1, list2);
		try {
			conn.setAutoCommit(false);

			removeShapeFromPaste(conn, list2, "Y");

			removeShapeFromCopy(conn, list1, "Y");
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		} finally {
			DBSql.close(conn);
		}
	}

	/**
	 * For each shape, the first data attribute with a non-empty shapeGroupId and a non-empty
	 * isCopy decides the list: Y goes to list1 for copies, anything else to list2 for pastes. The
	 * break keeps one entry per shape. Every shape must carry a dataAttributes array; a missing
	 * one throws NullPointerException.
	 */
	private void getShapesMap(JSONArray jsonArr, List<String> list1, List<String> list2) {
		for (int j = 0; j < jsonArr.size(); j++) {
			JSONObject jsonObj = jsonArr.getJSONObject(j);
			String shapeId = jsonObj.getString("id");
			JSONArray jsonDataArr = jsonObj.getJSONArray("dataAttributes");
			for (int i = 0; i < jsonDataArr.size(); i++) {
				JSONObject dataJsonObj = jsonDataArr.getJSONObject(i);
				String shapeGroupId = "";
				try {
					// An attribute lacking shapeGroupId is skipped and the next attribute of the
					// same shape is tried.
					if (!dataJsonObj.containsKey("shapeGroupId")) {// 画布上的图形无此属性，则无需考虑
						continue;
					} else {
						shapeGroupId = dataJsonObj.getString("shapeGroupId");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If reading an attribute fails, the method stops, and the lists keep only the
					// shapes handled so far.
					return;
				}

				String isCopy = dataJsonObj.getString("isCopy");
				if (null != isCopy && !"".equals(isCopy) && null != shapeGroupId && !"".equals(shapeGroupId)) {
					if ("Y".equals(isCopy)) {// 复制
						list1.add(shapeId);
					} else {
						list2.add(shapeId);
					}
					break;
				}
			}
		}
	}

	/**
	 * 批量处理删除/恢复粘贴图形
	 */
	private void removeShapeFromPaste(Connection conn, List<String> list, String isDelete) throws SQLException {
		// An empty list returns without preparing anything. The batch is committed on the caller's
		// connection, and only the statement is closed here.
		if (list.size() == 0) {
			return;
		}
		PreparedStatement prest = null;
		String sql = "update SYS_COE_PAL_SHAPE_PASTE set ISDELETE =? where ID =?";
		prest = conn.prepareStatement(sql);
		for (int i = 0; i < list.size(); i++) {
			prest.setString(1, isDelete);
			prest.setString(2, list.get(i));
			prest.addBatch();
		}
		prest.executeBatch();
		conn.commit();
		DBSql.close(prest, null);
	}

	/**
	 * 批量处理删除/恢复复制图形
	 */
	private void removeShapeFromCopy(Connection conn, List<String> list, String isDelete) throws SQLException {
		// Same as removeShapeFromPaste for the copy table.
		if (list.size() == 0) {
			return;
		}
		PreparedStatement prest = null;
		String sql = "update SYS_COE_PAL_SHAPE_COPY set ISDELETE =? where ID =? ";
		prest = conn.prepareStatement(sql);
		for (int i = 0; i < list.size(); i++) {
			prest.setString(1, isDelete);
			prest.setString(2, list.get(i));
			prest.addBatch();
		}
		prest.executeBatch();
		conn.commit();
		DBSql.close(prest, null);
	}

	/**
	 * 恢复删除.
	 */
	public void recoverRemoveShapes(JSONArray jsonArr) {
		// Undoes removeShapes by setting ISDELETE back to N, with the same split and the same
		// per-table commits.
		Connection conn = DBSql.open();
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		getShapesMap(jsonArr, list1, list2);
		try {
			conn.setAutoCommit(false);

			removeShapeFromPaste(conn, list2, "N");

			removeShapeFromCopy(conn, list1, "N");
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		} finally {
			DBSql.close(conn);
		}
	}
	
	/**
	 * 获取全部pl
	 * @param wsId
	 */
	public List<PALRepositoryModel> getCoeProcessLevelAll(String wsId) {
		// Every row of a workspace in any state, ordered by PLORDERINDEX.
		StringBuilder sql = new StringBuilder();
		sql.append("select * from SYS_COE_PAL_REPOSITORY where ").append("WSID").append("=? ").append(" ORDER BY  ").append("PLORDERINDEX").append(" ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), new Object[] { wsId });
	}

	public void updateShapeToDB(List<Map<String, Object>> list, String newShapeGroupId) {
		for(Map<String,Object> map : list) {
			String id = (String) map.get("id");
			JSONObject shape = (JSONObject) map.get("shape");
			if(!"linker".equals(shape.getString("name")) && shape.get("dataAttributes") != null) {
				JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
				for(int i=0;i<dataAttributes.size();i++) {
					JSONObject attr = dataAttributes.getJSONObject(i);
					if(attr.containsKey("relevanceShapes")&&attr.getString("shapeGroupId")!=null&&!"".equals(attr.getString("shapeGroupId"))&&attr.getString("isCopy")!=null&&!"".equals(attr.getString("isCopy"))) {
						 break;
					}
				}
			}
			String fileUUID = (String) map.get("fileUUID");
		}
	}
	/**
	 * For each model, counts SYS_COE_PAL_SHAPE_FILE rows with its ID and inserts one only when
	 * none exists, so an existing row keeps its old PALREPOSITORYID.
	 */
	public void createShapeRelationFileModel(List<DesignerShapeFileRelationModel> listF) {
		for(DesignerShapeFileRelationModel fileModel : listF) {
			String sql = "select count(*) as number from " + "SYS_COE_PAL_SHAPE_FILE" + " where ID='"+fileModel.getUuid()+"'";
			int i = DBSql.getInt(sql, "number");
			if(i == 0) {
				
				StringBuilder sql1 = new StringBuilder();
				sql1.append("insert into ").append("SYS_COE_PAL_SHAPE_FILE").append(" (");
				sql1.append("ID").append(",");
				sql1.append("PALREPOSITORYID");
				sql1.append(") values('");
				sql1.append(fileModel.getUuid()).append("','");
				sql1.append(fileModel.getFileUUID()).append("')");
				DBSql.update(sql1.toString());
			}
		}
		
	}
	
	public String entityName() {
		return null;
	}
	
	public RowMapper<PALRepositoryModel> rowMapper(){
        return null;
    }	
	
	/**
	 * Removes a shape relation. When the row has a group ID, every relation row with that group
	 * and relation ID goes; otherwise only the row itself. If the row was found, the mirrored
	 * link, whose SHAPERELATIONID is this row's shape and whose SHAPEID is its relation, is
	 * removed too.
	 */
	public void respositoryDesignerRelationShapeRelevanceRemove(String uuid) {
		String sql = "select SHAPEGROUPID,SHAPERELATIONID,SHAPEID  from  SYS_COE_PAL_SHAPE_RELATION  where ID=?";
		Map<String, String> map =DBSql.getObject(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map= new HashMap<String, String>();
				map.put("groupId", rs.getString("SHAPEGROUPID"));
				map.put("relationId", rs.getString("SHAPERELATIONID"));
				map.put("shapeId", rs.getString("SHAPEID"));
				return map;
			}
		}, uuid);
		if(map!=null&&map.get("groupId")!=null&&!"".equals(map.get("groupId"))) {
			sql="delete from  SYS_COE_PAL_SHAPE_RELATION  where SHAPEGROUPID='"+map.get("groupId")+"' and SHAPERELATIONID='"+map.get("relationId")+"'";		
		} else {
			sql = "delete from  SYS_COE_PAL_SHAPE_RELATION  where ID='"+uuid+"'";		
		}
		DBSql.update(sql);
		if(map!=null) {
			sql = "delete from  SYS_COE_PAL_SHAPE_RELATION  where SHAPERELATIONID='"+map.get("shapeId")+"' and SHAPEID='"+map.get("relationId")+"'";	
			DBSql.update(sql);
		}
	}
	/**
	 * IDs of the shape-file rows that belong to one file.
	 */
	public List<String> getRelationShapesByFileId(String uuId) {
		String sql = "select ID from SYS_COE_PAL_SHAPE_FILE where PALREPOSITORYID=?";	
		return DBSql.query(sql, new RowMapper<String>(){
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("ID");
			}
		}, uuId);
	}
	
	/**
	 * Takes the first copy row of the group and writes the group ID onto the relation rows of that
	 * one shape; a group with no copy rows changes nothing.
	 */
	public void updateRelationShapeGroupId(String shapeGroupId) {
		String sql = "select * from SYS_COE_PAL_SHAPE_COPY where SHAPEGROUPTID=?";
		List<String> list = DBSql.query(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("ID");
			}
		}, shapeGroupId);
		if(list!=null&&list.size()>0) {
			String shapeId = list.get(0);			
			sql="update SYS_COE_PAL_SHAPE_RELATION set SHAPEGROUPID='"+shapeGroupId+"' where SHAPEID='"+shapeId+"'";
			DBSql.update(sql);
		}
	}
	
	/**
	 * All copy rows not marked deleted. The group ID is returned under the key shapeGroupiId
	 * exactly as spelled, so readers must use that key.
	 */
	public List<Map<String, String>> getRelationShapes() {
		String sql = "select * from SYS_COE_PAL_SHAPE_COPY where isDelete='N'";
		List<Map<String, String>>list=null;
		list= DBSql.query(sql, new RowMapper<Map<String, String>>(){
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> result = new HashMap<>();
				result.put("id", rs.getString("ID"));
				result.put("shapeGroupiId", rs.getString("SHAPEGROUPTID"));
				result.put("shapeName", rs.getString("SHAPENAME"));
				result.put("shapeCategoryName", rs.getString("SHAPECATEGORYNAME"));
				result.put("palRepositoryId", rs.getString("PALREPOSITORYID"));
				result.put("isDelete", rs.getString("ISDELETE"));
				result.put("shapeType", rs.getString("SHAPETYPE"));
				return result;
			}
		});		
		return list;
	}
	/**
	 * True when uid is an exact entry in the comma-separated WSADMIN or WSDM list of the
	 * workspace, or is admin. Entries are not trimmed, so a list written a, b does not match b.
	 */
	public boolean getAccessHome(String wsuuid,String uid) {
			String sql = "select WSADMIN, WSDM from SYS_COE_PAL_WORKSPACE  where ID =?";
			Map<String, String> map = DBSql.getObject(sql, new RowMapper<Map<String,String>>(){
				@Override
				public Map<String,String> mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String,String> map = new HashMap<String,String>();
					map.put("WSADMIN",rs.getString("WSADMIN"));
					map.put("WSDM",rs.getString("WSDM"));
					return map;
				}
			}, wsuuid);
			if(map.get("WSADMIN")!=null&&(Arrays.asList(map.get("WSADMIN").split(",")).contains(uid))) {
				return true;
			}
			else if(map.get("WSDM")!=null&&(Arrays.asList(map.get("WSDM").split(",")).contains(uid))) {
				return true;
			}
			else if("admin".equals(uid)){
				return true;
			}
			return false;
	}
	
	/**
	 * The id text goes straight inside IN (...), so the caller supplies the SQL list, such as
	 * quoted IDs separated by commas. Each row becomes a one-entry map of shape ID to text, and
	 * only the texts are returned, in row order.
	 */
	public List<String> getRelationValue(String id){
		List<String> list = new ArrayList<>();
		String sql = "select distinct RELATIONSHAPETEXT ,RELATIONSHAPEID from SYS_COE_PAL_SHAPE_RELATION where RELATIONSHAPEID in ("+id+")";
		List<Map<String, String>> listMap = DBSql.query(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map = new HashMap<>();
				map.put(rs.getString(2), rs.getString(1));
				return map;
			}
		});
		for(Map<String, String> map : listMap) {
			Set<String> set = map.keySet();
			for(String key : set) {
				list.add(map.get(key));
			}
		}
		return list;
	}
	
	/**
	 * Returns shape ID to text and shape ID plus _fileId to file ID; when one shape ID has several
	 * rows, the last row wins.
	 */
	public Map<String,String> getRelationValueToMap(String id){
		Map<String,String> resultMap = new HashMap<>();
		String sql = "select distinct RELATIONSHAPETEXT ,RELATIONSHAPEID, RELATIONFILEID from SYS_COE_PAL_SHAPE_RELATION where RELATIONSHAPEID in ("+id+")";
		List<Map<String, String>> listMap = DBSql.query(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map = new HashMap<>();
				map.put(rs.getString(2), rs.getString(1));
				map.put(rs.getString(2)+"_fileId", rs.getString(3));
				return map;
			}
		});
		for(Map<String, String> map : listMap) {
			Set<String> set = map.keySet();
			for(String key : set) {
				resultMap.put(key, map.get(key));
			}
		}
		return resultMap;
	}
	/**
	 * Shape ID to related file ID; later rows overwrite earlier ones for the same shape.
	 */
	public Map<String,String> getRelationFileIdsToMap(String id){
		Map<String,String> resultMap = new HashMap<>();
		String sql = "select distinct RELATIONFILEID ,RELATIONSHAPEID from SYS_COE_PAL_SHAPE_RELATION where RELATIONSHAPEID in ("+id+")";
		List<Map<String, String>> listMap = DBSql.query(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map = new HashMap<>();
				map.put(rs.getString(2), rs.getString(1));
				return map;
			}
		});
		for(Map<String, String> map : listMap) {
			Set<String> set = map.keySet();
			for(String key : set) {
				resultMap.put(key, map.get(key));
			}
		}
		return resultMap;
	}
	
	/**
	 * In-use elements of one workspace granted to a team with PERMTYPE 1, matched on PLVERSIONID
	 * and filtered by name with LIKE. The permission table name comes from TeamPerm.entityName.
	 * Special names are escaped by StringUtil.replaceSqlStr and given an ESCAPE clause.
	 */
	public List<PALRepositoryModel> getRepositoryListByTeamId(String wsId, String teamId, String name) {
		String namelike = "";
		String escape = "";
		if(StringUtil.containSpecialChar(name)){
			namelike = "%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%";
			escape = (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
		}else{
			namelike = "%" + name + "%";
		}
		
		TeamPerm teamPeam = new TeamPerm();
		String sql = new StringBuilder().append("select r.* from SYS_COE_PAL_REPOSITORY r, ").append(teamPeam.entityName()).append(" p ").
				 append(" where r.PLVERSIONID = p.RESOURCEID")
				.append(" and p.TEAMID = ?")
				.append(" and p.PERMTYPE = '1' ")
				.append(" and r.WSID=?")
				.append(" and r.PLNAME like ? ").append(escape)
				.append(" and r.ISUSE='1'")
				.append(" ORDER BY  PLORDERINDEX ASC").toString();
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), teamId, wsId, namelike);
		return models;
	}
	
	/**
	 * 根据流程架构属性roleId获取有权限的工作空间
	 * @param roleId
	 * @return
	 */
	public List<Map<String,String>> getWorkSpaceListByPublishRole(String roleId,boolean isPublish){
		// Distinct workspaces in which the role's groups hold a permission on some element
		// version; isPublish limits this to published elements.
		StringBuilder sql = new StringBuilder("select distinct(wc.ID), wc.WSNAME from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal, SYS_COE_PAL_WORKSPACE wc where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and wc.ID = pal.WSID");
		if(isPublish){
			sql.append(" and pal.ISPUBLISH = 1");
		}
		List<Map<String, String>> query = DBSql.query(sql.toString(), new RowMapper<Map<String,String>>() {
			@Override
			public Map<String,String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String,String> result = new HashMap<>();
				result.put("wsId", rs.getString(1));
				result.put("wsName", rs.getString(2));
				return result;
			}
			}, roleId);
		return query;
	}
	/**
	 * 根据流程架构属性roleId获取有权限的工作空间
	 * @param roleId
	 * @return
	 */
	public List<Map<String,String>> getWorkSpaceListByPublishRole(String roleId,boolean isPublish,boolean sort){
		// Same as the two-argument form, with the workspace order column selected so the list can
		// be sorted by it when sort is true.
		StringBuilder sql = new StringBuilder("select distinct(wc.ID), wc.WSNAME,WSORDERINDEX  from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal, SYS_COE_PAL_WORKSPACE wc where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and wc.ID = pal.WSID");
		if(isPublish){
			sql.append(" and pal.ISPUBLISH = 1");
		}
		if(sort){
			sql.append(" order by WSORDERINDEX ASC");
		}
		List<Map<String, String>> query = DBSql.query(sql.toString(), new RowMapper<Map<String,String>>() {
			@Override
			public Map<String,String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String,String> result = new HashMap<>();
				result.put("wsId", rs.getString(1));
				result.put("wsName", rs.getString(2));
				return result;
			}
			}, roleId);
		return query;
	}
	
	/**
	 * 根据角色Id和工作空间id获取有权限的流程发布元素
	 * @param wsIds 工作空间id
	 * @param roleId 角色id
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRolePagination(String wsIds, String roleId, String name,int start,int pageLimit,String category){
		// Published elements the role may see, one page at a time. Outside SQL Server DISTINCT
		// covers the whole selected row; SQL Server gets plain pal.*. Parameters follow
		// placeholder order: role, workspace IDs, category, name. If paging fails the full query
		// still runs.
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		params.add(roleId);
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIdPlaceholders(wsIds, params)+")";
		}
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		try {
			sql = SQLPagination.getPaginitionSQL(sql.toString(), start, pageLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
	/**
	 * 根据角色Id和工作空间id的条件查询所有的流程发布元素
	 * @param wsIds 工作空间id数组
	 * @param roleId 角色id
	 * @param name流程名称
	 * @param category流程分类
	 * @param isPublish是否发布
	 * @param isUse是否可用
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String wsIds, String roleId, String name,String category,boolean isPublish,boolean isUse){
		// Non-paged search over the same permission join, with publish and use filters chosen by
		// the caller. Here wsIds is placed in the SQL as given, so it must already be a SQL list
		// such as quoted IDs separated by commas.
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID";
		params.add(roleId);
		if(isPublish){
			sql+= " and pal.ISPUBLISH = 1";
		}
		if(isUse){
			sql+= " and pal.ISUSE = 1";
		}
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
	
	/**
	 * 根据角色Id和工作空间id获取有权限的流程发布元素
	 * @param wsIds 工作空间id
	 * @param roleId 角色id
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String wsIds, String roleId, String name,String category){
		// Published-only form of the search above, with wsIds again used as SQL list text.
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		params.add(roleId);
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
	
	/**
	 * 根据角色Id和工作空间id获取有权限的流程发布元素(常用的发布流程)
	 * @param wsIds 工作空间id
	 * @param roleId 角色id
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryCommonListByPublishRolePagination(String wsIds, String roleId, String name,int start,int pageLimit,String category){
		// Restricts the paged search to elements listed in SYS_COE_PAL_PUBLISH_COMMON for the same
		// workspace and version group, ordered first by its SORT value; wsIds is used as SQL list
		// text.
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId,comm.SORT, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select comm.SORT,pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal ,\tSYS_COE_PAL_PUBLISH_COMMON comm  where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 and comm.WSID = pal.WSID and comm.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by comm.SORT, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		try {
			sql = SQLPagination.getPaginitionSQL(sql.toString(), start, pageLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}

	/**
	 * Non-paged form of the common list, which binds the workspace IDs through wsIdPlaceholders
	 * and builds the name filter with nameLikeCondition.
	 */
	public List<PALRepositoryModel> getRepositoryCommonListByPublishRole(String wsIds, String roleId, String name,
			String category) {
		String dbSupply = AWSServerConf.getDatabaseProvider();// 数据库类型
		String sql = "select distinct(pal.ID) plId,comm.SORT, pal.*";
		if (dbSupply.toLowerCase().equals("sqlserver")) {
			sql = "select comm.SORT,pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ ",\tSYS_COE_PAL_PUBLISH_COMMON comm "
				+ " where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 " +
				"and comm.WSID = pal.WSID and comm.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) + ")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql += " order by comm.SORT, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Paged list limited to elements in SYS_COE_PAL_PUBLISH_FREQUENCY for the same workspace and
	 * version group, highest COUNT first; workspace IDs are bound through wsIdPlaceholders.
	 */
	public List<PALRepositoryModel> getRepositoryFrequencyListByPublishRolePagination(String wsIds, String roleId, String name, int start, int pageLimit, String category) {
		String dbSupply = AWSServerConf.getDatabaseProvider();//数据库类型
		String sql = "select distinct(pal.ID) palId,fre.COUNT, pal.*";
		if (dbSupply.toLowerCase().equals("sqlserver")) {
			sql = "select fre.COUNT, pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ ",\tSYS_COE_PAL_PUBLISH_FREQUENCY fre "
				+ " where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 "
				+ "and fre.WSID = pal.WSID and fre.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) + ")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql += " order by fre.COUNT DESC, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		try {
			sql = SQLPagination.getPaginitionSQL(sql.toString(),  start, pageLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Non-paged form of the frequency list with the same bindings and order.
	 */
	public List<PALRepositoryModel> getRepositoryFrequencyListByPublishRole(String wsIds, String roleId, String name, String category) {
		String dbSupply = AWSServerConf.getDatabaseProvider();//数据库类型
		String sql = "select distinct(pal.ID) palId,fre.COUNT, pal.*";
		if (dbSupply.toLowerCase().equals("sqlserver")) {
			sql = "select fre.COUNT, pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ ",\tSYS_COE_PAL_PUBLISH_FREQUENCY fre "
				+ " where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 "
				+ "and fre.WSID = pal.WSID and fre.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) + ")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql += " order by fre.COUNT DESC, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Delegates to the three-string overload with a null name, which adds no name filter.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String roleId, String wsId) {
		return getRepositoryListByPublishRole(roleId, wsId, null);
	}

	/**
	 * Turns a comma list into one placeholder per entry, trimming each and stripping one pair of
	 * surrounding single quotes: 'ws1', ws2 gives ?,? with ws1 and ws2 added to params. A lone
	 * quote is kept, and an empty entry such as the middle of a,,b is bound as an empty string.
	 */
	private static String wsIdPlaceholders(String wsIds, List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (String id : wsIds.split(",")) {
			String v = id.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			params.add(v);
		}
		return sb.toString();
	}

	/**
	 * Backslash is escaped first so the escapes added for percent and underscore are not doubled,
	 * and SQL Server also escapes [. For example a_b becomes %a\_b% when StringUtil flags it;
	 * unflagged names are bound unescaped.
	 */
	private static String nameLikeCondition(String name, List<Object> params) {
		if (StringUtil.containSpecialChar(name)) {
			String escaped = name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
			if ("sqlserver".equals(AWSServerConf.getDatabaseProvider().toLowerCase())) {
				escaped = escaped.replace("[", "\\[");
			}
			params.add("%" + escaped + "%");
			return " and pal.PLNAME like ?" + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'");
		}
		params.add("%" + name + "%");
		return " and pal.PLNAME like ?";
	}
	
	/**
	 * Published elements for a role with optional workspace, category and duty-department filters
	 * and an optional method ID to exclude, ordered by level and order index.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String roleId, String wsIds, String category, String deptId, String methodFilter) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
		if (wsIds != null && !"".equals(wsIds)) {
			sql += " and pal.WSID in ("+wsIdPlaceholders(wsIds, params)+")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		if (!UtilString.isEmpty(deptId)) {
			sql += " and pal.PLDUTYDEPT = ?";
			params.add(deptId);
		}
		if (!UtilString.isEmpty(methodFilter)) {
			sql += " and pal.PLMETHODID <> ?";
			params.add(methodFilter);
		}
		sql+=" order by pal.PLLEVEL, pal.PLORDERINDEX ";
		List<PALRepositoryModel> list = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return list;
	}
	
	/**
	 * Published elements for a role in one optional workspace, with an optional name filter.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String roleId, String wsId, String name) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
					+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
		if (wsId != null && !"".equals(wsId)) {
			sql += " and pal.WSID = ?";
			params.add(wsId);
		}
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql+=" order by pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}
	
	/**
	 * Version IDs of published elements the role may see; the set removes repeats when several
	 * versions share a group.
	 */
	public Set<String> getRepositoryVersionIdListByPublishRole(String roleId, String wsIds, String category) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
		if (wsIds != null && !"".equals(wsIds)) {
			sql += " and pal.WSID in ("+wsIdPlaceholders(wsIds, params)+")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql+=" order by pal.PLLEVEL, pal.PLORDERINDEX ";
		Set<String> idSet = new HashSet<>();
		List<PALRepositoryModel> list = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		if (list != null && list.size()>0) {
			for (PALRepositoryModel model : list) {
				idSet.add(model.getVersionId());
			}
		}
		return idSet;
	}
	
	/**
	 * Published elements for a role filtered by workspace and category, latest publish date first.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRoleAndCategory(String roleId, String wsIds, String category) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
	
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) +")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql+=" order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}
	
	/**
	 * 根据角色获取其所授权的知识
	 * @param roleId
	 * @return
	 */
	public Set<String> getPalVersionIdByroleId(String roleId) {
		// Resource IDs granted to any group of the role; an empty set when there are none.
		String sql = "SELECT DISTINCT up.RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM up, SYS_COE_PAL_USERGROUP_ROLE ur WHERE up.GROUPID=ur.GROUPID AND ur.ROLEID=?";
		List<String> list = DBSql.query(sql, new RowMapper<String>(){

			@Override
			public String mapRow(ResultSet r, int rowNum) throws SQLException {
				return r.getString(1);
			}
			
		}, roleId);
		if (list != null && list.size()>0) {
			return new HashSet<>(list);
		}
		return new HashSet<>();
	}
	
	/**
	 * In-use rows of one version group.
	 */
	public List<PALRepositoryModel> getRepositoryByVersionId(String versionId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where PLVERSIONID = ? and ISUSE = 1";
		return DBSql.query(sql, new PALRespositoryModelMapper(), versionId);
	}
	
	/**
	 * All rows of one version group ordered by PLVER.
	 */
	public List<PALRepositoryModel> getAllRepositoryByVersionId(String versionId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where PLVERSIONID = ? ORDER BY PLVER";
		return DBSql.query(sql, new PALRespositoryModelMapper(), versionId);
	}

	/**
	 * In-use elements of a workspace whose version group has no published row in that workspace,
	 * ordered by level and order index.
	 */
	public List<PALRepositoryModel> getNotPublishedRepositoryList(String wsId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT");
		sb.append(" r1.* ");
		sb.append(" FROM");
		sb.append(" SYS_COE_PAL_REPOSITORY r1");
		sb.append(" WHERE");
		sb.append(" r1.PLVERSIONID NOT IN (");
		sb.append(" SELECT");
		sb.append(" r2.PLVERSIONID");
		sb.append(" FROM");
		sb.append(" SYS_COE_PAL_REPOSITORY r2");
		sb.append(" WHERE");
		sb.append(" r2.WSID = ?");
		sb.append(" AND r2.ISPUBLISH = 1");
		sb.append(" )");
		sb.append(" AND r1.WSID = ?");
		sb.append(" AND r1.ISUSE = 1");
		sb.append(" ORDER BY");
		sb.append(" r1.PLLEVEL ASC,");
		sb.append(" r1.PLORDERINDEX ASC ");
		return DBSql.query(sb.toString(), new PALRespositoryModelMapper(), wsId, wsId);
	}
	
	/**
	 * Unpublished rows of a workspace whose group has a different published row; a row appears
	 * once per published sibling.
	 */
	public List<PALRepositoryModel> getPublishedRepositoryVersionList(String wsId) {
		String sql = "select r1.* from SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 where r1.PLVERSIONID = r2.PLVERSIONID and r1.ID <> r2.ID " +
				"and r1.ISPUBLISH = 0 and r2.ISPUBLISH = 1 and r1.WSID = ?";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}
	
	/**
	 * 根据指定的知识Id查询同一版本下其他未发布的知识版本集合
	 * @param repositoryId 指定知识Id
	 * @return
	 */
	public List<PALRepositoryModel> getPublishedRepositoryVersionListByRid(String repositoryId) {
		// Unpublished versions other than repositoryId in the same group, in any workspace.
		String sql = "SELECT r1.* FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.ID=? AND r1.ID<>r2.ID AND r1.ISPUBLISH=0";
		return DBSql.query(sql, new PALRespositoryModelMapper(), repositoryId);
	}
	
	/**
	 * Published rows of a workspace ordered by level and order index.
	 */
	public List<PALRepositoryModel> getPublishedRepositoryList(String wsId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where ISPUBLISH = 1 and WSID = ? order by PLLEVEL asc, PLORDERINDEX asc";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}
	
	/**
	 * 根据父Id查询知识对象。父Id长度不足36时按父Id和资产库查询，否则查询该对象所有版本下的子对象.
	 * @param pid
	 * @param wsId
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByPid(String pid, String wsId) {
		// The long-pid branch does not filter by workspace; wsId is bound only in the short
		// branch.
		String sql = "";
		if (pid.length() < 36) {
			sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID=? AND WSID=? ORDER BY PLORDERINDEX";
			return DBSql.query(sql, new PALRespositoryModelMapper(), pid, wsId);
		}
		sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=?) ORDER BY PLORDERINDEX";
		return DBSql.query(sql, new PALRespositoryModelMapper(), pid);
	}
	
	/**
	 * 根据父Id查询当前已经使用的知识对象，包括父对象所有版本下的子对象.
	 * @param pid
	 * @return
	 */
	public List<PALRepositoryModel> getUsedPalRepositoryModelsByPid(String pid) {
		// In-use children of every version of pid, in any workspace.
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=?) AND ISUSE='1' ORDER BY PLORDERINDEX";
		return DBSql.query(sql, new PALRespositoryModelMapper(), pid);
	}
	
	/**
	 * 根据团队获取其所授权的知识集合
	 * @param teamId
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByTeamId(String teamId, boolean isUsed, boolean isPublished) {
		// Elements granted to a team through SYS_COE_TEAM_PERM on PLVERSIONID; the flags add use
		// and publish filters.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT r.* FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_TEAM_PERM p WHERE p.TEAMID=? AND r.PLVERSIONID = p.RESOURCEID");
		if (isUsed) {
			sql.append(" AND r.ISUSE = 1");
		}
		if (isPublished) {
			sql.append(" AND r.ISPUBLISH = 1");
		}
		sql.append(" ORDER BY  r.PLORDERINDEX ASC");
		List<PALRepositoryModel> list = DBSql.query(sql.toString(), new PALRespositoryModelMapper(),teamId);
		return list;
	}
	
	/**
	 * 根据团队获取其所授权知识的大类.
	 * @param teamId
	 * @return
	 */
	public List<String> getPalCategoryByTeamId(String teamId, boolean isUsed, boolean isPublished) {
		// Distinct categories of the elements granted to a team, with the same optional filters.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT(r.PLCATEGORY) FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_TEAM_PERM p WHERE p.TEAMID=? AND r.PLVERSIONID = p.RESOURCEID");
		if (isUsed) {
			sql.append(" AND r.ISUSE = 1");
		}
		if (isPublished) {
			sql.append(" AND r.ISPUBLISH = 1");
		}
		List<String> list = DBSql.query(sql.toString(), new RowMapper<String>(){

			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
			
		},teamId);
		return list;
	}
	
	/**
	 * 修改PAL方法的浏览计数
	 * @param palRepositoryId
	 * @return
	 */
	public int updateViewCount(String palRepositoryId) {
		// Adds one to the cached view count and writes that value, so the count comes from the
		// cache, not the table, and the row must be cached. The cached model is incremented before
		// the update, so it keeps the new count even when no row is updated.
		PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(palRepositoryId);
		long viewCount = model.getViewCount();
		viewCount += 1l;
		model.setViewCount(viewCount);
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY SET VIEWCOUNT=? WHERE ID = ?";
		int r = DBSql.update(sql, new Object[]{viewCount, palRepositoryId});
		if (r>0) {
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return r;
	}

	/**
	 * Returns IDs of published-list elements among ids, filtered by a JSON object and an optional
	 * name, without duplicates and in first-seen order. IDs and filter values are quoted with
	 * inner quotes doubled, so b'c becomes 'b''c'. Filter keys other than publishdate must pass
	 * orderColumn and become IN lists.
	 */
	public List<String> searchRepositoryByPublisherPortal(String ids, String filter, String order, String name){
		String[] idstrs = ids.split(",");
		StringBuilder idsb = new StringBuilder();
		for (int i = 0; i < idstrs.length; i++) {
			idsb.append("'").append(idstrs[i].replace("'", "''")).append("',");
		}
		String idsString = idsb.toString();
		idsString = idsString.substring(0, idsString.lastIndexOf(","));
		StringBuilder sql = new StringBuilder("SELECT r.id, p.PUBLISHDATE, r.PLRD, r.PLRP, r.plorderindex FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl");
		sql.append(" WHERE r.id = pl.palrepositoryid AND pl.pid = p.id  AND r.id IN (").append(idsString).append(")");
		Object[] param = {"",""};
		if (filter != null && !"".equals(filter)) {
			JSONObject filterJson = JSONObject.parseObject(filter);
			Iterator it = filterJson.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = filterJson.getString(key);
				if(!key.equals("publishdate")){
					String[] valueStrs = value.split(",");
					StringBuilder valuesb = new StringBuilder();
					for (int i = 0; i < valueStrs.length; i++) {
						valuesb.append("'").append(valueStrs[i].replace("'", "''")).append("',");
					}
					String valueString = valuesb.toString();
					valueString = valueString.substring(0, valueString.lastIndexOf(","));
					sql.append(" AND "+ orderColumn(key) + " in ("). append(valueString).append(")");
					continue;
				}
				// publishdate holds a number, a dash and a unit, such as 3-month: the number
				// before the first dash is subtracted in that unit from now, and the range runs
				// from that moment up to now. The unit is found with contains, tried as year,
				// month, then day.
				String beginTime = "";
				String endTime = "";
				
					// 格式化日期
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// 1、取得本地时间：
				Timestamp currentTime = new Timestamp(System.currentTimeMillis());
				// 2、输出
				beginTime = formatter.format(currentTime);
				// 获得想要的数字
				int num = Integer.parseInt(value.substring(0, value.indexOf("-")));
				// 获得日历
				Calendar cal = new GregorianCalendar();
				cal.setTime(currentTime);
				// 被减时间
				if(value.contains("year")){
					// Calendar is lenient by default, so a month or day pushed below its range
					// rolls back into the previous year or month.
					int year = cal.get(Calendar.YEAR);
					year -= num;
					cal.set(Calendar.YEAR, year);
				}else if(value.contains("month")){
					int month = cal.get(Calendar.MONTH);
					month -= num;
					cal.set(Calendar.MONTH, month);
				}else if(value.contains("day")){
					int day = cal.get(Calendar.DAY_OF_MONTH);
					day -= num;
					cal.set(Calendar.DAY_OF_MONTH, day);
				}
				Date myDate = cal.getTime();
				endTime = formatter.format(myDate);
				// BETWEEN gets the earlier time first; a later publishdate key in the same filter
				// would overwrite these two values.
				sql.append(" AND "+ key + " BETWEEN ? AND ?");
				param[0] = endTime;
				param[1] = beginTime;
			}
		}
		// The pattern is lowercased, ESCAPE clause included, to compare with lower(r.plname).
		if (name != null && !"".equals(name)) {
			String namelike = "";
			// 判断是否包含特殊字符串
			if (StringUtil.containSpecialChar(name)) {
				namelike = "'%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%'" + (AWSServerConf.isMySQL() ? "ESCAPE '\\\\'" : " ESCAPE '\\'");
			} else {
				namelike = "'%" + name.toLowerCase().replace("'", "''") + "%'";
			}
			sql.append(" AND lower(r.plname) LIKE "+namelike.toLowerCase());
		}
		// The order text may hold only letters, digits, underscores, dots, commas and whitespace,
		// so PUBLISHDATE DESC, plorderindex passes; anything else throws IllegalArgumentException.
		if (order != null && !"".equals(order)) {
			if (!order.matches("[A-Za-z0-9_.,\\s]+")) {
				throw new IllegalArgumentException("Invalid order: " + order);
			}
			sql.append(" ORDER BY "+order);
		}else{
			sql.append(" ORDER BY plorderindex");
		}
		List<String> list;
		// An empty first parameter means no date range was added, so the query runs with no
		// parameters.
		if(param[0].equals("")){
			list = DBSql.query(sql.toString(), new RowMapper<String>(){

				@Override
				public String mapRow(ResultSet rs, int arg1) throws SQLException {
					return rs.getString(1);
				}
				
			}, new Object[]{});
		}else{
			list = DBSql.query(sql.toString(), new RowMapper<String>(){

				@Override
				public String mapRow(ResultSet rs, int arg1) throws SQLException {
					return rs.getString(1);
				}
				
			}, param);
		}
		
		//去重
		Set set = new HashSet();
		// The set admits each ID once and newList keeps the order of first appearance; the result
		// then replaces the query list's contents.
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
		return list;
	}
	
	/**
	 * Distinct PLRD values with their relation text for elements granted to the role's groups.
	 * Permissions are matched on r.id here, while the publish-role queries above match RESOURCEID
	 * against PLVERSIONID.
	 */
	public List<Map<String, String>> searchRepositoryPlrdByPublisherPortal(String roleId){
		String sql = "SELECT DISTINCT(PLRD), sr.RELATIONSHAPETEXT FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_PAL_USERGROUP_PERM p"
				+ ", SYS_COE_PAL_USERGROUP_ROLE role, SYS_COE_PAL_SHAPE_RELATION sr WHERE r.plrd <> '' AND r.plrd IS NOT NULL"
				+ " AND p.GROUPID = role.GROUPID AND p.RESOURCEID = r.id AND r.PLRD=sr.RELATIONSHAPEID AND role.roleid=?";
		return DBSql.query(sql, new RowMapper<Map<String,String>>(){

			@Override
			public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", rs.getString(1));
				map.put("name", rs.getString(2));
				return map;
			}}, new Object[]{roleId});
	}
	
	/**
	 * Same as searchRepositoryPlrdByPublisherPortal for PLRP.
	 */
	public List<Map<String, String>> searchRepositoryPlrpByPublisherPortal(String roleId){
		String sql = "SELECT DISTINCT(PLRP), sr.RELATIONSHAPETEXT FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_PAL_USERGROUP_PERM p"
				+ ", SYS_COE_PAL_USERGROUP_ROLE role, SYS_COE_PAL_SHAPE_RELATION sr WHERE r.plrp <> '' AND r.plrp IS NOT NULL"
				+ " AND p.GROUPID = role.GROUPID AND p.RESOURCEID = r.id AND r.PLRP=sr.RELATIONSHAPEID AND role.roleid = ?";
		return DBSql.query(sql, new RowMapper<Map<String,String>>(){

			@Override
			public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", rs.getString(1));
				map.put("name", rs.getString(2));
				return map;
			}}, new Object[]{roleId});
	}
	
	/**
	 * Deletes a workspace's attached data and then its element rows in one transaction; the
	 * element rows go last because every earlier subquery selects from them. As in
	 * deleteReleationDataByWsId, the autocommit reset commits. PALRepositoryCache is not touched
	 * here.
	 */
	public boolean deleteRepositorysByWsId(String wsId){
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			// 开启事务
			conn.setAutoCommit(false);
			Object[] params = new Object[] { wsId };
			String deleteShapeCopySql = "DELETE FROM SYS_COE_PAL_SHAPE_COPY WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeCopySql, params);
			String deleteShapePasteSql = "DELETE FROM SYS_COE_PAL_SHAPE_PASTE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapePasteSql, params);
			String deleteShapeRelationSql = "DELETE FROM SYS_COE_PAL_SHAPE_RELATION WHERE FILEID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeRelationSql, params);
			String deleteUpfileSql = "DELETE FROM SYS_COE_PAL_UPFILE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteUpfileSql, params);
			String deleteRepositoryPropertySql = "DELETE FROM SYS_COE_PAL_PROPERTY WHERE PLID IN (SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteRepositoryPropertySql, params);
			String deletePropertySql = "DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT CONCAT(id, '_attr') AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) OR PROPERTYKEY IN (SELECT CONCAT('mark_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT CONCAT('link_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT CONCAT('link_app_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT CONCAT('use_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			if(AWSServerConf.getDatabaseProvider().equals("sqlserver")){
				deletePropertySql = "DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT id+'_attr' AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'mark_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'link_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'link_app_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'use_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			}
			DBSql.update(conn, deletePropertySql, new Object[]{wsId, wsId, wsId, wsId, wsId});
			String deleteCorrelateSql = "DELETE FROM SYS_COE_PAL_CORRELATE WHERE WSID=?";
			DBSql.update(conn, deleteCorrelateSql, params);
			String specialPropertySql = "DELETE FROM SYS_COE_PAL_SPECIAL_PROPERTY WHERE WSID=?";
			DBSql.update(conn, specialPropertySql, params);
			String deleteRepositorySql = "DELETE FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?";
			DBSql.update(conn, deleteRepositorySql, params);
		} catch (SQLException | AWSDataAccessException e1) {
			e1.printStackTrace();
			flag = false;
			try {
				// 如果出现异常，就做事务回滚
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
			DBSql.close(conn);
		}
		return flag;
	}
	
	/**
	 * Clears a workspace's file attributes, shape attributes and shape configuration in one
	 * transaction, committed by the autocommit reset.
	 */
	public boolean deleteFileShapeAttrByWsId(String wsId){
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			// 开启事务
			conn.setAutoCommit(false);
			Object[] params = new Object[] { wsId };
			String deleteFileAttrSql = "DELETE FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID=?";
			DBSql.update(conn, deleteFileAttrSql, params);
			String deleteShapeAttrSql = "DELETE FROM SYS_COE_PAL_SHAPE_ATTRIBUTE WHERE WSID=?";
			DBSql.update(conn, deleteShapeAttrSql, params);
			String deleteShapeConfigSql = "DELETE FROM SYS_COE_PAL_SHAPE_CONFIG WHERE WSID=?";
			DBSql.update(conn, deleteShapeConfigSql, params);
		} catch (SQLException e1) {
			e1.printStackTrace();
			flag = false;
			try {
				// 如果出现异常，就做事务回滚
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
			DBSql.close(conn);
		}
		return flag;
	}
	
	/**
	 * Deletes only the element rows of a workspace, leaving attached tables and the cache alone.
	 */
	public boolean deleteRepositorysModelByWsId(String wsId){
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			// 开启事务
			conn.setAutoCommit(false);
			Object[] params = new Object[] { wsId };
			String deleteRepositorySql = "DELETE FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?";
			DBSql.update(conn, deleteRepositorySql, params);
		} catch (SQLException e1) {
			e1.printStackTrace();
			flag = false;
			try {
				// 如果出现异常，就做事务回滚
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
			DBSql.close(conn);
		}
		return flag;
	}

	/**
	 * Finds pairs of related elements in one workspace through shape relation rows in either
	 * direction: pal1 may be the file and pal2 the related file, or the other way round. The
	 * method ID lists are placed in the SQL as given, so they must be SQL list text. versionType
	 * isuse in any case requires both sides in use, any other value both published, and null
	 * throws NullPointerException.
	 */
	public List<Map<String, String>> searchModelsByRelation(String name, String wsId, String modelMethodId, String relationMethodId, String versionType){
		StringBuilder sql = new StringBuilder("SELECT pal1.ID AS modelId, pal2.ID AS relationId, r.FILEID,"
				+ " r.RELATIONFILEID, r.SHAPEID, r.RELATIONSHAPEID, r.SHAPETEXT, r.RELATIONSHAPETEXT"
				+ " FROM SYS_COE_PAL_REPOSITORY pal1, SYS_COE_PAL_REPOSITORY pal2, SYS_COE_PAL_SHAPE_RELATION r")
				.append(" WHERE pal1.WSID=? AND pal2.WSID=? AND pal2.PLMETHODID IN ("+relationMethodId+")")
				.append(" AND (pal1.ID = r.FILEID AND pal2.ID=r.RELATIONFILEID OR pal1.ID = r.RELATIONFILEID AND pal2.ID=r.FILEID)");
		if (name != null && !"".equals(name)) {
			String namelike = "";
			name = name.toLowerCase();
			// 判断是否包含特殊字符串
			if (StringUtil.containSpecialChar(name)) {
				namelike = "'%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%'" + (AWSServerConf.isMySQL() ? "ESCAPE '\\\\'" : " ESCAPE '\\'");
			} else {
				namelike = "'%" + name.replace("'", "''") + "%'";
			}
			sql.append(" AND LOWER(pal1.PLNAME) LIKE ").append(namelike);
		}
		if("isuse".equals(versionType.toLowerCase())){
			sql.append(" AND pal1.ISUSE=1 AND pal2.ISUSE=1 ");
		}else{
			sql.append(" AND pal1.ISPUBLISH=1 AND pal2.ISPUBLISH=1");
		}
		if (modelMethodId != null && !"".equals(modelMethodId)) {
			sql.append(" AND pal1.PLMETHODID IN ("+modelMethodId+")");
		}
		return DBSql.query(sql.toString(), new RowMapper<Map<String,String>>(){

			@Override
			public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, String> result = new HashMap<String, String>();
				result.put("modelId", rs.getString(1));
				result.put("relationModelId", rs.getString(2));
				result.put("fileId", rs.getString(3));
				result.put("relationFileId", rs.getString(4));
				result.put("shapeId", rs.getString(5));
				result.put("relationShapeId", rs.getString(6));
				result.put("shapeText", rs.getString(7));
				result.put("relationShapeText", rs.getString(8));
				return result;
			}}, new Object[]{wsId, wsId});
	}
	
	/**
	 * Single-table form: elements of a workspace filtered by name, by use or publish state, and by
	 * an optional method list used as SQL list text.
	 */
	public List<PALRepositoryModel> searchModelsByRelation(String name, String wsId, String modelMethodId, String versionType){
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE WSID = ?");
		if (name != null && !"".equals(name)) {
			String namelike = "";
			name = name.toLowerCase();
			// 判断是否包含特殊字符串
			if (StringUtil.containSpecialChar(name)) {
				namelike = "'%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%'" + (AWSServerConf.isMySQL() ? "ESCAPE '\\\\'" : " ESCAPE '\\'");
			} else {
				namelike = "'%" + name.replace("'", "''") + "%'";
			}
			sql.append(" AND LOWER(PLNAME) LIKE ").append(namelike);
		}
		if("isuse".equals(versionType.toLowerCase())){
			sql.append(" AND ISUSE=1");
		}else{
			sql.append(" AND ISPUBLISH=1");
		}
		if (modelMethodId != null && !"".equals(modelMethodId)) {
			sql.append(" AND PLMETHODID IN ("+modelMethodId+")");
		}
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), new Object[]{wsId});
	}
	
	/**
	 * deptIds is placed inside IN (...) as given, so it must be SQL list text. An empty wsId falls
	 * back to DEFAULT_WSID, and named parameters are filled only for the filters that are present.
	 */
	public List<PALRepositoryModel> getRootPALRepositoryModelsByDeptId(String deptIds, String wsId, String methodId, String category, boolean isUsed, boolean isPublish) {
		Map<String, Object> params = new HashMap<>();
		String deptSql = " AND PLDUTYDEPT in (" + deptIds + ")";
		String wsIdSql = "";
		if (UtilString.isEmpty(wsId)) {
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
			if (!UtilString.isEmpty(defaultWsId)) {
				wsId = defaultWsId;
			}
		}

		if (!UtilString.isEmpty(wsId)) {
			wsIdSql = " AND WSID = :WSID";
			params.put("WSID", wsId);
		}

		String methodIdSql = "";
		if (!UtilString.isEmpty(methodId)) {
			methodIdSql = " AND PLMETHODID = :METHODID";
			params.put("METHODID", methodId);
		}

		String categorySql = "";
		if (!UtilString.isEmpty(category)) {
			categorySql = " AND PLCATEGORY = :CATEGORY";
			params.put("CATEGORY", category);
		}

		String useSql = "";
		if (isUsed) {
			useSql = " AND ISUSE=1";
		}

		String publishSql = "";
		if (isPublish) {
			publishSql = " AND ISPUBLISH=1";
		}

		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1 " + useSql + publishSql 
				+ wsIdSql +deptSql + methodIdSql + categorySql + " ORDER BY PLLEVEL, PLORDERINDEX";
		return DBSql.query(sql, params, new PALRespositoryModelMapper());
	}

	public List<PALRepositoryModel> getAllPALRepositoryModelsByDeptId(String deptIds, String wsId, String methodId,
			String category,boolean isUsed,boolean isPublish) {
		Map<String,Object> params = new HashMap<String,Object>();
		
		String deptSql = "";
		StringBuffer sb = new StringBuffer();
		String[] listStr = deptIds.split(",");
		int len = listStr.length;
		// the IN list is split into chunks so that no single IN clause grows too long
		for (int i = 0; i < len; i++) {
			// Splits the department list across OR-joined IN clauses. Three IDs give AND
			// (PLDUTYDEPT IN (d0,d1,d2)). For 1000 IDs a split is made after d900, so the first IN
			// holds d0 to d900 and the second d901 to d999; further splits follow after d1800,
			// d2700 and so on. The IDs are inserted as given, so they must already be SQL
			// literals.
			if (i == 0) {
				sb.append(" AND (PLDUTYDEPT IN (");
			}
			sb.append(listStr[i]);
			if (i >= 900 && i < (len - 1)) {
				if (i % 900 == 0) {
					sb.append(") OR PLDUTYDEPT IN (");
				} else {
					sb.append(",");
				}
			} else if (i < (len - 1)) {
				sb.append(",");
			}
			if (i == len - 1) {
				sb.append("))");
			}
		}
		deptSql = sb.toString();
		
		// An empty wsId falls back to DEFAULT_WSID; when both are empty, no workspace filter is
		// added.
		String wsIdSql = "";
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			wsIdSql=" AND WSID = :WSID";
			params.put("WSID", wsId);
		}

		String methodIdSql = "";
		if(!UtilString.isEmpty(methodId)){
			methodIdSql=" AND PLMETHODID = :METHODID";
			params.put("METHODID",methodId);
		}
		
		String categorySql="";
		if(!UtilString.isEmpty(category)){
			categorySql=" AND PLCATEGORY = :CATEGORY";
			params.put("CATEGORY",category);
		}
		
		String useSql="";
		if(isUsed){
			useSql=" AND ISUSE=1";
		}
		
		String publishSql="";
		if(isPublish){
			publishSql=" AND ISPUBLISH=1";
		}
		
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1"+useSql+publishSql+wsIdSql+deptSql+methodIdSql+categorySql+" ORDER BY PLLEVEL,PLORDERINDEX";
		return DBSql.query(sql, params, new PALRespositoryModelMapper());
	}
	
	/**
	 * Every given filter is ANDed; -1 disables the int filters and empty strings the text ones. A
	 * special name is escaped and written as a literal, others are bound by name. Each entry of
	 * paramMap adds a property table alias pN with key and value bound as PROPKEYN and PROPVALUEN,
	 * and order is appended as given.
	 */
	public List<PALRepositoryModel> searchRepositoryList(String wsId, String plName, String plNo, String pid, int bottomLevel,
			String plDesc, String plRd, String plRp, String pm, String plInput, String plOutput, int execType,
			String color, String category, String methodId,boolean isUsed,boolean isPublish, String dutyDept, String dutyPerson, int plLevel, JSONArray paramMap,
			String order) {
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE 1=1");
		Map<String,Object> params = new HashMap<String,Object>();
		if(!UtilString.isEmpty(wsId)){
			sql.append(" AND WSID=:WSID");
			params.put("WSID", wsId);
		}
		if(!UtilString.isEmpty(plName)){
			String namelike = "";
			if(StringUtil.containSpecialChar(plName)){
				namelike = "'%"+StringUtil.replaceSqlStr(plName,AWSServerConf.isMySQL())+"%'"+(AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				}else{
				namelike = ":PLNAME";
				params.put("PLNAME", "%"+plName+"%");
				}
			sql.append(" AND PLNAME like ").append(namelike);
		}
		if(!UtilString.isEmpty(plNo)){
			sql.append(" AND PLNO=:PLNO");
			params.put("PLNO", plNo);
		}
		if(!UtilString.isEmpty(pid)){
			sql.append(" AND PLPARENTID=:PID");
			params.put("PID", pid);
		}
		if(bottomLevel != -1){
			sql.append(" AND PLISBOTTOMLEVEL=:BOTTOMLEVEL");
			params.put("BOTTOMLEVEL", bottomLevel);
		}
		if(!UtilString.isEmpty(plDesc)){
			sql.append(" AND PLDESC LIKE :PLDESC");
			params.put("PLDESC", "%"+plDesc+"%");
		}
		if(!UtilString.isEmpty(plRd)){
			sql.append(" AND PLRD=:PLRD");
			params.put("PLRD", plRd);
		}
		if(!UtilString.isEmpty(plRp)){
			sql.append(" AND PLRP=:PLRP");
			params.put("PLRP", plRp);
		}
		if(!UtilString.isEmpty(pm)){
			sql.append(" AND PM=:PM");
			params.put("PM", pm);
		}
		if(!UtilString.isEmpty(plInput)){
			sql.append(" AND PLINPUT LIKE :PLINPUT");
			params.put("PLINPUT", "%"+plInput+"%");
		}
		if(!UtilString.isEmpty(plOutput)){
			sql.append(" AND PLOUTPUT LIKE :PLOUTPUT");
			params.put("PLOUTPUT", "%"+plOutput+"%");
		}
		
		if(execType != -1){
			sql.append(" AND PLEXECTYPE=:PLEXECTYPE");
			params.put("PLEXECTYPE", execType);
		}
		if(!UtilString.isEmpty(color)){
			sql.append(" AND PLCOLOR=:PLCOLOR");
			params.put("PLCOLOR", color);
		}
		if(!UtilString.isEmpty(category)){
			sql.append(" AND PLCATEGORY=:PLCATEGORY");
			params.put("PLCATEGORY", category);
		}
		if(!UtilString.isEmpty(methodId)){
			sql.append(" AND PLMETHODID=:PLMETHODID");
			params.put("PLMETHODID", methodId);
		}
		if(isUsed){
			sql.append(" AND ISUSE=1");
		}
		if(isPublish){
			sql.append(" AND ISPUBLISH=1");
		}
		if(!UtilString.isEmpty(dutyDept)){
			sql.append(" AND PLDUTYDEPT=:PLDUTYDEPT");
			params.put("PLDUTYDEPT", dutyDept);
		}
		if(!UtilString.isEmpty(dutyPerson)){
			sql.append(" AND PLDUTYPERSON=:PLDUTYPERSON");
			params.put("PLDUTYPERSON", dutyPerson);
		}
		if(plLevel != -1){
			sql.append(" AND PLLEVEL=:PLLEVEL");
			params.put("PLLEVEL", plLevel);
		}
		
		// With two entries this builds AND ID IN (SELECT p0.PLID FROM SYS_COE_PAL_PROPERTY p0 ,
		// SYS_COE_PAL_PROPERTY p1 WHERE p0.PROPERTYID=:PROPKEY0 AND p0.PROPERTYVALUE=:PROPVALUE0
		// AND p1.PROPERTYID=:PROPKEY1 AND p1.PROPERTYVALUE=:PROPVALUE1 ).
		if(paramMap != null && paramMap.size() > 0){
			boolean flag = false;
			StringBuilder tables = new StringBuilder("");
			StringBuilder wheres = new StringBuilder("");
			for(int i = 0; i < paramMap.size(); i++){
				JSONObject param = paramMap.getJSONObject(i);
				if(flag){
					tables.append(" , ");
					wheres.append(" AND ");
				}else{
					flag = true;
					wheres.append(" WHERE ");
				}
				tables.append(" SYS_COE_PAL_PROPERTY p"+i);
				String key = param.getString("key");
				String value = param.getString("value");
				wheres.append("p"+i+".PROPERTYID=:PROPKEY"+i+" AND p"+i+".PROPERTYVALUE=:PROPVALUE"+i);
				params.put("PROPKEY"+i, key);
				params.put("PROPVALUE"+i, value);
			}
			sql.append(" AND ID IN (SELECT p0.PLID FROM ").append(tables).append(wheres).append(" )");
		}
		//排序
		if(!UtilString.isEmpty(order)){
			sql.append(" ORDER BY ").append(order);
		}
		
		return DBSql.query(sql.toString(), params, new PALRespositoryModelMapper());
	}
	
	/**
	 * Filters for the process tree with the DEFAULT_WSID fallback, ordered by level and order
	 * index; deptIds is placed in the SQL as given and must be SQL list text.
	 */
	public List<PALRepositoryModel> searchRepositoryListForProcessTree(String wsId,String methodId,String category,boolean isUse,boolean isPublish,String deptIds,String palName){
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE 1=1");
		Map<String,Object> paraMap=new HashMap<String,Object>();
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			 sql.append(" AND WSID = :WSID");
			 paraMap.put("WSID",wsId);
		}
		if(!UtilString.isEmpty(methodId)){
			sql.append(" AND PLMETHODID = :METHODID ");
			paraMap.put("METHODID",methodId);
		}
		if(!UtilString.isEmpty(category)){
			 sql.append(" AND PLCATEGORY = :CATEGORY ");
			 paraMap.put("CATEGORY",category);
		}
		if(isUse){
			 sql.append(" AND ISUSE=1 ");
		}
		if(isPublish){
			 sql.append(" AND ISPUBLISH=1 ");
		}
		if (!UtilString.isEmpty(deptIds)) {//部门id
			sql.append(" AND PLDUTYDEPT IN (").append(deptIds).append(")");
		}
		if(!UtilString.isEmpty(palName)){
			 sql.append(" AND PLNAME LIKE :PALNAME  ");
			 paraMap.put("PALNAME","%"+palName+"%");
		}
		sql.append(" ORDER BY PLLEVEL,PLORDERINDEX ");
		return DBSql.query(sql.toString(), paraMap, new PALRespositoryModelMapper());
	}
	
	/**
	 * 根据部ID 获取特定层级的列表
	 */
	public List<PALRepositoryModel> getSpecityLevelByDeptId(String deptId, String wsId, String methodId,
			String category,boolean isUsed,boolean isPublish,int level) {
		// Same department chunking and default-workspace fallback as
		// getAllPALRepositoryModelsByDeptId, plus a level filter when level is positive, ordered
		// by level only.
		Map<String,Object> paraMap=new HashMap<String,Object>();
		
		String deptSql = "";
		StringBuffer sb = new StringBuffer();
		String[] listStr = deptId.split(",");
		int len = listStr.length;
		// the IN list is split into chunks so that no single IN clause grows too long
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				sb.append(" AND (PLDUTYDEPT IN (");
			}
			sb.append(listStr[i]);
			if (i >= 900 && i < (len - 1)) {
				if (i % 900 == 0) {
					sb.append(") OR PLDUTYDEPT IN (");
				} else {
					sb.append(",");
				}
			} else if (i < (len - 1)) {
				sb.append(",");
			}
			if (i == len - 1) {
				sb.append("))");
			}
		}
		deptSql = sb.toString();
		
		String wsIdSql = "";
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			wsIdSql=" AND WSID = :WSID";
			paraMap.put("WSID", wsId);
		}

		String methodIdSql = "";
		if(!UtilString.isEmpty(methodId)){
			methodIdSql=" AND PLMETHODID = :METHODID";
			paraMap.put("METHODID",methodId);
		}
		
		String categorySql="";
		if(!UtilString.isEmpty(category)){
			categorySql=" AND PLCATEGORY = :CATEGORY";
			paraMap.put("CATEGORY",category);
		}
		
		String useSql="";
		if(isUsed){
			useSql=" AND ISUSE=1";
		}
		
		String publishSql="";
		if(isPublish){
			publishSql=" AND ISPUBLISH=1";
		}
		
		String levelSql = "";
		if(level > 0){
			levelSql = " AND PLLEVEL = :PLLEVEL";
			paraMap.put("PLLEVEL", level);
		}
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1 "+useSql+publishSql+wsIdSql+deptSql+methodIdSql+categorySql+levelSql+" ORDER BY PLLEVEL ASC";
		return DBSql.query(sql, paraMap, new PALRespositoryModelMapper());
	}
	
	/**
	 * Blurred search: text criteria are combined inside one parenthesized group, while workspace,
	 * use, publish, duty, level and property filters are ANDed outside it. Milestone display
	 * labels are turned into codes 0 to 6 and four method labels into method IDs by substring
	 * match, tried in the order written; other values pass through as they are.
	 */
	public List<PALRepositoryModel> searchByBlur(String wsId, String plName, String plNo, String pid, int bottomLevel,
			String plDesc, String plRd, String plRp, String pm, String plInput, String plOutput, int execType,
			String color, String category, String methodId,boolean isUsed,boolean isPublish, String dutyDept, String dutyPerson, int plLevel, JSONArray paramMap,
			String order) {
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE 1=1");
		Map<String,Object> params = new HashMap<String,Object>();
		if(!UtilString.isEmpty(wsId)){
			sql.append(" AND WSID=:WSID");
			params.put("WSID", wsId);
		}
		// blurStart marks where the group begins so it can be tidied or removed once every
		// criterion is appended; with only plNo set, AND ( OR PLNO LIKE :PLNO ends as AND ( PLNO
		// LIKE :PLNO ).
		int blurStart = sql.length();
		sql.append(" AND (");
		if(!UtilString.isEmpty(plName)){
			String namelike = "";
			if(StringUtil.containSpecialChar(plName)){
				namelike = "'%"+StringUtil.replaceSqlStr(plName,AWSServerConf.isMySQL())+"%'"+(AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				}else{
				namelike = ":PLNAME";
				params.put("PLNAME", "%"+plName+"%");
				}
			sql.append(" PLNAME like ").append(namelike);
		}
		if(!UtilString.isEmpty(plNo)){
			sql.append(" OR PLNO LIKE :PLNO");
			params.put("PLNO", "%"+plNo+"%");
		}
		if(!UtilString.isEmpty(plDesc)){
			sql.append(" OR PLDESC LIKE :PLDESC");
			params.put("PLDESC", "%"+plDesc+"%");
		}
		if(!UtilString.isEmpty(pm)){
			if(pm.equals("规划")){
				pm="0";
			}else if(pm.equals("梳理")){
				pm="1";
			}else if(pm.equals("设计")){
				pm="2";
			}else if(pm.equals("实施")){
				pm="3";
			}else if(pm.equals("测试")){
				pm="4";
			}else if(pm.equals("运行")){
				pm="5";
			}else if(pm.equals("暂停")){
				pm="6";
			}
			sql.append(" OR PM=:PM");
			params.put("PM", pm);
		}
		if(!UtilString.isEmpty(plInput)){
			sql.append(" OR PLINPUT LIKE :PLINPUT");
			params.put("PLINPUT", "%"+plInput+"%");
		}
		if(!UtilString.isEmpty(plOutput)){
			sql.append(" OR PLOUTPUT LIKE :PLOUTPUT");
			params.put("PLOUTPUT", "%"+plOutput+"%");
		}
		
		// Inside the group, execType and color are joined with AND, while category and method are
		// joined with OR.
		if(execType != -1){
			sql.append(" AND PLEXECTYPE=:PLEXECTYPE");
			params.put("PLEXECTYPE", execType);
		}
		if(!UtilString.isEmpty(color)){
			sql.append(" AND PLCOLOR=:PLCOLOR");
			params.put("PLCOLOR", color);
		}
		if(!UtilString.isEmpty(category)){
			sql.append(" OR PLCATEGORY=:PLCATEGORY");
			params.put("PLCATEGORY", category);
		}
		if(!UtilString.isEmpty(methodId)){
			if(methodId.indexOf("价值链图") > -1){
				methodId = "process.evc";
		     }else if(methodId.indexOf("流程图") > -1){
		    	 methodId = "process.flowchart";
		     }else if(methodId.indexOf("事件驱动的过程链图") > -1){
		    	 methodId = "process.epc";
		     }else if(methodId.indexOf("BPMN流程图") > -1){
		    	 methodId = "process.bpmn2";
		     }
			sql.append(" OR PLMETHODID=:PLMETHODID");
			params.put("PLMETHODID", methodId);
		}
		// The first term inside the group drops its leading OR or AND; an empty group is left out.
		String blur = sql.substring(blurStart).replaceFirst("^ AND \\( (OR|AND) ", " AND ( ");
		if (blur.equals(" AND (")) {
			sql.setLength(blurStart);
		} else {
			sql.replace(blurStart, sql.length(), blur).append(" )");
		}
		if(isUsed){
			sql.append(" AND ISUSE=1");
		}
		if(isPublish){
			sql.append(" AND ISPUBLISH=1");
		}
		if(!UtilString.isEmpty(dutyDept)){
			sql.append(" AND PLDUTYDEPT=:PLDUTYDEPT");
			params.put("PLDUTYDEPT", dutyDept);
		}
		if(!UtilString.isEmpty(dutyPerson)){
			sql.append(" AND PLDUTYPERSON=:PLDUTYPERSON");
			params.put("PLDUTYPERSON", dutyPerson);
		}
		if(plLevel != -1){
			sql.append(" AND PLLEVEL=:PLLEVEL");
			params.put("PLLEVEL", plLevel);
		}
		
		if(paramMap != null && paramMap.size() > 0){
			boolean flag = false;
			StringBuilder tables = new StringBuilder("");
			StringBuilder wheres = new StringBuilder("");
			for(int i = 0; i < paramMap.size(); i++){
				JSONObject param = paramMap.getJSONObject(i);
				if(flag){
					tables.append(" , ");
					wheres.append(" AND ");
				}else{
					flag = true;
					wheres.append(" WHERE ");
				}
				tables.append(" SYS_COE_PAL_PROPERTY p"+i);
				String key = param.getString("key");
				String value = param.getString("value");
				wheres.append("p"+i+".PROPERTYID=:PROPKEY"+i+" AND p"+i+".PROPERTYVALUE=:PROPVALUE"+i);
				params.put("PROPKEY"+i, key);
				params.put("PROPVALUE"+i, value);
			}
			sql.append(" AND ID IN (SELECT p0.PLID FROM ").append(tables).append(wheres).append(" )");
		}
		//排序
		if(!UtilString.isEmpty(order)){
			sql.append(" ORDER BY ").append(order);
		}
		
		return DBSql.query(sql.toString(), params, new PALRespositoryModelMapper());
	}

	/**
	 * 根据当前角色的最大层级获取大厅界面可以显示的所有构件信息
	 */
	public List<PALRepositoryModel> getDoorPALRepositoryModels(String wsId, int level, String methodId,
			String category,boolean isUsed,boolean isPublish) {
		// Elements with the DEFAULT_WSID fallback, a level filter when level is positive, and
		// optional method, category, use and publish filters, all values bound by name and ordered
		// by level and order index.
		Map<String,Object> params = new HashMap<String,Object>();
		
		String wsIdSql = "";
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			wsIdSql = " AND WSID = :WSID";
			params.put("WSID", wsId);
		}
		
		String levelSql = "";
		if(level > 0){
			levelSql = " AND PLLEVEL = :LEVEL ";
			params.put("LEVEL", level);
		}
		
		String methodIdSql = "";
		if(!UtilString.isEmpty(methodId)){
			methodIdSql=" AND PLMETHODID = :METHODID";
			params.put("METHODID",methodId);
		}
		
		String categorySql="";
		if(!UtilString.isEmpty(category)){
			categorySql=" AND PLCATEGORY = :CATEGORY";
			params.put("CATEGORY",category);
		}
		
		String useSql="";
		if(isUsed){
			useSql=" AND ISUSE=1";
		}
		
		String publishSql="";
		if(isPublish){
			publishSql=" AND ISPUBLISH=1";
		}
		
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1 "+useSql+publishSql+wsIdSql+methodIdSql+categorySql+levelSql+" ORDER BY PLLEVEL, PLORDERINDEX";
		return DBSql.query(sql, params, new PALRespositoryModelMapper());
	}

}

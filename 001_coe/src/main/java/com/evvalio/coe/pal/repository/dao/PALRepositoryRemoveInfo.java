/*
 * Keeps the recycle-bin header table SYS_COE_PAL_REPOSITORY_R_INFO, where each row records who
 * removed a repository resource, when, in which workspace and of what type, while
 * PALRepositoryRemove keeps the removed models linked to that row by its id. The multi-step
 * methods open one connection, turn auto-commit off, write or delete the header row first and then
 * the linked models through PALRepositoryRemove on the same connection, rolling back when a model
 * step throws. Most entry points call checkTable first, which creates this table and asks
 * PALRepositoryRemove to check its own table when this one is missing. Restoring reads the header
 * row and the cached removed models, reinserts the models into the live repository and then clears
 * both recycle-bin tables.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveInfoModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PALRepositoryRemoveInfo extends DaoObject<PALRepositoryRemoveInfoModel> {

    @Override
    public int insert(PALRepositoryRemoveInfoModel model) throws AWSDataAccessException {
        // An id of "" or "0" counts as unset and is replaced by a fresh UUID; a null id throws
        // here, since equals is called on it.
        if (model.getId().equals("") || model.getId().equals("0"))
            model.setId(UUIDGener.getUUID());
        // Keys are column names, so DBSql.getInsertStatement builds the column list from this map,
        // and DBSql.update binds values by the same keys.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ID",             model.getId());
        paraMap.put("REMOVEUSER",     model.getRemoveUser());
        paraMap.put("REMOVETIME",     model.getRemoveTime());
        paraMap.put("WSID",           model.getWsId());
        paraMap.put("RESOURCEID",     model.getRemoveResource());
        paraMap.put("REMOVETYPE",     model.getRemoveType());
        String sql = DBSql.getInsertStatement(entityName(), paraMap);
        int r = DBSql.update(sql, paraMap);
        return r;
    }


    public boolean insertRemoveInfoAndRemoveModels(PALRepositoryRemoveInfoModel model, List<PALRepositoryModel> models) {
        boolean flag = true;

        // Runs before the connection is opened, so both this table and the removed-model table
        // exist before either insert.
        checkTable();

        Connection conn = DBSql.open();

        try {
            // Keeps the header insert and every model insert in one transaction so they can be
            // rolled back together.
            conn.setAutoCommit(false);

            // Same id rule as insert; the id must be settled before the loop, which copies it into
            // each model as its removeId.
            if (model.getId().equals("") || model.getId().equals("0"))
                model.setId(UUIDGener.getUUID());
            Map<String, Object> paraMap = new HashMap<String, Object>();
            paraMap.put("ID",             model.getId());
            paraMap.put("REMOVEUSER",     model.getRemoveUser());
            paraMap.put("REMOVETIME",     model.getRemoveTime());
            paraMap.put("WSID",           model.getWsId());
            paraMap.put("RESOURCEID",     model.getRemoveResource());
            paraMap.put("REMOVETYPE",     model.getRemoveType());
            String sql = DBSql.getInsertStatement(entityName(), paraMap);
            int r = DBSql.update(conn, sql, paraMap);


            // Models are written only when the header row went in; a zero count returns false and
            // no model is written.
            if (r > 0) {
                PALRepositoryRemove removeDao = new PALRepositoryRemove();
                try {
                    for (int i = 0; i < models.size(); i++) {
                        // Each element is cast to PALRepositoryModelImpl to reach setRemoveId, so
                        // any other implementation raises ClassCastException, which no catch below
                        // handles.
                        PALRepositoryModelImpl obj = (PALRepositoryModelImpl) models.get(i);
                        obj.setRemoveId(model.getId());
                        removeDao.insert(conn, obj);
                    }
                } catch (AWSDataAccessException e1) {
                    // The first failing model ends the loop; rollback undoes the header row and
                    // any models already inserted on this connection.
                    flag = false;
                    e1.printStackTrace();
                    try {
                        conn.rollback();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                flag = false;
            }
            // The finally block still runs after this return, restoring auto-commit and closing
            // the connection.
            return flag;
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            try {
                // Under JDBC, switching auto-commit back on during an open transaction commits it,
                // so work not rolled back is committed at this point.
                conn.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            DBSql.close(conn);
        }

        return flag;

    }

    @Override
    public int update(PALRepositoryRemoveInfoModel model) throws AWSDataAccessException {
        return 0;
    }

    public String entityName() {
        return "SYS_COE_PAL_REPOSITORY_R_INFO";
    }

    public RowMapper<PALRepositoryRemoveInfoModel> rowMapper() {
        return new Mapper();
    }

    private class Mapper implements RowMapper<PALRepositoryRemoveInfoModel> {
        @Override
        public PALRepositoryRemoveInfoModel mapRow(ResultSet rset, int rowNum) throws SQLException {
            PALRepositoryRemoveInfoModel model = new PALRepositoryRemoveInfoModel();
            try {
                model.setId(rset.getString("ID"));
                model.setRemoveUser(rset.getString("REMOVEUSER"));
                model.setRemoveTime(rset.getTimestamp("REMOVETIME"));
                model.setWsId(rset.getString("WSID"));
                model.setRemoveResource(rset.getString("RESOURCEID"));
                model.setRemoveType(rset.getInt("REMOVETYPE"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }
    }


    /**
     * 通过id获取删除信息
     * @param removeId
     * @return
     */
    public PALRepositoryRemoveInfoModel getRemoveInfoById(String removeId) {
        String sql = "SELECT * FROM "+entityName()+" WHERE id=?";
        List<PALRepositoryRemoveInfoModel> list = DBSql.query(sql, rowMapper(), new Object[]{removeId});
        // The id is the primary key, so at most one row is expected; no row gives null.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 根据@wsId统计删除信息数量
     * @param wsId
     * @return
     */
    public int getTotalNum(String wsId) {
        // Table creation is checked before counting so a fresh database yields 0 instead of an
        // error.
        this.checkTable();
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) AS totalCount FROM ").append(entityName());
        Map<String,Object> paraMap = new HashMap<String,Object>();
        // A null or empty wsId drops the filter and counts every header row in all workspaces.
        if(wsId!=null && !"".equals(wsId)){
            // This query uses a named parameter bound from paraMap, while the list queries use
            // positional ? bindings.
            sql.append(" WHERE WSID=:wsid");
            paraMap.put("wsid", wsId);
        }
        return DBSql.getInt(sql.toString(), "totalCount", paraMap);
    }

    /**
     * 根据@wsId和分页信息查出业务单元下的所有删除信息
     * @return
     */
    public List<PALRepositoryRemoveInfoModel> selectModelsByPagination(int start, int limit, String wsId){
        this.checkTable();
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName());
        // An empty array when unfiltered, so the plain query runs with no bound values.
        Object[] params = new Object[0];
        if(wsId!=null && !"".equals(wsId)){
            sql.append(" WHERE wsid=?");
            params = new Object[]{wsId};
        }

        // Newest removals come first; ordering is added before pagination so the page is cut from
        // the sorted result.
        sql.append(" ORDER BY removetime DESC");
        String sqlStr = sql.toString();
        // A start of -1 returns every matching row; any other value wraps the SQL with
        // SQLPagination using start and limit.
        if (start != -1) {
            sqlStr = SQLPagination.getPaginitionSQL(sql.toString(), start, limit);
        }

        return DBSql.query(sqlStr, this.rowMapper(), params);
    }

    /**
     * 根据@teamId统计删除信息数量
     * @param teamId
     * @return
     */
    public int getTotalNumByTeamId(String teamId){
        this.checkTable();
        // Only header rows whose RESOURCEID also appears in SYS_COE_TEAM_PERM are counted; without
        // a teamId the join still applies, just across all teams.
        StringBuilder sql = new StringBuilder("SELECT COUNT(r.ID) AS totalCount FROM "+entityName()+" r, SYS_COE_TEAM_PERM p WHERE r.RESOURCEID = p.RESOURCEID");
        Map<String,Object> paraMap = new HashMap<String,Object>();
        if(teamId!=null && !"".equals(teamId)){
            sql.append(" AND p.TEAMID=:teamId");
            paraMap.put("teamId", teamId);
        }
        return DBSql.getInt(sql.toString(), "totalCount", paraMap);
    }

    /**
     * 根据@teamId和分页信息查出所有删除信息
     * @param start
     * @param limit
     * @param teamId
     * @return
     */
    public List<PALRepositoryRemoveInfoModel> selectModelsByTeamId(int start, int limit, String teamId) {
        this.checkTable();
        // Selects only r.* so the Mapper sees the header table's columns and not the permission
        // table's.
        StringBuilder sql = new StringBuilder("SELECT r.* FROM " + entityName() + " r, SYS_COE_TEAM_PERM p WHERE r.RESOURCEID = p.RESOURCEID");
        Object[] params = new Object[0];
        if (teamId != null && !"".equals(teamId)) {
            sql.append(" AND p.TEAMID=?");
            params = new Object[]{teamId};
        }

        sql.append(" ORDER BY r.removetime DESC");
        String sqlStr = sql.toString();
        // Same paging rule as selectModelsByPagination: -1 means no paging.
        if (start != -1) {
            sqlStr = SQLPagination.getPaginitionSQL(sql.toString(), start, limit);
        }
        return DBSql.query(sqlStr, this.rowMapper(), params);
    }


    /**
     * 删除删除信息
     * @param ids
     * @return
     */
    public boolean deleteRemoveInfoAndRemoveModels(String ids) {
        boolean flag = true;

        Connection conn = DBSql.open();

        try {
            conn.setAutoCommit(false);
            // The WHERE clause is built below from groups of IN lists joined with OR, so ids must
            // be a non-null comma-separated string.
            StringBuffer sql = new StringBuffer("DELETE FROM "+entityName()+" WHERE ");
            // An empty string still splits into one element, giving a single IN group bound to an
            // empty value.
            String[] ids_arr = ids.split(",");
            Object[] params = new Object[ids_arr.length];
            long valueSize = ids_arr.length;
            // 每组最多900个id，分组拼接IN条件
            int bathSize = (int)(valueSize/900+(valueSize%900==0?0 : 1));
            for(int i=0;i<bathSize;i++){

                if(i==0){
                    sql.append(" id IN ( ");
                }else{
                    sql.append(" OR id IN (  ");
                }

                // j runs over the current group's slice, stopping at the group end or the last id,
                // and fills params at the same global index so placeholders and values stay
                // aligned.
                for(int j=i*900;j<900*(i+1) && j<(valueSize);j++){
                    sql.append("?");
                    // Ids are trimmed and single quotes stripped, so a list such as 'a', 'b' binds
                    // plain a and b.
                    params[j] = ids_arr[j].trim().replace("'", "");
                    // A comma follows every placeholder except the last of a group or the last id
                    // overall; e.g. with 3 ids the group becomes ?,?,? with no trailing comma.
                    if(j<900*(i+1)-1 && j<(valueSize-1)){
                        sql.append(",");
                    }
                }
                sql.append(" ) ");
            }

            int r = DBSql.update(conn, sql.toString(), params);
            // Linked models are deleted only when at least one header row was removed; otherwise
            // the method returns true with nothing else deleted.
            if (r > 0) {
                String[] idArray = ids.split(",");
                PALRepositoryRemove removeDao = new PALRepositoryRemove();
                for (String id : idArray) {
                    try {
                        // Quotes are stripped again because this second split works on the raw
                        // input string.
                        id = id.replace("'", "");
                        removeDao.deleteModelsByRemoveId(conn, id);
                    } catch (AWSDataAccessException e1) {
                        flag = false;
                        // Rolls back the header deletes and any model deletes already done, then
                        // stops at the first failing id; a SQLException from rollback is caught by
                        // the outer handler.
                        conn.rollback();
                        break;
                    }
                }


            }
            return flag;

        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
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
     * 删除删除信息
     * @param id
     * @return
     */
    public int deleteById(String id) {
        // Removes only the header row on its own connection; models linked by this id in the
        // removed-model table are left in place.
        String sql = "DELETE FROM " + entityName() + " WHERE id=?";
        return DBSql.update(sql, new Object[]{id});
    }

    /**
     * 根据wsId删除所有删除信息
     * @param wsId
     * @return
     */
    public int deleteByWsId(String wsId) {
        // Removes only header rows of the workspace; the removed models of that workspace stay in
        // their table.
        String sql = "DELETE FROM "+entityName()+" WHERE WSID=?";
        return DBSql.update(sql, new Object[]{wsId});
    }

    /**
     * 根据wsId删除所有删除信息
     * @param wsId
     * @return
     */
    public boolean deleteRemoveInfoAndRemoveModelsByWsId(String wsId) {
        boolean flag = true;

        Connection conn = DBSql.open();

        try {
            conn.setAutoCommit(false);

            String sql = "DELETE FROM " + entityName() + " WHERE WSID=?";
            // Header rows go first; the linked models are deleted on the same connection only if
            // any header row matched.
            int r = DBSql.update(conn, sql, new Object[]{wsId});

            if (r > 0) {
                PALRepositoryRemove removeDao = new PALRepositoryRemove();
                try {
                    removeDao.deleteModelsByWsId(conn, wsId);
                }catch (AWSDataAccessException e1) {
                    flag = false;
                    // Rollback restores the header rows deleted above; a SQLException from
                    // rollback is caught by the outer handler and also yields false.
                    conn.rollback();
                }

            }
            return flag;
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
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
     * 恢复删除信息
     * @param removeId
     * @return
     */
    public boolean restoreRecycleModel(String removeId) {
        // A null or empty id, a missing header row or no cached model list all return false before
        // any connection is opened.
        if(UtilString.isEmpty(removeId)){
            return false;
        }
        // The header row comes from the database, while the removed models come from
        // PALRepositoryRemoveCache, not from a query on this connection.
        PALRepositoryRemoveInfoModel removeInfo = new PALRepositoryRemoveInfo().getRemoveInfoById(removeId);
        List<PALRepositoryRemoveModel> list = PALRepositoryRemoveCache.getCache().getModelsByRemoveId(removeId);

        if(removeInfo == null || list == null)
            return false;

        boolean flag = true;
        Connection conn = DBSql.open();
        try {
            conn.setAutoCommit(false);
            int orderIndex = 0;
            String versionId = "";
            String wsId = "";
            String parentId = "";
            // Finds the removed model that is the resource named in the header row and takes its
            // order, version, workspace and parent to place the restore.
            for (PALRepositoryRemoveModel model : list) {
                if(model.getId().equals(removeInfo.getRemoveResource())){
                    orderIndex = model.getOrderIndex();                      //原始排序字段
                    versionId = model.getVersionId();
                    wsId = model.getWsId();
                    parentId = model.getParentId();
                    break;
                }
            }

            // An order index of 0, either stored or because no model matched the header's
            // resource, skips all reordering.
            if(orderIndex != 0){
                for(PALRepositoryRemoveModel model : list){
                    // Every removed model sharing the resource's versionId gets the same order
                    // index, so all versions land in one slot.
                    if(model.getVersionId().equals(versionId)){
                        PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
                        modelImpl.setOrderIndex(orderIndex);
                    }
                }

                // Live siblings under the same parent at or after that slot move down by one; e.g.
                // restoring into slot 3 among siblings at 1, 3 and 4 makes them 1, 4 and 5.
                List<PALRepositoryModel> brotherModelList = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByPid(wsId, parentId);
                PALRepository dao = new PALRepository();
                for (PALRepositoryModel model : brotherModelList) {
                    if(model.getOrderIndex()>=orderIndex){
                        PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;

                        modelImpl.setOrderIndex(model.getOrderIndex()+1);
                        // Sibling updates go through PALRepository.update, which takes no
                        // connection argument, unlike the inserts below that use conn.
                        dao.update(modelImpl);
                    }
                }

            }

            //1.判断版本
            Set<String> versionIds = new HashSet<>();
            for (PALRepositoryRemoveModel removeModel : list) {
                if(versionIds.contains(removeModel.getVersionId())){

                }
            }
            //2.恢复文件
            if(list.size()>0){
                PALRepository dao = new PALRepository();
                for(PALRepositoryRemoveModel model : list){
                    // Each removed model is reinserted into the live repository table on the
                    // transaction's connection.
                    dao.insert(conn, model);
                }
            }
            //3.删除回收站记录
            String sql = "DELETE FROM " + entityName() + " WHERE id=?";
            // The header row is removed once the models are back; its linked removed-model rows
            // are then deleted only if that row existed.
            int r = DBSql.update(conn, sql, new Object[]{removeId});
            if(r > 0){
                PALRepositoryRemove removeDao = new PALRepositoryRemove();
                removeDao.deleteModelsByRemoveId(conn, removeId);
            }
            conn.commit();
        } catch (AWSDataAccessException e1) {
            flag = false;
            try {
                conn.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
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
     * Returns true in every case; its purpose is the side effect of creating the table when
     * isExistTable reports it missing.
     */
    private boolean checkTable(){
        boolean flag = true;
        if(!isExistTable()){
            String sql_r_info = "";
            // Column types are picked per database dialect; the final else branch covers any
            // database none of the checks match.
            if (AWSServerConf.isOracle()) {
                 sql_r_info = "create table SYS_COE_PAL_REPOSITORY_R_INFO (" +
                        "ID CHAR(36) NOT NULL," +
                        "REMOVEUSER NVARCHAR2(36)," +
                        "REMOVETIME DATE," +
                        "WSID NVARCHAR2(36)," +
                        "RESOURCEID NVARCHAR2(36)," +
                        "REMOVETYPE NUMBER(1)," +
                        "PRIMARY KEY (ID)" +
                        ")";
            }else if(AWSServerConf.isSQLServer()){
                 sql_r_info = "create table SYS_COE_PAL_REPOSITORY_R_INFO (" +
                        "ID NVARCHAR(36) NOT NULL," +
                        "REMOVEUSER NVARCHAR(36)," +
                        "REMOVETIME DATETIME," +
                        "WSID NVARCHAR(36)," +
                        "RESOURCEID NVARCHAR(36)," +
                        "REMOVETYPE SMALLINT," +
                        "PRIMARY KEY (ID)" +
                        ")";
            }else if(AWSServerConf.isMySQL()){
                 sql_r_info = "create table SYS_COE_PAL_REPOSITORY_R_INFO (" +
                        "ID VARCHAR(36) NOT NULL," +
                        "REMOVEUSER VARCHAR(36)," +
                        "REMOVETIME DATETIME," +
                        "WSID VARCHAR(36)," +
                        "RESOURCEID VARCHAR(36)," +
                        "REMOVETYPE SMALLINT(1)," +
                        "PRIMARY KEY (ID)" +
                        ")";
            }else if(AWSServerConf.isDB2()){
                 sql_r_info = "create table SYS_COE_PAL_REPOSITORY_R_INFO (" +
                        "ID NVARCHAR(36) NOT NULL," +
                        "REMOVEUSER NVARCHAR(36)," +
                        "REMOVETIME TIMESTAMP," +
                        "WSID NVARCHAR(36)," +
                        "RESOURCEID NVARCHAR(36)," +
                        "REMOVETYPE SMALLINT," +
                        "PRIMARY KEY (ID)" +
                        ")";
            }else if(AWSServerConf.isPostgreSQL()){
                 sql_r_info = "create table SYS_COE_PAL_REPOSITORY_R_INFO (" +
                        "ID VARCHAR(36) NOT NULL," +
                        "REMOVEUSER VARCHAR(36)," +
                        "REMOVETIME TIMESTAMP," +
                        "WSID VARCHAR(36)," +
                        "RESOURCEID VARCHAR(36)," +
                        "REMOVETYPE SMALLINT," +
                        "PRIMARY KEY (ID)" +
                        ")";
            } else{
                sql_r_info = "create table SYS_COE_PAL_REPOSITORY_R_INFO (" +
                        "ID NVARCHAR(36) NOT NULL," +
                        "REMOVEUSER NVARCHAR(36)," +
                        "REMOVETIME DATETIME," +
                        "WSID NVARCHAR(36)," +
                        "RESOURCEID NVARCHAR(36)," +
                        "REMOVETYPE SMALLINT," +
                        "PRIMARY KEY (ID)" +
                        ")";
            }

            // Executed through DBSql.update without a bound connection, outside any caller's
            // transaction.
            DBSql.update(sql_r_info);

            PALRepositoryRemove removeDao = new PALRepositoryRemove();
            // The removed-model table is checked only when this table was missing, so the two
            // tables are created together.
            removeDao.checkTable();
        }

        return flag;
    }

    private boolean isExistTable() {
        Connection conn = DBSql.open();
        DatabaseMetaData dbmd = null;
        ResultSet rs = null;
        try {
            dbmd = conn.getMetaData();
            if (AWSServerConf.isOracle()) {
                // Oracle's metadata lookup is scoped to the schema named by the upper-cased
                // database user.
                rs = dbmd.getTables(null, AWSServerConf.getDatabaseUsername().toUpperCase(), entityName(), new String[]{"TABLE"});
            } else if (AWSServerConf.isPostgreSQL()) {
                // PostgreSQL stores unquoted table names in lower case, so the lookup uses the
                // lower-cased name.
                rs = dbmd.getTables(null, null, entityName().toLowerCase(), new String[]{"TABLE"});
            } else {
                rs = dbmd.getTables(null, null, entityName(), new String[]{"TABLE"});
            }
            while (rs.next()) {
                String tableName = rs.getString("TABLE_NAME");
                // Matching is case-insensitive and by containment, so any returned table whose
                // name includes this one counts as present.
                if (tableName.toLowerCase().contains(entityName().toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A metadata error reports the table as absent, which makes checkTable try to create
            // it.
            return false;
        } finally {
            // Closes both the result set and the connection opened at the start of this method.
            DBSql.close(conn, null, rs);
        }

        return false;
    }
}

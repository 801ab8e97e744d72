/*
 * Stores repository node records in the SYS_COE_PAL_REPOSITORY_R table, grouped by a REMOVEID
 * value, and mirrors successful writes in PALRepositoryRemoveCache. An insert first builds a
 * column-to-value map with getInsertSqlParam, then DBSql turns it into an INSERT and runs it.
 * Deletes by REMOVEID or WSID evict the matching cache entries only when at least one row was
 * affected. Reads run plain SELECTs and turn each row into a model through the inner Mapper. Only
 * getModelsByWsId calls checkTable first, which creates the table with dialect-specific DDL when
 * database metadata does not report it.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access object whose writes and reads all target the table named by entityName. Each write
 * has two forms: one without a connection argument, and one that runs on a Connection the caller
 * passes in.
 */
public class PALRepositoryRemove extends DaoObject<PALRepositoryRemoveModel> {
    @Override
    public int insert(PALRepositoryRemoveModel obj) throws AWSDataAccessException {
        // The cast requires obj to be a PALRepositoryModelImpl at runtime. Any other
        // PALRepositoryRemoveModel implementation fails here with ClassCastException before any
        // SQL runs.
        PALRepositoryModelImpl model = (PALRepositoryModelImpl)obj;
        // getInsertSqlParam may assign a fresh id, and possibly a versionId, to the model. Because
        // that happens before the cache put below, the cache key is the id actually written to the
        // row.
        Map<String, Object> paraMap = getInsertSqlParam(obj);
        String sql = DBSql.getInsertStatement(this.entityName(), paraMap);
        int r = DBSql.update(sql, paraMap);
        if (r > 0) {
            // Sets the new parent id to the stored parent id, which matches what Mapper does for
            // rows read back, so cached and freshly queried models agree.
            model.setNewParentId(model.getParentId());
            PALRepositoryRemoveCache.getCache().put(model.getId(), model);
        }

        return r;
    }

    /**
     * Same steps as the other insert, but the statement runs on conn. Passing model to
     * getInsertSqlParam compiles only because PALRepositoryModelImpl is also a
     * PALRepositoryRemoveModel.
     */
    public int insert(Connection conn, PALRepositoryModel obj) throws AWSDataAccessException {
        PALRepositoryModelImpl model = (PALRepositoryModelImpl)obj;
        Map<String, Object> paraMap = this.getInsertSqlParam(model);
        String sql = DBSql.getInsertStatement(this.entityName(), paraMap);
        int r = DBSql.update(conn, sql, paraMap);
        if (r > 0) {
            model.setNewParentId(model.getParentId());
            PALRepositoryRemoveCache.getCache().put(model.getId(), model);
        }

        return r;
    }

    /**
     * The map keys are the column names declared in checkTable's DDL. Adding a column needs a
     * matching key here and a matching read in Mapper.
     */
    public Map<String, Object> getInsertSqlParam(PALRepositoryRemoveModel obj) {
        PALRepositoryModelImpl model = (PALRepositoryModelImpl)obj;
        // An id of "" or "0" counts as unset and is replaced with a new UUID. For example, id "0"
        // with versionId "" ends with both set to the same new UUID, while id "0" with versionId
        // "v1" gets a new id and keeps "v1". Both getters must return non-null here.
        if (model.getId().equals("") || model.getId().equals("0")) {
            model.setId(UUIDGener.getUUID());
            if (model.getVersionId().equals("")) {
                model.setVersionId(model.getId());
            }
        }

        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("ID", model.getId());
        paraMap.put("REMOVEID", model.getRemoveId());
        paraMap.put("WSID", model.getWsId());
        paraMap.put("PLNO", model.getNo());
        paraMap.put("PLNAME", model.getName());
        paraMap.put("PLLEVEL", model.getLevel());
        paraMap.put("PLPARENTID", model.getParentId());
        paraMap.put("PLORDERINDEX", model.getOrderIndex());
        paraMap.put("PLDESC", model.getDesc());
        paraMap.put("PLISBOTTOMLEVEL", model.isBottomLevel());
        paraMap.put("PLRD", model.getOwnerDept());
        paraMap.put("PLRP", model.getOwnerUser());
        paraMap.put("PM", model.getMilestone());
        paraMap.put("PLEXECTYPE", model.getExecType());
        paraMap.put("PLSYSTEMNAME", model.getSystemName());
        paraMap.put("PLAWSPID", model.getAWSProcessId());
        paraMap.put("PLDIAGRAMURL", model.getDiagramUrl());
        paraMap.put("PLCOLOR", model.getColor());
        paraMap.put("PLCATEGORY", model.getMethodCategory());
        paraMap.put("PLMETHODID", model.getMethodId());
        paraMap.put("PLVER", model.getVersion());
        paraMap.put("PLVERSIONID", model.getVersionId());
        // These three columns are written as "" when null. The other string columns go in exactly
        // as the getters return them, null included.
        paraMap.put("FILEPATH", model.getFilePath() == null ? "" : model.getFilePath());
        paraMap.put("PLINPUT", model.getInput() == null ? "" : model.getInput());
        paraMap.put("PLOUTPUT", model.getOutput() == null ? "" : model.getOutput());
        // The stored history count is a String and must parse as a decimal int. A value such as ""
        // or null throws NumberFormatException before any SQL runs. Mapper turns the int column
        // back into a String, so "3" round-trips as "3".
        paraMap.put("HISTORYMAXVERSION", Integer.parseInt(model.getHistoryMaxVersion()));
        // Booleans are stored as 1 or 0 for the SMALLINT or NUMBER(1) columns. Mapper treats only
        // the value 1 as true.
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
        paraMap.put("EXT1", model.getExt1());
        paraMap.put("EXT2", model.getExt2());
        paraMap.put("EXT3", model.getExt3());
        paraMap.put("EXT4", model.getExt4());
        return paraMap;
    }

    @Override
    public int update(PALRepositoryRemoveModel model) throws AWSDataAccessException {
        return 0;
    }

    /**
     * Single source of the table name for every query, delete, insert and existence check in this
     * class. The DDL strings in checkTable repeat the same name literally.
     */
    public String entityName() {
        return "SYS_COE_PAL_REPOSITORY_R";
    }

    /**
     * Mapper is an inner class so it can call putString on this instance. A new one is created on
     * each call.
     */
    public RowMapper<PALRepositoryRemoveModel> rowMapper() {
        return new PALRepositoryRemove.Mapper();
    }

    /**
     * Turns null into "" and passes other values through unchanged. Mapper uses it for most string
     * columns so those fields are never null.
     */
    public String putString(String obj) {
        return obj == null ? "" : obj;
    }

    /**
     * Returns every row sharing one REMOVEID, or an empty list when none match.
     */
    public List<PALRepositoryRemoveModel> getModelsByInfoId(String removeInfoId) {
        String sql = "SELECT * FROM " + this.entityName() + " WHERE REMOVEID=?";
        return DBSql.query(sql, this.rowMapper(), new Object[]{removeInfoId});
    }

    /**
     * removeInfoIds is a comma-separated list, and each item may be wrapped in single quotes. The
     * ids are bound as parameters in IN lists of at most 900 placeholders each, joined with OR,
     * which keeps every list under the 1000-item IN limit some databases such as Oracle enforce.
     */
    public List<PALRepositoryRemoveModel> getModelsByInfoIds(String removeInfoIds) {
        StringBuffer sql = new StringBuffer("SELECT * FROM " + this.entityName() + " WHERE ");
        // An empty input string still splits into one element, "", so the query becomes REMOVEID
        // IN ( ? ) bound to "".
        String[] removeInfoId_arr = removeInfoIds.split(",");
        List<Object> params = new ArrayList<>();
        int numPerList = 900;
        long valueSize = (long)removeInfoId_arr.length;
        // Ceiling division gives the number of IN groups. For example, 1901 ids give 1901/900 = 2
        // with remainder 101, so 3 groups holding 900, 900 and 101 placeholders.
        int batchSize = (int)(valueSize / (long)numPerList + (long)(valueSize % (long)numPerList == 0L ? 0 : 1));

        for(int i = 0; i < batchSize; ++i) {
            // The first group follows WHERE directly, and each later group is OR-ed on so any
            // matching group selects the row.
            if (i == 0) {
                sql.append(" REMOVEID IN ( ");
            } else {
                sql.append(" OR REMOVEID IN (  ");
            }

            // j walks the slice [i*900, (i+1)*900) of the id array, stopping early at the array's
            // end on the last group.
            for(int j = i * numPerList; j < numPerList * (i + 1) && (long)j < valueSize; ++j) {
                sql.append("?");
                params.add(this.unquoteId(removeInfoId_arr[j]));
                // Adds a comma after every placeholder except the last in its group or the last
                // overall. With 1901 ids, j = 899 gets no comma because it is 900*1 - 1, and j =
                // 1900 gets none because it is the final id.
                if (j < numPerList * (i + 1) - 1 && (long)j < valueSize - 1L) {
                    sql.append(",");
                }
            }

            sql.append(" ) ");
        }

        return DBSql.query(sql.toString(), this.rowMapper(), params.toArray());
    }

    /**
     * Trims whitespace, then strips one pair of enclosing single quotes only when both ends have
     * one. For example, " 'abc' " becomes "abc", while "'ab" and "'" are returned as trimmed.
     */
    private String unquoteId(String value) {
        String v = value.trim();
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    /**
     * ID is the primary key, so the list holds at most one model.
     */
    public List<PALRepositoryRemoveModel> getModelsById(String uuid) {
        String sql = "SELECT * FROM " + this.entityName() + " WHERE ID=?";
        return DBSql.query(sql, this.rowMapper(), new Object[]{uuid});
    }

    public List<PALRepositoryRemoveModel> getModelsByWsId(String wsId) {
        // The table is created on demand before this read. The other queries and deletes assume it
        // already exists.
        this.checkTable();
        String sql = "SELECT * FROM " + this.entityName() + " WHERE WSID=?";
        return DBSql.query(sql, this.rowMapper(), new Object[]{wsId});
    }

    /**
     * The cache is evicted only when the database deleted at least one row. A zero-row delete
     * leaves any cached entries for that removeId in place.
     */
    public int deleteModelsByRemoveId(String removeId) {
        String sql = "DELETE FROM " + this.entityName() + " WHERE REMOVEID=?";
        int r = DBSql.update(sql, new Object[]{removeId});
        if (r > 0) {
            PALRepositoryRemoveCache.getCache().removeModelsByRemoveId(removeId);
        }

        return r;
    }

    /**
     * Same as the method above, but the DELETE runs on the caller's connection.
     */
    public int deleteModelsByRemoveId(Connection conn, String removeId) throws AWSDataAccessException {
        String sql = "DELETE FROM " + this.entityName() + " WHERE REMOVEID=?";
        int r = DBSql.update(conn, sql, new Object[]{removeId});
        if (r > 0) {
            PALRepositoryRemoveCache.getCache().removeModelsByRemoveId(removeId);
        }

        return r;
    }

    /**
     * Removes every row of one workspace and then the cached entries for it, again only when rows
     * were deleted.
     */
    public int deleteModelsByWsId(String wsId) {
        String sql = "DELETE FROM " + this.entityName() + " WHERE WSID=?";
        int r = DBSql.update(sql, new Object[]{wsId});
        if (r > 0) {
            PALRepositoryRemoveCache.getCache().removeModelsByWsId(wsId);
        }

        return r;
    }

    /**
     * Workspace delete on the caller's connection, with the same cache rule.
     */
    public int deleteModelsByWsId(Connection conn, String wsId) throws AWSDataAccessException {
        String sql = "DELETE FROM " + this.entityName() + " WHERE WSID=?";
        int r = DBSql.update(conn, sql, new Object[]{wsId});
        if (r > 0) {
            PALRepositoryRemoveCache.getCache().removeModelsByWsId(wsId);
        }

        return r;
    }

    /**
     * Creates the table when isExistTable reports it missing. flag is never changed, so this
     * always returns true, whether or not creation happened or succeeded.
     */
    public boolean checkTable() {
        boolean flag = true;
        if (!this.isExistTable()) {
            String sql_r = "";
            // Dialects are checked in this order, and any database that matches none of them gets
            // the generic NVARCHAR and DATETIME form in the final branch. Column names stay the
            // same across all branches so getInsertSqlParam and Mapper work unchanged.
            if (AWSServerConf.isOracle()) {
                sql_r = "create table SYS_COE_PAL_REPOSITORY_R (ID CHAR(36) NOT NULL, REMOVEID CHAR(36), WSID CHAR(36), PLRID CHAR(36)," + "	PLNO NVARCHAR2(36)," + "	PLNAME NVARCHAR2(128), PLLEVEL NUMBER(2), PLPARENTID NVARCHAR2(36), PLORDERINDEX NUMBER(3)," + "	PLISBOTTOMLEVEL NUMBER(1), PLDESC NVARCHAR2(2000)," + "	PLRD NVARCHAR2(36)," + "	PLRP NVARCHAR2(36)," + "	PM NVARCHAR2(36), PLINPUT NVARCHAR2(255)," + "	PLOUTPUT NVARCHAR2(255), PLEXECTYPE NUMBER(1), PLSYSTEMNAME NVARCHAR2(36)," + "	PLAWSPID CHAR(36), PLDIAGRAMURL NVARCHAR2(255), PLCOLOR NVARCHAR2(36), PLCATEGORY NVARCHAR2(36), PLMETHODID NVARCHAR2(36), PLVER NUMBER(3), PLVERSIONID CHAR(36), ISUSE NUMBER(1), ISPUBLISH NUMBER(1), ISSYSTEMFILE NUMBER(1), ISSTOP NUMBER(1), ISAPPROVAL NUMBER(1), FILEPATH NVARCHAR2(255), HISTORYMAXVERSION NUMBER(6), VIEWCOUNT NUMBER(12), CREATEUSER VARCHAR2(36), MODIFYUSER VARCHAR2(36), CREATEDATE DATE, MODIFYDATE DATE, PLDUTYDEPT NVARCHAR2(255), PLDUTYPERSON NVARCHAR2(255), EXT1 NVARCHAR2(255), EXT2 NVARCHAR2(255), EXT3 NVARCHAR2(255), EXT4 NVARCHAR2(255), PRIMARY KEY (ID))";
            } else if (AWSServerConf.isSQLServer()) {
                sql_r = "create table SYS_COE_PAL_REPOSITORY_R (ID NVARCHAR(36) NOT NULL, REMOVEID NVARCHAR(36) NOT NULL, WSID  NVARCHAR(36),PLRID  NVARCHAR(36),PLNO  NVARCHAR(36),PLNAME  NVARCHAR(128),PLLEVEL  SMALLINT ,PLPARENTID  NVARCHAR(36),PLORDERINDEX  SMALLINT ,PLISBOTTOMLEVEL  SMALLINT ,PLDESC  NVARCHAR(2000),PLRD  NVARCHAR(36),PLRP  NVARCHAR(36),PM  NVARCHAR(36),PLINPUT  NVARCHAR(255),PLOUTPUT  NVARCHAR(255),PLEXECTYPE  SMALLINT ,PLSYSTEMNAME  NVARCHAR(36),PLAWSPID  NVARCHAR(36),PLDIAGRAMURL  NVARCHAR(255),PLCOLOR  NVARCHAR(36),PLCATEGORY  NVARCHAR(36),PLMETHODID  NVARCHAR(36),PLVER  SMALLINT ,PLVERSIONID  NVARCHAR(36),ISUSE  SMALLINT ,ISPUBLISH  SMALLINT ,ISSYSTEMFILE  SMALLINT ,ISSTOP  SMALLINT ,ISAPPROVAL  SMALLINT ,FILEPATH  NVARCHAR(255),HISTORYMAXVERSION  NUMERIC(6),VIEWCOUNT  NUMERIC(12),CREATEUSER VARCHAR(36),MODIFYUSER VARCHAR(36),CREATEDATE DATETIME,MODIFYDATE DATETIME,PLDUTYDEPT NVARCHAR(255),PLDUTYPERSON NVARCHAR(255),EXT1 NVARCHAR(255),EXT2 NVARCHAR(255),EXT3 NVARCHAR(255),EXT4 NVARCHAR(255), PRIMARY KEY (ID))";
            } else if (AWSServerConf.isMySQL()) {
                sql_r = "create table SYS_COE_PAL_REPOSITORY_R (ID VARCHAR(36) NOT NULL, REMOVEID VARCHAR(36) NOT NULL, WSID VARCHAR(36),PLRID VARCHAR(36),PLNO VARCHAR(36),PLNAME VARCHAR(128),PLLEVEL SMALLINT(2),PLPARENTID VARCHAR(36),PLORDERINDEX SMALLINT(3),PLISBOTTOMLEVEL SMALLINT(1),PLDESC text ,PLRD VARCHAR(36),PLRP VARCHAR(36),PM VARCHAR(36),PLINPUT VARCHAR(255),PLOUTPUT VARCHAR(255),PLEXECTYPE SMALLINT(1),PLSYSTEMNAME VARCHAR(36),PLAWSPID VARCHAR(36),PLDIAGRAMURL VARCHAR(255),PLCOLOR VARCHAR(36),PLCATEGORY VARCHAR(36),PLMETHODID VARCHAR(36),PLVER SMALLINT(3),PLVERSIONID VARCHAR(36),ISUSE SMALLINT(1),ISPUBLISH SMALLINT(1),ISSYSTEMFILE SMALLINT(1),ISSTOP SMALLINT(1),ISAPPROVAL SMALLINT(1),FILEPATH VARCHAR(255),HISTORYMAXVERSION NUMERIC(6),VIEWCOUNT NUMERIC(12),CREATEUSER VARCHAR(36),MODIFYUSER VARCHAR(36),CREATEDATE DATETIME,MODIFYDATE DATETIME,PLDUTYDEPT VARCHAR(255),PLDUTYPERSON VARCHAR(255),EXT1 VARCHAR(255),EXT2 VARCHAR(255),EXT3 VARCHAR(255),EXT4 VARCHAR(255), PRIMARY KEY (ID))";
            } else if (AWSServerConf.isDB2()) {
                sql_r = "create table SYS_COE_PAL_REPOSITORY_R (ID NVARCHAR(36) NOT NULL, REMOVEID NVARCHAR(36) NOT NULL, WSID  NVARCHAR(36),PLRID  NVARCHAR(36),PLNO  NVARCHAR(36),PLNAME  NVARCHAR(128),PLLEVEL  SMALLINT ,PLPARENTID  NVARCHAR(36),PLORDERINDEX  SMALLINT ,PLISBOTTOMLEVEL  SMALLINT ,PLDESC  NVARCHAR(2000),PLRD  NVARCHAR(36),PLRP  NVARCHAR(36),PM  NVARCHAR(36),PLINPUT  NVARCHAR(255),PLOUTPUT  NVARCHAR(255),PLEXECTYPE  SMALLINT ,PLSYSTEMNAME  NVARCHAR(36),PLAWSPID  NVARCHAR(36),PLDIAGRAMURL  NVARCHAR(255),PLCOLOR  NVARCHAR(36),PLCATEGORY  NVARCHAR(36),PLMETHODID  NVARCHAR(36),PLVER  SMALLINT ,PLVERSIONID  NVARCHAR(36),ISUSE  SMALLINT ,ISPUBLISH  SMALLINT ,ISSYSTEMFILE  SMALLINT ,ISSTOP  SMALLINT ,ISAPPROVAL  SMALLINT ,FILEPATH  NVARCHAR(255),HISTORYMAXVERSION  NUMERIC(6),VIEWCOUNT  NUMERIC(12),CREATEUSER VARCHAR(36),MODIFYUSER VARCHAR(36),CREATEDATE TIMESTAMP,MODIFYDATE TIMESTAMP,PLDUTYDEPT NVARCHAR(255),PLDUTYPERSON NVARCHAR(255),EXT1 NVARCHAR(255),EXT2 NVARCHAR(255),EXT3 NVARCHAR(255),EXT4 NVARCHAR(255), PRIMARY KEY (ID))";
            } else if (AWSServerConf.isPostgreSQL()) {
                sql_r = "create table SYS_COE_PAL_REPOSITORY_R (ID VARCHAR(36) NOT NULL, REMOVEID VARCHAR(36) NOT NULL," + "WSID  VARCHAR(36),PLRID  VARCHAR(36),PLNO  VARCHAR(36),PLNAME  VARCHAR(128),PLLEVEL  SMALLINT ," + "PLPARENTID  VARCHAR(36),PLORDERINDEX  SMALLINT ,PLISBOTTOMLEVEL  SMALLINT ,PLDESC  VARCHAR(2000)," + "PLRD  VARCHAR(36),PLRP  VARCHAR(36),PM  VARCHAR(36),PLINPUT  VARCHAR(255)," + "PLOUTPUT  VARCHAR(255),PLEXECTYPE  SMALLINT ,PLSYSTEMNAME  VARCHAR(36),PLAWSPID  VARCHAR(36)," + "PLDIAGRAMURL  VARCHAR(255),PLCOLOR  VARCHAR(36),PLCATEGORY  VARCHAR(36),PLMETHODID  VARCHAR(36)," + "PLVER  SMALLINT ,PLVERSIONID  VARCHAR(36),ISUSE  SMALLINT ,ISPUBLISH  SMALLINT ," + "ISSYSTEMFILE  SMALLINT ,ISSTOP  SMALLINT ,ISAPPROVAL  SMALLINT ,FILEPATH  VARCHAR(255),HISTORYMAXVERSION  NUMERIC(6),VIEWCOUNT  NUMERIC(12)," + "CREATEUSER VARCHAR(36),MODIFYUSER VARCHAR(36),CREATEDATE TIMESTAMP,MODIFYDATE TIMESTAMP,PLDUTYDEPT VARCHAR(255),PLDUTYPERSON VARCHAR(255),EXT1 VARCHAR(255),EXT2 VARCHAR(255),EXT3 VARCHAR(255),EXT4 VARCHAR(255), PRIMARY KEY (ID))";
            } else {
                sql_r = "create table SYS_COE_PAL_REPOSITORY_R (ID NVARCHAR(36) NOT NULL, REMOVEID NVARCHAR(36) NOT NULL, WSID  NVARCHAR(36),PLRID  NVARCHAR(36),PLNO  NVARCHAR(36),PLNAME  NVARCHAR(128),PLLEVEL  SMALLINT ,PLPARENTID  NVARCHAR(36),PLORDERINDEX  SMALLINT ,PLISBOTTOMLEVEL  SMALLINT ,PLDESC  NVARCHAR(2000),PLRD  NVARCHAR(36),PLRP  NVARCHAR(36),PM  NVARCHAR(36),PLINPUT  NVARCHAR(255),PLOUTPUT  NVARCHAR(255),PLEXECTYPE  SMALLINT ,PLSYSTEMNAME  NVARCHAR(36),PLAWSPID  NVARCHAR(36),PLDIAGRAMURL  NVARCHAR(255),PLCOLOR  NVARCHAR(36),PLCATEGORY  NVARCHAR(36),PLMETHODID  NVARCHAR(36),PLVER  SMALLINT ,PLVERSIONID  NVARCHAR(36),ISUSE  SMALLINT ,ISPUBLISH  SMALLINT ,ISSYSTEMFILE  SMALLINT ,ISSTOP  SMALLINT ,ISAPPROVAL  SMALLINT ,FILEPATH  NVARCHAR(255),HISTORYMAXVERSION  NUMERIC(6),VIEWCOUNT  NUMERIC(12),CREATEUSER VARCHAR(36),MODIFYUSER VARCHAR(36),CREATEDATE DATETIME,MODIFYDATE DATETIME,PLDUTYDEPT NVARCHAR(255),PLDUTYPERSON NVARCHAR(255),EXT1 NVARCHAR(255),EXT2 NVARCHAR(255),EXT3 NVARCHAR(255),EXT4 NVARCHAR(255), PRIMARY KEY (ID))";
            }

            // Runs the chosen DDL without checking again afterwards whether the table exists.
            DBSql.update(sql_r);
        }

        return flag;
    }

    /**
     * Asks JDBC metadata whether the table exists. Any failure counts as absent, which makes
     * checkTable attempt a CREATE.
     */
    private boolean isExistTable() {
        Connection conn = DBSql.open();
        DatabaseMetaData dbmd = null;
        ResultSet rs = null;

        try {
            dbmd = conn.getMetaData();
            if (AWSServerConf.isOracle()) {
                // Oracle stores unquoted names in upper case under the user's schema, so the
                // lookup is scoped to the uppercased database user name.
                rs = dbmd.getTables(null, AWSServerConf.getDatabaseUsername().toUpperCase(), this.entityName(), new String[]{"TABLE"});
            } else if (AWSServerConf.isPostgreSQL()) {
                // PostgreSQL folds unquoted identifiers to lower case, so the name is searched in
                // lower case.
                rs = dbmd.getTables(null, null, this.entityName().toLowerCase(), new String[]{"TABLE"});
            } else {
                rs = dbmd.getTables(null, null, this.entityName(), new String[]{"TABLE"});
            }

            // In JDBC table-name patterns, _ matches any single character, so results are checked
            // again. A case-insensitive contains test accepts any listed name that includes the
            // entity name.
            while(rs.next()) {
                String tableName = rs.getString("TABLE_NAME");
                if (tableName.toLowerCase().contains(this.entityName().toLowerCase())) {
                    return true;
                }
            }

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // Releases the connection and result set on every path, including the early return
            // true. No statement is passed because only metadata was used.
            DBSql.close(conn, null, rs);
        }
    }

    /**
     * Turns one result-set row into a PALRepositoryModelImpl and is used by every query in this
     * class.
     */
    private class Mapper implements RowMapper<PALRepositoryRemoveModel> {
        private Mapper() {
        }

        @Override
        public PALRepositoryRemoveModel mapRow(ResultSet rset, int rowNum) throws SQLException {
            PALRepositoryModelImpl model = new PALRepositoryModelImpl();

            // Any exception while reading a column is printed, and the partly filled model is
            // still returned. Callers then see missing fields instead of an error.
            try {
                model.setId(rset.getString("ID"));
                model.setRemoveId(rset.getString("REMOVEID"));
                // putString makes these string fields "" when the column is NULL. Fields read with
                // a bare getString, such as FILEPATH, PLINPUT, PLRID and the EXT columns, can stay
                // null.
                model.setWsId(PALRepositoryRemove.this.putString(rset.getString("WSID")));
                model.setNo(PALRepositoryRemove.this.putString(rset.getString("PLNO")));
                model.setName(PALRepositoryRemove.this.putString(rset.getString("PLNAME")));
                model.setAWSProcessId(PALRepositoryRemove.this.putString(rset.getString("PLAWSPID")));
                model.setColor(PALRepositoryRemove.this.putString(rset.getString("PLCOLOR")));
                model.setDesc(PALRepositoryRemove.this.putString(rset.getString("PLDESC")));
                // getInt returns 0 for a NULL numeric column, so missing counts and levels read as
                // 0 rather than failing.
                model.setExecType(rset.getInt("PLEXECTYPE"));
                model.setBottomLevel(rset.getInt("PLISBOTTOMLEVEL"));
                model.setLevel(rset.getInt("PLLEVEL"));
                model.setFilePath(rset.getString("FILEPATH"));
                model.setMilestone(PALRepositoryRemove.this.putString(rset.getString("PM")));
                model.setOrderIndex(rset.getInt("PLORDERINDEX"));
                model.setParentId(PALRepositoryRemove.this.putString(rset.getString("PLPARENTID")));
                model.setOwnerDept(PALRepositoryRemove.this.putString(rset.getString("PLRD")));
                model.setOwnerUser(PALRepositoryRemove.this.putString(rset.getString("PLRP")));
                model.setSystemName(PALRepositoryRemove.this.putString(rset.getString("PLSYSTEMNAME")));
                model.setMethodCategory(PALRepositoryRemove.this.putString(rset.getString("PLCATEGORY")));
                model.setMethodId(PALRepositoryRemove.this.putString(rset.getString("PLMETHODID")));
                model.setVersion(rset.getInt("PLVER"));
                model.setVersionId(PALRepositoryRemove.this.putString(rset.getString("PLVERSIONID")));
                model.setUse(rset.getInt("ISUSE") == 1);
                model.setSystemFile(rset.getInt("ISSYSTEMFILE") == 1);
                // Converts the numeric column back to the String form that getInsertSqlParam
                // parses. A NULL column gives "0".
                model.setHistoryMaxVersion(rset.getInt("HISTORYMAXVERSION") + "");
                model.setInput(rset.getString("PLINPUT"));
                model.setOutput(rset.getString("PLOUTPUT"));
                model.setPlRid(rset.getString("PLRID"));
                model.setPublish(rset.getInt("ISPUBLISH") == 1);
                model.setStop(rset.getInt("ISSTOP") == 1);
                model.setApproval(rset.getInt("ISAPPROVAL") == 1);
                model.setCreateUser(rset.getString("CREATEUSER"));
                model.setCreateDate(rset.getTimestamp("CREATEDATE"));
                model.setModifyUser(rset.getString("MODIFYUSER"));
                model.setModifyDate(rset.getTimestamp("MODIFYDATE"));
                model.setViewCount(rset.getLong("VIEWCOUNT"));
                // The new parent id starts equal to the stored parent, matching the inserts above.
                // Unlike parentId, it is left null when the column is NULL.
                model.setNewParentId(rset.getString("PLPARENTID"));
                // JDBC column labels are matched case-insensitively, so the lowercase names find
                // the EXT1 to EXT4 columns.
                model.setExt1(rset.getString("ext1"));
                model.setExt2(rset.getString("ext2"));
                model.setExt3(rset.getString("ext3"));
                model.setExt4(rset.getString("ext4"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return model;
        }
    }
}

/*
 * Stores per-shape configuration rows in SYS_COE_PAL_SHAPE_CONFIG. Rows are written in batches:
 * batchInsert adds a list in one transaction, and updateShapeConfigByShapeId replaces one shape's
 * rows by deleting and inserting on a single connection, then updates
 * PALRepositoryShapeConfigCache after the commit. insert and update write nothing and return 0.
 * Reads go through queryShapeConfigByWsId and the static row mapper, which turns a NULL ATTRIBUTE
 * into an empty string.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PALRepositoryShapeConfigDao extends DaoObject<PALRepositoryShapeConfigModel> {

    @Override
    public int insert(PALRepositoryShapeConfigModel model) throws AWSDataAccessException {
        return 0;
    }

    @Override
    public int update(PALRepositoryShapeConfigModel model) throws AWSDataAccessException {
        return 0;
    }

    /**
     * Reads straight from the table rather than the cache and returns the rows for every method
     * and shape in the workspace.
     */
    public List<PALRepositoryShapeConfigModel> queryShapeConfigByWsId(String wsId) {
        String sql = "SELECT * FROM " + entityName() + " WHERE " + PALRepositoryShapeConfigModel.WSID + "=:" + PALRepositoryShapeConfigModel.WSID;
        Map<String, Object> params = new HashMap<>();
        params.put(PALRepositoryShapeConfigModel.WSID, wsId);
        return DBSql.query(sql, params, rowMapper());
    }

    /**
     * Inserts the whole list in one transaction: auto-commit is off, commit follows the full
     * batch, an SQLException is rolled back and rethrown, and the finally block closes the
     * connection. The cache is not updated.
     */
    public int[] batchInsert(final List<PALRepositoryShapeConfigModel> configs) throws SQLException {
        Connection conn = DBSql.open();

        conn.setAutoCommit(false);

        try {
            final String sql = "INSERT INTO " + entityName() +"(ID, WSID, METHODID, SHAPEID, ATTRIBUTE, ORDERINDEX) VALUES (?, ?, ?, ?, ?, ?)";
            // Empty IDs are filled on the caller's models before binding, so the generated keys
            // stay visible to the caller.
            for (PALRepositoryShapeConfigModel model : configs) {
                if (UtilString.isEmpty(model.getId())) {
                    model.setId(UUIDGener.getUUID());

                }
            }

            // Parameter positions 1 to 6 follow the column list in the INSERT text; change both
            // together.
            int[] resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement pst, int index) throws SQLException {
                    PALRepositoryShapeConfigModel model = configs.get(index);
                    pst.setString(1, model.getId());
                    pst.setString(2, model.getWsId());
                    pst.setString(3, model.getMethodId());
                    pst.setString(4, model.getShapeId());
                    pst.setString(5, model.getAttribute());
                    pst.setInt(6, model.getOrderIndex());
                }

                public int getBatchSize() {
                    return configs.size();
                }
            });

            conn.commit();

            return resultNum;
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            DBSql.close(conn);
        }


    }

    /**
     * wsId, methodId and shapeId only choose which rows are deleted and which cached entries are
     * dropped. The inserted rows take WSID, METHODID and SHAPEID from each model in configs, and
     * these values are not copied onto the models.
     */
    public int[] updateShapeConfigByShapeId(String wsId, String methodId, String shapeId, final List<PALRepositoryShapeConfigModel> configs) throws SQLException {

        Connection conn = DBSql.open();

        conn.setAutoCommit(false);

        try {

            try {

                // The delete runs only when the cache lists configs for this shape.
                List<PALRepositoryShapeConfigModel> configList = PALRepositoryShapeConfigCache.getShapeConfigListByShapeId(wsId, methodId, shapeId);

                if (configList != null && configList.size() > 0) {
                    // Passing conn makes the delete part of the same transaction as the insert, so
                    // a failed insert rolls the delete back too.
                    deleteShapeConfigByShapeId(conn, wsId, methodId, shapeId);
                }

                final String sql = "INSERT INTO " + entityName() +"(ID, WSID, METHODID, SHAPEID, ATTRIBUTE, ORDERINDEX) VALUES (?, ?, ?, ?, ?, ?)";
                for (PALRepositoryShapeConfigModel model : configs) {
                    if (UtilString.isEmpty(model.getId())) {
                        model.setId(UUIDGener.getUUID());
                    }
                }

                int[] resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement pst, int index) throws SQLException {
                        PALRepositoryShapeConfigModel model = configs.get(index);
                        pst.setString(1, model.getId());
                        pst.setString(2, model.getWsId());
                        pst.setString(3, model.getMethodId());
                        pst.setString(4, model.getShapeId());
                        pst.setString(5, model.getAttribute());
                        pst.setInt(6, model.getOrderIndex());
                    }

                    public int getBatchSize() {
                        return configs.size();
                    }
                });

                // The cache changes come after the commit, so a replacement that is rolled back
                // leaves the cache as it was.
                conn.commit();

                // drop the old cached entries of this shape, then cache the new ones
                List<PALRepositoryShapeConfigModel> list = PALRepositoryShapeConfigCache.getShapeConfigListByShapeId(wsId, methodId, shapeId);

                if (list != null) {
                    for (PALRepositoryShapeConfigModel model : list) {
                        PALRepositoryShapeConfigCache.getCache().remove(model.getId());
                    }
                }

                // Each new model is cached under its ID, including IDs generated above.
                for (PALRepositoryShapeConfigModel model : configs) {
                    PALRepositoryShapeConfigCache.getCache().remove(model.getId());
                    PALRepositoryShapeConfigCache.getCache().put(model.getId(), model);
                }

                return resultNum;

            } catch (SQLException e) {
                // The rollback covers both the delete and the insert; the outer finally still
                // closes the connection even if the rollback throws.
                conn.rollback();
                throw e;
            }
        } finally {
            DBSql.close(conn);
        }

    }

    /**
     * Runs on the caller's connection and neither commits nor touches the cache; the caller is
     * responsible for both.
     */
    public int deleteShapeConfigByShapeId(Connection conn, String wsId, String methodId, String shapeId) {

        String sql = "DELETE FROM " + entityName() + " WHERE " + PALRepositoryShapeConfigModel.WSID + "=:" + PALRepositoryShapeConfigModel.WSID + " AND "
                +  PALRepositoryShapeConfigModel.METHODID + "=:" + PALRepositoryShapeConfigModel.METHODID + " AND " + PALRepositoryShapeConfigModel.SHAPEID + "=:" +
                PALRepositoryShapeConfigModel.SHAPEID;

        Map<String, Object> params = new HashMap<>();
        params.put(PALRepositoryShapeConfigModel.WSID, wsId);
        params.put(PALRepositoryShapeConfigModel.METHODID, methodId);
        params.put(PALRepositoryShapeConfigModel.SHAPEID, shapeId);

        return DBSql.update(conn, sql, params);
    }

    public String entityName() {
        return "SYS_COE_PAL_SHAPE_CONFIG";
    }

    public RowMapper<PALRepositoryShapeConfigModel> rowMapper() {
        return new PALRepositoryShapeConfigModelMapper();
    }


    private static class PALRepositoryShapeConfigModelMapper implements RowMapper<PALRepositoryShapeConfigModel> {
        @Override
        public PALRepositoryShapeConfigModel mapRow(ResultSet rs, int rowNum) throws SQLException {
            PALRepositoryShapeConfigModel model = new PALRepositoryShapeConfigModel();
            model.setId(rs.getString(PALRepositoryShapeConfigModel.ID));
            model.setWsId(rs.getString(PALRepositoryShapeConfigModel.WSID));
            model.setMethodId(rs.getString(PALRepositoryShapeConfigModel.METHODID));
            model.setShapeId(rs.getString(PALRepositoryShapeConfigModel.SHAPEID));
            // A NULL ATTRIBUTE becomes an empty string, so models from this mapper never hold null
            // for it.
            model.setAttribute(rs.getString(PALRepositoryShapeConfigModel.ATTRIBUTE) == null ? "" : rs.getString(PALRepositoryShapeConfigModel.ATTRIBUTE));
            // getInt turns a NULL ORDERINDEX into 0.
            model.setOrderIndex(rs.getInt(PALRepositoryShapeConfigModel.ORDERINDEX));
            return model;
        }
    }
}

/*
 * Reads and writes special property rows in SYS_COE_PAL_SPECIAL_PROPERTY, keyed by ID and looked
 * up by workspace, PLID and type. It keeps no cache, so every method goes straight to the table
 * through DBSql. Lookups use named :parameters, while update and the deletes use positional ?
 * parameters passed as an Object array. batchInsert manages its own connection and transaction and
 * reports failure by returning false instead of throwing.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PALRepositorySpecialPropertyDao extends DaoObject<PALRepositorySpecialPropertyModel> {

    @Override
    public int insert(PALRepositorySpecialPropertyModel model) throws AWSDataAccessException {
        // An empty ID gets a fresh UUID on the caller's model before the row map is built, so the
        // caller sees the key that was written.
        if(UtilString.isEmpty(model.getId()))
            model.setId(UUIDGener.getUUID());

        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put(PALRepositorySpecialPropertyModel.ID, model.getId());
        paraMap.put(PALRepositorySpecialPropertyModel.PLID, model.getPlId());
        paraMap.put(PALRepositorySpecialPropertyModel.TYPE, model.getType());
        paraMap.put(PALRepositorySpecialPropertyModel.WSID, model.getWsId());
        paraMap.put(PALRepositorySpecialPropertyModel.VALUETEXT, model.getValueText());
        int result = DBSql.update(DBSql.getInsertStatement(entityName(), paraMap), paraMap);
        return result;
    }

    @Override
    public int update(PALRepositorySpecialPropertyModel model) throws AWSDataAccessException {
        // Only VALUETEXT can change; PLID, TYPE and WSID keep their inserted values. The table
        // name is written out here rather than taken from entityName, so a rename must touch both
        // places.
        String sql = "UPDATE SYS_COE_PAL_SPECIAL_PROPERTY SET " + PALRepositorySpecialPropertyModel.VALUETEXT + " = ? WHERE " + PALRepositorySpecialPropertyModel.ID + " = ? ";
        // The array order must follow the ? order: the value text first, then the ID.
        return DBSql.update(sql, new Object[] {model.getValueText(), model.getId()});
    }

    public List<PALRepositorySpecialPropertyModel> getSpecialPropertysByPlid(String wsId, String plId) {
        String sql = "SELECT * FROM " + entityName() + " WHERE " + PALRepositorySpecialPropertyModel.WSID + "=:" + PALRepositorySpecialPropertyModel.WSID +
                " AND " + PALRepositorySpecialPropertyModel.PLID + "=:" + PALRepositorySpecialPropertyModel.PLID;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(PALRepositorySpecialPropertyModel.WSID, wsId);
        params.put(PALRepositorySpecialPropertyModel.PLID, plId);
        return DBSql.query(sql, params, rowMapper());
    }
    /**
     * Same lookup as getSpecialPropertysByPlid, with TYPE added to the filter.
     */
    public List<PALRepositorySpecialPropertyModel> getSpecialPropertysByPlidAndType(String wsId, String plId, String type) {
        String sql = "SELECT * FROM " + entityName() + " WHERE " + PALRepositorySpecialPropertyModel.WSID + "=:" + PALRepositorySpecialPropertyModel.WSID +
                " AND " + PALRepositorySpecialPropertyModel.PLID + "=:" + PALRepositorySpecialPropertyModel.PLID + " AND "
                + PALRepositorySpecialPropertyModel.TYPE +"=:"+PALRepositorySpecialPropertyModel.TYPE;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(PALRepositorySpecialPropertyModel.WSID, wsId);
        params.put(PALRepositorySpecialPropertyModel.PLID, plId);
        params.put(PALRepositorySpecialPropertyModel.TYPE,type);
        return DBSql.query(sql, params, rowMapper());
    }

    public int deleteById(String id) {
        String sql = "DELETE FROM " + entityName() + " WHERE " + PALRepositorySpecialPropertyModel.ID + " =?";
        return DBSql.update(sql, new Object[] {id});
    }

    /**
     * WSID is not in the filter, so every property with this PLID is deleted across all
     * workspaces.
     */
    public int deleteByPlId(String plId) {
        String sql = "DELETE FROM " + entityName() + " WHERE " + PALRepositorySpecialPropertyModel.PLID + " =?";
        return DBSql.update(sql, new Object[] {plId});
    }

    public String entityName() {
        return "SYS_COE_PAL_SPECIAL_PROPERTY";
    }

    public RowMapper<PALRepositorySpecialPropertyModel> rowMapper() {
        return new PALRepositorySpecialPropertyModelMapper();
    }

    private static class PALRepositorySpecialPropertyModelMapper implements RowMapper<PALRepositorySpecialPropertyModel> {

        @Override
        public PALRepositorySpecialPropertyModel mapRow(ResultSet rs, int rowNum) throws SQLException {
            PALRepositorySpecialPropertyModel model = new PALRepositorySpecialPropertyModel();
            model.setId(rs.getString(PALRepositorySpecialPropertyModel.ID));
            model.setPlId(rs.getString(PALRepositorySpecialPropertyModel.PLID));
            model.setType(rs.getString(PALRepositorySpecialPropertyModel.TYPE));
            model.setWsId(rs.getString(PALRepositorySpecialPropertyModel.WSID));
            model.setValueText(rs.getString(PALRepositorySpecialPropertyModel.VALUETEXT));
            return model;
        }

    }

    /**
     * Inserts the list as one JDBC batch in one transaction. IDs are written as given, with no
     * UUID filled in for empty ones as insert does.
     */
    public boolean batchInsert(List<PALRepositorySpecialPropertyModel> list) {
        Connection conn = DBSql.open();
        PreparedStatement prest = null;
        try {
            // Auto-commit is switched off inside the try, so a failure here also reaches the
            // rollback and cleanup below.
            conn.setAutoCommit(false);
            String sql = "INSERT INTO SYS_COE_PAL_SPECIAL_PROPERTY (ID, PLID, WSID, TYPE, VALUETEXT) VALUES(?, ?, ?, ?, ?)";
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < list.size(); i++) {
                PALRepositorySpecialPropertyModel model = list.get(i);
                prest.setString(1, model.getId());
                prest.setString(2, model.getPlId());
                prest.setString(3, model.getWsId());
                prest.setString(4, model.getType());
                prest.setString(5, model.getValueText());
                prest.addBatch();
            }
            prest.executeBatch();
            conn.commit();
            return true;
        } catch (SQLException e) {
            // On SQLException the batch is rolled back, both errors are printed, and false is
            // returned, so callers learn of a failure only through the return value.
            try {
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return false;
        } finally {
            // The statement is closed here first, and the connection is then released through
            // DBSql.close.
            try {
                if (prest != null) {
                    prest.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            DBSql.close(conn, prest, null);
        }
    }
}

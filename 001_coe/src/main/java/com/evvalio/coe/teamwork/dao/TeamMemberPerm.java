/*
 * Stores team member permissions in SYS_COE_TEAMMEMBER_PERM and their resource ids in
 * SYS_COE_TEAMMEMBER_PERM_EXTEND, linked by BINDID equal to the permission ID. TeamMemberPermCache
 * is kept in step after writes. Extend rows are written on one connection with autocommit off: all
 * rows for the ID are deleted, the model's list is batch-inserted, then the work is committed, or
 * rolled back on SQLException and rethrown as AWSDataAccessException. Main-row writes go through
 * DBSql or the inherited DaoObject methods, and the cache changes only when a row count above zero
 * comes back.
 */
package com.evvalio.coe.teamwork.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.model.TeamMemberPermExtendModel;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TeamMemberPerm extends DaoObject<TeamMemberPermModel>{

  @Override
  public int insert(final TeamMemberPermModel model) throws AWSDataAccessException {
    // An empty ID gets a new UUID, so the extend rows and the main row share it as BINDID and ID.
    // Returns -1 without writing when no connection opens.
    if(UtilString.isEmpty(model.getId())) {
      model.setId(UUIDGener.getUUID());
    }
    Connection conn = null;
    try{
      conn = DBSql.open();
      if (conn == null) {
        return -1;
      }
      conn.setAutoCommit(false);
      final List<TeamMemberPermExtendModel> insertModels = new ArrayList<TeamMemberPermExtendModel>();
      // Clearing old extend rows first makes this a replace, so inserting again with the same ID
      // does not duplicate resource rows.
      DBSql.update(conn, "DELETE FROM  SYS_COE_TEAMMEMBER_PERM_EXTEND WHERE BINDID=?", new Object[] { model.getId() });
      if(null!=model.getTeamMemberPermExtendModel() && !model.getTeamMemberPermExtendModel().isEmpty()) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append("SYS_COE_TEAMMEMBER_PERM_EXTEND").append("(ID,BINDID,RESOURCEID) values (?, ?, ?)");
        // The batch runs getBatchSize() times, and each call reads the list element at that index
        // and gives it a fresh row ID. For example, two resources yield two rows with the same
        // BINDID.
        DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
          @Override
          public void setValues(PreparedStatement pst, int index) throws SQLException {
            TeamMemberPermExtendModel tpem = model.getTeamMemberPermExtendModel().get(index);
            pst.setString(1, UUIDGener.getUUID());
            pst.setString(2, model.getId());
            pst.setString(3, tpem.getResourceId());
            insertModels.add(tpem);
          }
          @Override
          public int getBatchSize() {
            return model.getTeamMemberPermExtendModel().size();
          }
        });
      }
      // The extend rows are committed here, before the main row is written by the update below,
      // which is not run on conn.
      conn.commit();
      String sql = "INSERT INTO "+entityName()+"(ID,TEAMID,USERID,ACTIONTYPE,EXTENDAPPS)VALUES(:ID,:TEAMID,:USERID,:ACTIONTYPE,:EXTENDAPPS)";
      Map<String, Object> paraMap = new HashMap<String, Object>();
      paraMap.put("ID", model.getId());
      paraMap.put("TEAMID", model.getTeamId());
      paraMap.put("USERID", model.getUserId());
      paraMap.put("ACTIONTYPE", model.getActionType());
      paraMap.put("EXTENDAPPS", model.getExtendApps());
      int r =  DBSql.update(sql,paraMap);
      if(r>0) {
        TeamMemberPermCache.putModel(model);
      }
      return r;
    }catch(SQLException e){
      try {
        if (conn != null)
          conn.rollback();
      } catch (Exception e1) {
      }
      throw new AWSDataAccessException(e);
    }finally{
      DBSql.close(conn);
    }
  }

  @Override
  public int update(TeamMemberPermModel model) throws AWSDataAccessException {
    // The ID is required because both the extend rows and the main row are found by it; unlike
    // insert, no UUID is generated here.
    if(UtilString.isEmpty(model.getId())) {
      throw new AWSDataAccessException("Method getId() Does Not Allow Empty!");
    }
    Map<String, Object> paraMap = new HashMap<String, Object>();
    // Only ACTIONTYPE and EXTENDAPPS are changed, so TEAMID and USERID stay as stored.
    paraMap.put("ACTIONTYPE", model.getActionType());
    paraMap.put("EXTENDAPPS", model.getExtendApps());
    // Extend rows are replaced before the main row is updated, even when that update then matches
    // no row.
    updatePermExtend(model);
    int r = update(model.getId(),paraMap);
    if(r>0) {
      TeamMemberPermCache.putModel(model);
    }
    return r;
  }
  
  public void updatePermExtend(final TeamMemberPermModel model) throws AWSDataAccessException {
    // With an empty ID a new UUID is set, so the delete below finds nothing and only the model's
    // list is inserted.
    if(UtilString.isEmpty(model.getId())) {
      model.setId(UUIDGener.getUUID());
    }
    Connection conn = null;
    try{
      conn = DBSql.open();
      // When no connection opens, nothing is written and no error is raised.
      if (conn != null) {
        conn.setAutoCommit(false);
        final List<TeamMemberPermExtendModel> insertModels = new ArrayList<TeamMemberPermExtendModel>();
        DBSql.update(conn, "DELETE FROM  SYS_COE_TEAMMEMBER_PERM_EXTEND WHERE BINDID=?", new Object[] { model.getId() });
        if(null!=model.getTeamMemberPermExtendModel() && !model.getTeamMemberPermExtendModel().isEmpty()) {
          StringBuilder sql = new StringBuilder();
          sql.append("INSERT INTO ").append("SYS_COE_TEAMMEMBER_PERM_EXTEND").append("(ID,BINDID,RESOURCEID) values (?, ?, ?)");
          DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement pst, int index) throws SQLException {
              TeamMemberPermExtendModel tpem = model.getTeamMemberPermExtendModel().get(index);
              pst.setString(1, UUIDGener.getUUID());
              pst.setString(2, model.getId());
              pst.setString(3, tpem.getResourceId());
              insertModels.add(tpem);
            }
            @Override
            public int getBatchSize() {
              return model.getTeamMemberPermExtendModel().size();
            }
          });
        }
        conn.commit();
      }
    }catch(SQLException e){
      try {
        if (conn != null)
          conn.rollback();
      } catch (Exception e1) {
      }
      throw new AWSDataAccessException(e);
    }finally{
      DBSql.close(conn);
    }
  }

  public void deleteAllTeamMemberPerm() throws AWSDataAccessException {
    // Both tables are emptied and the whole cache is dropped, whether or not any rows existed.
    DBSql.update("DELETE FROM " + entityName());
    DBSql.update("DELETE FROM SYS_COE_TEAMMEMBER_PERM_EXTEND");
    TeamMemberPermCache.getCache().destroy();
  }

  public void deleteByTeamId(String teamId) throws AWSDataAccessException {
    int r = DBSql.update("DELETE FROM " + entityName() + " WHERE TEAMID=? ", new Object[] { teamId });
    if(r>0) {
      // Extend rows are found through the cache: for each cached permission of the team, its rows
      // are deleted by BINDID and the entry is removed. Each cached entry is expected to have a
      // TEAMID, since equals is called on it.
      Iterator<TeamMemberPermModel> iter = TeamMemberPermCache.getCache().iterator();
      while(iter.hasNext()) {
        TeamMemberPermModel perm = iter.next();
        if(perm.getTeamId().equals(teamId)) {
          DBSql.update("DELETE FROM SYS_COE_TEAMMEMBER_PERM_EXTEND WHERE BINDID=? ", new Object[] { perm.getId() });
          TeamMemberPermCache.removeById(perm.getId());
        }
      }
    }
  }

  @Override
  public int delete(Object id) throws AWSDataAccessException {
    // The id must be a String, as it is cast below. Extend rows and the cache entry are removed
    // only after the main row was deleted.
    int r = super.delete(id);
    if(r>0) {
      DBSql.update("DELETE FROM SYS_COE_TEAMMEMBER_PERM_EXTEND WHERE BINDID=? ", new Object[] { id });
      TeamMemberPermCache.removeById((String)id);
    }
    return r;
  }

  @Override
  public String entityName() {
    return "SYS_COE_TEAMMEMBER_PERM";
  }

  @Override
  public RowMapper<TeamMemberPermModel> rowMapper() {
    return new Mapper();
  }

  private class Mapper implements RowMapper<TeamMemberPermModel>{

    @Override
    public TeamMemberPermModel mapRow(ResultSet rset, int rowNum) throws SQLException {
      // A failing column read is printed, and the partly filled model is still returned.
      TeamMemberPermModel model=new TeamMemberPermModel();
    	try{
	      model.setId(rset.getString("ID"));
	      model.setTeamId(rset.getString("TEAMID"));
	      model.setUserId(rset.getString("USERID"));
	      model.setActionType(rset.getString("ACTIONTYPE"));
	      model.setExtendApps(rset.getString("EXTENDAPPS"));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
      return model;
    }
  }

  /**
   * Counts distinct users whose ACTIONTYPE contains w, the letter of TeamPermConst.ACTION_WRITE,
   * in any team other than teamId, leaving out the comma-separated userIds. Empty items are
   * skipped: for "u1,,u2" the params become [teamId, u1, u2] and idSql becomes "?,?".
   */
  public int getWPermCount(String teamId, String userIds) {
    String[] ids = null;
    String idSql = "";
    List<Object> params = new ArrayList<Object>();
    params.add(teamId);
    if (userIds != null) {
      ids = userIds.split(",");
    }
    if(ids != null) {
      StringBuilder sb = new StringBuilder();
      for(String id :ids) {
        if (!"".equals(id)) {
          sb.append("?,");
          params.add(id);
        }
      }
      if (sb.length()>0) {
        idSql = sb.toString();
        // Drops the trailing comma left by the loop.
        idSql = idSql.substring(0,idSql.length()-1);
      }
    }
    // without excluded users the NOT IN clause is left out
    String sql = "SELECT COUNT(*) FROM (SELECT DISTINCT(userid) FROM SYS_COE_TEAMMEMBER_PERM WHERE TEAMID <> ? AND ACTIONTYPE LIKE '%w%'"
            + (idSql.isEmpty() ? "" : " AND userid NOT IN(" + idSql + ")") + ") perm";
    int count = DBSql.getInt(sql, params.toArray());
    return count;
  }

  /**
   * Looks up the permission row of one user in one team. The extend list is set to null, so it is
   * not loaded here.
   */
  public TeamMemberPermModel getTeamMemberPerm(String teamId, String userId) {
    String sql = " SELECT t.ID, t.TEAMID, t.USERID, t.ACTIONTYPE, t.EXTENDAPPS from "
            + entityName() + " t WHERE 1=1 AND TEAMID=? AND t.USERID=? ";
    TeamMemberPermModel temMemberPerm =  DBSql.getObject(sql, new RowMapper<TeamMemberPermModel>() {
      @Override
      public TeamMemberPermModel mapRow(ResultSet rs, int row) throws SQLException {
        TeamMemberPermModel model = new TeamMemberPermModel();
        model.setId(rs.getString("ID"));
        model.setTeamId(rs.getString("TEAMID"));
        model.setUserId(rs.getString("USERID"));
        model.setActionType(rs.getString("ACTIONTYPE"));
        model.setExtendApps(rs.getString("EXTENDAPPS"));
        model.setTeamMemberPermExtendModel(null);
        return model;
      }
    },new Object[] {teamId,userId});
    return temMemberPerm;
  }

}

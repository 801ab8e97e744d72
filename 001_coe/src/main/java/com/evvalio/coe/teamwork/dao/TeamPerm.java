/*
 * Stores team permissions in SYS_COE_TEAM_PERM, each row tying a team to a resource in a workspace
 * under a permission type, and mirrors changes in TeamPermCache. Single rows are inserted or
 * deleted through DBSql and the inherited DaoObject methods. batchPALPerm replaces a team's
 * RESOURCE_PAL_FILE rows in one workspace inside a transaction. Bulk deletes by team, resource or
 * workspace remove rows in one statement, then walk the cache to drop matching entries, but only
 * when some row was deleted.
 */
package com.evvalio.coe.teamwork.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.teamwork.cache.TeamPermCache;
import com.evvalio.coe.teamwork.constant.TeamPermConst;
import com.evvalio.coe.teamwork.model.TeamPermModel;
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

public final class TeamPerm extends DaoObject<TeamPermModel> {

  @Override
  public int insert(TeamPermModel model) throws AWSDataAccessException {
    // An empty ID is filled with a new UUID, and the cache gets the model only when the insert
    // wrote a row.
    if(UtilString.isEmpty(model.getId())) {
      model.setId(UUIDGener.getUUID());
    }
    String sql = "INSERT INTO "+entityName()+"(ID,TEAMID,WSID,PERMTYPE,RESOURCEID)VALUES(:ID,:TEAMID,:WSID,:PERMTYPE,:RESOURCEID)";
    Map<String, Object> paraMap = new HashMap<String, Object>();
    paraMap.put("ID", model.getId());
    paraMap.put("TEAMID", model.getTeamId());
    paraMap.put("WSID", model.getWsId());
    paraMap.put("PERMTYPE", model.getPermType());
    paraMap.put("RESOURCEID", model.getResourceId());
    int r =  DBSql.update(sql,paraMap);
    if(r>0) {
      TeamPermCache.putModel(model);
    }
    return r;
  }

  @Override
  public int update(TeamPermModel model) throws AWSDataAccessException {
    // Writes nothing and returns -1.
    return -1;
  }

  /**
   * Replaces the RESOURCE_PAL_FILE rows of one team in one workspace with repositoryIds, while
   * rows of other workspaces or types stay. A null or empty list just clears them; when no
   * connection opens, nothing happens.
   */
  public void batchPALPerm(String teamId, String wsId, final List<String> repositoryIds) throws AWSDataAccessException {
    Connection conn = null;
    try{
      conn = DBSql.open();
      if (conn != null) {
        conn.setAutoCommit(false);
        final List<TeamPermModel> insertModels = new ArrayList<TeamPermModel>();
        // Deleting first means repeated calls with the same list leave one row per repository id
        // rather than duplicates.
        DBSql.update(conn, "DELETE FROM " + entityName() + " WHERE TEAMID=? AND WSID=? AND PERMTYPE=?", new Object[] { teamId, wsId, TeamPermConst.RESOURCE_PAL_FILE });
        if(null!=repositoryIds && !repositoryIds.isEmpty()) {
          StringBuilder sql = new StringBuilder();
          sql.append("INSERT INTO ").append(entityName()).append("(ID,TEAMID,WSID,PERMTYPE,RESOURCEID) values (?, ?, ?, ?, ?)");
          DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement pst, int index) throws SQLException {
              // Each batch entry builds a model with a fresh UUID and records it, so the cache is
              // refilled with exactly the inserted rows. For example, three ids give three rows
              // and three cached models.
              String resourceId = repositoryIds.get(index);
              TeamPermModel perm = new TeamPermModel();
              perm.setId(UUIDGener.getUUID());
              perm.setResourceId(resourceId);
              perm.setWsId(wsId);
              perm.setTeamId(teamId);
              perm.setPermType(TeamPermConst.RESOURCE_PAL_FILE);
              pst.setString(1, perm.getId());
              pst.setString(2, perm.getTeamId());
              pst.setString(3, perm.getWsId());
              pst.setInt(4, TeamPermConst.RESOURCE_PAL_FILE);
              pst.setString(5, perm.getResourceId());
              insertModels.add(perm);
            }
            @Override
            public int getBatchSize() {
              return repositoryIds.size();
            }
          });
        }
        // The commit covers the delete and, when present, the inserts.
        conn.commit();
        // Cached PAL entries of the team in this workspace are removed and this
        // workspace's new rows are put back.
        List<TeamPermModel> list = TeamPermCache.getPALListOfTeam(teamId);
        if(list!=null) {
          for(TeamPermModel perm : list) {
            if(perm.getWsId() != null && perm.getWsId().equals(wsId)) {
              TeamPermCache.removeById(perm.getId());
            }
          }
        }
        for(TeamPermModel perm : insertModels) {
          TeamPermCache.putModel(perm);
        }
      }
    }catch(SQLException e){
      // The delete and inserts are rolled back, and the cache stays as it was, because cache
      // changes follow the commit.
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

  public void deleteAllTeamPerm() throws AWSDataAccessException {
    int r = DBSql.update("DELETE FROM " + entityName());
    // The cache is destroyed only when some row was deleted.
    if(r>0) {
      TeamPermCache.getCache().destroy();
    }
  }

  public void deleteByTeamId(String teamId) throws AWSDataAccessException {
    int r = DBSql.update("DELETE FROM " + entityName() + " WHERE TEAMID=? ", new Object[] { teamId });
    if(r>0) {
      // The cache walk runs only when the delete matched rows, and each cached entry is expected
      // to have a TEAMID, since equals is called on it.
      Iterator<TeamPermModel> iter = TeamPermCache.getCache().iterator();
      while(iter.hasNext()) {
        TeamPermModel perm = iter.next();
        if(perm.getTeamId().equals(teamId)) {
          TeamPermCache.removeById(perm.getId());
        }
      }
    }
  }

  public void deleteByResourceId(String resourceId) throws AWSDataAccessException {
    int r = DBSql.update("DELETE FROM " + entityName() + " WHERE RESOURCEID=? ", new Object[] { resourceId });
    if(r>0) {
      Iterator<TeamPermModel> iter = TeamPermCache.getCache().iterator();
      while(iter.hasNext()) {
        TeamPermModel perm = iter.next();
        // Entries are matched by equals on the cached resource id, which must be non-null.
        if(perm.getResourceId().equals(resourceId)) {
          TeamPermCache.removeById(perm.getId());
        }
      }
    }
  }

  public void deleteByWorkspaceId(String wsId) throws AWSDataAccessException {
    int r = DBSql.update("DELETE FROM " + entityName() + " WHERE WSID=? ", new Object[] { wsId });
    if(r>0) {
      Iterator<TeamPermModel> iter = TeamPermCache.getCache().iterator();
      while(iter.hasNext()) {
        TeamPermModel perm = iter.next();
        // Entries are matched by equals on the cached wsId, so each cached entry is expected to
        // have a WSID.
        if(perm.getWsId().equals(wsId)) {
          TeamPermCache.removeById(perm.getId());
        }
      }
    }

  }

  @Override
  public int delete(Object id) throws AWSDataAccessException {
    // The id must be a String because of the cast below, and the cache entry is removed only when
    // a row was deleted.
    int r = super.delete(id);
    if(r>0) {
      TeamPermCache.removeById((String)id);
    }
    return r;
  }

  @Override
  public String entityName() {
    return "SYS_COE_TEAM_PERM";
  }

  @Override
  public RowMapper<TeamPermModel> rowMapper() {
    return new Mapper();
  }

  private class Mapper implements RowMapper<TeamPermModel>{

    @Override
    public TeamPermModel mapRow(ResultSet rset, int rowNum) throws SQLException {
      // A failing read, including PERMTYPE read with getInt, is printed, and the partly filled
      // model is still returned.
      TeamPermModel model=new TeamPermModel();
    	try{
	      model.setId(rset.getString("ID"));
	      model.setTeamId(rset.getString("TEAMID"));
	      model.setWsId(rset.getString("WSID"));
	      model.setPermType(rset.getInt("PERMTYPE"));
	      model.setResourceId(rset.getString("RESOURCEID"));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
      	return model;
    }

  }

}

/*
 * Reads the rows bound to one process instance (BINDID) from three tables: bo_act_coe_publish_n,
 * bo_act_coe_publish_s and bo_act_coe_publish_c. Each row comes back as a map of six string column
 * values. The three methods share one pattern: a parameterized select, an anonymous RowMapper that
 * copies named columns, and the instance id as the only parameter. Columns returned by select *
 * that are not copied into the map are dropped.
 */
package com.evvalio.coe.teamwork.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessPublish {

  /**
   * Map keys are the column names exactly as written, including PUBLISTHTYPE, so callers must read
   * them with that spelling.
   */
  public List<Map<String, String>> getPublishAddData(String processInstId) {
    String sql = "select * from bo_act_coe_publish_n where BINDID=?";
    return DBSql.query(sql, new RowMapper<Map<String, String>>() {
      @Override
      public Map<String, String> mapRow(ResultSet rs, int row) throws SQLException {
        Map<String, String> map = new HashMap<>();
        map.put("PUBLISTHTYPE", rs.getString("PUBLISTHTYPE"));
        map.put("PUBLISHDESC", rs.getString("PUBLISHDESC"));
        map.put("PUBLISHVERSION", rs.getString("PUBLISHVERSION"));
        map.put("PUBLISHFILENAME", rs.getString("PUBLISHFILENAME"));
        map.put("ID", rs.getString("ID"));
        map.put("PUBLISHFILEID", rs.getString("PUBLISHFILEID"));
        return map;
      }
    }, new Object[] { processInstId });
  }
  /**
   * Same six-column shape as the publish query, with STOP-prefixed keys taken from
   * bo_act_coe_publish_s.
   */
  public List<Map<String, String>> getPublishStopData(String processInstId) {
    String sql = "select * from bo_act_coe_publish_s where BINDID=?";
    return DBSql.query(sql, new RowMapper<Map<String, String>>() {
      @Override
      public Map<String, String> mapRow(ResultSet rs, int row) throws SQLException {
        Map<String, String> map = new HashMap<>();
        map.put("STOPTYPE", rs.getString("STOPTYPE"));
        map.put("STOPDESC", rs.getString("STOPDESC"));
        map.put("STOPVERSION", rs.getString("STOPVERSION"));
        map.put("STOPFILENAME", rs.getString("STOPFILENAME"));
        map.put("ID", rs.getString("ID"));
        map.put("STOPFILEID", rs.getString("STOPFILEID"));
        return map;
      }
    }, new Object[] { processInstId });
  }
  /**
   * Keys follow the columns: CHANGEDDESC and CHANGEDVERSION carry a D that CHANGETYPE and
   * CHANGEFILENAME lack, so a lookup must match each spelling.
   */
  public List<Map<String, String>> getPublishChangeData(String processInstId) {
    String sql = "select * from bo_act_coe_publish_c where BINDID=?";
    return DBSql.query(sql, new RowMapper<Map<String, String>>() {
      @Override
      public Map<String, String> mapRow(ResultSet rs, int row) throws SQLException {
        Map<String, String> map = new HashMap<>();
        map.put("CHANGETYPE", rs.getString("CHANGETYPE"));
        map.put("CHANGEDDESC", rs.getString("CHANGEDDESC"));
        map.put("CHANGEDVERSION", rs.getString("CHANGEDVERSION"));
        map.put("CHANGEFILENAME", rs.getString("CHANGEFILENAME"));
        map.put("ID", rs.getString("ID"));
        map.put("CHANGEFILEID", rs.getString("CHANGEFILEID"));
        return map;
      }
    }, new Object[] { processInstId });
  }
}

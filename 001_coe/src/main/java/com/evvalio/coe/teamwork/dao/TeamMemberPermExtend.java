/*
 * Reads and writes the rows of SYS_COE_TEAMMEMBER_PERM_EXTEND, each tied to a team member
 * permission through BINDID, with no cache involved. Rows are inserted one at a time, or removed
 * by BINDID or all at once. The list query returns an empty list in place of null.
 */
package com.evvalio.coe.teamwork.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.teamwork.model.TeamMemberPermExtendModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamMemberPermExtend extends DaoObject<TeamMemberPermExtendModel>{

	@Override
	public String entityName() {
		return "SYS_COE_TEAMMEMBER_PERM_EXTEND";
	}

	@Override
	public int insert(TeamMemberPermExtendModel model) throws AWSDataAccessException {
		// An empty ID is replaced with a new UUID before the insert.
		if(UtilString.isEmpty(model.getId())) {
      model.setId(UUIDGener.getUUID());
    }
		String sql = "INSERT INTO "+entityName()+"(ID,BINDID,RESOURCEID)VALUES(:ID,:BINDID,:RESOURCEID)";
		Map<String, Object> paraMap = new HashMap<String, Object>();
    paraMap.put("ID", model.getId());
    paraMap.put("BINDID", model.getBindId());
    paraMap.put("RESOURCEID", model.getResourceId());
    int r =  DBSql.update(sql,paraMap);
    return r;
	}

	@Override
	public int update(TeamMemberPermExtendModel model) throws AWSDataAccessException {
		// Writes nothing and returns 0.
		return 0;
	}

	@Override
	public RowMapper<TeamMemberPermExtendModel> rowMapper() {
		return new Mapper();
	}

	private class Mapper implements RowMapper<TeamMemberPermExtendModel>{

		@Override
		public TeamMemberPermExtendModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			TeamMemberPermExtendModel model=new TeamMemberPermExtendModel();
		    	// Read errors are printed, and the partly filled model is still returned.
		    	try{
			      model.setId(rset.getString("ID"));
			      model.setBindId(rset.getString("BINDID"));
			      model.setResourceId(rset.getString("RESOURCEID"));
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		      	return model;
		}
	}
	
	/**
	 * This overload deletes every row with the given BINDID, not by ID. A call with a String
	 * argument picks it over the inherited delete(Object).
	 */
	public void delete(String bindId) {
		DBSql.update("DELETE FROM " + entityName() + " WHERE BINDID=? ", new Object[] { bindId });
	}
	
	public void deleteAllTeamMemberPermExtend() throws AWSDataAccessException {
	    DBSql.update("DELETE FROM " + entityName());
 	}
	
	public List<TeamMemberPermExtendModel> getTeamMemberPermExtendModelList(String bindId) {
	    String sql = " SELECT * FROM " + entityName() + " WHERE 1=1  AND BINDID=? ";
		List<TeamMemberPermExtendModel> teamMemberPermExtendList = DBSql.query(sql, this.rowMapper(), new Object[] {bindId});
		// A null result from DBSql.query becomes an empty list, so callers can iterate without a
		// null check.
		if(teamMemberPermExtendList==null){
			teamMemberPermExtendList = new ArrayList<TeamMemberPermExtendModel>();
		}
		return teamMemberPermExtendList;
	}
}

/*
 * Stores and reads comment rows in the SYS_COE_PAL_COMMENT table through the DBSql helper. insert
 * gives the model a UUID when it has none and stamps the comment time from the server clock. Reads
 * go through the private Mapper, which fills a PALCommentModel column by column. getCommentList
 * builds its SQL step by step: it always filters on target type and target id, then adds an
 * optional INFOTYPE filter, then takes one of three PID branches. Those branches select replies to
 * one parent, top-level comments only, or every comment, newest first.
 */
package com.evvalio.coe.pal.comment.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.comment.constant.PALCommentConst;
import com.evvalio.coe.pal.comment.model.PALCommentModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PALComment extends DaoObject<PALCommentModel> {

	@Override
	public int insert(PALCommentModel model) throws AWSDataAccessException{
		// An empty id is replaced by a fresh UUID written back into the model, so the caller can
		// read the generated id after insert.
		if (UtilString.isEmpty(model.getId())) {
			model.setId(UUIDGener.getUUID());
		}
		String sql = "INSERT INTO " + entityName() 
				+ "(ID,PID,STREAMID,WSID,TARGETTYPE,TARGETID,TEAMID,USERID,USERCOMMENT,COMMENTDATE,INFOTYPE)"
				+ "VALUES" + "(:ID,:PID,:STREAMID,:WSID,:TARGETTYPE,:TARGETID,:TEAMID,:USERID,:USERCOMMENT,:COMMENTDATE,:INFOTYPE)";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", model.getId());
		paraMap.put("PID", model.getPId());
		paraMap.put("STREAMID", model.getStreamId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("TARGETTYPE", model.getTargetType());
		paraMap.put("TARGETID", model.getTargetId());
		paraMap.put("TEAMID", model.getTeamId());
		paraMap.put("USERID", model.getUserId());
		paraMap.put("USERCOMMENT", model.getUserComment());	
		// The comment date is always the current server time; any date set on the model is not
		// written.
		paraMap.put("COMMENTDATE", new Timestamp(System.currentTimeMillis()));
		paraMap.put("INFOTYPE", model.getInfoType());	
				
		return DBSql.update(sql, paraMap);
	}
	
	public void deleteByRespostoryId(String id) throws AWSDataAccessException
	{
		// Only rows that target a document (TARGET_TYPE_FILE) with the given id are removed.
		DBSql.update("DELETE FROM " + entityName() + " WHERE TARGETTYPE="+PALCommentConst.TARGET_TYPE_FILE+" AND TARGETID=? "
				,new Object[]{id});
	}
	
	public void deleteByWorkspaceId(String wsId) throws AWSDataAccessException
	{
		DBSql.update("DELETE FROM " + entityName() + " WHERE WSID=? "
				,new Object[]{wsId});
	}
	
	@Override
	public int update(PALCommentModel model) throws AWSDataAccessException{
		return -1;
	}

	public String entityName() {
		return "SYS_COE_PAL_COMMENT";
	}

	public RowMapper<PALCommentModel> rowMapper() {
		return new Mapper();
	}

	private class Mapper implements RowMapper<PALCommentModel> {
		public PALCommentModel mapRow(ResultSet rset, int rowNum)
				throws SQLException {
			PALCommentModel model = new PALCommentModel();
			try {
				model.setId(rset.getString("ID"));
				model.setPId(rset.getString("PID"));
				model.setStreamId(rset.getString("STREAMID"));
				model.setWsId(rset.getString("WSID"));
				model.setTargetType(rset.getInt("TARGETTYPE"));
				model.setTargetId(rset.getString("TARGETID"));
				model.setTeamId(rset.getString("TEAMID"));
				model.setUserId(rset.getString("USERID"));
				model.setUserComment(rset.getString("USERCOMMENT"));
				model.setCommentDate(rset.getTimestamp("COMMENTDATE"));
				model.setInfoType(rset.getInt("INFOTYPE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
	}
	/*
	 * 获取文档的评论列表
	 * 
	 */
	public List<PALCommentModel> getCommentList(String targetId, String pid, String openAppType)
	{	
		StringBuilder sql=new StringBuilder("select * from "+entityName()+" where TARGETTYPE = "+PALCommentConst.TARGET_TYPE_FILE+" and TARGETID = ?");
		// A null, empty or "0" openAppType adds no INFOTYPE filter. Any other value is trimmed and
		// parsed as an int, so "1" adds INFOTYPE = 1 (public) and a non-numeric value throws
		// NumberFormatException.
		if(openAppType != null && !"".equals(openAppType) && !"0".equals(openAppType))
		{
			sql.append(" and INFOTYPE = "+Integer.parseInt(openAppType.trim()));
		}
		// A real parent id returns only replies to that comment, bound as the second parameter.
		if(pid!=null&&!"".equals(pid)&&!"-1".equals(pid)){//是否引用回复
			sql.append(" and PID = ? order by COMMENTDATE desc");
			return DBSql.query(sql.toString(), new Mapper(), new Object[] { targetId, pid});

		}else if("-1".equals(pid)){//仅顶级评论
			// "-1" keeps only top-level comments, whose PID is empty or null; any other null or
			// empty pid falls through to the unfiltered branch.
			sql.append(" and (PID ='' or PID IS NULL) order by COMMENTDATE desc");
			return DBSql.query(sql.toString(), new Mapper(), new Object[] { targetId});
		}else{
			sql.append(" order by COMMENTDATE desc");
			return DBSql.query(sql.toString(), new Mapper(), new Object[] { targetId});
		}
	}
	/*
	 * 根据流程ID获取评论
	 * 
	 */
	public PALCommentModel getCommentByStreamId(String streamId){
		// Matches only the top-level comment of the stream (empty or null PID), returned as a
		// single model.
		String sql="select * from "+entityName()+" where STREAMID=? and (PID='' or PID IS NULL)";
		return (PALCommentModel) DBSql.getObject(sql, new Mapper(), new Object[] {streamId});
	}
}

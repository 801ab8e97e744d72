/*
 * Reads and writes navigation channels in table SYS_COE_NAV_CHANNEL. Each channel holds a title,
 * an implementation class name, a default view, an order index and a system flag. create and
 * update bind CoENavChannelModel fields into SQL. Reads map rows through the private
 * CoENavChannelModelMapper, and the list query turns a data access failure into an empty list. The
 * order-index helpers let callers put a new channel after the others and reorder existing ones.
 */
package com.evvalio.coe.portal.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.portal.model.CoENavChannelModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CoENavChannelDao extends DaoObject<PlatformMetaModelBean>{
	public String entityName() {
		return "SYS_COE_NAV_CHANNEL";
	}

	public RowMapper<PlatformMetaModelBean> rowMapper() {
		return null;
	}

	@Override
	public int insert(PlatformMetaModelBean daoObj) {
		return 0;
	}

	/**
	 * Unlike the button DAO, the ID is bound as a parameter here. Eight placeholders take the
	 * values in column order, with CREATE_DATE filled by the database date function.
	 */
	public int create(PlatformMetaModelBean obj) throws SQLException{
		StringBuffer sql=new StringBuffer();
		CoENavChannelModel model=(CoENavChannelModel)obj;
		sql.append("insert into ").append(this.entityName());
		sql.append(" (");
		sql.append("ID").append(",");
		sql.append("CREATE_USER").append(",");
		sql.append("CREATE_DATE").append(",");
		sql.append("CHANNEL_TITLE").append(",");
		sql.append("CLASS_IMPL").append(",");
		sql.append("DEFAULT_VIEW").append(",");
		sql.append("ORDER_INDEX").append(",");
		sql.append("IS_SYSTEM").append(",");
		sql.append("UUID");
		sql.append(") values(?,");
		sql.append("?,");
		sql.append(DBSql.getDBDateFunction()).append(",");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?");
		sql.append(")");

		int r=DBSql.update(sql.toString(),
				model.getId(),
				model.getCreateUser(),
				model.getChannelTitle(),
				model.getClassImpl(),
				model.getDefaultView(),
				model.getOrderIndex(),
				model.getIsSystem(),
				model.getUUID()
		);
		return r;
	}

	/**
	 * If a column read fails, the trace is printed and the partly filled model is still returned.
	 */
	public PlatformMetaModelBean record2Model(ResultSet rs) {
		CoENavChannelModel model=new CoENavChannelModel();
		try{
			model.setId(rs.getInt("ID"));
			model.setCreateUser(rs.getString("CREATE_USER"));
			model.setCreateDate(rs.getTimestamp("CREATE_DATE"));
			model.setChannelTitle(rs.getString("CHANNEL_TITLE"));
			model.setClassImpl(rs.getString("CLASS_IMPL"));
			model.setDefaultView(rs.getString("DEFAULT_VIEW"));
			model.setOrderIndex(rs.getInt("ORDER_INDEX"));
			model.setIsSystem(rs.getString("IS_SYSTEM"));
			model.setUUID(rs.getString("UUID"));
		}catch(SQLException e){
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public int update(PlatformMetaModelBean obj){
		StringBuffer sql=new StringBuffer();
		CoENavChannelModel model=(CoENavChannelModel)obj;
		sql.append("UPDATE ").append(this.entityName());
		sql.append(" set ").append("CHANNEL_TITLE").append("=?,");
		sql.append("CLASS_IMPL").append("=?,");
		sql.append("DEFAULT_VIEW").append("=?");
		sql.append(" where ").append("UUID").append("=?");
		// The default view passes through StringUtil.convertSign before it is stored, while create
		// stores it unchanged. The result is the number of rows matched by UUID.
		int r= DBSql.update(sql.toString(), model.getChannelTitle(), model.getClassImpl(),
				StringUtil.convertSign(model.getDefaultView()), model.getUUID());
		return r;
	}

	/**
	 * 查询所有的频道
	 */
	public List<CoENavChannelModel> findAllChannel(){
		// Rows are returned in ascending order index.
		return findAllChannel("ORDER_INDEX", "ASC");
	}
	/**
	 * 查询所有的频道
	 */
	public List<CoENavChannelModel> findAllChannel(String sortname, String sorttype){
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ").append(this.entityName());
		// sortname and sorttype are joined into the SQL text, not bound, so they must be a column
		// name and a direction supplied by code, such as "ORDER_INDEX" and "ASC".
		sql.append(" order by ").append(sortname).append(" ").append(sorttype);
		try {
			return DBSql.query(sql.toString(), new CoENavChannelModelMapper());
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoENavChannelModel>();
	}

	/**
	 * Maps the same columns as record2Model, so a column change must be made in both places.
	 */
	private class CoENavChannelModelMapper implements RowMapper<CoENavChannelModel>{
		@Override
		public CoENavChannelModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			CoENavChannelModel model=new CoENavChannelModel();
			try{
				model.setId(rs.getInt("ID"));
				model.setCreateUser(rs.getString("CREATE_USER"));
				model.setCreateDate(rs.getTimestamp("CREATE_DATE"));
				model.setChannelTitle(rs.getString("CHANNEL_TITLE"));
				model.setClassImpl(rs.getString("CLASS_IMPL"));
				model.setDefaultView(rs.getString("DEFAULT_VIEW"));
				model.setOrderIndex(rs.getInt("ORDER_INDEX"));
				model.setIsSystem(rs.getString("IS_SYSTEM"));
				model.setUUID(rs.getString("UUID"));
			}catch(SQLException e){
				e.printStackTrace();
			}
			return model;
		}
	}

	/**
	 * 查询最大的orderIndex
	 */
	public int getMaxOrderIndex(){
		// The spaces around the alias keep the SQL well formed. The trimmed name "orderIndex" is
		// the column DBSql.getInt reads.
		String sliasName=" orderIndex ";
		StringBuffer sql=new StringBuffer();
		sql.append("select max(").append("ORDER_INDEX").append(")").append(sliasName);
		sql.append(" from ").append(this.entityName());
		return DBSql.getInt(sql.toString(),sliasName.trim()); 
	}
	/**
	 * 修改频道的顺序
	 */
	public String updateOrderIndex(String channelUUID, String orderIndex){
		StringBuffer sql=new StringBuffer();
		sql.append("UPDATE ").append(this.entityName());
		sql.append(" set ").append("ORDER_INDEX").append("=?");
		sql.append(" where ").append("UUID").append("=?");
		// The order index arrives as a String and is bound as given. The row count is returned as
		// a string, so "0" means no channel had that UUID.
		int r= DBSql.update(sql.toString(), orderIndex, channelUUID);
		return r+"";
	}
	
	/**
	 * 通过频道的UUID删除数据
	 */
	public String delChannelByUUID(String channelUUID){
		StringBuffer sql=new StringBuffer();
		sql.append("delete from ").append(this.entityName());
		// Deletes only the channel row, with no statement against the button table.
		sql.append(" where ").append("UUID").append(" = ?");
		return DBSql.update(sql.toString(), channelUUID)+"";
	}

	/**
	 * 通过频道UUID查询频道信息
	 */
	public CoENavChannelModel findChannelByUUID(String channelUUID){
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ").append(this.entityName());
		sql.append(" where ").append("UUID").append("=?");
		try {
			// Any exception, including one from DBSql.getObject, is printed and gives null.
			return DBSql.getObject(sql.toString(), new CoENavChannelModelMapper(), channelUUID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Reads and writes navigation buttons in table SYS_COE_NAV_BUTTON, where each row is tied to a
 * slider through NAV_SLIDER_UUID. create and update build SQL from a CoENavButtonModel and bind
 * its fields in column order. Reads go through queryButtons and the private row mapper, which fill
 * a model from every column. A data access failure is printed and turned into an empty list.
 * Deletes report the affected row count as a string.
 */
package com.evvalio.coe.portal.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.portal.model.CoENavButtonModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoENavButtonDao extends DaoObject<PlatformMetaModelBean>{
	/**
	 * Every statement in this class takes its table name from here.
	 */
	public String entityName() {
		return "SYS_COE_NAV_BUTTON";
	}

	/**
	 * The queries in this class map rows with CoENavButtonModelMapper, not with this method.
	 */
	public RowMapper<PlatformMetaModelBean> rowMapper() {
		return null;
	}

	@Override
	public int insert(PlatformMetaModelBean daoObj) {
		return 0;
	}

	/**
	 * The ID is written into the SQL text and CREATE_DATE comes from the database date function,
	 * so the ten placeholders bind the other ten columns. The argument must be a CoENavButtonModel
	 * or the cast throws ClassCastException. The method returns the row count from DBSql.update.
	 */
	public int create(PlatformMetaModelBean obj) throws SQLException{		
		StringBuffer sql=new StringBuffer();
		CoENavButtonModel model=(CoENavButtonModel)obj;
		sql.append("insert into ").append(this.entityName());
		sql.append(" (");
		sql.append("ID").append(",");
		sql.append("CREATE_USER").append(",");
		sql.append("CREATE_DATE").append(",");
		sql.append("MENU_TITLE").append(",");
		sql.append("MENU_TIP").append(",");
		sql.append("TARGET").append(",");
		sql.append("MENU_ICON").append(",");
		sql.append("ORDER_INDEX").append(",");
		sql.append("ACTION_TYPE").append(",");
		sql.append("ACTION_VALUE").append(",");
		sql.append("UUID").append(",");
		sql.append("NAV_SLIDER_UUID");
		sql.append(") values(");
		sql.append(model.getId()).append(",");
		sql.append("?,");
		sql.append(DBSql.getDBDateFunction()).append(",");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?,");
		sql.append("?");
		sql.append(")");
		// This order must match the column list: CREATE_USER first, then MENU_TITLE through
		// NAV_SLIDER_UUID, with CREATE_DATE skipped.
		Object[] params = {model.getCreateUser(), model.getMenuTitle(), model.getMenuTip(), model.getTarget(), model.getMenuIcon(),
				model.getOrderIndex(), model.getActionType(), model.getActionValue(), model.getUUID(),
				model.getNavSliderUUID()};
		
		int r=DBSql.update(sql.toString(), params);
		return r;
	}

	public Map getInstance(String sql, String sortName) {
		return null;
	}

	/**
	 * If a column read fails, the trace is printed and the partly filled model is still returned.
	 */
	public PlatformMetaModelBean record2Model(ResultSet rs) {
			CoENavButtonModel model=new CoENavButtonModel();
		try{
			model.setId(rs.getInt("ID"));
            model.setCreateUser(rs.getString("CREATE_USER"));
            model.setCreateDate(rs.getTimestamp("CREATE_DATE"));
            model.setMenuTitle(rs.getString("MENU_TITLE"));
            model.setMenuTip(rs.getString("MENU_TIP"));
            model.setTarget(rs.getString("TARGET"));
            model.setMenuIcon(rs.getString("MENU_ICON"));
            model.setOrderIndex(rs.getInt("ORDER_INDEX"));
            model.setActionType(rs.getString("ACTION_TYPE"));
            model.setActionValue(rs.getString("ACTION_VALUE"));
            model.setUUID(rs.getString("UUID"));
            model.setNavSliderUUID(rs.getString("NAV_SLIDER_UUID"));
		}catch(SQLException e){
			e.printStackTrace();
		}
		return model;
	}
	
	@Override
	public int update(PlatformMetaModelBean obj){
		StringBuffer sql=new StringBuffer();
		CoENavButtonModel model=(CoENavButtonModel)obj;
		sql.append("UPDATE ").append(this.entityName());
		sql.append(" set ").append("MENU_TITLE").append("=?,");
		sql.append("MENU_TIP").append("=?,");
		sql.append("TARGET").append("=?,");
		sql.append("MENU_ICON").append("=?,");
		sql.append("ACTION_TYPE").append("=?,");
		sql.append("ACTION_VALUE").append("=?");
		sql.append(" where ").append("UUID").append("=?");
		int r= DBSql.update(sql.toString(),
				new Object[]{model.getMenuTitle(), model.getMenuTip(), model.getTarget(), model.getMenuIcon(),
				model.getActionType(), model.getActionValue(), model.getUUID()});
		return r;
	}

	public int getMaxOrderIndex(){
		// The surrounding spaces keep the alias apart when it is concatenated. It is trimmed when
		// it is read back, giving "select max(ORDER_INDEX) orderIndex  from SYS_COE_NAV_BUTTON".
		// The maximum covers all buttons, not those of a single slider.
		String sliasName=" orderIndex ";
		StringBuffer sql=new StringBuffer();
		sql.append("select max(").append("ORDER_INDEX").append(")").append(sliasName);
		sql.append(" from ").append(this.entityName());
		return DBSql.getInt(sql.toString(),sliasName.trim()); 
	}
	
	public List<CoENavButtonModel> getInstance(String sql, String sortname, String sorttype){
		try {
			// The caller's statement runs as given, with no bound parameters, and each row is
			// mapped to a button model.
			return DBSql.query(sql.toString(), new CoENavButtonModelMapper());
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoENavButtonModel>();
   }

	/**
	 * 按参数化语句查询按钮
	 */
	private List<CoENavButtonModel> queryButtons(String sql, Object... params){
		try {
			// Binds the params to the placeholders in order. On AWSDataAccessException the trace
			// is printed and an empty list is returned, so callers cannot tell a failure from no
			// match.
			return DBSql.query(sql, new CoENavButtonModelMapper(), params);
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoENavButtonModel>();
	}

	/**
	 * Maps the same columns as record2Model, so a column change must be made in both places.
	 */
	private class CoENavButtonModelMapper implements RowMapper<CoENavButtonModel>{
		   @Override
		   public CoENavButtonModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			   CoENavButtonModel model=new CoENavButtonModel();
			   try{
					model.setId(rs.getInt("ID"));
		            model.setCreateUser(rs.getString("CREATE_USER"));
		            model.setCreateDate(rs.getTimestamp("CREATE_DATE"));
		            model.setMenuTitle(rs.getString("MENU_TITLE"));
		            model.setMenuTip(rs.getString("MENU_TIP"));
		            model.setTarget(rs.getString("TARGET"));
		            model.setMenuIcon(rs.getString("MENU_ICON"));
		            model.setOrderIndex(rs.getInt("ORDER_INDEX"));
		            model.setActionType(rs.getString("ACTION_TYPE"));
		            model.setActionValue(rs.getString("ACTION_VALUE"));
		            model.setUUID(rs.getString("UUID"));
		            model.setNavSliderUUID(rs.getString("NAV_SLIDER_UUID"));
				}catch(SQLException e){
					e.printStackTrace();
				}
		      return model;
		   }
	}
	
	/**
	 * 通过导航栏UUID查询其下的按钮
	 */
	public List<CoENavButtonModel> findButtonsBySliderUUID(String sliderUUID){
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ");
		sql.append(this.entityName());
		// There is no ORDER BY, so the buttons come back in whatever order the database returns
		// them.
		sql.append(" where ").append("NAV_SLIDER_UUID").append("=?");
		return queryButtons(sql.toString(), sliderUUID);
	}
	/**
	 * 通过按钮UUID查询按钮
	 */
	public CoENavButtonModel findButtonByUUID(String buttonUUID){
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ");
		sql.append(this.entityName());
		sql.append(" where ").append("UUID").append("=?");
		List<CoENavButtonModel> models = queryButtons(sql.toString(), buttonUUID);
		// Returns null when nothing matches. If several rows share the UUID, the first one
		// returned wins.
		if(models.isEmpty()) return null;
		return models.get(0);
	}
	
	/**
	 * 通过按钮UUID删除按钮
	 */
	public String delButtonById(String buttonUUID){
		StringBuffer sql=new StringBuffer();
		sql.append("delete from ").append(this.entityName());
		// Despite the method name, the match is on UUID, not ID. The count comes back as a string,
		// so "0" means nothing was deleted.
		sql.append(" where ").append("UUID").append(" = ?");
		return DBSql.update(sql.toString(), new Object[]{buttonUUID})+"";
	}
	
	/**
	 * 通过导航栏UUID删除其下的按钮
	 */
	public String delButtonBySilderUUId(String silderUUid){
		StringBuffer sql=new StringBuffer();
		sql.append("delete from ").append(this.entityName());
		// Removes every button under the slider in one statement and returns the count as a
		// string.
		sql.append(" where ").append("NAV_SLIDER_UUID").append(" = ?");
		return DBSql.update(sql.toString(), new Object[]{silderUUid})+"";
	}
	
}

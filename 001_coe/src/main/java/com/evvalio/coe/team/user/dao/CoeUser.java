/*
 * Reads and writes the SYS_COE_USER table, which lists the users allowed into this module and
 * whether each is an administrator (ISADMIN). Lookups join ORGUSER to add the user name, and
 * several access checks build on these reads. isAc loads every row through getInstance and
 * compares the caller against the space-separated ids in each USERID. userCheckRepeat and
 * createUser form a pair: the first splits incoming ids into existing and new, and the second
 * inserts rows.
 */
package com.evvalio.coe.team.user.dao;

import com.evvalio.bpms.commons.database.MapResultSetExtractor;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.team.user.conf.LanguageUserAcConf;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.exception.AWSDataAccessException;
import com.evvalio.sdk.local.SDK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * COE用户Dao
 *
 */
public class CoeUser extends DaoObject<PlatformMetaModelBean> {

	/**
	 * 通过用户记录主键id查询出一个用户信息
	 * @param id
	 * @return
	 */
	public PlatformMetaModelBean getInstanceById(String id){
		CoeUserModel model = new CoeUserModel();
		try {
			// Joins ORGUSER so the row also yields USERNAME; a SYS_COE_USER row whose USERID has
			// no ORGUSER match is not found.
			StringBuilder sql = new StringBuilder().append("SELECT cu.").append("ID").append(", cu.")
					.append("USERID").append(", o.").append("USERNAME").append(", cu.")
					.append("ISADMIN").append("  FROM ").append("SYS_COE_USER")
					.append(" cu, ORGUSER o WHERE cu.USERID = o.USERID AND cu." + "ID" + "=?");
			model = (CoeUserModel)DBSql.getObject(sql.toString(), new RowMapper<CoeUserModel>() {
				@Override
				public CoeUserModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					CoeUserModel model = new CoeUserModel();
					model._id=rs.getString("ID");
					model.isAdmin=rs.getInt("ISADMIN");
					// Id and name are packed into one display string, e.g. USERID "u1" with
					// USERNAME "Ann" gives "u1<Ann>"; getInstanceByUserId keeps them in separate
					// fields instead.
					model._user_id=rs.getString("USERID") + "<" + rs.getString("USERNAME") + ">";
					return model;
				}
			}, new Object[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query throws, the caller gets the empty model built above, not null.
		return model;
	}
	
	public PlatformMetaModelBean getInstanceByUserId(String userId){
		CoeUserModel model = new CoeUserModel();
		try {
			StringBuilder sql = new StringBuilder().append("SELECT cu.").append("ID").append(", cu.")
					.append("USERID").append(", o.").append("USERNAME").append(", cu.")
					.append("ISADMIN").append("  FROM ").append("SYS_COE_USER")
					.append(" cu, ORGUSER o WHERE cu.USERID = o.USERID AND cu." + "USERID" + "=?");
			model = (CoeUserModel)DBSql.getObject(sql.toString(), new RowMapper<CoeUserModel>() {
				@Override
				public CoeUserModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					CoeUserModel model = new CoeUserModel();
					model._id=rs.getString("ID");
					model.isAdmin=rs.getInt("ISADMIN");
					// Unlike getInstanceById, the bare USERID is kept here and the name goes into
					// _user_name.
					model._user_id=rs.getString("USERID");
					model._user_name=rs.getString("USERNAME");
					return model;
				}
			}, new Object[]{userId});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	
	
	public int create(PlatformMetaModelBean obj) throws SQLException{
		StringBuffer sql = new StringBuffer();
		CoeUserModel model=(CoeUserModel)obj;
		// Writes the generated key back into the caller's model, so after the call obj._id holds
		// the new row's ID.
		model._id = UUIDGener.getUUID();
		sql.append("insert into ");
		sql.append(entityName());
		sql.append(" (");
		sql.append("ID").append(",");
		sql.append("USERID").append(",");
		sql.append("ISADMIN");
		sql.append(") values(");			
		sql.append("?,");	
		
		sql.append("?").append(",");	
		
		// ISADMIN is inlined as an int literal; only ID and USERID are bound as parameters.
		sql.append(model.isAdmin);			
		sql.append(")");
		int r=DBSql.update(sql.toString(), new Object[]{model._id, model._user_id});
		return r;
	}

	/**
	 * 查询全部记录
	 * @return
	 */
	public Map getInstance(String sortname){
		// Passes "ASC"; DESC is used only when the two-argument form gets a null or empty
		// sorttype.
		return this.getInstance(sortname, "ASC");
	}
	
	
	/**
	 * 查询全部记录
	 * @param  sortname 排序字段
	 * @param  sorttype 排序类型 ASC 升序 DESC 降序
	 * @return
	 */
	public Map getInstance(String sortname,String sorttype){
		StringBuilder sql =new StringBuilder();
		if(sorttype==null||sorttype.equals("")){
			sorttype="DESC";
		}
		StringBuilder sqlbufer = new StringBuilder();
		sqlbufer.append(sql.append("select * from ").append("SYS_COE_USER").toString());	
		if(sortname!=null&&!sortname.equals("")){
		    // sortname is appended as given and must be a SYS_COE_USER column name; with no
		    // sortname there is no ORDER BY.
		    sqlbufer.append(" ORDER BY ").append(sortname).append(" ").append(sorttype);
		}
		try {
			return (Map)DBSql.query(sqlbufer.toString(),new MapResultSetExtractor(new RowMapper<CoeUserModel>() {
					@Override
					public CoeUserModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						return (CoeUserModel)record2Model(rs);
					}
				}), new Object[]{});
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		// An empty map is returned when the query fails, so callers never get null from this path.
		return new HashMap();
	}
	
	/**
	 * 查询全部的用户记录（含用户名）
	 * @return
	 */
	public Map getInstanceWithUserName(String sortname){
		return this.getInstanceWithUserName(sortname, "ASC");
	}
	
	/**
	 * 查询全部记录
	 * @param  sortname 排序字段
	 * @param  sorttype 排序类型 ASC 升序 DESC 降序
	 * @return
	 */
	public Map getInstanceWithUserName(String sortname,String sorttype){
		StringBuilder sql =new StringBuilder();
		if(sorttype==null||sorttype.equals("")){
			sorttype="DESC";
		}
		StringBuilder sqlbufer = new StringBuilder();
		// Only users whose ORGUSER account has CLOSED = 0 are listed, so this can return fewer
		// rows than getInstance.
		sqlbufer.append(sql.append("SELECT cu.ID, cu.USERID, o.USERNAME, cu.ISADMIN  FROM SYS_COE_USER cu, ORGUSER o WHERE cu.USERID = o.USERID  and o.CLOSED = 0 ").toString());	
		if(sortname!=null&&!sortname.equals("")){
		    // The "cu." prefix means sortname must name a SYS_COE_USER column, not an ORGUSER one.
		    sqlbufer.append(" ORDER BY cu.").append(sortname).append(" ").append(sorttype);
		}
		try {
			return (Map)DBSql.query(sqlbufer.toString(),new MapResultSetExtractor(new RowMapper<CoeUserModel>() {
					@Override
					public CoeUserModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						CoeUserModel model = new CoeUserModel();
						model._id=rs.getString("ID");
						model.isAdmin=rs.getInt("ISADMIN");
						model._user_id=rs.getString("USERID");
						model._user_name=rs.getString("USERNAME");
						return model;
					}
				}), new Object[]{});
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new HashMap();
	}
	
	
	/**
	 * Does not read USERNAME. If a column read fails, the model keeps whatever fields were set
	 * before the error.
	 */
	public PlatformMetaModelBean record2Model(ResultSet rs)  {
		CoeUserModel model = new CoeUserModel();
		try {
			model._id=rs.getString("ID");
			model._user_id=rs.getString("USERID");
			model.isAdmin=rs.getInt("ISADMIN");
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return model;
	}

	@Override
	public int update(PlatformMetaModelBean obj) {
		StringBuffer sql = new StringBuffer();
		CoeUserModel model=(CoeUserModel)obj;
		sql.append("UPDATE ").append(entityName());
		sql.append(" set ").append("ISADMIN").append("=")
		.append(model.isAdmin).append(",");
		sql.append("  ").append("USERID").append("=").append("?");
		sql.append(" where ").append("ID").append("=")
		.append("?");
		// The parameter order must match the two placeholders: USERID first, then ID for the WHERE
		// clause.
		int r=DBSql.update(sql.toString(), new Object[]{model._user_id, model._id});
		return r;
	}

	
	/**
	 * 判断是否有操作权限
	 * @param user 当前用户
	 * @param acType 0 管理员 1 访问用户
	 * @return
	 */
	public boolean isAc(UserContext user,int acType)
	{
		boolean isflag=false;
			// A super master is granted access even when listed nowhere, but the scan below still
			// runs.
			if(GradeSecurityUtil.isSuperMaster(user.getUID())) isflag=true;
			Map models=getInstance("ID");
			if(models != null){
				int size = models.size();
				for(int i=0;i<size;i++){
					// Entries are looked up by Integer keys 0 to size-1, in the ID order requested
					// above.
					CoeUserModel model = (CoeUserModel)models.get(new Integer(i));
					if(model!=null){
						String _userId=user.getUID();
						UtilString users = new UtilString(model._user_id);
						
						// One USERID value may hold several ids, e.g. "a b" grants access to both
						// "a" and "b".
						List<String> _user =  users.split(" ");//去空格，有可能有多个用户ID对应
						int size1 = _user.size();
						for(int j=0;j<size1;j++){
							if(_user.get(j).toString().trim().length()!=0){
								if(_user.get(j).toString().equals(_userId)){
									// acType 0 needs ISADMIN == 1, and acType 1 accepts any listed
									// user. Any other value, such as 2, grants nothing here. The
									// break leaves only the inner loop, so the remaining rows are
									// still checked.
									if(((acType==LanguageUserAcConf.LANGUAGE_USER_AC_TYPE_1)&&(model.isAdmin==1))||(acType==LanguageUserAcConf.LANGUAGE_USER_AC_TYPE_2)){
										isflag=true;
										break;
									}
								}
							}
						}
					}
				}	
			}
		return isflag;
	}

	
	/**
	 * 按记录主键查询对应的USERID
	 * @param userId 记录主键ID
	 * @return
	 */
	public String findUserNameById(String userId)
	{
		String sliasName= " USERNAME ";
		StringBuffer sql = new StringBuffer();
		// The USERID column is returned under the alias USERNAME, so the result is the stored user
		// id, not a display name.
		sql.append("select ").append("USERID").append(sliasName).append(" from ");
		sql.append(entityName());
		sql.append(" where ").append("ID").append("=?");	
		return DBSql.getString(sql.toString(), new Object[]{userId});
	}

	@Override
	public int insert(PlatformMetaModelBean daoObj){
		// Writes nothing and reports zero rows; create is the method that inserts.
		return 0;
	}

	public String entityName() {
		return "SYS_COE_USER";
	}

	public RowMapper<PlatformMetaModelBean> rowMapper() {
		return null;
	}
	
	public boolean validateIsAccessCOE(String userid){
		String sql = "select u1.USERID " 
		+ " from SYS_COE_USER u1,ORGUSER u2 where u1.USERID=?"
		+ " and u1.USERID=u2.USERID and u2.CLOSED=0";
		String id = (String)DBSql.getObject(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, new Object[]{userid});
		
		// True only when the id has a SYS_COE_USER row and its ORGUSER account is not closed.
		if(id == null || "".equals(id))
			return false;
		
		return true;
	}


	
	public boolean isCoEManager(String userid){
		String sql = "SELECT ISADMIN " + " FROM SYS_COE_USER" + " WHERE USERID=?";
		String isAdmin = (String)DBSql.getObject(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, new Object[]{userid});
		// ISADMIN is read as text and must be exactly "1"; a missing row gives null and therefore
		// false.
		if(isAdmin == null || !"1".equals(isAdmin))
			return false;
		
		return true;
	}


	public boolean isExistTable() {
		return true;
	}


	
	public Map<String, List> userCheckRepeat(List<String> list){
		Map<String, List> rsMap = new HashMap<String, List>();
		List<CoeUserModel> result = new ArrayList<CoeUserModel>();
		List<String> newList = new ArrayList<String>();
		
		
		String sql = "SELECT * FROM SYS_COE_USER";
		List<CoeUserModel> l = DBSql.query(sql, new RowMapper<CoeUserModel>() {
			@Override
			public CoeUserModel mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				CoeUserModel model = new CoeUserModel();
				model.setId(rs.getString("ID"));
				model.setUserId(rs.getString("USERID"));
				return model;
			}
		},new Object[]{});
		
		int size = list.size();
		for(int i =0;i<size;i++)
		{
			boolean repeat = false;
			for (CoeUserModel model:l)
			{
				// Compares whole USERID values, so a space-joined multi-id row matches only an
				// identical input string.
				if(model.getUserId().equals(list.get(i)))
				{
					result.add(model);
					repeat = true;
					break;
				}
			}
			// Each input entry is judged on its own: if the table holds "a", then ["a","b","b"]
			// gives repeatModelList [row a] and newList ["b","b"].
			if(!repeat)
				newList.add(list.get(i));
		}
		
		rsMap.put("repeatModelList", result);
		rsMap.put("newList", newList);
		
		
		return rsMap;
	}
	
	/**
	 * Inserts one row per id, each with a fresh UUID, and does no duplicate check of its own; the
	 * "newList" from userCheckRepeat is the list of ids with no row yet.
	 */
	public void createUser(List<String> list,String isAdmin){
		int size = list.size();
		for(int i=0;i<size;i++)
		{
			StringBuffer sql = new StringBuffer();
			sql.append("insert into ");
			sql.append("SYS_COE_USER");
			sql.append(" (");
			sql.append("ID").append(",");
			sql.append("USERID").append(",");
			sql.append("ISADMIN");
			sql.append(") values(");	
			
			sql.append("?,");	
			sql.append("?").append(",");	
			// isAdmin is placed into the SQL text as given, so it must be a literal the ISADMIN
			// column accepts.
			sql.append(isAdmin);    
			sql.append(")");
			DBSql.update(sql.toString(), new Object[]{UUIDGener.getUUID(), list.get(i)});
		}
	}

	public String getUserName(String userId){
		// Reads the name from the user cache rather than the database; null when the cache has no
		// entry.
		UserModel user =UserCache.getModel(userId);
		if(user!=null)
			return user.getUserName();
		else
			return null;	
	}
	
}

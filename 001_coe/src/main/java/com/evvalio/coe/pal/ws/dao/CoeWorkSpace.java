/*
 * Reads and writes workspace rows in SYS_COE_PAL_WORKSPACE through DBSql, and maps each row to a
 * CoeWorkSpaceModel with an inner row mapper. When a workspace is inserted with an empty ID, a new
 * ID is generated. That row becomes the first member of its own version group (WSVERSIONUUID equal
 * to the ID, WSVER 1, ISUSE 1), and insertProcessLevel then seeds a default process-level tree for
 * it. Rows that share one WSVERSIONUUID are versions of one workspace. The version methods switch
 * which row carries ISUSE=1, delete a version, or read the highest WSVER in the group. A second
 * set of queries joins SYS_COE_USER with ORGUSER to list, search and count administrator users.
 */
package com.evvalio.coe.pal.ws.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.enums.WsOrgTypeEnum;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class keeps no instance fields, so its methods share no state except the database. Each
 * query builds a fresh mapper, and each multi-step method opens and closes its own connection.
 */
public class CoeWorkSpace extends DaoObject<PlatformMetaModelBean> {
	
	/**
	 * Writes 12 columns and leaves WSADMIN out, unlike insert and insertObj. getUUId must not
	 * return null, or uuid.equals throws NullPointerException. SQLException from the update or
	 * from insertProcessLevel is passed on to the caller rather than printed.
	 */
	public int create(PlatformMetaModelBean obj) throws java.sql.SQLException {
		CoeWorkSpaceModel model = (CoeWorkSpaceModel) obj;
		String uuid = model.getUUId();
		// The version fields are set only when the ID is generated here. A caller that supplies
		// its own ID must already have set WSVERSIONUUID, WSVER and ISUSE on the model, because
		// they are written as given.
		if (uuid.equals("")) {
			model.setUUId(UUIDGener.getUUID());
			model.setWsVersionUuid(model.getUUId());
			model.setWsVer(1);
			model.setIsUse(1);
		}
		
		String sql = "insert into SYS_COE_PAL_WORKSPACE(ID,WSNAME,WSDM,WSDESC,WSSTATE,WSORGTYPE,WSTCTYPE,WSBGURL,WSVERSIONUUID,WSVER,ISUSE,WSORDERINDEX) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		
		// The org type is stored as the enum ordinal and read back with WsOrgTypeEnum.values()[n].
		// Reordering or inserting constants in that enum would change the meaning of rows already
		// stored. A null org type is written as COMPANY.
		int wsOrgType = model.getWsOrgType() == null ? WsOrgTypeEnum.COMPANY.ordinal()
				: model.getWsOrgType().ordinal();
		// The array order must match the column list of the INSERT one for one, because DBSql
		// binds by position.
		Object[] args = { model.getUUId(), 
				model.getWsName() ,
				model.getWsDm() ,
				model.getWsDesc() ,
				model.getWsState() ,
				wsOrgType ,
				model.getWsTctype() ,
				model.getWsBgUrl() ,
				model.getWsVersionUuid() ,
				model.getWsVer() ,
				model.getIsUse() ,
				model.getWsOrderindex()};
		
		int r = DBSql.update(sql, args);
		// This tests the local uuid captured before generation, so it is still "" when an ID was
		// just generated. A workspace created with a caller-supplied ID gets no process tree.
		if (uuid.equals("")) {
			insertProcessLevel(model);
		}
		return r;
	}
	
	/**
	 * 创建流程目录
	 */
	private void insertProcessLevel(CoeWorkSpaceModel model) throws java.sql.SQLException {
		// Builds the root process-level node for the new workspace. It is number "1" at level 1,
		// its parent and new parent are the fixed value "process", and its version ID is its own
		// ID. The workspace ID links it through setWsId.
		PALRepositoryModelImpl coeProcessLevelModelP = new PALRepositoryModelImpl();
        coeProcessLevelModelP.setId(UUIDGener.getUUID());
        coeProcessLevelModelP.setNo("1");
        coeProcessLevelModelP.setWsId(model.getUUId());
        coeProcessLevelModelP.setName("流程架构");
        coeProcessLevelModelP.setOrderIndex(1);
        coeProcessLevelModelP.setParentId("process");
        coeProcessLevelModelP.setNewParentId("process");
        coeProcessLevelModelP.setMethodCategory("process");
        coeProcessLevelModelP.setUse(true);
        coeProcessLevelModelP.setVersion(1);
        coeProcessLevelModelP.setSystemFile(true);
        coeProcessLevelModelP.setMethodId("default");
        coeProcessLevelModelP.setHistoryMaxVersion("0");
        coeProcessLevelModelP.setVersionId(coeProcessLevelModelP.getId());
        coeProcessLevelModelP.setLevel(1);
        coeProcessLevelModelP.setCreateDate(new java.sql.Timestamp(System.currentTimeMillis()));
        coeProcessLevelModelP.setModifyDate(new java.sql.Timestamp(System.currentTimeMillis()));
        
        coeProcessLevelModelP.setCreateUser(model.getCreateUser());
        coeProcessLevelModelP.setModifyUser(model.getModifyUser());
        
        // The root ID is kept so the level-2 nodes built below can point at it as their parent.
        String parentUUID=coeProcessLevelModelP.getId();
        // The root insert is outside any try block, so a failure here reaches the caller and no
        // further nodes are built. The branch inserts below are caught and only printed. This
        // method opens no transaction, so a failure partway keeps the nodes already inserted.
        CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModelP);
        
        // WSTCTYPE picks the template. A value of 0 gives two level-2 groups with 5 and 7
        // children, 1 gives three groups with 3, 5 and 7 children, and any other value leaves only
        // the root.
        if (model.getWsTctype() == 0){
        	
        	// Level-2 group nodes are system files with method ID "process.evc". Their parent is
        	// the root and their numbers match their order index ("1", "2").
        	PALRepositoryModelImpl coeProcessLevelModel1= createPALRepositoryModel("1", model.getUUId(), 
        			"核心经营流程", 1, parentUUID, "process", true, 1, true, 
        			"process.evc", "0", 2, model.getCreateUser(),model.getModifyUser());
        	
        	PALRepositoryModelImpl coeProcessLevelModel2= createPALRepositoryModel("2", model.getUUId(), 
                  "支持管理流程", 2, parentUUID, "process", true, 1, true, 
                   "process.evc", "0", 2, model.getCreateUser(),model.getModifyUser());
        	
        	// All child models are built before anything is inserted, so each child's parent ID
        	// comes from the in-memory group model's generated ID rather than from the database.
        	List<PALRepositoryModelImpl> list1=new ArrayList<PALRepositoryModelImpl>();
        	String [] repositoryNames1=new String[]{"愿景和战略","产品/服务研发","产品营销","产品交付","客户服务"};
            for(int i=0;i<repositoryNames1.length;i++){
            	// The child number is the group number followed by the position. For i=0 this
            	// gives "1"+1 = "11", and the fifth child gets "15". The children are level-3,
            	// non-system nodes with method ID "default" and order indexes starting at 1.
            	PALRepositoryModelImpl coeProcessLevelModel= createPALRepositoryModel("1"+(i+1),  model.getUUId(),  repositoryNames1[i],
            			i+1, coeProcessLevelModel1.getId(), "process", true, 1, false, 
                       "default", "0", 3, model.getCreateUser(),model.getModifyUser());
            	list1.add(coeProcessLevelModel);
            }
            List<PALRepositoryModelImpl> list2=new ArrayList<PALRepositoryModelImpl>();
            String [] repositoryNames2=new String[]{"人力资源","IT和知识管理","财务管理","物业管理","环安管理","外部关系管理","对改进和变革进行管理"};
            for(int i=0;i<repositoryNames2.length;i++){
            	// The second group's seven children get numbers "21" to "27" and point at the
            	// second group node's ID.
            	PALRepositoryModelImpl coeProcessLevelModel= createPALRepositoryModel("2"+(i+1),  model.getUUId(),  repositoryNames2[i],
            			i+1, coeProcessLevelModel2.getId(), "process", true, 1, false, 
                       "default", "0", 3, model.getCreateUser(),model.getModifyUser());
            	list2.add(coeProcessLevelModel);
            }

            // Each group node is inserted and passed to CoeDesignerUtil.setFilePath before any of
            // its own children are inserted. The groups are handled one after another in number
            // order.
            try{
            	CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModel1);
            	CoeDesignerUtil.setFilePath(coeProcessLevelModel1);
        		for(PALRepositoryModelImpl model1:list1){
        			CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(model1);
        		}
        		CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModel2);
        		CoeDesignerUtil.setFilePath(coeProcessLevelModel2);
        		for(PALRepositoryModelImpl model2:list2){
        			CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(model2);
        		}
            }catch(Exception e){
            	// Any exception stops the remaining inserts of this template and is only printed.
            	// insertProcessLevel still returns normally, so the caller sees success.
            	e.printStackTrace();
            }
        	
        }else if(model.getWsTctype() == 1){
        	
        	// Template 1 has three level-2 groups numbered "1" to "3", built with the same
        	// settings as template 0.
        	PALRepositoryModelImpl coeProcessLevelModel1= createPALRepositoryModel("1", model.getUUId(), 
        			"战略流程", 1, parentUUID, "process", true, 1, true, 
        			"process.evc", "0", 2, model.getCreateUser(),model.getModifyUser());
        	
        	PALRepositoryModelImpl coeProcessLevelModel2= createPALRepositoryModel("2", model.getUUId(), 
                   "运营流程", 2, parentUUID, "process", true, 1, true, 
                    "process.evc", "0", 2, model.getCreateUser(),model.getModifyUser());
         	
        	PALRepositoryModelImpl coeProcessLevelModel3= createPALRepositoryModel("3", model.getUUId(), 
                  "支持流程", 3, parentUUID, "process", true, 1, true, 
                   "process.evc", "0", 2, model.getCreateUser(),model.getModifyUser());
         	
        	List<PALRepositoryModelImpl> list1=new ArrayList<PALRepositoryModelImpl>();
        	String [] repositoryNames1=new String[]{"企业战略","企业计划","组织管理"};
            for(int i=0;i<repositoryNames1.length;i++){
            	PALRepositoryModelImpl coeProcessLevelModel= createPALRepositoryModel("1"+(i+1),  model.getUUId(),  repositoryNames1[i],
            			i+1, coeProcessLevelModel1.getId(), "process", true, 1, false, 
                       "default", "0", 3, model.getCreateUser(),model.getModifyUser());
            	list1.add(coeProcessLevelModel);
            }
            List<PALRepositoryModelImpl> list2=new ArrayList<PALRepositoryModelImpl>();
            String [] repositoryNames2=new String[]{"营销管理","客户管理","商机管理","招投标管理","项目管理"};
            for(int i=0;i<repositoryNames2.length;i++){
            	PALRepositoryModelImpl coeProcessLevelModel= createPALRepositoryModel("2"+(i+1),  model.getUUId(),  repositoryNames2[i],
            			i+1, coeProcessLevelModel2.getId(), "process", true, 1, false, 
                       "default", "0", 3, model.getCreateUser(),model.getModifyUser());
            	list2.add(coeProcessLevelModel);
            }
            List<PALRepositoryModelImpl> list3=new ArrayList<PALRepositoryModelImpl>();
            // With seven names, this third group's children are numbered "31" to "37" and point at
            // the third group node.
            String [] repositoryNames3=new String[]{"付款管理","合作伙伴管理","采购管理","人事管理","财务管理","资产管理","IT管理"};
            for(int i=0;i<repositoryNames3.length;i++){
            	PALRepositoryModelImpl coeProcessLevelModel= createPALRepositoryModel("3"+(i+1),  model.getUUId(),  repositoryNames3[i],
            			i+1, coeProcessLevelModel3.getId(), "process", true, 1, false, 
                       "default", "0", 3, model.getCreateUser(),model.getModifyUser());
            	list3.add(coeProcessLevelModel);
            }
            
            // The insert order is the same as in template 0: each group node, then its setFilePath
            // call, then its children.
            try{
            	CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModel1);
            	CoeDesignerUtil.setFilePath(coeProcessLevelModel1);
        		for(PALRepositoryModelImpl model1:list1){
        			CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(model1);
        		}
        		CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModel2);
        		CoeDesignerUtil.setFilePath(coeProcessLevelModel2);
        		for(PALRepositoryModelImpl model2:list2){
        			CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(model2);
        		}
        		CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModel3);
        		CoeDesignerUtil.setFilePath(coeProcessLevelModel3);
        		for(PALRepositoryModelImpl model3:list3){
        			CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(model3);
        		}
            }catch(Exception e){
            	e.printStackTrace();
            }
        }    
	}
	/**
	 * Shared builder for seeded nodes. One fresh UUID serves as both the ID and the version ID,
	 * and the new parent ID always equals the parent ID. Creation and modification times come from
	 * two separate clock reads.
	 */
	private PALRepositoryModelImpl createPALRepositoryModel(String no,String wsId,String name,int orderIndex,String pId,
			 String category,boolean isUse,int version,boolean isSystemFile,String methodId,
			 String maxVersion,int level,String createUser,String modifyUser){
		PALRepositoryModelImpl model=new PALRepositoryModelImpl();
		String id=UUIDGener.getUUID();
		 model.setId(id);
         model.setVersionId(id);
         model.setNo(no);
         model.setWsId(wsId);
         model.setName(name);
         model.setOrderIndex(orderIndex);
         model.setParentId(pId);
         model.setNewParentId(pId);
         model.setMethodCategory(category);
         model.setUse(isUse);
         model.setVersion(version);
         model.setSystemFile(isSystemFile);
         model.setMethodId(methodId);
         model.setHistoryMaxVersion(maxVersion);
         model.setLevel(level);
         model.setCreateDate(new java.sql.Timestamp(System.currentTimeMillis()));
         model.setModifyDate(new java.sql.Timestamp(System.currentTimeMillis()));
         model.setCreateUser(createUser);
         model.setModifyUser(modifyUser);
         return model;
	}
	/**
	 * 相当于getAllModel(String uuid)
	 */
	public CoeWorkSpaceModel getInstance(String uuid) {
		// Runs the same query as getAllModel. Any exception is printed and null is returned, so a
		// null result can also mean the lookup failed.
		try {
			String sql = "select * from SYS_COE_PAL_WORKSPACE where id=?";
			return (CoeWorkSpaceModel) DBSql.getObject(sql,new CoeWorkSpaceModelMapper(), new Object[] { uuid });
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	
    /**
     * 获取一个CoeWorkSpaceModel对象
     * @param uuid
     * @return
     */
	public CoeWorkSpaceModel getAllModel(String uuid) {
		// Returns null after printing when DBSql.getObject throws.
		try {
			String sql = "select * from SYS_COE_PAL_WORKSPACE where id=?";
			return (CoeWorkSpaceModel) DBSql.getObject(sql,new CoeWorkSpaceModelMapper(), new Object[] { uuid });
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps one SYS_COE_PAL_WORKSPACE row. Nullable text columns become "" through putString.
	 * Integer columns use getInt, which gives 0 for SQL NULL.
	 */
	private class CoeWorkSpaceModelMapper implements RowMapper<CoeWorkSpaceModel>{
		@Override
		public CoeWorkSpaceModel mapRow(java.sql.ResultSet rs, int arg1) throws java.sql.SQLException {
			CoeWorkSpaceModel model = new CoeWorkSpaceModel();
			try {
				model.setUUId(putString(rs.getString("ID")));
				model.setWsName(putString(rs.getString("WSNAME")));
				model.setWsDm(putString(rs.getString("WSDM")));
				model.setWsDesc(putString(rs.getString("WSDESC")));
				model.setWsState(rs.getInt("WSSTATE"));
				model.setWsTctype(rs.getInt("WSTCTYPE"));
				model.setWsBgUrl(putString(rs.getString("WSBGURL")));
				model.setWsOrderindex(rs.getInt("WSORDERINDEX"));
				
				// The stored ordinal must be a valid index into WsOrgTypeEnum.values(). For
				// example, 0 maps to the first constant.
				model.setWsOrgType(WsOrgTypeEnum.values()[rs.getInt("WSORGTYPE")]);
				
				model.setWsVersionUuid(putString(rs.getString("WSVERSIONUUID")));
				model.setWsVer(rs.getInt("WSVER"));
				model.setIsUse(rs.getInt("ISUSE"));
				
				// WSADMIN is read without putString, so it can stay null. record2Model does not
				// read this column at all.
				model.setWsAdmin(rs.getString("WSADMIN"));
				
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
			return model;
		}
	}

	/**
	 * Returns every row, including versions with ISUSE=0, in database order. Returns an empty list
	 * if the query fails.
	 */
	public List<CoeWorkSpaceModel> getInstanceAll() {
		
		String sql = "select * from SYS_COE_PAL_WORKSPACE";
		try {
			return DBSql.query(sql, new CoeWorkSpaceModelMapper());
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoeWorkSpaceModel>();
	}
	
	public List<CoeWorkSpaceModel> getInstanceById(String wsId) {
		
		// Filters by primary key, so the list normally holds zero or one model. An empty list is
		// also the result when the query fails.
		String sql = "select * from SYS_COE_PAL_WORKSPACE where ID=?";
		try {
			return DBSql.query(sql, new CoeWorkSpaceModelMapper(), new Object[] { wsId });
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoeWorkSpaceModel>();
	}

	/**
	 * Does the same mapping as CoeWorkSpaceModelMapper except WSADMIN, which is left unset here.
	 */
	public PlatformMetaModelBean record2Model(java.sql.ResultSet rs) {
		CoeWorkSpaceModel model = new CoeWorkSpaceModel();
		try {
			model.setUUId(putString(rs.getString("ID")));
			model.setWsName(putString(rs.getString("WSNAME")));
			model.setWsDm(putString(rs.getString("WSDM")));
			model.setWsDesc(putString(rs.getString("WSDESC")));
			model.setWsState(rs.getInt("WSSTATE"));
			model.setWsTctype(rs.getInt("WSTCTYPE"));
			model.setWsBgUrl(putString(rs.getString("WSBGURL")));
			model.setWsOrderindex(rs.getInt("WSORDERINDEX"));
			
			model.setWsOrgType(WsOrgTypeEnum.values()[rs.getInt("WSORGTYPE")]);
			
			model.setWsVersionUuid(putString(rs.getString("WSVERSIONUUID")));
			model.setWsVer(rs.getInt("WSVER"));
			model.setIsUse(rs.getInt("ISUSE"));
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Turns a null column value into "", so mapped text fields are never null.
	 */
	public String putString(String obj) {
		if (obj == null) {
			return "";
		}
		return obj;
	}

	/**
	 * Changes only the descriptive columns. WSVERSIONUUID, WSVER and ISUSE are left as stored.
	 * Unlike the insert methods, a null org type is not defaulted, and getWsOrgType().ordinal()
	 * throws NullPointerException on it.
	 */
	@Override
	public int update(PlatformMetaModelBean obj) {
		CoeWorkSpaceModel model = (CoeWorkSpaceModel) obj;
		String sql = "UPDATE SYS_COE_PAL_WORKSPACE set "
                  +"WSNAME=?, "
				+"WSDM=?,"
				+"WSADMIN=?,"
				+"WSDESC=?,"
				+"WSSTATE=?,"
				+"WSORGTYPE=?,"
				+"WSTCTYPE=?,"
				+"WSBGURL=?,"
				+"WSORDERINDEX=?"
				+" where ID=?";
		
		Object[] args = { model.getWsName(), 
				model.getWsDm(),
				model.getWsAdmin(),
				model.getWsDesc() ,
				model.getWsState() ,
				model.getWsOrgType().ordinal(),
				model.getWsTctype() ,
				model.getWsBgUrl(),
				model.getWsOrderindex(),
				model.getUUId()
				};
		// Returns the number of rows changed, which is 0 when no row has that ID.
		int r = DBSql.update(sql, args);
		return r;
	}
	
	/**
	 * Because the sort field is WSORDERINDEX, the order is always WSORDERINDEX ASC and the false
	 * direction flag has no effect. Only paging applies start and limit.
	 */
	public List<CoeWorkSpaceModel> getCoeWorkSpaceModelRecodes(int start,int limit) {
		return this.getCoeWorkSpaceModelRecodes(start,limit, "WSORDERINDEX", false,true);
	}
	
	/**
	 * 工作区列表 -- 不分页
	 * @return
	 */
	public List<CoeWorkSpaceModel> getCoeWorkSpaceModelRecodesNoPage() {
		// With paging off, the 0, 0 arguments are ignored. The rows are sorted by WSSTATE
		// ascending, then WSORDERINDEX descending.
		return this.getCoeWorkSpaceModelRecodes(0,0, "WSSTATE", true,false);
	}
	
	/**
	 * 获取工作区总数
	 * @return
	 */
	public int getSumRecodes() {
		// Counts every row, including versions with ISUSE=0. The list methods below return only
		// ISUSE=1 rows, so this total can be larger than their size.
		String sql="select count(*) as c from SYS_COE_PAL_WORKSPACE";
		int countData=DBSql.getInt(sql, "c");
		return countData;
	}
	
	/**
	 * 获得所有启用了的工作区
	 * @return
	 */
	public List<CoeWorkSpaceModel> getNormalCoeWorkSpaceModelRecodes(){
		// There are two filters. The SQL keeps only rows with ISUSE=1, and this loop then keeps
		// those with WSSTATE 0, the value stopCoeWorkspace writes for state 0 and that
		// isActiveWorkSpace treats as active.
		List<CoeWorkSpaceModel> list = new ArrayList<CoeWorkSpaceModel>();
		List<CoeWorkSpaceModel> coeWorkSpaceModels =  this.getCoeWorkSpaceModelRecodes(0,0, "WSORDERINDEX", false,false);
		for(CoeWorkSpaceModel coeWorkSpaceModel : coeWorkSpaceModels){
			if(coeWorkSpaceModel.getWsState()==0){
				list.add(coeWorkSpaceModel);
			}
		}
		return list;
	}

	/**
	 * 获取CoeWorkSpaceModel的集合(可分页)
	 * @param start
	 * @param limit
	 * @param sortFiled
	 * @param isUp
	 * @param isPaging
	 * @return
	 */
	public List<CoeWorkSpaceModel> getCoeWorkSpaceModelRecodes(int start,int limit, String sortFiled, boolean isUp,boolean isPaging) {
		// sortFiled is put into the SQL text, not bound as a parameter, so it must be a plain
		// column name of this table.
		String upOrDown = "ASC";
		if (!isUp) {
			upOrDown = "DESC";
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_WORKSPACE WHERE ISUSE=1 ");
		sql.append(" ORDER BY ");
		// Worked cases: ("WSSTATE", true) produces "ORDER BY WSSTATE ASC, WSORDERINDEX DESC". Any
		// call with "WSORDERINDEX" produces "ORDER BY WSORDERINDEX ASC", whatever isUp is.
		if(!sortFiled.equals("WSORDERINDEX")){
			sql.append(sortFiled + " " + upOrDown + ", "+"WSORDERINDEX"+" DESC");
		}else{
			sql.append("WSORDERINDEX ASC");
		}
		String sqlStr = sql.toString();
		// The full ordered SQL is handed to SQLPagination, which applies start and limit. Without
		// paging, start and limit are never used.
		if(isPaging){
			sqlStr = SQLPagination.getPaginitionSQL(sql.toString(), start, limit);
		}
		try {
			return DBSql.query(sqlStr, new CoeWorkSpaceModelMapper());
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoeWorkSpaceModel>();
	}
	
	/**
	 * 停用启用工作区
	 * @param uuid
	 * @param state
	 * @return
	 */
	public boolean stopCoeWorkspace(String uuid, int state) {
		// Any state other than 0 is stored as 1. Because st can only be 0 or 1, it is appended
		// directly into the statement text.
		int st = 1;
		if (state == 0) {
			st = 0;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("update ")
		   .append("SYS_COE_PAL_WORKSPACE")
		   .append(" set  WSSTATE")
		   .append("=").append(st)
		   .append(" where ")
		   .append("ID").append("=?");
		// Returns true when at least one row was updated. An unknown ID gives false.
		int r = DBSql.update(sql.toString(), new Object[] { uuid });
		if (r > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据ID删除
	 * 
	 * @param uuid
	 * @return
	 */
	public boolean removeCoeWorkspace(String uuid) {
		// Deletes only the row with this ID. Other versions in the same group and the process
		// levels seeded for it are not touched here.
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("SYS_COE_PAL_WORKSPACE")
				.append(" where ").append("ID").append("=?");
		int r = DBSql.update(sql.toString(), new Object[] { uuid });
		if (r > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获得版本号数
	 * @param versionId
	 * @return
	 */
	public int getCountVer(String versionId) {
        // Counts how many rows, that is versions, share this WSVERSIONUUID.
        String sql="SELECT COUNT(*) from SYS_COE_PAL_WORKSPACE p where p.WSVERSIONUUID=?";
        return DBSql.getInt(sql, new Object[] { versionId });
	}
	/**
	 * 管理员列表
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<CoeUserModel> getCoeUserMainRecodes(int start,int limit) {
	
		// Paging is off, so start and limit have no effect and every matching user is returned.
		// The list is ordered by USERID descending.
		return this.getCoeUserMainRecodes(start, limit, "USERID", false,false);
	}
	/**
	 * Returns only users whose ORGUSER row has CLOSED = 0. sortFiled goes into the SQL text, so it
	 * must be a column of the joined result.
	 */
	private List<CoeUserModel> getCoeUserMainRecodes(int start,int limit, String sortFiled, boolean isUp,boolean isPaging) {
		String upOrDown = "ASC";
		if (!isUp) {
			upOrDown = "DESC";
		}
		String sql="SELECT cu.ID, cu.USERID, o.USERNAME, cu.ISADMIN "
				+ " FROM SYS_COE_USER cu, ORGUSER o WHERE cu.USERID = o.USERID and o.CLOSED = 0 ORDER BY "+ sortFiled + " " + upOrDown;
		if(isPaging ){
			sql=SQLPagination.getPaginitionSQL(sql, start, limit);
		}
		try {
			return DBSql.query(sql, new CoeUserModelMapper());
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoeUserModel>();
	}
	/**
	 * 查询管理员
	 * @param name
	 * @return
	 */
	public   List<CoeUserModel> searchUser( String name){
		// Matches the name as a substring of either USERNAME or USERID, using one pattern bound to
		// both placeholders. Results are sorted by user name ascending and limited to users with
		// CLOSED = 0.
		String sortFiled = "USERNAME";
			String upOrDown = "ASC";
			StringBuilder sql=new StringBuilder("SELECT cu.ID, cu.USERID, o.USERNAME, cu.ISADMIN "
					+ " FROM SYS_COE_USER cu, ORGUSER o WHERE cu.USERID = o.USERID ");
			String namelike="";
			String escape="";
			// When the name holds characters that LIKE treats specially, they are escaped first
			// and an ESCAPE clause is added. Otherwise the name is wrapped in % as is. For
			// example, "li" becomes "%li%".
			if (StringUtil.containSpecialChar(name)) {
			namelike="%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%";
			// MySQL also treats a backslash inside a string literal as an escape, so the literal
			// must hold two backslashes to name one as the escape character. The other databases
			// get a single backslash.
			escape=AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'";
			}else{
				namelike="%"+name+"%";
			}
			sql.append(" and (o.USERNAME like ?"+escape + " or o.USERID like ?"+escape+") ");
			sql.append(" and o.CLOSED = 0 ORDER BY "+sortFiled + " " + upOrDown);
			try {
				return DBSql.query(sql.toString(), new CoeUserModelMapper(), new Object[] { namelike, namelike });
			} catch (AWSDataAccessException e) {
				e.printStackTrace();
			}
			return new ArrayList<CoeUserModel>();
	}
	/**
	 * Maps the joined user row. USERNAME is set only when the column is not null, so a missing
	 * name keeps the model's default.
	 */
	private class CoeUserModelMapper implements RowMapper<CoeUserModel>{
		@Override
		public CoeUserModel  mapRow(java.sql.ResultSet rs, int arg1)
				throws java.sql.SQLException {
			CoeUserModel model = new CoeUserModel();
			model.setId(rs.getString("ID"));
		    model.setUserId(rs.getString("USERID"));
		    model.setIsAdmin(rs.getInt("ISADMIN"));
		    if(rs.getString("USERNAME") != null){
		    	model.setUserName(rs.getString("USERNAME"));
		    }
			
			return model;
		}
	}
	
	/**
	 * 统计系统管理员的个数
	 * @return
	 */
	public int getCoeUserCount(){
		// Counts the same join and CLOSED = 0 filter as the list. Returns 0 when the query fails.
		try {
			String sql="SELECT COUNT(*) AS number FROM SYS_COE_USER cu ,ORGUSER o WHERE cu.USERID = o.USERID and o.CLOSED = 0";
			return DBSql.getInt(sql,"number");
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 获取所有的工作区版本列表
	 * @param versionId 版本Id
	 * @return resmap
	 */
	public Map<String,Object> getCoeWorkSpaceVersions(String versionId) {
		// Always puts "list", the versions of this group ordered by WSVER ascending.
		// "maxVersionNo" is added only when the group holds more than one row. For versions 1, 2
		// and 3, the list has three entries and maxVersionNo is "3".
		Map<String,Object> map=new HashMap<String,Object>();
		List<CoeWorkSpaceModel> list=new ArrayList<CoeWorkSpaceModel>();
		String sql = "SELECT * FROM SYS_COE_PAL_WORKSPACE WHERE WSVERSIONUUID=? ORDER BY WSVER";
		try {
			list = DBSql.query(sql, new CoeWorkSpaceModelMapper(), new Object[] { versionId });
			if(DBSql.query(sql, new CoeWorkSpaceModelMapper(), new Object[] { versionId }).size()>1){
				sql = "SELECT MAX(wsver) FROM SYS_COE_PAL_WORKSPACE WHERE WSVERSIONUUID=?";
				// The MAX value is read as text through queryString, which opens its own
				// connection.
				map.put("maxVersionNo",queryString(sql, versionId));
			}
			
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		map.put("list",list);
		return map;
	}
	
	/**
	 * 更新选定工作区的版本为启用状态
	 * @param wsUsedUUID
	 * @param wsSelectVersionId
	 * @return
	 */
	public boolean updateCoeWorkSpaceVersion(String wsUsedUUID,String wsSelectVersionId) {
		// 1 将启用的版本改为停用
		// 2 选定的停用的版本改为启用
		Connection conn = DBSql.open();
		// Moves the in-use flag inside one transaction. Every row of the group named by
		// wsUsedUUID, matched against WSVERSIONUUID, gets ISUSE=0, and then the single row whose
		// ID is wsSelectVersionId gets ISUSE=1.
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;

		// 首先更新原来的工作区
		// 将此工作区设为不启用
		int flag = 0;
		try {
			// With auto-commit off, the two updates below become visible together at the single
			// commit, or neither does.
			conn.setAutoCommit(false);

			String sql = "UPDATE SYS_COE_PAL_WORKSPACE SET ISUSE=? WHERE WSVERSIONUUID=?";
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, 0);
			stmt.setString(2, wsUsedUUID);

			// flag is the number of group rows reset. For a group with rows A and B, it is 2.
			flag = stmt.executeUpdate();
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally {
			// Only the first statement is closed here. The same connection carries on into the
			// second step.
			DBSql.close(stmt, null);
		}

		// 更新选定的工作区
		// 将此工作区设为启用
		try {
			
			String sql = "UPDATE SYS_COE_PAL_WORKSPACE SET ISUSE=? WHERE ID=?";
			stmt2 = conn.prepareStatement(sql);
			stmt2.setInt(1, 1);
			stmt2.setString(2, wsSelectVersionId);
			// When the first update matched no rows, the whole change is rolled back and the
			// selected row is not enabled.
			if(flag>0){
				stmt2.executeUpdate();
				conn.commit();
			}else{
				conn.rollback();
			}
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally {
			DBSql.close(conn, stmt2, null);
		}
		// This is reached both after a commit and after the rollback for flag 0, so true does not
		// prove the selected row was enabled.
		return true;
	}

	/**
	 * 删除工作区版本，返回删除结果及该版本组的最高版本号
	 * @param wsUUID
	 * @param versionId
	 * @return
	 */
	public String delCoeWorkSpaceVersion(String wsUUID,String versionId) {
		// Deletes one version row, then reports on the group it belonged to. The result is text
		// quoted with single quotes, for example "{'flag':true,'maxVersion':'2'}" after deleting
		// version 3 from a group with versions 1, 2 and 3.
		Connection conn = DBSql.open();
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;

		int i = 0;
		String json = "";
		try {
			conn.setAutoCommit(false);
			// 第一步，删除此工作区
			String sql = "DELETE FROM  SYS_COE_PAL_WORKSPACE  WHERE ID=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, wsUUID);
			i = stmt.executeUpdate();
			// The delete is committed right away, so a failure in the second step cannot undo it.
			conn.commit();
		} catch (Exception e) {
			// This value is replaced if the second step succeeds. Because i stays 0 after a failed
			// delete, that later value still has flag false.
			json = "{'flag':false,'maxVersion':'v1.0'}";
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DBSql.close(stmt, null);
		}

		// 第二步，查询最高版本号
		try {	
			String maxVersion = null;
			String sql = "SELECT MAX(WSVER) FROM SYS_COE_PAL_WORKSPACE    WHERE  WSVERSIONUUID=?";
			stmt2 = conn.prepareStatement(sql);
			stmt2.setString(1,versionId);
			// MAX over a group with no rows left returns one row holding NULL. getString then
			// gives null, which leads to the "v1.0" fallback below.
			rs2 = stmt2.executeQuery();
			if(rs2.next()) {
				maxVersion = rs2.getString(1);
			}
			
			// flag is true only when the delete removed a row. An unknown ID gives false even
			// though the maximum version is still reported.
			boolean flag = i!=0;
			if(maxVersion != null){
				json = "{'flag':"+flag+",'maxVersion':'"+maxVersion+"'}";
			}else{
				json = "{'flag':false,'maxVersion':'v1.0'}";	
			}
		} catch (Exception e) {
			json = "{'flag':false,'maxVersion':'v1.0'}";	
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DBSql.close(conn, stmt2, rs2);
		}
		
		return json;

	}
	
	/**
	 * 设置版本显示默认的版本
	 * @param versionId
	 */
	public void setDefaultDisplayVersion(String versionId) {
		// Marks the highest WSVER of the group as in use. Other rows of the group keep their ISUSE
		// value, so this does not reset the version that was in use before.
		Connection conn = DBSql.open();
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		String maxVersion = null;
		try {	
			String sql = "SELECT MAX(WSVER) FROM SYS_COE_PAL_WORKSPACE    WHERE  WSVERSIONUUID=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,versionId);
			rs = stmt.executeQuery();
			if(rs.next()) {
				maxVersion = rs.getString(1);
			}
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DBSql.close(stmt, rs);
		}
		// MAX returns NULL when the group has no rows, and then no update is attempted. In that
		// case the connection opened above is closed without an update.
		if(maxVersion != null){
		try {	
			conn.setAutoCommit(false);
			String sql = "UPDATE SYS_COE_PAL_WORKSPACE SET ISUSE = 1 WHERE WSVER=? AND WSVERSIONUUID=?";
			stmt2 = conn.prepareStatement(sql);
			// "" is mapped to version 1; any other value must parse as an integer. A maximum of
			// "3" updates the row with WSVER 3 in this group.
			stmt2.setInt(1, maxVersion.equals("")? 1:Integer.parseInt(maxVersion));
			stmt2.setString(2,versionId);
			stmt2.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DBSql.close(conn, stmt2, rs2);
		}
		} else {
			DBSql.close(conn);
		}
	}
	
	/**
	 * 根据versionUuid查询最大版本号
	 * @param versionUuid
	 * @return
	 */
	public int getMaxVersionNum(String versionUuid){
		// Reads the highest WSVER of the group as an int through DBSql.getInt.
		String sql = "select max(WSVER) as c from  SYS_COE_PAL_WORKSPACE where WSVERSIONUUID=?";
		return DBSql.getInt(sql, new Object[] { versionUuid });
	}
	
	/**
	 * 根据versionId获取版本正在被使用的工作区uuid
	 * @param versionId
	 * @return
	 */
	public String getIsUsingWSUUID(String versionId){
		// Returns the ID of the group's row with ISUSE=1. If no row matches, queryString returns
		// "". If several match, the first row the database returns wins.
		String sql = "select ID from SYS_COE_PAL_WORKSPACE where WSVERSIONUUID=? and ISUSE=1";
		return queryString(sql, versionId);
	}
	
	/**
	 * Opens and closes its own connection and binds one string parameter. It returns the first
	 * column of the first row, or "" when there is no row or a SQLException occurs. A SQL NULL in
	 * that column comes back as null, not "".
	 */
	private String queryString(String sql, String param) {
		Connection conn = DBSql.open();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, param);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBSql.close(conn, stmt, rs);
		}
		return "";
	}
	
	/**
	 * 创建工作区
	 */
	@Override
	public int insert(PlatformMetaModelBean daoObj) {
		// Matches create but also writes WSADMIN. SQLException from seeding the process tree is
		// printed instead of passed on, and the insert count is returned either way.
		CoeWorkSpaceModel model = (CoeWorkSpaceModel) daoObj;
		String uuid = model.getUUId();
		if (uuid.equals("")) {
			model.setUUId(UUIDGener.getUUID());
			model.setWsVersionUuid(model.getUUId());
			model.setWsVer(1);
			model.setIsUse(1);
		}
		
		String sql = "insert into SYS_COE_PAL_WORKSPACE (ID,WSNAME,WSDM,WSADMIN,WSDESC,WSSTATE,WSORGTYPE,WSTCTYPE,WSBGURL,WSVERSIONUUID,WSVER,ISUSE,WSORDERINDEX) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		int wsOrgType = model.getWsOrgType() == null ? WsOrgTypeEnum.COMPANY.ordinal()
				: model.getWsOrgType().ordinal();
		Object[] args = { model.getUUId(), 
				model.getWsName() ,
				model.getWsDm(),
				model.getWsAdmin() ,
				model.getWsDesc() ,
				model.getWsState() ,
				wsOrgType ,
				model.getWsTctype() ,
				model.getWsBgUrl() ,
				model.getWsVersionUuid() ,
				model.getWsVer() ,
				model.getIsUse() ,
				model.getWsOrderindex()};
		
		int r = DBSql.update(sql, args);
		// As in create, the local uuid still holds the caller's value, so only a generated ID
		// leads to seeding.
		if (uuid.equals("")) {
			try {
				insertProcessLevel(model);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Matches insert, except that the process tree is seeded even when the caller supplied the ID.
	 */
	public int insertObj(PlatformMetaModelBean daoObj) {
		CoeWorkSpaceModel model = (CoeWorkSpaceModel) daoObj;
		String uuid = model.getUUId();
		if (uuid.equals("")) {
			model.setUUId(UUIDGener.getUUID());
			model.setWsVersionUuid(model.getUUId());
			model.setWsVer(1);
			model.setIsUse(1);
		}
		
		String sql = "insert into SYS_COE_PAL_WORKSPACE (ID,WSNAME,WSDM,WSADMIN,WSDESC,WSSTATE,WSORGTYPE,WSTCTYPE,WSBGURL,WSVERSIONUUID,WSVER,ISUSE,WSORDERINDEX) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		int wsOrgType = model.getWsOrgType() == null ? WsOrgTypeEnum.COMPANY.ordinal()
				: model.getWsOrgType().ordinal();
		Object[] args = { model.getUUId(), 
				model.getWsName() ,
				model.getWsDm(),
				model.getWsAdmin() ,
				model.getWsDesc() ,
				model.getWsState() ,
				wsOrgType ,
				model.getWsTctype() ,
				model.getWsBgUrl() ,
				model.getWsVersionUuid() ,
				model.getWsVer() ,
				model.getIsUse() ,
				model.getWsOrderindex()};
		
		int r = DBSql.update(sql, args);
		try {
			// Seeding is unconditional here, so calling this twice for the same workspace ID
			// builds two process trees.
			insertProcessLevel(model);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Matches insert, but the createRepository flag alone decides whether the process tree is
	 * seeded, whatever the ID was.
	 */
	public int insertObj(PlatformMetaModelBean daoObj, boolean createRepository) {
		CoeWorkSpaceModel model = (CoeWorkSpaceModel) daoObj;
		String uuid = model.getUUId();
		if (uuid.equals("")) {
			model.setUUId(UUIDGener.getUUID());
			model.setWsVersionUuid(model.getUUId());
			model.setWsVer(1);
			model.setIsUse(1);
		}
		
		String sql = "insert into SYS_COE_PAL_WORKSPACE (ID,WSNAME,WSDM,WSADMIN,WSDESC,WSSTATE,WSORGTYPE,WSTCTYPE,WSBGURL,WSVERSIONUUID,WSVER,ISUSE,WSORDERINDEX) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		int wsOrgType = model.getWsOrgType() == null ? WsOrgTypeEnum.COMPANY.ordinal()
				: model.getWsOrgType().ordinal();
		Object[] args = { model.getUUId(), 
				model.getWsName() ,
				model.getWsDm(),
				model.getWsAdmin() ,
				model.getWsDesc() ,
				model.getWsState() ,
				wsOrgType ,
				model.getWsTctype() ,
				model.getWsBgUrl() ,
				model.getWsVersionUuid() ,
				model.getWsVer() ,
				model.getIsUse() ,
				model.getWsOrderindex()};
		
		int r = DBSql.update(sql, args);
		// With createRepository false, the workspace row is written without any process levels.
		if (createRepository) {
			try {
				insertProcessLevel(model);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	public String entityName() {
		return null;
	}

	public RowMapper<PlatformMetaModelBean> rowMapper() {
		return null;
	}
	
	/**
	 * 根据id判断工作区是否启用
	 * @param wsid
	 * @return
	 */
	public boolean isActiveWorkSpace(String wsid){
		// WSSTATE 0 counts as active, matching stopCoeWorkspace(id, 0). Any other stored state
		// gives false.
		String sql = "select WSSTATE from SYS_COE_PAL_WORKSPACE where ID=?";
		return DBSql.getInt(sql, new Object[] { wsid })==0?true:false;
	}
}

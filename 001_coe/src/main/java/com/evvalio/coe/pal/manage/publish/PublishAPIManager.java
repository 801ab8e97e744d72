/*
 * Answers whether users, roles or publish user groups may read a PAL repository, using cached
 * group, group-role and group-permission data, and records a publish. One eagerly created instance
 * is shared through getInstance. Role checks walk each group linked to the role and stop at the
 * first group holding the repository permission. The user check tries the main role first, then
 * each mapped role. publishPALRepository inserts the history record, links every list entry to it,
 * batch-inserts the list, then flags each listed repository as published in its cached model and
 * in the database.
 */
package com.evvalio.coe.pal.manage.publish;

import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.cache.UserMapCache;
import com.evvalio.bpms.org.model.UserMapModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupPermCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupRoleCache;
import com.evvalio.coe.pal.manage.publish.dao.PublishHistory;
import com.evvalio.coe.pal.manage.publish.dao.PublishListHistory;
import com.evvalio.coe.pal.manage.publish.model.PublishHistoryModel;
import com.evvalio.coe.pal.manage.publish.model.PublishListHistoryModel;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupRoleModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.exception.AWSDataAccessException;

import java.util.Iterator;
import java.util.List;

public final class PublishAPIManager
{
	private static PublishAPIManager instance=new PublishAPIManager();
	private PublishAPIManager()
	{
		
	}
	public static PublishAPIManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns true as soon as one code grants access; an empty list gives false.
	 */
	public boolean havingReadPALRepositoryPermissionByGroupCode(List<String> groupCodes,String wsId, String repositoryId){
		for (String groupCode : groupCodes) {
			if(havingReadPALRepositoryPermissionByGroupCode(groupCode,wsId,repositoryId))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean havingReadPALRepositoryPermissionByGroupCode(String groupCode,String wsId, String repositoryId){
		// The code is resolved within the workspace; an unknown code means no access.
		PublishUserGroupModel userGroupModel = PublishUserGroupCache.getByCode(wsId, groupCode);
		if(userGroupModel ==null) return false;
		return PublishUserGroupPermCache.isExistPALResposityoryPerm(userGroupModel.getId(), repositoryId);
	}
	
	public boolean havingReadPALRepositoryPermissionByUserId(String userId,String wsId, String repositoryId){
		//优先用主角色进行权限判断
		UserModel userModel = UserCache.getModel(userId);
		if(havingReadPALRepositoryPermissionByRoleId(userModel.getRoleId(), wsId, repositoryId))
		{
			return true;
		}
		
		List<UserMapModel> mapList = UserMapCache.getMapListOfUser(userId);
		if(mapList!=null)
		{
			for (UserMapModel map : mapList) {
				if(havingReadPALRepositoryPermissionByRoleId(map.getRoleId(), wsId, repositoryId))
				{
					return true;
				}
			}
		}	
		return false;
	}
	
	public boolean havingReadPALRepositoryPermissionByRoleId(String roleId,String wsId, String repositoryId){
		Iterator<PublishUserGroupRoleModel> iter = PublishUserGroupRoleCache.getByRoleId(roleId);
		while(iter.hasNext())
		{
			PublishUserGroupRoleModel model = iter.next();
			String groupId = model.getGroupId();
			PublishUserGroupModel groupModel = PublishUserGroupCache.getModel(groupId);
			// Groups in other workspaces are skipped, so a role grants access only through groups
			// in wsId.
			if(groupModel!=null && groupModel.getWsId().equals(wsId))
			{
				boolean isAccess = PublishUserGroupPermCache.isExistPALResposityoryPerm(groupId, repositoryId);			
				if(isAccess)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * This is the same walk without the workspace filter, so any cached group linked to the role
	 * can grant access.
	 */
	public boolean havingReadPALRepositoryPermissionByRoleId(String roleId,String repositoryId){
		Iterator<PublishUserGroupRoleModel> iter = PublishUserGroupRoleCache.getByRoleId(roleId);
		while(iter.hasNext())
		{
			PublishUserGroupRoleModel model = iter.next();
			String groupId = model.getGroupId();
			PublishUserGroupModel groupModel = PublishUserGroupCache.getModel(groupId);
			if(groupModel!=null)
			{
				boolean isAccess = PublishUserGroupPermCache.isExistPALResposityoryPerm(groupId, repositoryId);			
				if(isAccess)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public String publishPALRepository(PublishHistoryModel publish,List<PublishListHistoryModel>list) throws AWSDataAccessException{
		//1、记录发布历史
		//2、记录发布清单，并将模型标记为已发布
		
		//发布历史
		new PublishHistory().insert(publish);
		
		// The history id, read after insert, becomes the parent id of every list entry before the
		// batch insert.
		String publishId = publish.getId();
		// With a null list only the history row is written and its id returned.
		if(list!=null)
		{
			for (PublishListHistoryModel model : list) {
				model.setpId(publishId);
			}
			PublishListHistory listDao = new PublishListHistory();
			listDao.batchInsert(list);
			
			PALRepository repositoryDao = new PALRepository();
			for (PublishListHistoryModel model : list) {
				// The cached model instance itself is flagged as published and then written back,
				// so cache and table agree.
				PALRepositoryModelImpl repositoryModel = (PALRepositoryModelImpl)PALRepositoryCache.getCache().get(model.getPalRepositoryId());
				repositoryModel.setPublish(true);
				repositoryDao.update(repositoryModel);
			}
			
		}
		
		return publishId;
	}
}

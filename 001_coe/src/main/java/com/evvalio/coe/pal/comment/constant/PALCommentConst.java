/*
 * Integer codes shared by comment queries for the comment target type and its visibility scope.
 */
package com.evvalio.coe.pal.comment.constant;

public interface PALCommentConst
{
	// 评论目标类型，针对文档的评论
	int TARGET_TYPE_FILE = 0;
	
	//评论唯度-私有
	int INFO_TYPE_PRIVATE = 0;
	//评论唯度-公共
	int INFO_TYPE_PUBLIC = 1;
}

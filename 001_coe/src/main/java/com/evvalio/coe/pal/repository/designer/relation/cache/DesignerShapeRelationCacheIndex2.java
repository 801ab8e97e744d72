/*
 * Indexes relations by the file and shape they point to, using the key
 * "relationFileId_relationShapeId". A null relation shape id yields a key ending in "_".
 */
package com.evvalio.coe.pal.repository.designer.relation.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;

/**
 * 按关联对象id和关联对象图形id索引
 */
public class DesignerShapeRelationCacheIndex2 extends ListValueIndex<String, DesignerShapeRelationModel> {

	@Override
	public String key(DesignerShapeRelationModel t) {
		String relationShapeId = t.getRelationShapeId();
		if(relationShapeId == null) {
		relationShapeId = "";
	}
		return t.getRelationFileId()+"_"+relationShapeId;
	}

}

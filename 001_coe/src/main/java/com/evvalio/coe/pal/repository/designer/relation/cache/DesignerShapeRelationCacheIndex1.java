/*
 * Groups relation models under "fileId_shapeId" for getByShapeId lookups; a null shape id becomes
 * empty, so file f1 gives "f1_".
 */
package com.evvalio.coe.pal.repository.designer.relation.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;

public class DesignerShapeRelationCacheIndex1 extends ListValueIndex<String, DesignerShapeRelationModel> {

	@Override
	public String key(DesignerShapeRelationModel t) {
		String shapeId = t.getShapeId();
		shapeId = shapeId==null?"":shapeId;
		return t.getFileId()+"_"+shapeId;
	}

}

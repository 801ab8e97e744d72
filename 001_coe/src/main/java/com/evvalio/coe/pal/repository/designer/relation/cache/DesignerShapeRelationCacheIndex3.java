/*
 * Groups relations under "fileId_shapeId_attrId" for getByAttrId. A null part becomes empty, so
 * file f1, no shape and attr a3 give "f1__a3".
 */
package com.evvalio.coe.pal.repository.designer.relation.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;

public class DesignerShapeRelationCacheIndex3 extends ListValueIndex<String, DesignerShapeRelationModel> {

	@Override
	public String key(DesignerShapeRelationModel t) {
		String shapeId = t.getShapeId();
		String attrId = t.getAttrId();
		if(shapeId == null) {
			shapeId = "";
		}
		if(attrId == null) {
			attrId = "";
		}
		return t.getFileId()+"_"+shapeId+"_"+attrId;
	}

}

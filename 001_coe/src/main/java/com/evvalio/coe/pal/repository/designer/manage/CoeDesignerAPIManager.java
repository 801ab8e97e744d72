/*
 * Facade that forwards store, get, restore and delete calls for designer definitions. General
 * models go to CoeDesignerDefaultDao and BPMN models go to BPMNDao, with a fresh DAO built on
 * every call.
 */
package com.evvalio.coe.pal.repository.designer.manage;

import com.evvalio.coe.pal.repository.designer.dao.BPMNDao;
import com.evvalio.coe.pal.repository.designer.dao.CoeDesignerDefaultDao;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;

public class CoeDesignerAPIManager {

	protected static CoeDesignerAPIManager instance = null;
	
	/**
	 * Created on the first call; the manager keeps no state beyond this field.
	 */
	public static CoeDesignerAPIManager getInstance(){
		if(instance == null) instance = new CoeDesignerAPIManager();
		return instance;
	}

	/**
	 * Both store methods return the DAO's int result unchanged.
	 */
	public int storeDefinition(BaseModel model) {
		return new CoeDesignerDefaultDao().store(model);
	}
	
	public int storeDefinitionOfBpmn(BPMNModel model) {
		return new BPMNDao().store(model);
	}
	
	public BaseModel getDefinition(String uuid,int ver) {
		return new CoeDesignerDefaultDao().get(uuid,ver);
	}
	
	public BPMNModel getDefinitionOfBpmn(String uuid ,int ver) {
		return new BPMNDao().get(uuid,ver);
	}
	
	public int restoreDefinition(BaseModel  model){
		return new CoeDesignerDefaultDao().restore(model);
	}
	
	public int restoreDefinitionOfBpmn(BPMNModel  model){
		return new BPMNDao().restore(model);
	}
	
	/**
	 * Delete returns the model the DAO hands back for that uuid and version, not a count.
	 */
	public BaseModel deleteDefinition(String uuid ,int ver) {
		return new CoeDesignerDefaultDao().delete(uuid,ver);
	}
	
	public BaseModel deleteDefinitionOfBpmn(String uuid ,int ver) {
		return new BPMNDao().delete(uuid,ver);
	}
}

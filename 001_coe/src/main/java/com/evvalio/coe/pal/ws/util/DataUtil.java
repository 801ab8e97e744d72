/*
 * Copies a workspace and its process levels between the data models and an XML file, using
 * XMLBeans document classes. expData writes one CoeWorkSpaceModel and a list of PALRepositoryModel
 * entries into a CoeWorkSpaceDocument and saves it, reporting only whether the save threw
 * IOException. impData parses such a file and refuses it when the workspace id already exists.
 * Otherwise it inserts the workspace, then rebuilds and inserts each level, filtering owner users
 * and departments against the org caches and using defaults for references that do not resolve.
 * impData reports a status string and, on success, starts a background reload of the level number
 * cache for the imported workspace.
 */
package com.evvalio.coe.pal.ws.util;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemNameDaoFactory;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.enums.WsOrgTypeEnum;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.xmlbeans.CoeProcessLevelDocument;
import com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument;
import com.evvalio.coe.xmlbeans.CoeWorkSpaceDocument;
import com.evvalio.coe.xmlbeans.IdDocument;
import com.evvalio.coe.xmlbeans.LidDocument;
import com.evvalio.coe.xmlbeans.PlawspidDocument;
import com.evvalio.coe.xmlbeans.PlcolorDocument;
import com.evvalio.coe.xmlbeans.PldescDocument;
import com.evvalio.coe.xmlbeans.PldiagramurlDocument;
import com.evvalio.coe.xmlbeans.PlexectypeDocument;
import com.evvalio.coe.xmlbeans.PlisbottomlevelDocument;
import com.evvalio.coe.xmlbeans.PllevelDocument;
import com.evvalio.coe.xmlbeans.PlmDocument;
import com.evvalio.coe.xmlbeans.PlnameDocument;
import com.evvalio.coe.xmlbeans.PlnoDocument;
import com.evvalio.coe.xmlbeans.PlorderindexDocument;
import com.evvalio.coe.xmlbeans.PlparentidDocument;
import com.evvalio.coe.xmlbeans.PlrdDocument;
import com.evvalio.coe.xmlbeans.PlrpDocument;
import com.evvalio.coe.xmlbeans.PlscurityrDocument;
import com.evvalio.coe.xmlbeans.PlscuritywDocument;
import com.evvalio.coe.xmlbeans.PlsystemnameDocument;
import com.evvalio.coe.xmlbeans.WsbgurlDocument;
import com.evvalio.coe.xmlbeans.WsdescDocument;
import com.evvalio.coe.xmlbeans.WsdmDocument;
import com.evvalio.coe.xmlbeans.WsidDocument;
import com.evvalio.coe.xmlbeans.WsnameDocument;
import com.evvalio.coe.xmlbeans.WsorderindexDocument;
import com.evvalio.coe.xmlbeans.WsorgtypeDocument;
import com.evvalio.coe.xmlbeans.WsstateDocument;
import com.evvalio.coe.xmlbeans.WstctypeDocument;
import com.evvalio.i18n.I18nRes;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.xml.sax.InputSource;

public class DataUtil {

	/**
	 * Written as a targetNamespace attribute on the root workspace element by expData; impData
	 * never reads it back.
	 */
	public static final String COE_NAME_SPACE_URI = "http://xmlbeans.coe.evvalio.com";
    /**
     * Each child element is first created with an addNew call and then filled from the model. The
     * workspace dm value is always written empty, and state and order index are always written as
     * 0, whatever the model holds. Returns false only when saving throws IOException, which is
     * printed rather than rethrown; any other exception from the getters or the save is not caught
     * here.
     */
    public static boolean expData(CoeWorkSpaceModel model,List<PALRepositoryModel> CoeProcessLevelModels,File file){
    	
    	boolean success = true;
    	CoeWorkSpaceDocument doc = CoeWorkSpaceDocument.Factory.newInstance();
    	CoeWorkSpaceDocument.CoeWorkSpace coedoc = doc.addNewCoeWorkSpace();
    	
    	// A new cursor starts at the root element's start token. Moving one token forward puts it
    	// where that element's attributes go, so the inserted attribute lands on the root;
    	// disposing releases the cursor once it is done.
    	XmlCursor cursor = coedoc.newCursor();
    	cursor.toNextToken();
    	cursor.insertAttributeWithValue("targetNamespace", COE_NAME_SPACE_URI);
    	cursor.dispose();
    	
    	IdDocument.Id id = coedoc.addNewId();
    	
    	WsnameDocument.Wsname wsName_R = coedoc.addNewWsname();
    	WsdmDocument.Wsdm wsdm_R = coedoc.addNewWsdm();
    	WsdescDocument.Wsdesc wsdesc_R = coedoc.addNewWsdesc();
    	WsstateDocument.Wsstate wsstate_R = coedoc.addNewWsstate();
    	WstctypeDocument.Wstctype wsctype_R = coedoc.addNewWstctype();
    	WsorderindexDocument.Wsorderindex wsOrderindex_R = coedoc.addNewWsorderindex();
    	WsbgurlDocument.Wsbgurl wsbgurl_R = coedoc.addNewWsbgurl();
    	WsorgtypeDocument.Wsorgtype orgtype = coedoc.addNewWsorgtype();
    	
    	
    	id.setValue(model.getUUId());
    	wsName_R.setValue(model.getWsName());
    	wsdm_R.setValue("");
    	wsdesc_R.setValue(model.getWsDesc());
    	wsstate_R.setValue(0);
    	wsctype_R.setValue(model.getWsTctype());
    	wsOrderindex_R.setValue(0);
    	wsbgurl_R.setValue(model.getWsBgUrl());
    	// The org type is stored as the number from getIndex(); impData turns that number back
    	// into an enum by its position in values().
    	orgtype.setValue(model.getWsOrgType().getIndex());
    	
    	CoeProcessLevelListDocument.CoeProcessLevelList list = coedoc.addNewCoeProcessLevelList();
    	
    	// Adds one CoeProcessLevel element per list entry, in list order; an empty list still
    	// yields an empty level list element.
    	for (PALRepositoryModel coeProcessLevelModel : CoeProcessLevelModels) {
    		
    		CoeProcessLevelDocument.CoeProcessLevel coeprocessLevel = list.addNewCoeProcessLevel();
    		
    		LidDocument.Lid lid = coeprocessLevel.addNewLid();
    		PlawspidDocument.Plawspid awspid = coeprocessLevel.addNewPlawspid();
    		PlcolorDocument.Plcolor plcolor = coeprocessLevel.addNewPlcolor();
        	PldescDocument.Pldesc pldesc = coeprocessLevel.addNewPldesc();
        	PldiagramurlDocument.Pldiagramurl url = coeprocessLevel.addNewPldiagramurl();
        	PlexectypeDocument.Plexectype plexectype = coeprocessLevel.addNewPlexectype();
        	PlisbottomlevelDocument.Plisbottomlevel plisbottomlevel = coeprocessLevel.addNewPlisbottomlevel();
        	PllevelDocument.Pllevel pllevel = coeprocessLevel.addNewPllevel();
        	PlmDocument.Plm plm = coeprocessLevel.addNewPlm();
        	PlnameDocument.Plname plname = coeprocessLevel.addNewPlname();
        	PlnoDocument.Plno plno = coeprocessLevel.addNewPlno();
        	PlorderindexDocument.Plorderindex orderindex = coeprocessLevel.addNewPlorderindex();
        	PlrdDocument.Plrd plrd = coeprocessLevel.addNewPlrd();
        	PlscuritywDocument.Plscurityw plscurityw = coeprocessLevel.addNewPlscurityw();
        	PlsystemnameDocument.Plsystemname plsystemname = coeprocessLevel.addNewPlsystemname();
        	WsidDocument.Wsid wsId = coeprocessLevel.addNewWsid();
        	PlparentidDocument.Plparentid plparentid = coeprocessLevel.addNewPlparentid();
        	PlrpDocument.Plrp plrp = coeprocessLevel.addNewPlrp();
        	PlscurityrDocument.Plscurityr plscurityr = coeprocessLevel.addNewPlscurityr();
        	
        	lid.setValue(coeProcessLevelModel.getId());
        	awspid.setValue(coeProcessLevelModel.getAWSProcessId());
        	plcolor.setValue(coeProcessLevelModel.getColor());
    		pldesc.setValue(coeProcessLevelModel.getDesc());
    		url.setValue(coeProcessLevelModel.getDiagramUrl());
    		plexectype.setValue(coeProcessLevelModel.getExecType());
    		plisbottomlevel.setValue(coeProcessLevelModel.isBottomLevel());
    		pllevel.setValue(coeProcessLevelModel.getLevel());
    		plm.setValue(coeProcessLevelModel.getMilestone());
    		plname.setValue(coeProcessLevelModel.getName());
    		plno.setValue(coeProcessLevelModel.getNo());
    		orderindex.setValue(coeProcessLevelModel.getOrderIndex());
    		plrd.setValue(coeProcessLevelModel.getOwnerDept());
    		// Read and write security strings are exported unchanged, although impData stores
    		// empty values in their place.
    		plscurityw.setValue(coeProcessLevelModel.getPlSecurityW());
    		plscurityr.setValue(coeProcessLevelModel.getPlSecurityR());
    		plsystemname.setValue(coeProcessLevelModel.getSystemName());
    		wsId.setValue(coeProcessLevelModel.getWsId());
    		plparentid.setValue(coeProcessLevelModel.getParentId());
    		plrp.setValue(coeProcessLevelModel.getOwnerUser());
		}

		// Output is indented, and the default-namespace option lets the saver write the namespace
		// as a default namespace rather than with a prefix.
		XmlOptions options = new XmlOptions();
		options.setSavePrettyPrint();
		options.setUseDefaultNamespace();
		try {
			doc.save(file, options);
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}
    	
    	return success;
    	
		
    }
    
    /**
     * Returns "1" when no step failed, "-1" when any recorded step failed, or a localized message
     * when the workspace or one of its levels already exists. Each outcome is appended to sb as a
     * marker, and the final result depends only on whether "-1" appears anywhere: markers "11-11"
     * give "-1", while "111" gives "1". A file with no levels appends nothing and still yields
     * "1".
     */
    public static String impData(File file) {
    	StringBuffer  sb = new StringBuffer();
    	String wsId  = null;
    	try {
    		// external entities are never resolved when reading an import file
    		XmlOptions parseOptions = new XmlOptions();
    		parseOptions.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    		CoeWorkSpaceDocument doc = CoeWorkSpaceDocument.Factory.parse(file, parseOptions);
    		CoeWorkSpaceDocument.CoeWorkSpace coeWorkSpace = doc.getCoeWorkSpace();
    		
    		String coeWorkSpaceId = coeWorkSpace.getId().getValue();
    		// A workspace with the same id already stored stops the import before anything is
    		// written.
    		CoeWorkSpaceModel mo = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(coeWorkSpaceId);
    		if(mo!=null){
    			return I18nRes.findValue("_bpm.coe","流程资产已经存在,导入失败！");
    		}else{
    			CoeWorkSpaceModel model = new CoeWorkSpaceModel();
    			
    			model.setUUId(coeWorkSpaceId);
    			// wsId stays null on every path that returns before this point, so the cache
    			// reload at the end runs only for a workspace that reached the insert.
    			wsId = coeWorkSpaceId;
    			model.setWsBgUrl(coeWorkSpace.getWsbgurl().getValue());
    			model.setWsDesc(coeWorkSpace.getWsdesc().getValue());
    			model.setWsDm(coeWorkSpace.getWsdm().getValue());
    			model.setWsName(coeWorkSpace.getWsname().getValue());
    			model.setWsOrderindex(coeWorkSpace.getWsorderindex().getValue());
    			model.setWsState(coeWorkSpace.getWsstate().getValue());
    			model.setWsTctype(coeWorkSpace.getWstctype().getValue());
    			// The stored number is used directly as a position in values().
    			model.setWsOrgType(WsOrgTypeEnum.values()[coeWorkSpace.getWsorgtype().getValue()]);
    			
    			try {
    				// The workspace row is inserted before any level. A later duplicate or failure
    				// leaves the workspace and the levels inserted so far in place, and an
    				// exception from here on is printed and recorded as "-1".
    				CoeWorkSpaceDaoFactory.createCoeWorkSpace().insert(model);
    				CoeProcessLevelListDocument.CoeProcessLevelList list = coeWorkSpace.getCoeProcessLevelList();
    				CoeProcessLevelDocument.CoeProcessLevel[] coeProcessLevels = list.getCoeProcessLevelArray();
    				for(int i  = 0;i<coeProcessLevels.length;i++){
    					CoeProcessLevelDocument.CoeProcessLevel coeProcessLevel = coeProcessLevels[i];
    					PALRepositoryModelImpl coeProcessLevelModel = new PALRepositoryModelImpl();
    					String color = coeProcessLevel.getPlcolor().getValue(),
    					plm = coeProcessLevel.getPlm().getValue(),
    					plrp = coeProcessLevel.getPlrp().getValue(),
    					plrd = coeProcessLevel.getPlrd().getValue(),
    					awsPid = coeProcessLevel.getPlawspid().getValue(),
    					plscurityr = coeProcessLevel.getPlscurityr().getValue(),
    					plscurityw = coeProcessLevel.getPlscurityw().getValue();
    					
    					//处理，负责人员：
    					StringBuffer  nwerp = new StringBuffer();
    					StringBuffer  nwerd = new StringBuffer();
    					UtilString utp = new UtilString(plrp);	
    					List<String> vp =utp.split(" "); 
    					int  r= 0;
    					int vpSize = vp.size();
    					// Keeps only space-separated tokens of the form id<label> whose id part
    					// names a user that UserCache finds, and rejoins them with single spaces;
    					// r counts kept tokens so the first gets no leading space. For example,
    					// "u1<A> x u2<B>" with only u1 known becomes "u1<A>". Tokens without '<'
    					// are always dropped.
    					for(int j =0;j<vpSize;j++){
    						String p = vp.get(j);
    						if(p.indexOf("<")>-1){
    							String tmpp = p.substring(0,p.indexOf("<"));
    							UserModel ue = UserCache.getModel(tmpp); 
    							if(ue!=null){
    								if(r==0){
    									nwerp.append(p);
    								}else{
    									nwerp.append(" ").append(p);
    								}
    								r++;
    							}
    						}
    					}
    					//处理，负责部门：
    					UtilString utd = new UtilString(plrd);	
    					List<String> vd =utd.split(" "); 
    					int rr= 0;
    					int vdSize = vd.size();
    					// Each non-empty token is a department id, kept only when DepartmentCache
    					// resolves it and joined the same way as users; "d1 d9" with d9 unknown
    					// becomes "d1". Empty tokens skip the cache lookup.
    					for(int j =0;j<vdSize;j++){
    						String d = vd.get(j);
    						DepartmentModel dept = null;
    						if(!d.equals("")){
    							dept= DepartmentCache.getModel(d);
    						}
    						if(dept!=null){
    							if(rr==0){
    								nwerd.append(d);
    							}else{
    								nwerd.append(" ").append(d);
    							}
    							rr++;
    						}
    					}
    					// The process id is copied to the level only when this definition lookup
    					// finds it; otherwise the level's process id is left unset.
    					ProcessDefinition wfModel = (ProcessDefinition)ProcessDefCache.getInstance().getModel(awsPid);
    					UtilString utr = new UtilString(plscurityr);	
    					utr.split(","); 
    					UtilString utw = new UtilString(plscurityw);	
    					utw.split(","); 
    					
    				
    					
    					// An empty color falls back to "#FFF", and an empty milestone falls back
    					// to "0".
    					if(color.equals("")) color="#FFF"; 
    					if(plm.equals("")) plm="0";
    					String id = coeProcessLevel.getLid().getValue();
    					coeProcessLevelModel.setId(id);
    					if(wfModel!=null) coeProcessLevelModel.setAWSProcessId(awsPid);
    					coeProcessLevelModel.setWsId(coeWorkSpaceId);
    					coeProcessLevelModel.setNo(coeProcessLevel.getPlno().getValue());
    					coeProcessLevelModel.setName(coeProcessLevel.getPlname().getValue());
    					coeProcessLevelModel.setColor(color);
    					coeProcessLevelModel.setDesc(coeProcessLevel.getPldesc().getValue());
    					coeProcessLevelModel.setDiagramUrl(coeProcessLevel.getPldiagramurl().getValue());
    					coeProcessLevelModel.setExecType(coeProcessLevel.getPlexectype().getValue());
    					coeProcessLevelModel.setBottomLevel(coeProcessLevel.getPlisbottomlevel().getValue());
    					coeProcessLevelModel.setLevel(coeProcessLevel.getPllevel().getValue());
    					coeProcessLevelModel.setMilestone(plm);
    					coeProcessLevelModel.setOrderIndex(coeProcessLevel.getPlorderindex().getValue());
    					coeProcessLevelModel.setParentId(coeProcessLevel.getPlparentid().getValue());
    					coeProcessLevelModel.setOwnerDept(nwerd.toString());
    					coeProcessLevelModel.setOwnerUser(nwerp.toString());
    					// Imported levels always start with empty read and write security,
    					// whatever the file holds.
    					coeProcessLevelModel.setPlSecurityR("");
    					coeProcessLevelModel.setPlSecurityW("");

    					//设置对应的系统信息分类
    					String systemNameId = coeProcessLevel.getPlsystemname().getValue();
    					// A system name id that the system-name DAO cannot resolve is stored as
    					// "-1".
    					PlatformMetaModelBean daoObjectModel = CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().getInstance(systemNameId);
    	    			if(daoObjectModel!=null){
    	    				coeProcessLevelModel.setSystemName(systemNameId);
    	    			}else{
    	    				coeProcessLevelModel.setSystemName("-1");
    	    			}

    	    			// A level id that already exists ends the whole import with a localized
    	    			// message naming that level. The marker check and cache reload at the end
    	    			// are skipped, and rows inserted earlier stay.
    	    			PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
    	    			if(m!=null){
    	    				return I18nRes.findValue("_bpm.coe","流程分级")+ m.getName()+I18nRes.findValue("_bpm.coe","已经存在,导入失败！")+"\n";
    	    			}else{
    	    				try {
    	    					int ids = CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(coeProcessLevelModel);
    	    					// Only an insert that reports a positive count appends "1". A
    	    					// thrown exception is printed and marks "-1", and the loop goes
    	    					// on to the next level.
    	    					if(ids>0) sb.append("1");
    	    				} catch (Exception e) {
    	    					e.printStackTrace();
    	    					sb.append("-1");
    	    				}
    	    			}
    					
    				}
    			} catch (Exception e) {
    				// Any other exception after the workspace insert, such as a null from a
    				// missing child element, stops the remaining levels and records "-1".
    				e.printStackTrace();
    				sb.append("-1");
    			}
    		}
    	} catch (XmlException e) {
    		// Parse and read failures are recorded as "-1" before anything has been inserted.
    		sb.append("-1");
    		e.printStackTrace();
    	} catch (IOException e) {
    		sb.append("-1");
    		e.printStackTrace();
    	}
    	// Any "-1" marker wins; otherwise the level number cache for the new workspace is reloaded
    	// in the background before "1" is returned.
    	if(sb.toString().indexOf("-1")>-1) return "-1";
    	else{
    		if(wsId!=null) CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
    	}
    	return "1";
    }
    
}

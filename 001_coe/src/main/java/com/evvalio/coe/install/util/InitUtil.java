/*
 * Holds static install-time state: queues of progress messages, paging counters and an error
 * string. It also sets up the COE BI database connection. installCCBI acts only when the CC
 * service is on and no CoeDBConnection property exists yet. It then reuses a matching connection
 * found by CoeIni, or creates one through CCWeb, and records its id in that property.
 * getNextStartPage keeps a page counter in a property and advances it under the class lock.
 */
package com.evvalio.coe.install.util;

import com.evvalio.bpms.cc.web.CCWeb;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.coe.install.dao.CoeIniDaoFactory;
import com.evvalio.coe.system.property.CoePropertyUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class InitUtil {
	public final static ConcurrentLinkedQueue<String> link1 = new ConcurrentLinkedQueue<String>();
	public static ConcurrentLinkedQueue<String> link3 = new ConcurrentLinkedQueue<String>();
	public static int addSqDataCount = 0;
	private final static int dataCount = 500;
	public final static int pageDataCount = 100;
	public static String errorInfo = "";
	public static void printInfo1(String info){
		if(!info.equals(".")){}
		link1.add( info+"\r\n");
	}
	public static void printInfo3(String info){
		if(!info.equals(".")){}
		// Once link3 holds more than 5000 messages, the field is pointed at a fresh empty queue
		// and the earlier messages are dropped, which keeps the queue bounded.
		if(link3.size()>5000){
			link3 = new ConcurrentLinkedQueue<String>();
		}
		link3.add(info);
	}
	public static void printInfo4(String info){
		if(!info.equals(".")){}
	}
	
	public static void installCCBI(){
		if(Quota.isCCService()){
			try {
				if(CoePropertyUtil.getPropertyValue("CoeDBConnection")==null){
					String biName = "CoE6BI";
					String coeDB = null;
					String coeDBjUUId = CoeIniDaoFactory.createCoeIni().getCoeDBConnection(biName);
					if(coeDBjUUId==null){
						// The connection profile reuses the server's own database settings, and
						// its pool sizes scale with CPU count: on 8 processors poolInit is 80 and
						// poolMax is 200.
						String profile = "{\"user\":\""+AWSServerConf.getDatabaseUsername()+"\",\"password\":\""+AWSServerConf.getDatabasePassword()+"\",\"driver\":\""+AWSServerConf.getDatabaseDriver()+"\",\"url\":\""+AWSServerConf.getDatabaseUrl()+"\",\"poolInit\":\""+(Runtime.getRuntime().availableProcessors()*10)+"\",\"poolMax\":\""+(Runtime.getRuntime().availableProcessors()*25)+"\",\"group\":\"\",\"diyData\":[]}";
						coeDB = new CCWeb(UserContext.fromUID("admin")).saveCC("","jdbc",biName,false,profile,"_bpm.coe",null,"","",true);
						// Takes the uuid from saveCC's reply text as the characters between
						// "uuid:'" and the first "'}".
						coeDBjUUId = coeDB.substring(coeDB.indexOf("uuid:'")+6,coeDB.indexOf("'}"));
					}
					// The property is written whether the id was found or newly created, so later
					// calls skip this whole block.
					CoePropertyUtil.createProperty("CoeDBConnection", coeDBjUUId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The property must already hold an integer, or parseInt throws. For example, "4" is stored
	 * back as "5" and 5 is returned. Because the method is synchronized, two callers in this JVM
	 * never receive the same page.
	 */
	public static synchronized int getNextStartPage(String key){
		int startPage = Integer.parseInt(CoePropertyUtil.getPropertyValue(key)) + 1;
		CoePropertyUtil.createProperty(key, String.valueOf(startPage));
		return startPage;
	}
}

/*
 * Holds process-wide shape relation caches in a lazily created singleton and, as a TimerTask,
 * evicts stale entries from uuidSet. Callers reach the maps through getInstance() and its getters,
 * which hand out the live maps, or replace them whole through the setters. uuidSet maps a key to a
 * time in epoch milliseconds, and each run drops keys older than 45 seconds. awaitRes lets a
 * thread block on the singleton's monitor until it is notified or times out.
 */
package com.evvalio.coe.pal.repository.designer.relation.manager;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 缓存对象
 *
 */
public class DesignerRelationShapeCacheManager extends TimerTask {

	private final Map<String,Map<String,Object>> shapeMap = new HashMap<String, Map<String,Object>>();
	 
	
	
	/**
	 * volatile makes a map swapped in by setEventMap visible to other threads; it covers the
	 * reference, not the map's contents.
	 */
	private  volatile Map<String, Set<JSONObject>> eventMap = new ConcurrentHashMap<String, Set<JSONObject>>();
	//第一级为父ShapeGroupId 第二组为子ShapeGroupId
	private  Map<String, Set<JSONObject>> shapeGroupMaps= new ConcurrentHashMap<String, Set<JSONObject>>(); 
	//父ShapeGroupID 
	private volatile String shapeGroupId;
	
	//监听拷贝关系
	private volatile Map<String,Long> uuidSet = new HashMap<String, Long>();

	public Map<String, Long> getUuidSet() {
		return uuidSet;
	}

	public void setUuidSet(Map<String, Long> uuidSet) {
		this.uuidSet = uuidSet;
	}

	public String getShapeGroupId() {
		return shapeGroupId;
	}

	public void setShapeGroupId(String shapeGroupId) {
		this.shapeGroupId = shapeGroupId;
	}

	public Map<String, Set<JSONObject>> getShapeGroupMaps() {
		return shapeGroupMaps;
	}
	
	private volatile boolean flag = false;
	
	
	
	/**
	 * 单例加载
	 */
	private static class Inner{
		/**
		 * Built when Inner is first touched, which is the first getInstance() call; JVM class
		 * initialisation runs this once.
		 */
		private static final DesignerRelationShapeCacheManager instance  = new DesignerRelationShapeCacheManager();
	}

	public void setShapeGroupMaps(Map<String, Set<JSONObject>> shapeGroupMaps) {
		this.shapeGroupMaps = shapeGroupMaps;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	

	public Map<String, Map<String, Object>> getShapemap() {
		return shapeMap;
	}

	private Map<String, Object> relationShapeMap = new HashMap<String, Object>();
	
	private DesignerRelationShapeCacheManager (){
		initShapeMapInfo();
	}
	
	public Map<String, Set<JSONObject>> getEventMap() {
		return eventMap;
	}

	
	public void setEventMap(Map<String, Set<JSONObject>> eventMap) {
		this.eventMap = eventMap;
	}
	

	
	public Map<String, Object> getRelationShapeMap() {
		return relationShapeMap;
	}

	public void setRelationShapeMap(Map<String, Object> relationShapeMap) {
		this.relationShapeMap = relationShapeMap;
	}

	/**
	 * 获取缓存实例对象
	 */
	public static DesignerRelationShapeCacheManager getInstance(){
		return Inner.instance;
	}
	
	/**
	 * 线程等待
	 */
	public void awaitRes(long time) {
		// Locks and waits on the singleton itself, so a thread must call notify or notifyAll on
		// getInstance() to wake callers early. A time of 0 waits with no limit, and an interrupt
		// is printed before the method returns.
		synchronized (getInstance()) {
			try {
				getInstance().wait(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initShapeMapInfo() {
	}
	
	/**
	 * 定时器执行清理缓存
	 */
	@Override
	public void run() {
		long currentTimeLong = System.currentTimeMillis();
		if(uuidSet.size()>0) {
			Iterator<Map.Entry<String, Long>> iteratorUuid = uuidSet.entrySet().iterator();
			// Keys are gathered first and removed after the loop, because removing from a HashMap
			// while iterating its entry set throws ConcurrentModificationException.
			Set<String> removeUuid = new HashSet<String>();
			while(iteratorUuid.hasNext()) {
				  Map.Entry<String, Long> entry = iteratorUuid.next();
				  long listenTimeLong = entry.getValue();//监听时间的long类型
				  // Whole seconds by integer division: an entry stamped 46,000 ms ago gives 46 and
				  // is removed, one stamped 45,999 ms ago gives 45 and stays.
				  long timeInterval = (currentTimeLong-listenTimeLong)/(1000);
				  if(timeInterval>45) {
					  removeUuid.add(entry.getKey());
				  }
			}
			if(!removeUuid.isEmpty()) {
				for (String key:removeUuid) {
					uuidSet.remove(key);
				}
			}
		}
		
		
	}
}

// Stand-in for the host platform: in-memory cache of the BPMN process definitions it is given, by definition id, with lookups by app, version and group.
package com.evvalio.bpms.bpmn.engine.cache;

import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists and maps handed out are new ones, so callers may sort or change them.
 */
public final class ProcessDefCache {

	private static final ProcessDefCache INSTANCE = new ProcessDefCache();

	private final Map<String, ProcessDefinition> definitions = new LinkedHashMap<String, ProcessDefinition>();

	private ProcessDefCache() {
	}

	public static ProcessDefCache getInstance() {
		return INSTANCE;
	}

	public synchronized void put(ProcessDefinition definition) {
		definitions.put(definition.getId(), definition);
	}

	public synchronized ProcessDefinition get(String id) {
		return definitions.get(id);
	}

	public ProcessDefinition getModel(String id) {
		return get(id);
	}

	public synchronized Map<String, ProcessDefinition> getListByApp(String appId) {
		Map<String, ProcessDefinition> list = new LinkedHashMap<String, ProcessDefinition>();
		for (ProcessDefinition definition : definitions.values()) {
			if (definition.getAppId().equals(appId)) {
				list.put(definition.getId(), definition);
			}
		}
		return list;
	}

	/**
	 * The versions of one process model, lowest version number first.
	 */
	public synchronized List<ProcessDefinition> getListOfProcessVersion(String appId, String versionId) {
		List<ProcessDefinition> list = new ArrayList<ProcessDefinition>();
		for (ProcessDefinition definition : definitions.values()) {
			if (definition.getAppId().equals(appId) && definition.getVersionId().equals(versionId)) {
				list.add(definition);
			}
		}
		Collections.sort(list, new Comparator<ProcessDefinition>() {
			@Override
			public int compare(ProcessDefinition a, ProcessDefinition b) {
				return Integer.compare(a.getVersionNo(), b.getVersionNo());
			}
		});
		return list;
	}

	public synchronized List<ProcessDefinition> getListOfProcessGroup(String appId, String groupId) {
		List<ProcessDefinition> list = new ArrayList<ProcessDefinition>();
		for (ProcessDefinition definition : definitions.values()) {
			if (definition.getAppId().equals(appId) && definition.getProcessGroupId().equals(groupId)) {
				list.add(definition);
			}
		}
		return list;
	}

	public synchronized String[] getGroupIds(String appId) {
		Set<String> groupIds = new LinkedHashSet<String>();
		for (ProcessDefinition definition : definitions.values()) {
			if (definition.getAppId().equals(appId)) {
				groupIds.add(definition.getProcessGroupId());
			}
		}
		return groupIds.toArray(new String[0]);
	}

	public void sortByName(List<ProcessDefinition> list) {
		Collections.sort(list, new Comparator<ProcessDefinition>() {
			@Override
			public int compare(ProcessDefinition a, ProcessDefinition b) {
				return a.getName().compareTo(b.getName());
			}
		});
	}

	public void sortByCreateTimeDesc(List<ProcessDefinition> list) {
		Collections.sort(list, new Comparator<ProcessDefinition>() {
			@Override
			public int compare(ProcessDefinition a, ProcessDefinition b) {
				return b.getCreateTime().compareTo(a.getCreateTime());
			}
		});
	}
}

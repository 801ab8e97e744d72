/*
 * Keeps a process-wide registry of output extension profiles. register builds a profile from its
 * arguments and takes its id from OutputAppProfile.getId. It then appends the profile, or replaces
 * an entry that has the same id. The lookups read that shared static list. getList and
 * getProfileName return only profiles whose owning app is active, while getProfile ignores whether
 * the app is active.
 */
package com.evvalio.coe.pal.output.extend;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.sdk.local.SDK;

import java.util.ArrayList;
import java.util.List;

public final class OutputAppManager {

    /**
     * Shared static state that every lookup below reads.
     */
    private static List<OutputAppProfile> _list = new ArrayList<>();

    private OutputAppManager() {
    }

    public static void register(AppContext app, String groupName, String title, String targetMethodScope,
                                String targetMethodType, String relationMethodScope, String lang, String optionClass, String generClass,
                                boolean isDownload,String templates) {
        OutputAppProfile profile = new OutputAppProfile();
        createProfile(app, groupName, title, targetMethodScope, targetMethodType, relationMethodScope, lang, optionClass,
                generClass, profile, isDownload,templates);
        boolean isUpdate = false;
        int i = 0;
        // After the break, i still holds the index of the match, so the else branch below removes
        // exactly the old entry.
        for (i = 0; i < _list.size(); i++) {
            OutputAppProfile p = _list.get(i);
            if (p.getId().equals(profile.getId())) {
                isUpdate = true;
                SDK.getAppAPI().info(SDK.getAppAPI().getAppContext("_bpm.coe"),
                        "扩展App[" + profile.getTitle() + "]重新被注册");
                break;
            }
        }

        if (!isUpdate) {
            _list.add(profile);
            SDK.getAppAPI().info(SDK.getAppAPI().getAppContext("_bpm.coe"),
                    "扩展App[" + profile.getTitle() + "]注册成功");
        }else {
            // A replacement removes the old profile and appends the new one instead of setting it
            // in place. The re-registered profile therefore moves to the end of the list.
            _list.remove(i);
            _list.add(profile);
        }
    }

    private static void createProfile(AppContext app, String groupName, String title, String targetMethodScope,
                                      String targetMethodType, String relationMethodScope, String lang, String optionClass, String generClass,
                                      OutputAppProfile profile, boolean isDownload,String templates) {
        profile.setTargetMethodScope(targetMethodScope);
        profile.setTargetMethodType(targetMethodType);
        profile.setRelationMethodScope(relationMethodScope);
        profile.setLang(lang);
        profile.setTitle(title);
        profile.setGroupName(groupName);
        profile.setGenerClass(generClass);
        profile.setOptionClass(optionClass);
        profile.setAppContext(app);
        profile.setDownload(isDownload);
        profile.setTemplates(templates);
    }

    /**
     * Matches by id across all registered profiles, including those of inactive apps, and returns
     * null when none matches.
     */
    public static OutputAppProfile getProfile(String id) {
        for (OutputAppProfile p : _list) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public static List<OutputAppProfile> getList() {
    	List<OutputAppProfile> list = new ArrayList<>();
    	for (OutputAppProfile p : _list) {
            if (SDK.getAppAPI().isActive(p.getAppContext().getId())) {
            	list.add(p);
            }
        }
        return list;
    }
    
    public static List<String> getProfileName(String keyword){
    	List<String> list = new ArrayList<>();
        List<OutputAppProfile> list1=getList();
        for(OutputAppProfile model:list1){
        	 // The keyword test is a case-sensitive substring match on the title, which falls back
        	 // to the app name when no title was set. The method returns ids, not titles.
        	 if (SDK.getAppAPI().isActive(model.getAppContext().getId())&&model.getTitle().contains(keyword)) {
             	list.add(model.getId());
             }
        }
        return list;
    }
}

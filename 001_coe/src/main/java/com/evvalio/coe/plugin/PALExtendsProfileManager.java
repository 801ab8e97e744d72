/*
 * Keeps one process-wide registry of PAL extension plugin profiles keyed by id and builds their
 * implementation objects on demand. registerPlugin adds a profile only when its id is new and
 * binds it to the owning app's context. destoryPlugin removes a profile by id. getList and
 * getMainPageObject read that bound context to skip or reject plugins whose app is not active. A
 * plugin must be registered before getMainPageObject is called for it, or the call throws
 * AWSForbiddenException.
 */
package com.evvalio.coe.plugin;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.PALExtendsPluginProfile;
import com.evvalio.bpms.util.ClassReflect;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.exception.AWSClassLoaderException;
import com.evvalio.exception.AWSException;
import com.evvalio.exception.AWSForbiddenException;
import com.evvalio.exception.AWSIllegalArgumentException;
import com.evvalio.sdk.local.SDK;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @ClassName:PALExtendsProfileManager
 * @Description:PAL应用扩展插件
 */
public final class PALExtendsProfileManager {

    /**
     * Static list shared by all callers; copy-on-write so iteration is safe during add and remove.
     */
    private static List<PALExtendsPluginProfile> _list = new CopyOnWriteArrayList<PALExtendsPluginProfile>();

    /**
     * The private constructor blocks instances, since all state and methods are static.
     */
    private PALExtendsProfileManager() {

    }

    /**
     * @param app     AppContext
     * @param profile PALExtendsPluginProfile
     * @return boolean
     * @Description:注册PAL应用扩展插件
     */
    public static synchronized boolean registerPlugin(AppContext app,
                                         PALExtendsPluginProfile profile) {
        //判断重复插件
        for (PALExtendsPluginProfile p : _list) {
            // On an id clash the first registered profile stays, and the new one is rejected with
            // an error logged against the calling app.
            if (p.getId().equals(profile.getId())) {
                SDK.getAppAPI().err(app, "PAL应用扩展[" + app.getName() + "]已被注册");
                return false;
            }
        }
        // The app context is set only after the duplicate check passes. Both getList and
        // getMainPageObject later rely on it for the activity check and the class loader.
        profile.setAppContext(app);
        _list.add(profile);
        return true;
    }

    /**
     * @param app     AppContext
     * @param profile PALExtendsPluginProfile
     * @return boolean
     * @Description:注销PAL应用扩展插件
     */
    public static boolean destoryPlugin(AppContext app,
                                        PALExtendsPluginProfile profile) {
        // The lookup goes by id, so the argument need not be the same instance that was
        // registered. This method is not synchronized, and it returns true even when the id is
        // absent.
        PALExtendsPluginProfile p = getProfile(profile.getId());
        if (p != null) {
            _list.remove(p);
        }
        return true;
    }

    /**
     * @param id String
     * @return PALExtendsPluginProfile
     * @Description:根据插件ID取对象
     */
    public static PALExtendsPluginProfile getProfile(String id) {
        // Linear scan that returns the first match. A null id matches nothing, so null is
        // returned.
        for (PALExtendsPluginProfile p : _list) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * @return List<PALExtendsPluginProfile>
     * @Description:取出所属应用已激活的已注册插件
     */
    public static List<PALExtendsPluginProfile> getList() {
        // Builds a new list on each call, so changes the caller makes to it never reach the
        // registry.
        List<PALExtendsPluginProfile> list = new ArrayList<PALExtendsPluginProfile>();
        for (PALExtendsPluginProfile p : _list) {
            // Activity is tested at call time, so a plugin of a stopped app stays registered but
            // is left out here.
            if (SDK.getAppAPI().isActive(p.getAppContext().getId())) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * @return PALExtendsInterface
     * @Description:取出已注册的插件的实现类实例
     */
    public static PALExtendsInterface getMainPageObject(String clazzName) {
        //判空
        if (UtilString.isEmpty(clazzName)) {
            throw new AWSIllegalArgumentException("PAL应用扩展实现类", "EMPT");
        }
        //取得已注册的插件
        PALExtendsPluginProfile profile = getProfile(clazzName);
        // The class name doubles as the registry id, so a plugin's id must be the name of its
        // implementation class.
        if (profile == null) {
            throw new AWSForbiddenException("PAL应用扩展实现类[" + clazzName
                    + "]没有注册，操作被拒绝。");
        }
        //判断插件所属应用是否激活状态
        if (!SDK.getAppAPI().isActive(profile.getAppContext().getId())) {
            throw new AWSForbiddenException(
                    "应用[" + profile.getAppContext().getName()
                            + "]已停止，PAL应用扩展[" + profile.getAppContext().getName()
                            + "]暂不可用");
        }

        Constructor<?> cons = null;
        try {
            Class[] parameterTypes = {};
            // Finds a constructor with no parameters, resolved through the plugin app's context.
            cons = ClassReflect.getConstructor(clazzName, parameterTypes,
                    profile.getAppContext());
            profile.getAppContext().getBindClassLoader().loadClass(clazzName);
            // If the class does not implement PALExtendsInterface, the cast fails. The generic
            // catch then wraps that failure as AWSClassLoaderException.
            PALExtendsInterface interfaze = (PALExtendsInterface) cons.newInstance();
            return interfaze;
        } catch (AWSException e) {
            SDK.getAppAPI().err(profile.getAppContext(),
                    clazzName + "--" + e.toString());
            throw e;
        } catch (Exception e) {
            SDK.getAppAPI().err(profile.getAppContext(),
                    clazzName + "--" + e.toString());
            throw new AWSClassLoaderException(e);
        }
    }

}

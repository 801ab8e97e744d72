package com.evvalio.coe.plugin;

import com.evvalio.bpms.server.UserContext;

/**
 * Extension point whose implementations getMainPageObject creates with a no-argument constructor,
 * so every implementation needs one.
 */
public interface PALExtendsInterface {
    /**
     * 取得扩展主页面
     *
     * @param uc    用户上下文
     * @param param 传入的参数
     */
    java.lang.String mainPage(UserContext uc, String param);

}

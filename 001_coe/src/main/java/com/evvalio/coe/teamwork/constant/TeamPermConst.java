/*
 * Team permission codes: TeamPerm writes RESOURCE_PAL_FILE as PERMTYPE, and the other constants
 * are action strings.
 */
package com.evvalio.coe.teamwork.constant;

public interface TeamPermConst {

  int RESOURCE_PAL_FILE = 1;
  
  String ACTION_WRITE = "w";
  
  String ACTION_DELETE = "d";
  
  String ACTION_VERSION = "v";
  
  String ACTION_PUBLISH = "p";
  
  /**
   * 允许访问该团队的应用列表
   */
  String ACTION_ACCESS_APPS = "apps";
}

package com.evvalio.coe.pal.repository.designer.relation.model;

/**
 * 图形更换模型 组ID
 *
 */
public class DesignerShapeGroupModel {
   
}

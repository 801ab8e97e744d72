package com.evvalio.coe.pal.repository.designer.relation.model;

/**
* 
* 模型关联监听事件
* Only the element type of ShapeRelationEventListener / ShapeRelationBasicEventSource event
* lists; no code creates one or reads a member, so it has none.
*
*/
public class ShapeRelationListenEvent
{
}

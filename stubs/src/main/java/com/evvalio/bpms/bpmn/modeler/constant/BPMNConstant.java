// Stand-in for the host platform: the designer's BPMN shape names, each with a <NAME>_TITLE display title (read by reflection).
package com.evvalio.bpms.bpmn.modeler.constant;

/**
 * Shape names as the designer and the app use them (CoeDesignerWeb's BPMN_TYPE_* and AWS_ELEMENT_*
 * macros), titles as PalManageWeb gives them.
 */
public final class BPMNConstant {

	public static final String BPMN_TYPE_START_EVENT = "startEvent";
	public static final String BPMN_TYPE_START_EVENT_TITLE = "开始事件";
	public static final String AWS_ELEMENT_START_EVENT_TIMER_EVENT_DEFINITION = "timerStartEvent";
	public static final String AWS_ELEMENT_START_EVENT_TIMER_EVENT_DEFINITION_TITLE = "时间开始事件";
	public static final String AWS_ELEMENT_START_EVENT_MESSAGE_EVENT_DEFINITION = "messageStartEvent";
	public static final String AWS_ELEMENT_START_EVENT_MESSAGE_EVENT_DEFINITION_TITLE = "消息开始事件";
	public static final String AWS_ELEMENT_START_EVENT_SIGNAL_EVENT_DEFINITION = "signalStartEvent";
	public static final String AWS_ELEMENT_START_EVENT_SIGNAL_EVENT_DEFINITION_TITLE = "信号开始事件";
	public static final String BPMN_TYPE_END_EVENT = "endEvent";
	public static final String BPMN_TYPE_END_EVENT_TITLE = "结束事件";
	public static final String AWS_ELEMENT_END_EVENT_TERMINATE_EVENT_DEFINITION = "terminateEndEvent";
	public static final String AWS_ELEMENT_END_EVENT_TERMINATE_EVENT_DEFINITION_TITLE = "终止事件";
	public static final String AWS_ELEMENT_END_EVENT_MESSAGE_EVENT_DEFINITION = "messageEndEvent";
	public static final String AWS_ELEMENT_END_EVENT_MESSAGE_EVENT_DEFINITION_TITLE = "消息结束事件";
	public static final String AWS_ELEMENT_END_EVENT_SIGNAL_EVENT_DEFINITION = "signalEndEvent";
	public static final String AWS_ELEMENT_END_EVENT_SIGNAL_EVENT_DEFINITION_TITLE = "信号结束事件";
	public static final String AWS_ELEMENT_END_EVENT_ERROR_EVENT_DEFINITION = "errorEndEvent";
	public static final String AWS_ELEMENT_END_EVENT_ERROR_EVENT_DEFINITION_TITLE = "错误结束事件";
	public static final String AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_TIMER_EVENT_DEFINITION = "timerIntermediateCatchEvent";
	public static final String AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_TIMER_EVENT_DEFINITION_TITLE = "捕获时间事件";
	public static final String AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_MESSAGE_EVENT_DEFINITION = "messageIntermediateCatchEvent";
	public static final String AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_MESSAGE_EVENT_DEFINITION_TITLE = "捕获消息事件";
	public static final String AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_SIGNAL_EVENT_DEFINITION = "signalIntermediateCatchEvent";
	public static final String AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_SIGNAL_EVENT_DEFINITION_TITLE = "捕获信号事件";
	public static final String AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_MESSAGE_EVENT_DEFINITION = "messageIntermediateThrowingEvent";
	public static final String AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_MESSAGE_EVENT_DEFINITION_TITLE = "抛出消息事件";
	public static final String AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_SIGNAL_EVENT_DEFINITION = "signalIntermediateThrowingEvent";
	public static final String AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_SIGNAL_EVENT_DEFINITION_TITLE = "抛出信号事件";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_MESSAGE_EVENT_DEFINITION = "messageBoundaryInterrputingEvent";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_MESSAGE_EVENT_DEFINITION_TITLE = "边界消息事件";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_SIGNAL_EVENT_DEFINITION = "signalBoundaryInterrputingEvent";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_SIGNAL_EVENT_DEFINITION_TITLE = "边界信号事件";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_ERROR_EVENT_DEFINITION = "errorBoundaryInterrputingEvent";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_ERROR_EVENT_DEFINITION_TITLE = "边界错误事件";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_COMPENSATE_EVENT_DEFINITION = "compensateBoundaryInterrputingEvent";
	public static final String AWS_ELEMENT_BOUNDARY_EVENT_COMPENSATE_EVENT_DEFINITION_TITLE = "边界补偿事件";
	public static final String BPMN_TYPE_USER_TASK = "userTask";
	public static final String BPMN_TYPE_USER_TASK_TITLE = "人工任务";
	public static final String BPMN_TYPE_SERVICE_TASK = "serviceTask";
	public static final String BPMN_TYPE_SERVICE_TASK_TITLE = "服务任务";
	public static final String BPMN_TYPE_SCRIPT_TASK = "scriptTask";
	public static final String BPMN_TYPE_SCRIPT_TASK_TITLE = "脚本任务";
	public static final String BPMN_TYPE_MANUAL_TASK = "manualTask";
	public static final String BPMN_TYPE_MANUAL_TASK_TITLE = "手工任务";
	public static final String BPMN_TYPE_BUSINESSRULE_TASK = "businessRuleTask";
	public static final String BPMN_TYPE_BUSINESSRULE_TASK_TITLE = "业务规则任务";
	public static final String BPMN_TYPE_SEND_TASK = "sendTask";
	public static final String BPMN_TYPE_SEND_TASK_TITLE = "发送任务";
	public static final String BPMN_TYPE_RECEIVE_TASK = "receiveTask";
	public static final String BPMN_TYPE_RECEIVE_TASK_TITLE = "接收任务";
	public static final String BPMN_TYPE_CALL_ACTIVITY_CALLING_PROCESS = "callActivityCallingProcess";
	public static final String BPMN_TYPE_CALL_ACTIVITY_CALLING_PROCESS_TITLE = "调用子流程";
	public static final String BPMN_TYPE_TRANSACTION = "transaction";
	public static final String BPMN_TYPE_TRANSACTION_TITLE = "事务块";
	public static final String BPMN_TYPE_EXCLUSIVE_GATEWAY = "exclusiveGateway";
	public static final String BPMN_TYPE_EXCLUSIVE_GATEWAY_TITLE = "排他网关";
	public static final String BPMN_TYPE_PARALLEL_GATEWAY = "parallelGateway";
	public static final String BPMN_TYPE_PARALLEL_GATEWAY_TITLE = "并行网关";
	public static final String BPMN_TYPE_INCLUSIVE_GATEWAY = "inclusiveGateway";
	public static final String BPMN_TYPE_INCLUSIVE_GATEWAY_TITLE = "包容网关";
	public static final String BPMN_TYPE_COMPLEX_GATEWAY = "complexGateway";
	public static final String BPMN_TYPE_COMPLEX_GATEWAY_TITLE = "复杂网关";
	public static final String BPMN_TYPE_EVENTBASED_GATEWAY = "eventBasedGateway";
	public static final String BPMN_TYPE_EVENTBASED_GATEWAY_TITLE = "事件网关";
	public static final String BPMN_TYPE_HORIZONTAL_POOL = "horizontalPool";
	public static final String BPMN_TYPE_HORIZONTAL_POOL_TITLE = "泳池";
	public static final String BPMN_TYPE_VERTICAL_POOL = "verticalPool";
	public static final String BPMN_TYPE_VERTICAL_POOL_TITLE = "泳池";
	public static final String BPMN_TYPE_HORIZONTAL_LANE = "horizontalLane";
	public static final String BPMN_TYPE_HORIZONTAL_LANE_TITLE = "泳道";
	public static final String BPMN_TYPE_VERTICAL_LANE = "verticalLane";
	public static final String BPMN_TYPE_VERTICAL_LANE_TITLE = "泳道";
	public static final String BPMN_TYPE_GROUP = "group";
	public static final String BPMN_TYPE_GROUP_TITLE = "组";
	public static final String BPMN_TYPE_TEXT_ANNOTATION = "textAnnotation";
	public static final String BPMN_TYPE_TEXT_ANNOTATION_TITLE = "注释";

	private BPMNConstant() {
	}
}

/*
 * Defines the operations for recording workflow task activity: string keys for handler and script
 * settings, string values for task status, and methods that run a node action and create, update,
 * shift, delegate or unshift task data. Every setting key and status value is a plain String
 * constant, so it can be passed wherever these methods take a String status or type.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;
import java.util.Map;

/**
 * 任务操作服务
 */
public interface BpmActionService {
	/**
	 * The six setting-type keys have distinct values, so each compares unequal to the others as a
	 * string.
	 */
	String SETTING_TYPE_PREV_HANDLER = "prevHandler";
	String SETTING_TYPE_POST_HANDLER = "postHandler";
	String SETTING_TYPE_CREATE_SCRIPT = "createScript";
	String SETTING_TYPE_COMPLETE_SCRIPT = "completeScript";
	String SETTING_TYPE_START_SCRIPT = "startScript";
	String SETTING_TYPE_END_SCRIPT = "endScript";
	
	/**
	 * The stored value can differ from the constant's name: SETTING_TASK_STATUS_SIGN_PASS_CANCEL
	 * holds "passCancel", so saved data carries that value, not the name.
	 */
	String SETTING_TASK_STATUS_PEDDING = "pedding";       //待办
	String SETTING_TASK_STATUS_HANDLED = "handled";       //已办
	String SETTING_TASK_STATUS_REVOKED = "revoked";       //历史行为，已撤回
	String SETTING_TASK_STATUS_SIGN_BACK_CANCEL = "signBackCancel"; //历史行为：回传后的，取消
	String SETTING_TASK_STATUS_SIGN_RECOVER_CANCEL = "signRecoverCancel"; //历史行为：收回代办的，取消
	String SETTING_TASK_STATUS_SIGN_PASS_CANCEL = "passCancel"; //历史行为：会签通过后的，取消
	String SETTING_TASK_STATUS_SIGN_NOPASS_CANCEL = "notPassCancel"; //历史行为：会签驳回后的取消
	
	boolean execute(ActionCmd actionCmd, String nodeId, String taskId, String nodeType, String nodeName, IBpmNodeDefine nodeDefine, BpmVariable variable);
	
	void createTaskDataByBatch(BpmDelegateTask delegateTask, ActionCmd actionCmd);

	void updateTaskDataOfInstStatus(String taskId, String status);
	
	/**
	 * Keyed by process instance id, unlike updateTaskDataOfInstStatus above, which takes a taskId,
	 * and updateTasksDataOfTaskStatus below, which takes a list of task ids.
	 */
	void updateTaskDataOfTaskStatus(String procInstId, String status);

	/**
	 * Takes a type string alongside the status, unlike the other status updaters.
	 */
	void updateTaskDataOfTaskLocked(String procInstId, String status, String type);
	
	/**
	 * Shift, delegate and unshift all take the same parameters, so a caller picks the operation by
	 * method name alone.
	 */
	void shiftTaskDatas(String taskId, String executorId,List<String> executorIds);
	
	void delegateTaskDatas(String taskId, String executorId,List<String> executorIds);
	
	void unshiftTaskDatas(String taskId, String executorId,List<String> executorIds);

	void updateTasksDataOfTaskStatus(List<String> linkedTaskIds, String status);
	
	void createBpmsTaskDataByBatch(BpmDelegateTask delegateTask, ActionCmd actionCmd);
	
	/**
	 * 更新任务相关的数据。
	 *
	 * @param delegateTask
	 * @param actionCmd
	 */
	void updateBpmsTaskDatas(BpmDelegateTask delegateTask, ActionCmd actionCmd);

	/**
	 * 更新流程实例相关内容。
	 *
	 * @param params
	 */
	void updateBpmsInstData(Map<String, Object> params);

	/**
	 * 更新流程结束相关内容。
	 *
	 * @param params
	 */
	void updateBpmsEndDatas(Map<String, Object> params);
	
	/**
	 * 更新任务相关内容。
	 *
	 * @param params
	 */
	void updateBpmsTaskDatas(Map<String, Object> params);

	/**
	 * 更新会签信息。
	 *
	 * @param params
	 */
	void updateBpmsShiftDatas(Map<String, Object> params);
	
}

/*
 * Keeps process instances in a concurrent map keyed by a random id, and task rows as plain maps in
 * a copy-on-write list linked to them by procInstId and taskId. An instance is saved as a draft
 * and must be registered by saveDraft before startDraftProcInst can run it. From running it moves
 * to suspend and back, or to end. The query methods pass a predicate to list(), which applies the
 * defKey filter and paging. Task rows are created per executor from a BpmDelegateTask whose
 * executors transExecutors first fills from userSettings. Task actions then rewrite row status,
 * and ending or deleting an instance drops its rows.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.page.*;
import com.lc.ibps.api.base.query.*;
import com.lc.ibps.base.core.entity.*;
import com.lc.ibps.bpmn.api.cmd.*;
import com.lc.ibps.bpmn.api.model.delegate.*;
import com.lc.ibps.bpmn.api.model.inst.*;
import com.lc.ibps.bpmn.api.model.node.*;
import com.lc.ibps.bpmn.api.service.*;
import groovy.lang.*;
import lombok.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.stream.*;

import static com.lc.ibps.bpmn.api.model.inst.IBpmProcInst.*;
import static groovy.json.JsonOutput.toJson;

/** 流程实例、任务数据和节点执行人服务的内存实现。 */
@RequiredArgsConstructor
public class BpmServiceImpl implements BpmProcInstService, BpmActionService, BpmUserTypeAssignService {
	/**
	 * The node executor settings: each map gives a procDefId, a nodeId, a type and a
	 * comma-separated executors string. They are only read here, by a linear search in which the
	 * first match wins.
	 */
	private final List<Map<String, Object>> userSettings;
	/**
	 * Instances by their generated id. The map is concurrent, so the async variants, which run on
	 * the common fork-join pool, can write while other callers read.
	 */
	private final Map<String, DefaultBpmProcInst> insts = new ConcurrentHashMap<>();
	/**
	 * Task rows, one per executor per task, with the keys taskId, procInstId, nodeId, nodeName,
	 * executorId, executorType, createBy and status, and sometimes ownerId, locked and lockType.
	 * The list is package-private, and the test reads it directly.
	 */
	final List<Map<String, Object>> taskDatas = new CopyOnWriteArrayList<>();

	/**
	 * Saves a draft and starts it at once with no extra variables, so the instance returned is
	 * running and has a new bpmnInstId.
	 */
	public IBpmProcInst startProcInst(ProcInstCmd procInstCmd) {
		return startDraftProcInst(saveDraft(procInstCmd), Collections.emptyMap());
	}

	/**
	 * Starts each command in list order and discards the results. An exception from one command
	 * stops the ones after it.
	 */
	public void startProcInst(List<ProcInstCmd> cmdList) {
		cmdList.forEach(this::startProcInst);
	}

	/**
	 * Runs on the common pool through supplyAsync. A failure shows up from Future.get wrapped in
	 * an ExecutionException.
	 */
	public Future<IBpmProcInst> startProcInstAsync(ProcInstCmd procInstCmd) {
		return CompletableFuture.supplyAsync(() -> startProcInst(procInstCmd));
	}

	/**
	 * Each call makes a separate instance with a new id, even for the same command, and copies the
	 * command's variables at this moment.
	 */
	public IBpmProcInst saveDraft(ProcInstCmd procInstCmd) {
		DefaultBpmProcInst inst = new DefaultBpmProcInst(procInstCmd);
		insts.put(inst.getId(), inst);
		return inst;
	}

	public Future<IBpmProcInst> saveDraftAsync(ProcInstCmd procInstCmd) {
		return CompletableFuture.supplyAsync(() -> saveDraft(procInstCmd));
	}

	/**
	 * Looks the instance up by its id in insts, so the argument must come from this service's
	 * saveDraft; an unknown id makes inst null and throws a NullPointerException. Start variables
	 * overwrite draft variables that share a key. The status is not checked, so a running instance
	 * is also accepted and gets a new bpmnInstId.
	 */
	public IBpmProcInst startDraftProcInst(IBpmProcInst procInst, Map<String, Object> startVariable) {
		DefaultBpmProcInst inst = insts.get(procInst.getId());
		inst.getVariables().putAll(startVariable);
		inst.setBpmnInstId(UUID.randomUUID().toString());
		inst.setStatus(STATUS_RUNNING);
		return inst;
	}

	public Future<IBpmProcInst> startDraftProcInstAsync(IBpmProcInst procInst, Map<String, Object> startVariable) {
		return CompletableFuture.supplyAsync(() -> startDraftProcInst(procInst, startVariable));
	}

	/**
	 * A null filter means no defKey filter and a single page that holds every match (see list).
	 */
	public List<IBpmProcInst> getProcInstByUser(String userId) {
		return getProcInstByUser(userId, (QueryFilter) null);
	}

	public List<IBpmProcInst> getProcInstByUser(String userId, Page page) {
		return getProcInstByUser(userId, new QueryFilter(page, null));
	}

	/**
	 * Matches only running or suspended instances that userId created.
	 */
	public List<IBpmProcInst> getProcInstByUser(String userId, QueryFilter queryFilter) {
		return list(queryFilter, i -> live(i) && userId.equals(i.getCreateBy()));
	}

	/**
	 * Matches live instances where userId has any task row, whatever the row's status, with no
	 * paging.
	 */
	public List<IBpmProcInst> getAttendProcInstByUserId(String userId) {
		return list(null, i -> live(i) && attended(i, userId, null));
	}

	public List<IBpmProcInst> getAttendProcInstByUser(String userId, Page page) {
		return getAttendProcInstByUser(userId, new QueryFilter(page, null));
	}

	/**
	 * Matches on task rows alone, so draft and ended instances that have a row for userId are
	 * included too.
	 */
	public List<IBpmProcInst> getAttendProcInstByUser(String userId, QueryFilter queryFilter) {
		return list(queryFilter, i -> attended(i, userId, null));
	}

	/**
	 * A draft is an instance that was saved but never passed to startDraftProcInst.
	 */
	public List<IBpmProcInst> getDraftByUser(String userId, QueryFilter queryFilter) {
		return list(queryFilter, i -> STATUS_DRAFT.equals(i.getStatus()) && userId.equals(i.getCreateBy()));
	}

	public List<IBpmProcInst> getAll(QueryFilter queryFilter) {
		return list(queryFilter, this::live);
	}

	/**
	 * Only running or suspended instances can be deleted; drafts, ended instances and unknown ids
	 * return false. Deleting also drops every task row of the instance.
	 */
	public boolean delProcInst(String procInstId) {
		if (!live(insts.get(procInstId))) {
			return false;
		}
		remove(procInstId);
		return true;
	}

	public boolean suspendProcInst(String procInstId, String reason) {
		return suspendProcInst(procInstId, reason, false, null);
	}

	public boolean recoverProcInst(String procInstId, String reason) {
		return recoverProcInst(procInstId, reason, false, null);
	}

	/**
	 * Succeeds only when the instance is running at the moment of the call, so suspending it twice
	 * returns false the second time.
	 */
	public boolean suspendProcInst(String procInstId, String reason, boolean serialNo, String operator) {
		return change(procInstId, STATUS_RUNNING, STATUS_SUSPEND);
	}

	/**
	 * Succeeds only when the instance is suspended.
	 */
	public boolean recoverProcInst(String procInstId, String reason, boolean serialNo, String operator) {
		return change(procInstId, STATUS_SUSPEND, STATUS_RUNNING);
	}

	public boolean batchSuspendProcInst(String procInstIds) {
		return batch(procInstIds, STATUS_RUNNING, STATUS_SUSPEND);
	}

	public boolean batchRecoverProcInst(String procInstIds) {
		return batch(procInstIds, STATUS_SUSPEND, STATUS_RUNNING);
	}

	public boolean isSuspendByInst(String procInstId) {
		return is(procInstId, STATUS_SUSPEND);
	}

	/**
	 * Only live instances can end. updateBpmsEndDatas then deletes the instance's pending rows and
	 * stamps procInstId onto the rest, which keeps the handled rows that queryEndHandled looks
	 * for.
	 */
	public boolean endProcInst(String procInstId) {
		DefaultBpmProcInst inst = insts.get(procInstId);
		if (!live(inst)) {
			return false;
		}
		inst.setStatus(STATUS_END);
		updateBpmsEndDatas(Collections.singletonMap("procInstId", procInstId));
		return true;
	}

	public IBpmProcInst getProcInst(String procInstId) {
		return insts.get(procInstId);
	}

	/**
	 * Returns the first match in the map's iteration order. Drafts have a null bpmnInstId and
	 * never match.
	 */
	public IBpmProcInst getProcInstByBpmnInst(String bpmnInstId) {
		return find(i -> bpmnInstId.equals(i.getBpmnInstId()));
	}

	public List<IBpmProcInst> getByTaskUser(String userId, List<String> taskIds) {
		return getByTaskUser(userId, taskIds, (QueryFilter) null);
	}

	public List<IBpmProcInst> getByTaskUser(String userId, List<String> taskIds, Page page) {
		return getByTaskUser(userId, taskIds, new QueryFilter(page, null));
	}

	/**
	 * An instance matches when one of its pending rows belongs to userId or to a task in taskIds.
	 * taskIds may be null, and the instance's status is not checked.
	 */
	public List<IBpmProcInst> getByTaskUser(String userId, List<String> taskIds, QueryFilter queryFilter) {
		return list(queryFilter, i -> rows("procInstId", i.getId()).anyMatch(r -> SETTING_TASK_STATUS_PEDDING.equals(r.get("status"))
				&& (userId.equals(r.get("executorId")) || taskIds != null && taskIds.contains(r.get("taskId")))));
	}

	/**
	 * Removes every test instance of defKey, whatever its status, together with its task rows.
	 */
	public void delTestInstByDefKey(String defKey) {
		insts.values().stream().filter(i -> i.isTest() && defKey.equals(i.getProcDefKey())).forEach(i -> remove(i.getId()));
	}

	/**
	 * Takes the user's last handled row of the instance, since reduce keeps the final element, so
	 * list order decides. It marks every row of taskId revoked, then reopens that last row as
	 * pending and stores voteAgree on it. Because revoking comes first, a last row that belongs to
	 * taskId itself ends up pending, not revoked. The call fails when the instance isn't running
	 * or the user has no handled row.
	 */
	public ResultMessage revokeInst(String instId, String taskId, String userId, String voteAgree) {
		Map<String, Object> last = rows("procInstId", instId).filter(of(userId, SETTING_TASK_STATUS_HANDLED)).reduce((a, b) -> b).orElse(null);
		if (!is(instId, STATUS_RUNNING) || last == null) {
			return new ResultMessage(ResultMessage.FAIL, "无可撤回的任务");
		}
		updateTaskDataOfInstStatus(taskId, SETTING_TASK_STATUS_REVOKED);
		last.put("status", SETTING_TASK_STATUS_PEDDING);
		last.put("voteAgree", voteAgree);
		return new ResultMessage(ResultMessage.SUCCESS, "撤回成功");
	}

	/**
	 * Builds one node per distinct nodeId among handled rows, in the order each nodeId is first
	 * handled. Every node gets type userTask and empty settings.
	 */
	public List<IBpmNodeDefine> findApprovalNodes(String instId) {
		Map<Object, IBpmNodeDefine> nodes = new LinkedHashMap<>();
		rows("procInstId", instId).filter(r -> SETTING_TASK_STATUS_HANDLED.equals(r.get("status"))).forEach(r -> nodes.putIfAbsent(r.get("nodeId"),
				new DefaultBpmNodeDefine((String) r.get("nodeId"), (String) r.get("nodeName"), "userTask")));
		return new ArrayList<>(nodes.values());
	}

	/**
	 * Returns the first instance with this bizKey, whatever its status.
	 */
	public IBpmProcInst getInfoByBizKey(String bizKey) {
		return find(i -> bizKey.equals(i.getBizKey()));
	}

	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		return find(i -> defKey.equals(i.getProcDefKey()) && bizKey.equals(i.getBizKey()));
	}

	/**
	 * Groovy's JsonOutput serialises the instances, so the JSON fields come from their getters.
	 */
	public String queryDrafts(String userId, QueryFilter queryFilter) {
		return toJson(getDraftByUser(userId, queryFilter));
	}

	public String queryCompleted(String userId, QueryFilter queryFilter) {
		return toJson(list(queryFilter, i -> userId.equals(i.getCreateBy()) && STATUS_END.equals(i.getStatus())));
	}

	/**
	 * Covers everything the user created except drafts: running, suspended and ended instances.
	 */
	public String queryRequest(String userId, QueryFilter queryFilter) {
		return toJson(list(queryFilter, i -> userId.equals(i.getCreateBy()) && !STATUS_DRAFT.equals(i.getStatus())));
	}

	/**
	 * Matches live instances where userId has at least one handled row.
	 */
	public String queryHandled(String userId, QueryFilter queryFilter) {
		return toJson(list(queryFilter, i -> live(i) && attended(i, userId, SETTING_TASK_STATUS_HANDLED)));
	}

	public String queryEndHandled(String userId, QueryFilter queryFilter) {
		return toJson(list(queryFilter, i -> STATUS_END.equals(i.getStatus()) && attended(i, userId, SETTING_TASK_STATUS_HANDLED)));
	}

	/**
	 * The variable map becomes the Groovy binding itself, so scripts read its entries and their
	 * assignments are written back into it; actionCmd is put into it as well.
	 */
	public boolean execute(ActionCmd actionCmd, String nodeId, String taskId, String nodeType, String nodeName, IBpmNodeDefine nodeDefine, BpmVariable variable) {
		Binding binding = new Binding(variable);
		binding.setVariable("actionCmd", actionCmd);
		// startEvent and endEvent each have their own script setting; every other node type,
		// userTask included, uses the complete script.
		String script = "startEvent".equals(nodeType) ? SETTING_TYPE_START_SCRIPT : "endEvent".equals(nodeType) ? SETTING_TYPE_END_SCRIPT : SETTING_TYPE_COMPLETE_SCRIPT;
		// Runs the prev handler, the node-type script and the post handler in that order over the
		// same binding, so later scripts see what earlier ones assigned.
		for (String type : new String[] {SETTING_TYPE_PREV_HANDLER, script, SETTING_TYPE_POST_HANDLER}) {
			String text = nodeDefine.getSettings().get(type);
			// A missing setting is skipped. Only a script that evaluates to Boolean false stops
			// the chain; null or any other result goes on to the next script.
			if (text != null && Boolean.FALSE.equals(new GroovyShell(binding).evaluate(text))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds one pending row per executor entry, in the executors map's insertion order. Empty
	 * executors add nothing, so transExecutors must run first.
	 */
	public void createTaskDataByBatch(BpmDelegateTask delegateTask, ActionCmd actionCmd) {
		delegateTask.getExecutors().forEach((executorId, executorType) -> {
			Map<String, Object> row = new HashMap<>();
			row.put("taskId", delegateTask.getId());
			row.put("procInstId", delegateTask.getProcInstId());
			row.put("nodeId", delegateTask.getNodeId());
			row.put("nodeName", delegateTask.getName());
			row.put("executorId", executorId);
			row.put("executorType", executorType);
			row.put("createBy", actionCmd.getCurUser());
			row.put("status", SETTING_TASK_STATUS_PEDDING);
			taskDatas.add(row);
		});
	}

	/**
	 * Sets the status on every row of taskId, whichever executor owns it.
	 */
	public void updateTaskDataOfInstStatus(String taskId, String status) {
		rows("taskId", taskId).forEach(r -> r.put("status", status));
	}

	/**
	 * Sets the status on every row of the instance, across all its tasks.
	 */
	public void updateTaskDataOfTaskStatus(String procInstId, String status) {
		rows("procInstId", procInstId).forEach(r -> r.put("status", status));
	}

	/**
	 * Writes status into locked and type into lockType on every row of the instance; the status
	 * key itself is left alone.
	 */
	public void updateTaskDataOfTaskLocked(String procInstId, String status, String type) {
		rows("procInstId", procInstId).forEach(r -> {
			r.put("locked", status);
			r.put("lockType", type);
		});
	}

	/**
	 * Copies executorId's pending rows to the new executors, then marks executorId's own pending
	 * rows handled. In the reverse order the filter would find no pending rows left to copy.
	 */
	public void shiftTaskDatas(String taskId, String executorId, List<String> executorIds) {
		delegateTaskDatas(taskId, executorId, executorIds);
		rows("taskId", taskId).filter(of(executorId, SETTING_TASK_STATUS_PEDDING)).forEach(r -> r.put("status", SETTING_TASK_STATUS_HANDLED));
	}

	/**
	 * Copies each pending row of executorId once per new id. The copy keeps the status and records
	 * the giver in ownerId, and the original row stays pending. The stream reads a snapshot of the
	 * copy-on-write list, so the copies added here are not visited again.
	 */
	public void delegateTaskDatas(String taskId, String executorId, List<String> executorIds) {
		rows("taskId", taskId).filter(of(executorId, SETTING_TASK_STATUS_PEDDING)).forEach(r -> executorIds.forEach(id -> {
			Map<String, Object> copy = new HashMap<>(r);
			copy.put("executorId", id);
			copy.put("ownerId", executorId);
			taskDatas.add(copy);
		}));
	}

	/**
	 * Rows that executorId handed to any of executorIds get the sign-recover-cancel status. Then
	 * every row of executorId for the task, whatever its status, goes back to pending.
	 */
	public void unshiftTaskDatas(String taskId, String executorId, List<String> executorIds) {
		rows("taskId", taskId).filter(r -> executorId.equals(r.get("ownerId")) && executorIds.contains(r.get("executorId")))
				.forEach(r -> r.put("status", SETTING_TASK_STATUS_SIGN_RECOVER_CANCEL));
		rows("taskId", taskId).filter(of(executorId, null)).forEach(r -> r.put("status", SETTING_TASK_STATUS_PEDDING));
	}

	public void updateTasksDataOfTaskStatus(List<String> linkedTaskIds, String status) {
		linkedTaskIds.forEach(taskId -> updateTaskDataOfInstStatus(taskId, status));
	}

	public void createBpmsTaskDataByBatch(BpmDelegateTask delegateTask, ActionCmd actionCmd) {
		createTaskDataByBatch(delegateTask, actionCmd);
	}

	/**
	 * Among the task's pending rows, the current user's row becomes handled. All others get the
	 * pass-cancel status if actionName is agree, and the not-pass-cancel status otherwise. Rows
	 * that are no longer pending keep their status.
	 */
	public void updateBpmsTaskDatas(BpmDelegateTask delegateTask, ActionCmd actionCmd) {
		String other = "agree".equals(actionCmd.getActionName()) ? SETTING_TASK_STATUS_SIGN_PASS_CANCEL : SETTING_TASK_STATUS_SIGN_NOPASS_CANCEL;
		rows("taskId", delegateTask.getId()).filter(r -> SETTING_TASK_STATUS_PEDDING.equals(r.get("status")))
				.forEach(r -> r.put("status", actionCmd.getCurUser().equals(r.get("executorId")) ? SETTING_TASK_STATUS_HANDLED : other));
	}

	/**
	 * Merges params into every row of params' procInstId and overwrites keys that match. params
	 * must hold procInstId, because rows() calls equals on the value.
	 */
	public void updateBpmsInstData(Map<String, Object> params) {
		rows("procInstId", params.get("procInstId")).forEach(r -> r.putAll(params));
	}

	/**
	 * Deletes pending rows before merging. If params were merged first, a status it carries would
	 * overwrite pending rows and keep them from being removed.
	 */
	public void updateBpmsEndDatas(Map<String, Object> params) {
		taskDatas.removeIf(r -> params.get("procInstId").equals(r.get("procInstId")) && SETTING_TASK_STATUS_PEDDING.equals(r.get("status")));
		updateBpmsInstData(params);
	}

	/**
	 * params must hold taskId; all of its keys are copied onto each row of that task.
	 */
	public void updateBpmsTaskDatas(Map<String, Object> params) {
		rows("taskId", params.get("taskId")).forEach(r -> r.putAll(params));
	}

	/**
	 * Limits the merge to rows of params' taskId and executorId, whatever their status; params
	 * must hold both keys.
	 */
	public void updateBpmsShiftDatas(Map<String, Object> params) {
		rows("taskId", params.get("taskId")).filter(of((String) params.get("executorId"), null)).forEach(r -> r.putAll(params));
	}

	/**
	 * Returns null when no setting has both ids.
	 */
	public Map<String, Object> getByProcDefIdNodeId(String procDefId, String nodeId) {
		return userSettings.stream().filter(s -> procDefId.equals(s.get("procDefId")) && nodeId.equals(s.get("nodeId"))).findFirst().orElse(null);
	}

	/**
	 * With no setting for the node, the executors stay unchanged. The type user resolves user ids;
	 * any other type tags the ids with that type.
	 */
	public void transExecutors(String nodeId, BpmDelegateTask delegateTask) {
		Map<String, Object> setting = getByProcDefIdNodeId(delegateTask.getProcDefId(), nodeId);
		if (setting != null && "user".equals(setting.get("type"))) {
			transExecutorsByApproveUserCandidate(nodeId, delegateTask);
		} else if (setting != null) {
			transExecutorsByApproveGroupCandidate(nodeId, delegateTask);
		}
	}

	public void transExecutorsByApproveUserCandidate(String nodeId, BpmDelegateTask delegateTask) {
		for (String id : executorIds(nodeId, delegateTask)) {
			// The literal id applicant becomes the creator of the task's instance, which must
			// exist in insts. A repeated id keeps its first position in the LinkedHashMap.
			delegateTask.getExecutors().put("applicant".equals(id) ? insts.get(delegateTask.getProcInstId()).getCreateBy() : id, "user");
		}
	}

	/**
	 * Tags each id with the setting's type: for example, role with executors r1,r2 gives {r1=role,
	 * r2=role}. It needs an existing setting, which transExecutors checks before calling it.
	 */
	public void transExecutorsByApproveGroupCandidate(String nodeId, BpmDelegateTask delegateTask) {
		String type = (String) getByProcDefIdNodeId(delegateTask.getProcDefId(), nodeId).get("type");
		for (String id : executorIds(nodeId, delegateTask)) {
			delegateTask.getExecutors().put(id, type);
		}
	}

	/**
	 * Splits on commas without trimming; a missing setting or a missing executors value throws.
	 */
	private String[] executorIds(String nodeId, BpmDelegateTask delegateTask) {
		return ((String) getByProcDefIdNodeId(delegateTask.getProcDefId(), nodeId).get("executors")).split(",");
	}

	/**
	 * Null counts as not live, so callers can pass a map lookup straight in.
	 */
	private boolean live(IBpmProcInst inst) {
		return inst != null && (STATUS_RUNNING.equals(inst.getStatus()) || STATUS_SUSPEND.equals(inst.getStatus()));
	}

	/**
	 * A null status matches any status of the user's rows.
	 */
	private boolean attended(IBpmProcInst inst, String userId, String status) {
		return rows("procInstId", inst.getId()).anyMatch(of(userId, status));
	}

	private boolean is(String procInstId, String status) {
		IBpmProcInst inst = insts.get(procInstId);
		return inst != null && status.equals(inst.getStatus());
	}

	/**
	 * Returns false and changes nothing when the instance is missing or not in the from status.
	 */
	private boolean change(String procInstId, String from, String to) {
		if (!is(procInstId, from)) {
			return false;
		}
		insts.get(procInstId).setStatus(to);
		return true;
	}

	/**
	 * The ids are comma-separated. map calls change for every id before reduce combines the
	 * results, so a failure doesn't skip the rest, and the result is true only if all succeed.
	 * Example: for "a,x", where a is running and x is unknown, batch suspend suspends a and
	 * returns false.
	 */
	private boolean batch(String procInstIds, String from, String to) {
		return Arrays.stream(procInstIds.split(",")).map(id -> change(id, from, to)).reduce(true, Boolean::logicalAnd);
	}

	/**
	 * Deletes the instance and all of its task rows, whatever their status.
	 */
	private void remove(String procInstId) {
		insts.remove(procInstId);
		taskDatas.removeIf(r -> procInstId.equals(r.get("procInstId")));
	}

	private IBpmProcInst find(Predicate<IBpmProcInst> filter) {
		return insts.values().stream().filter(filter).findFirst().orElse(null);
	}

	/**
	 * Paging is one-based: it skips (pageNo-1)*pageSize matches, then takes pageSize. Example:
	 * Page(2,1) skips one match and returns the second. The long cast keeps that product from
	 * overflowing int, a pageNo below 1 makes skip negative, which Stream.skip rejects, and with
	 * no page every match fits in one page of Integer.MAX_VALUE. Results come in the map's
	 * iteration order, not in creation order.
	 */
	private List<IBpmProcInst> list(QueryFilter queryFilter, Predicate<IBpmProcInst> filter) {
		QueryFilter query = queryFilter == null ? new QueryFilter(null, null) : queryFilter;
		Page page = query.getPage() == null ? new Page(1, Integer.MAX_VALUE) : query.getPage();
		return insts.values().stream().filter(filter).filter(i -> query.getDefKey() == null || query.getDefKey().equals(i.getProcDefKey()))
				.skip((long) (page.getPageNo() - 1) * page.getPageSize()).limit(page.getPageSize()).collect(Collectors.toList());
	}

	/**
	 * Calling equals on the value keeps rows that lack the key out, but a null value throws. The
	 * stream reads a snapshot, so callers may add or remove rows while they iterate.
	 */
	private Stream<Map<String, Object>> rows(String key, Object value) {
		return taskDatas.stream().filter(r -> value.equals(r.get(key)));
	}

	/**
	 * Tests executorId and, only when status is non-null, the status too.
	 */
	private Predicate<Map<String, Object>> of(String executorId, String status) {
		return r -> executorId.equals(r.get("executorId")) && (status == null || status.equals(r.get("status")));
	}
}

/*
 * Tests the service against two node settings: n1 has user executors applicant,u2, and n2 has role
 * executors r1,r2. Each test starts with one running instance created by u1 and task t1 at n1,
 * whose rows are u1 and u2, both pending. rows() renders the task rows as executorId:status in
 * list order.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.page.*;
import com.lc.ibps.api.base.query.*;
import com.lc.ibps.bpmn.api.cmd.*;
import com.lc.ibps.bpmn.api.model.delegate.*;
import com.lc.ibps.bpmn.api.model.node.*;
import groovy.util.*;
import org.junit.Test;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class BpmServiceImplTest {
	/**
	 * Groovy evaluates the literal into the list of maps used as userSettings.
	 */
	private final BpmServiceImpl s = new BpmServiceImpl((List<Map<String, Object>>) Eval.me(
			"[[procDefId:'d', nodeId:'n1', type:'user', executors:'applicant,u2'], [procDefId:'d', nodeId:'n2', type:'role', executors:'r1,r2']]"));
	private final String id = s.startProcInst(new ProcInstCmd("k", "b", "u1")).getId();
	/**
	 * Fields initialise in order, and task() reads id, so t must come after it.
	 */
	private final BpmDelegateTask t = task("t1", "n1");

	private BpmDelegateTask task(String taskId, String nodeId) {
		BpmDelegateTask task = new BpmDelegateTask(taskId, nodeId, "", id, "d");
		s.transExecutors(nodeId, task);
		s.createBpmsTaskDataByBatch(task, new ActionCmd("", "u1"));
		return task;
	}

	private String rows() {
		return s.taskDatas.stream().map(r -> r.get("executorId") + ":" + r.get("status")).reduce("", (a, b) -> a + " " + b).trim();
	}

	@Test
	public void startsAndLooksUp() throws Exception {
		ProcInstCmd cmd = new ProcInstCmd("k", "c", "u2");
		// get() makes each async step finish before the next one uses its result.
		s.startDraftProcInstAsync(s.saveDraftAsync(cmd).get(), Collections.singletonMap("w", 2)).get();
		assertEquals("{w=2}", s.getByDefKeyBizKey("k", "c").getVariables().toString());
		// Starting the same command twice makes two more instances, three for u2 in all.
		s.startProcInst(asList(cmd, cmd));
		assertEquals(3, s.getProcInstByUser("u2").size());
	}

	@Test
	public void listsInstances() {
		s.startProcInst(new ProcInstCmd("k2", "b", "u1"));
		// Page 2 of size 1 returns the second of u1's two instances.
		assertEquals(1, s.getProcInstByUser("u1", new Page(2, 1)).size());
		assertEquals(1, s.getAll(new QueryFilter(null, "k2")).size());
		// x owns no row, but t1 is listed, so the pending t1 rows match the instance.
		assertEquals(1, s.getByTaskUser("x", asList("t1")).size());
	}

	@Test
	public void changesState() {
		assertTrue(s.suspendProcInst(id, ""));
		// The batch still recovers id before it fails on x, so the delete below finds a running
		// instance.
		assertFalse(s.suspendProcInst(id, "") || s.batchRecoverProcInst(id + ",x"));
		assertTrue(s.delProcInst(id) && rows().isEmpty());
		ProcInstCmd cmd = new ProcInstCmd("k", "c", "u1");
		cmd.setTest(true);
		String c = s.startProcInst(cmd).getId();
		// An ended instance can't be deleted, but delTestInstByDefKey removes it anyway.
		assertTrue(s.endProcInst(c) && !s.delProcInst(c));
		s.delTestInstByDefKey("k");
		assertNull(s.getProcInst(c));
	}

	@Test
	public void revokes() {
		s.updateBpmsTaskDatas(t, new ActionCmd("agree", "u1"));
		task("t2", "n2");
		// u1's handled t1 row reopens, and both t2 rows become revoked.
		assertEquals(1, s.revokeInst(id, "t2", "u1", "1").getResult());
		assertEquals("u1:pedding u2:passCancel r1:revoked r2:revoked", rows());
		// u1 now has no handled row, so revoking fails.
		assertEquals(0, s.revokeInst(id, "t2", "u1", "1").getResult());
	}

	@Test
	public void findsApprovalNodes() {
		s.updateBpmsTaskDatas(t, new ActionCmd("oppose", "u2"));
		s.updateBpmsTaskDatas(task("t2", "n1"), new ActionCmd("agree", "u1"));
		// Both handled rows are at n1, so only one approval node results.
		assertEquals("u1:notPassCancel u2:handled u1:handled u2:passCancel", rows());
		assertEquals(1, s.findApprovalNodes(id).size());
	}

	@Test
	public void queriesJson() {
		s.saveDraft(new ProcInstCmd("k", "c", "u1"));
		s.updateBpmsTaskDatas(t, new ActionCmd("agree", "u2"));
		assertTrue(s.queryDrafts("u1", null).contains("\"c\"") && s.queryHandled("u2", null).contains("\"b\""));
		s.endProcInst(id);
		// Once ended, u1's only started instance is also the one u2 handled.
		assertEquals(s.queryRequest("u1", null), s.queryEndHandled("u2", null));
		assertTrue(s.queryCompleted("u1", null).contains("\"b\""));
	}

	@Test
	public void runsNodeScripts() {
		DefaultBpmNodeDefine node = new DefaultBpmNodeDefine("", "", "");
		Map<String, String> m = node.getSettings();
		m.put("prevHandler", "x = 1");
		m.put("completeScript", "y = x + actionCmd.curUser");
		m.put("postHandler", "y += 'p'");
		m.put("startScript", "false");
		BpmVariable v = new BpmVariable();
		// The scripts build y as 1 + "u1", then add "p".
		assertTrue(s.execute(new ActionCmd("", "u1"), "", "", "userTask", "", node, v));
		// startScript returns false before the post handler runs, so y keeps "1u1p".
		assertFalse(s.execute(null, "", "", "startEvent", "", node, v));
		assertEquals("1u1p", v.get("y"));
		m.put("prevHandler", "false");
		assertFalse(s.execute(null, "", "", "userTask", "", node, v));
	}

	@Test
	public void updatesTaskData() {
		task("t2", "n2");
		s.updateTaskDataOfTaskStatus(id, "handled");
		s.updateTasksDataOfTaskStatus(asList("t2"), "pedding");
		s.updateTaskDataOfTaskLocked(id, "1", "all");
		Map<String, Object> p = new HashMap<>(s.taskDatas.get(1));
		p.put("status", "x");
		// Only t1's row for u2 gets p's keys, and lockType came from the lock update.
		s.updateBpmsShiftDatas(p);
		assertEquals("u1:handled u2:x r1:pedding r2:pedding all", rows() + " " + p.get("lockType"));
		// The pending r1 and r2 rows are deleted, and p's keys, executorId u2 included, overwrite
		// u1's row.
		s.updateBpmsEndDatas(p);
		assertEquals("u2:x u2:x", rows());
	}

	@Test
	public void delegatesShiftsAndUnshifts() {
		s.delegateTaskDatas("t1", "u1", asList("u3"));
		s.shiftTaskDatas("t1", "u2", asList("u4"));
		assertEquals("u1:pedding u2:handled u3:pedding u4:pedding", rows());
		// u4's row that u2 handed over is cancelled, and u2's own row goes back to pending.
		s.unshiftTaskDatas("t1", "u2", asList("u4"));
		assertEquals("u1:pedding u2:pedding u3:pedding u4:signRecoverCancel", rows());
	}

	@Test
	public void assignsExecutors() {
		// applicant resolves to u1, and n9 has no setting, so its executors stay empty.
		assertEquals("{u1=user, u2=user}{r1=role, r2=role}{}", t.getExecutors() + "" + task("t2", "n2").getExecutors() + task("t3", "n9").getExecutors());
	}
}

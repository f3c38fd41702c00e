package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.Map;

public interface BpmUserTypeAssignService {

    /**
     * Keyed by the pair of process definition id and node id.
     */
    Map<String, Object> getByProcDefIdNodeId(String procDefId, String nodeId);

    /**
     * General form. The two methods below handle candidate users and candidate roles or orgs
     * separately.
     */
    void transExecutors(String nodeId, BpmDelegateTask delegateTask);
    
	/**
	 * <pre>
	 * 处理审批人（申请人特殊处理）。(ApproveEnums.CANDIDATE_USER)
	 * </pre>
	 * @param nodeId
	 * @param delegateTask
	 */
	void transExecutorsByApproveUserCandidate(String nodeId, BpmDelegateTask delegateTask);
	
	/**
	 * <pre>
	 * 处理审批人（申请人特殊处理）。(ApproveEnums.CANDIDATE_ROLE 或 ApproveEnums.CANDIDATE_ORG)
	 * </pre>
	 * @param nodeId
	 * @param delegateTask
	 */
	void transExecutorsByApproveGroupCandidate(String nodeId, BpmDelegateTask delegateTask);    
 
}

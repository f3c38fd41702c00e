package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.engine.script.IScript;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 流程实例管理服务类
 */
public interface BpmProcInstService  extends IScript{
	/**
	 * 启动流程实例。
	 * 
	 * @param procInstCmd
	 * @return
	 */
	IBpmProcInst startProcInst(ProcInstCmd procInstCmd);
						
	/**
	 * 
	 * <pre>
	 * 批量启动流程实例。
	 * </pre>
	 *
	 * @param cmdList
	 */
	void startProcInst(List<ProcInstCmd> cmdList);


	/**
	 * 异步启动流程实例。
	 * 
	 * @param procInstCmd
	 * @return
	 */
	Future<IBpmProcInst> startProcInstAsync(ProcInstCmd procInstCmd);

	/**
	 * <pre>
	 * 保存草稿。
	 * </pre>
	 *
	 * @param procInstCmd
	 * @return
	 */
	IBpmProcInst saveDraft(ProcInstCmd procInstCmd);
	
	
	/**
	 * <pre>
	 * 异步保存草稿。
	 * </pre>

	 * @param procInstCmd
	 * @return
	 */
	Future<IBpmProcInst> saveDraftAsync(ProcInstCmd procInstCmd);

	
	/**
	 * <pre>
	 * 启动草稿流程实例。
	 * </pre>
	 * @param procInst 草稿实例
	 * @param startVariable 流程启动变量
	 * @return IBpmProcInst
	 */	
	IBpmProcInst startDraftProcInst(IBpmProcInst procInst, Map<String, Object> startVariable);

	
	/**
	 * <pre>
	 * 异步启动流程草稿流程实例。
	 * </pre>
	 *
	 * @param procInst
	 * @param startVariable
	 * @return
	 */
	Future<IBpmProcInst> startDraftProcInstAsync(IBpmProcInst procInst, Map<String, Object> startVariable);

	/**
	 * <p>
	 * 获取用户的所有运行时流程实例
	 * </p>
	 * 
	 * @param userId
	 * @return List<IBpmProcInst>
	 */
	List<IBpmProcInst> getProcInstByUser(String userId);

	/**
	 * <p>
	 * 获取包括挂起的、未结束的流程实例集合
	 * </p>
	 * 
	 * @param userId
	 * @param page
	 * @return
	 */
	List<IBpmProcInst> getProcInstByUser(String userId, Page page);

	/**
	 * <p>
	 * 获取包括挂起的、未结束的流程实例集合，可根据流程定义key过滤
	 * </p>
	 * 
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<IBpmProcInst> getProcInstByUser(String userId, QueryFilter queryFilter);
	
	/**
	 * <p>
	 * 获取用户指定的所有运行时流程实例(即有任务数据的流程)
	 * </p>
	 * 
	 * @param userId
	 * @return List<IBpmProcInst>
	 */
	List<IBpmProcInst> getAttendProcInstByUserId(String userId);
	
	/**
	 * <p>
	 * 获取用户指定的所有参与的流程实例（运行时和历史）
	 * </p>
	 * 
	 * @param userId 用户ID
	 * @param page
	 * @return
	 */
	List<IBpmProcInst> getAttendProcInstByUser(String userId, Page page);

	/**
	 * 
	 * <pre>
	 * 获取用户指定的所有参与的流程实例（运行时和历史），可根据流程定义key过滤
	 * </pre>
	 *
	 * @param userId 用户ID
	 * @param queryFilter
	 */
	List<IBpmProcInst> getAttendProcInstByUser(String userId, QueryFilter queryFilter);

	/**
	 * 获取指定用户的流程草稿
	 * 
	 * @param userId
	 * @param queryFilter
	 * @return List<IBpmProcInst>
	 */
	List<IBpmProcInst> getDraftByUser(String userId, QueryFilter queryFilter);

	/**
	 * 获取所有正在运行的流程实例
	 * 
	 * @param queryFilter
	 * @return List<IBpmProcInst>
	 */
	List<IBpmProcInst> getAll(QueryFilter queryFilter);

	/**
	 * 根据流程实例ID删除流程实例（只可删除正在运行的流程实例）
	 * 
	 * @param procInstId 流程实例ID
	 */
	boolean delProcInst(String procInstId);

	/**
	 * <p>
	 *  挂起流程实例
	 * </p>
	 * 
	 * @param procInstId 流程实例ID
	 * @param reason 原因
	 * @return  true 成功，否则失败
	 */
	boolean suspendProcInst(String procInstId, String reason);

	/**
	 * <p>
	 *  恢复流程实例
	 * </p>
	 * 
	 * @param procInstId 流程实例ID
	 * @param reason 原因
	 * @return  true 成功，否则失败
	 */
	boolean recoverProcInst(String procInstId, String reason);
	
	/**
	 * <p>
	 *  挂起流程实例
	 * </p>
	 * 
	 * @param procInstId          流程实例ID
	 * @param reason              原因
	 * @param serialNo
	 * @param operator
	 * @return
	 */
	boolean suspendProcInst(String procInstId, String reason, boolean serialNo, String operator);

	/**
	 * <p>
	 *  恢复流程实例
	 * </p>
	 * 
	 * @param procInstId          流程实例ID
	 * @param reason              原因
	 * @param serialNo
	 * @param operator
	 * @return
	 */
	boolean recoverProcInst(String procInstId, String reason, boolean serialNo, String operator);

	/**
	 * <p>
	 *  批量挂起流程实例
	 * </p>
	 * 
	 * @param procInstIds 流程实例ID
	 * @return true 成功，否则失败
	 */
	boolean batchSuspendProcInst(String procInstIds);

	/**
	 * <p>
	 *  批量恢复流程实例
	 * </p>
	 * 
	 * @param procInstIds 流程实例ID
	 * @return true 成功，否则失败
	 */
	boolean batchRecoverProcInst(String procInstIds);

	/**
	 * <p>
	 * 判断流程实例是否挂起
	 * </p>
	 * 
	 * @param procInstId  流程实例ID
	 * @return
	 */
	boolean isSuspendByInst(String procInstId);

	/**
	 * <p>
	 * 结束流程实例
	 * </p>
	 * 
	 * @param procInstId 流程实例ID
	 * @return
	 */
	boolean endProcInst(String procInstId);

	/**
	 * <p>
	 *  根据流程实例ID获取流程实例
	 * </p>
	 * 
	 * @param procInstId 流程实例ID
	 * @return
	 */
	IBpmProcInst getProcInst(String procInstId);

	/**
	 * <p>
	 *  根据BPMN流程实例ID获取流程实例
	 * </p>
	 * 
	 * @param bpmnInstId BPMN流程实例ID
	 * @return
	 */
	IBpmProcInst getProcInstByBpmnInst(String bpmnInstId);
	
	/**
	 * <p>
	 * 根据用户，查询其所有任务数据的流程实例
	 * </p>
	 * 
	 * @param userId
	 * @param taskIds
	 * @return
	 */
	List<IBpmProcInst> getByTaskUser(String userId, List<String> taskIds);

	/**
	 * <p>
	 * 根据用户，分页查询其所有任务数据的流程实例
	 * </p>
	 * 
	 * @param userId
	 * @param taskIds
	 * @param page
	 * @return
	 */
	List<IBpmProcInst> getByTaskUser(String userId, List<String> taskIds, Page page);

	/**
	 * <p>
	 * 根据用户，查询其所有任务数据的流程实例，可根据查询条件过滤
	 * </p>
	 * 
	 * @param userId      用户
	 * @param taskIds
	 * @param queryFilter
	 * @return
	 */
	List<IBpmProcInst> getByTaskUser(String userId, List<String> taskIds, QueryFilter queryFilter);

	/**
	 * <p>
	 * 根据定义key删除流程的所有测试数据
	 * </p>
	 * 
	 * @param defKey
	 */
	void delTestInstByDefKey(String defKey);
	
	/**
	 * 撤回流程实例。
	 * 
	 * @param instId
	 * @param taskId
	 * @param userId
	 * @param voteAgree
	 */
	ResultMessage revokeInst(String instId, String taskId, String userId, String voteAgree);
	
	/**
	 * 获取流程审批节点。
	 * 
	 * @param instId 实例ID
	 * @return 流程审批节点
	 */
	List<IBpmNodeDefine> findApprovalNodes(String instId);
	
	
	/**
	 *  通过业务数据主键id获取流程实例信息
	 *
	 * @param bizKey 业务主键id
	 * @return
	 */
	IBpmProcInst getInfoByBizKey(String bizKey);
	
	/**
	 * 
	 * <pre>
	 *  通过流程定义key和业务数据主键id，获取流程实例信息
	 * </pre>
	 *
	 * @param defKey 流程定义key
	 * @param bizKey 业务主键id
	 * @return
	 */
	IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey);
	
	/**
	 * 查询草稿箱信息。
	 *
	 * @param userId 用户ID
	 * @param queryFilter 查询条件
	 * @return
	 */
	String queryDrafts(String userId, QueryFilter queryFilter);
	
	/**
	 * 查询已结束的流程实例。
	 *
	 * @param userId 用户ID
	 * @param queryFilter 查询条件
	 * @return
	 */
	String queryCompleted(String userId, QueryFilter queryFilter);

	/**
	 * 查询我的请求信息。
	 *
	 * @param userId 用户ID
	 * @param queryFilter 查询条件
	 * @return
	 */
	String queryRequest(String userId, QueryFilter queryFilter);

	/**
	 * 查询已办信息。
	 *
	 * @param userId 用户ID
	 * @param queryFilter 查询条件
	 * @return
	 */
	String queryHandled(String userId, QueryFilter queryFilter);

	/**
	 * 查询已办结信息。
	 *
	 * @param userId 用户ID
	 * @param queryFilter 查询条件
	 * @return
	 */
	String queryEndHandled(String userId, QueryFilter queryFilter);

}

/*
 * Exposes the HTTP endpoints for document records: each handler binds request parameters into a
 * DTO, copies them into an OaDocument entity where needed, and hands the work to
 * OaDocumentService. Every handler wraps its work in try/catch, so a failure comes back as a
 * failed ReturnMsg carrying the exception message instead of propagating. Add and update reject a
 * request that declares handlers but lacks approver or copy-recipient lists, and they do so before
 * the service is called. Paged listing depends on PageHelper page state being set on the current
 * thread just before the select query runs.
 */
package com.telvirel.aizzbmessage.controller;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentApproveDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentResultDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentSendDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentViewDto;
import com.telvirel.aizzbmessage.domain.model.OaDocument;
import com.telvirel.aizzbmessage.service.OaDocumentService;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/oa/document/oadocument")
public class OaDocumentController {

	private static final String S_MODULE = "公文管理";
	 
	private static final Logger logger = LoggerFactory.getLogger(OaDocumentController.class);
	
	/**
	 * Field-injected service; every endpoint below delegates to it.
	 */
	@Autowired
	private OaDocumentService oaDocumentService;

	//新增公文管理
	@PostMapping("/add")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "insert", content = "新增公文管理")
	public ReturnMsg addOaDocument(@Validated(value = {InsertGroup.class}) OaDocumentDto oaDocumentDto) {
		try {
						
			//判断是否添加抄送和审批节点
			if(oaDocumentDto.getHandlerStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())){
				// Only when handlerStatus equals the HAVE_HANDLER status must both lists be
				// present. CollectionUtils.isEmpty treats null as empty, so a missing list fails
				// here just like an empty one. handlerStatus itself is dereferenced, so a null
				// value ends in the catch block.
				if (CollectionUtils.isEmpty(oaDocumentDto.getApproveUserIdList()) 
					|| CollectionUtils.isEmpty(oaDocumentDto.getSendUserIdList())) {
					return ReturnMsg.consFail("抄送节点或者审批节点不能为空!"); 
				}
			}
			OaDocument oaDocument = new OaDocument();
			// copyProperties copies only properties whose names and types match between the DTO
			// and the entity; the service sees nothing but the entity.
			BeanUtils.copyProperties(oaDocumentDto, oaDocument);
			oaDocumentService.addOaDocument(oaDocument);
			// The id is read from the entity after addOaDocument returns, so the response carries
			// whatever id the service left on that same object.
			return ReturnMsg.consSuccess(oaDocument.getId());
		} catch (Exception e) {
			// The exception message is also returned to the caller below and may be null for
			// exceptions thrown without one.
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}
	
	//修改公文管理
	@PostMapping("/update")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "insert", content = "修改公文管理")
	public ReturnMsg updateOaDocument(@Validated(value = {UpdateGroup.class}) OaDocumentDto oaDocumentDto) {
		try {
			
			//判断是否添加抄送和审批节点
			if(oaDocumentDto.getHandlerStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())){
				// Same handler-list rule as in add, applied after UpdateGroup validation.
				if (CollectionUtils.isEmpty(oaDocumentDto.getApproveUserIdList()) 
					|| CollectionUtils.isEmpty(oaDocumentDto.getSendUserIdList())) {
					return ReturnMsg.consFail("抄送节点或者审批节点不能为空!");
				} 
			}
			OaDocument oaDocument = new OaDocument();
			BeanUtils.copyProperties(oaDocumentDto, oaDocument);
			oaDocumentService.updateOaDocument(oaDocument);
			// Returns the id held by the copied entity, normally the id the client submitted.
			return ReturnMsg.consSuccess(oaDocument.getId());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}

	// 查询公文详情
	@PostMapping("/details")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "select", content = "查询公文详情")
	public ReturnMsg selectDocumentDetails(@Validated({ SelectGroup.class }) OaDocumentDto oaDocumentDto) {

		try {
			OaDocument oaDocument = new OaDocument();
			BeanUtils.copyProperties(oaDocumentDto, oaDocument);
			// The result is wrapped as-is, so a null lookup still produces a success response with
			// no data.
			OaDocumentResultDto oaDocumentResultDto = oaDocumentService.selectDocumentDetails(oaDocument);

			return ReturnMsg.consSuccess(oaDocumentResultDto);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}

	// 公文管理审批节点
	@PostMapping("/approve")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "select", content = "审批节点处理")
	public ReturnMsg approveDocument(@Validated({ InsertGroup.class }) OaDocumentApproveDto approveDto) {

		try {
			// The approval DTO goes to the service unchanged, with no entity copy.
			oaDocumentService.approveDocument(approveDto);
			return ReturnMsg.consSuccess();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}
	
	// 公文管理抄送节点
	@PostMapping("/updateSendDocument")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "select", content = "抄送节点处理")
	public ReturnMsg updateSendDocument(@Validated({ InsertGroup.class }) OaDocumentSendDto sendDto){

		try {
			oaDocumentService.updateSendDocument(sendDto);
			return ReturnMsg.consSuccess();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}
    
	// 公文预览打印
	@PostMapping("/viewDocument")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "select", content = "公文预览打印")
	public ReturnMsg viewDocument(OaDocumentViewDto viewDto){

		try {
			// The service returns a path string, which becomes the response data; this endpoint
			// applies no validation group.
			String path = oaDocumentService.viewDocument(viewDto);
			return ReturnMsg.consSuccess(path);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}

	// 公文撤回
	@PostMapping("/revertDocument")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "update", content = "公文撤回")
	public ReturnMsg revertDocument(@Validated({ SelectGroup.class }) OaDocumentSendDto sendDto) {

		try {
			// Success is returned after the try block, so it is reached only if the service call
			// does not throw.
			oaDocumentService.revertDocument(sendDto);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

		return ReturnMsg.consSuccess();
	}
	
	// 公文处罚状态更改
	@PostMapping("/punishDocument")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "update", content = "公文撤回")
	public ReturnMsg punishDocument(@Validated({ SelectGroup.class }) OaDocumentSendDto sendDto) {

		try {
			// Runs after SelectGroup validation and reports success only if the service does not
			// throw.
			oaDocumentService.punishDocumentHandlerMessage(sendDto);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

		return ReturnMsg.consSuccess();
	}
	// 查询公文未读状态详情
	@PostMapping("/detailsToUnread")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "select", content = "查询公文详情")
	public ReturnMsg detailsToUnread(@Validated({ SelectGroup.class }) OaDocumentDto oaDocumentDto) {
		try {
			OaDocument oaDocument = new OaDocument();
			BeanUtils.copyProperties(oaDocumentDto, oaDocument);
			// Performs the same lookup as /details, then may add a side effect before returning.
			OaDocumentResultDto oaDocumentResultDto = oaDocumentService.selectDocumentDetails(oaDocument);
			// A null result skips the notice update and is still returned as success.
			if (!Objects.isNull(oaDocumentResultDto)) {
				int locationApprove = oaDocumentResultDto.getLocationApprove();
				// True only when the logged-in user's id equals the document's createBy.
				boolean flag = AuthUtil.getUser().getId()
						.equals(oaDocumentResultDto.getCreateBy());
				// The notice update needs both conditions. For example, the creator viewing with
				// locationApprove 2 gets no update, and another user viewing with locationApprove
				// 1 gets none either.
				if (locationApprove == 1 && flag) {
					// 更新消息状态
					oaDocumentService.updateNoticeWithBeginUser(oaDocumentResultDto.getId());
				}
			}
			return ReturnMsg.consSuccess(oaDocumentResultDto);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}
	}
	
	//查询公文管理
	@PostMapping("/list")
	@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt", optType = "select", content = "查询公文管理")
	public ReturnMsg ListSelectOaDocument(OaDocument oaDocument){
		try {
			// The entity is bound straight from the request without validation or paging, so every
			// matching row is returned.
			List<OaDocument> oaDocumentlist = oaDocumentService.select(oaDocument);
			return ReturnMsg.consSuccess(oaDocumentlist);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}
		
	}
	//分页查询公文管理
	@Loginfo(biz = "workTogether", module = S_MODULE, optType = "select", logType = "opt", content = "分页查询公文管理", personType = "audit")
	@RequestMapping("/pagelist")
	public ReturnPageMsg ListPageOaDocument(OaDocumentDto oaDocumentDto,PageData pageData) {
			try {
				// startPage must come immediately before select, because PageHelper pages the next
				// query on this thread. The property copy in between runs no query.
				PageHelper.startPage(pageData.getPage(), pageData.getRows());
				
				OaDocument oaDocument = new OaDocument();
				BeanUtils.copyProperties(oaDocumentDto, oaDocument);
				List<OaDocument> oaDocumentList = oaDocumentService.select(oaDocument);
				 // PageInfo takes the total count from the page list that PageHelper produced.
				 PageInfo<OaDocument> pageInfo = new PageInfo<>(oaDocumentList);
				// Only the current page's rows are translated into JSON objects. The total is
				// narrowed to int for the response.
				List<JSONObject> translate = TranslateUtil.translate(pageInfo.getList());
				return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), translate);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				e.printStackTrace();
				return ReturnPageMsg.consFail(e.getMessage());
			}
		}
	// 批量逻辑删除公文管理
		@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, optType = "delete", logType = "opt", content = " 批量删除公文管理")
		@RequestMapping("/delete")
		public ReturnMsg deleteOaDocument(String ids) {
			try {
				// isBlank rejects null, empty and whitespace-only ids before anything is built.
				if (StringUtils.isBlank(ids)) {
					return ReturnMsg.consFail("提交参数错误ID不能为空");
				}
				OaDocument oaDocument = new OaDocument();
				// The entity carries only the deleted flag. The raw ids string goes to the service
				// alongside it, and the service does the parsing.
				oaDocument.setDelFlag(AizzbMessageConstant.delFlag.DELETED);
				//逻辑删除根据id更新删除标识
				int count = oaDocumentService.updateByPrimaryKeysSelective(oaDocument, ids);
				// The affected-row count from the service is returned as data.
				return ReturnMsg.consSuccess().setData(count);
			} catch (Exception e) {
				e.printStackTrace();
				return ReturnMsg.consFail(e.getMessage());
			}
		}
		
		// 批量删除公文管理
		@Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, optType = "delete", logType = "opt", content = " 批量删除公文管理")
		@RequestMapping("/deletereal")
		public ReturnMsg  deleteRealOaDocument(String ids) {
			try {
				if (StringUtils.isBlank(ids)) {
					return ReturnMsg.consFail("提交参数错误ID不能为空");
				}
				// Unlike /delete, this calls deleteByIds rather than updating a flag. The returned
				// count becomes the response data.
				int count=oaDocumentService.deleteByIds(ids);
				return ReturnMsg.consSuccess().setData(count);
			} catch (Exception e) {
				e.printStackTrace();
				return ReturnMsg.consFail(e.getMessage());
			}
		}
		
}

/*
 * Supplies selector data to the messaging pages: the business modules the current user may pick,
 * message types, message templates, and department trees or searches per module. The module list
 * is filtered from the login user's common apps. The other endpoints pass their parameters to
 * SelectorService and wrap the result.
 */
package com.telvirel.aizzbmessage.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;
import com.telvirel.aizzbmessage.domain.model.BizModule;
import com.telvirel.aizzbmessage.service.SelectorService;
import com.telvirel.aizzbmessage.util.CommonUtils;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/oa/message/selector")
public class SelectorController {

	@Autowired
	private SelectorService selectorService;
	
	/**
     * 获取业务模块
     * @return
     */
    @PostMapping("/getBizModules")
    public ReturnMsg getModules() {
    	// The module list depends entirely on the logged-in user's data.
    	LoginUser loginUser = AuthUtil.getUser();
    	List<BizModule> resultList = new ArrayList<BizModule>();
    	List<SysMoudle> moduleList = loginUser.getCommonApp();
    	// Each common app is kept only if it passes both filters below.
    	for(SysMoudle module : moduleList) {
    		//排除系统模块和工作协同
    		if(module.getId().equals("sys") || module.getId().equals("workTogether")) {
    			continue;
    		}
    		//需所有业务模块下都有绑定部门
    		String deptFrom = CommonUtils.getDeptFrom(module.getId());
    		String deptId = loginUser.getBizDept(deptFrom);
    		if(StringUtils.isEmpty(deptId)) {
    			continue;
    		}
    		resultList.add(new BizModule(module.getId(), module.getShortName()));
    	}
    	return ReturnMsg.consSuccess(resultList);
    }
    
    /**
     * 获取消息类型
     * @return
     */
    @PostMapping("/getMessageTypeList")
    public ReturnMsg getMessageTypeList() {
    	List<SysCode> list = selectorService.getMessageTypeList();
    	return ReturnMsg.consSuccess(list);
    }
    
    /**
     * 获取业务模块树
     * @param moduleId
     * @param pid
     * @return
     */
    @PostMapping("/treeSelectByModuleId")
    public ReturnMsg treeSelectByModuleId(String moduleId, String pid) {
    	// A null or empty pid is replaced with "0", so a call without pid asks for the children of
    	// "0".
    	if(StringUtils.isEmpty(pid)) {
    		pid = "0";
    	}
    	List<AizzbMessageDepart> list = selectorService.treeSelectByModuleId(moduleId, pid);
    	return ReturnMsg.consSuccess(list);
    }
    
    /**
     * 搜索业务模块部门
     * @param moduleId
     * @param deptName
     * @return
     */
    @PostMapping("/searchDeptByModuleId")
    public ReturnMsg searchDeptByModuleId(String moduleId, String deptName) {
    	// Both parameters are passed through unchanged and may be null.
    	List<AizzbMessageDepart> list = selectorService.searchDeptByModuleId(moduleId, deptName);
    	return ReturnMsg.consSuccess(list);
    }
    
    /**
     * 获取消息模板
     * @return
     */
    @PostMapping("/getMessageModelList")
    public ReturnMsg getMessageModelList() {
    	List<SysCode> list = selectorService.getMessageModelList();
    	//去掉默认提醒
    	for(SysCode code : list) {
    		// Only the first entry whose codeIdent equals TASK is removed.
    		if(code.getCodeIdent().equals(AizzbMessageConstant.MessageModel.TASK)) {
    			list.remove(code);
    			// Breaking right after remove stops the for-each loop before its iterator can
    			// detect the structural change and throw ConcurrentModificationException.
    			break;
    		}
    	}
    	return ReturnMsg.consSuccess(list);
    }
    
}

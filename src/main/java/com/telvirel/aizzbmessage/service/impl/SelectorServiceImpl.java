/*
 * Answers selector lookups. Code lists come from SysCodeMapper, while department trees, searches
 * and id-to-name maps choose a source by key: spv and zzb from SelectorMapper, and rim from the
 * optional ProcessTransferService. CommonUtils turns a module id into that key, and getRimDeptList
 * copies the transfer service's rows into AizzbMessageDepart objects, so all three sources return
 * one type.
 */
package com.telvirel.aizzbmessage.service.impl;

import com.google.common.collect.Maps;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant;
import com.telvirel.aizzbmessage.domain.mapper.SelectorMapper;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;
import com.telvirel.aizzbmessage.service.SelectorService;
import com.telvirel.aizzbmessage.util.CommonUtils;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysCodeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.transfercenter.handler.process.domain.dto.ProcessDeptDto;
import com.telvirel.transfercenter.handler.process.service.ProcessTransferService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SelectorServiceImpl implements SelectorService {

    private static final String S_MODULE = "消息管理";

    @Autowired
    private SelectorMapper selectorMapper;

    @Autowired
    private SysCodeMapper sysCodeMapper;

    /**
     * Optional bean: when none is present, the field stays null and every rim lookup returns an
     * empty list.
     */
    @Autowired(required = false)
    private ProcessTransferService processTransferService;


    @Override
    public List<SysCode> getMessageTypeList() {
        // Selects codes whose typeFlag is messageType, that are not deleted and whose parentIdent
        // is "0"; getMessageModelList differs only in typeFlag.
        Map<String, Object> params = Maps.newHashMap();
        params.put("typeFlag", "messageType");
        params.put("delFlag", AizzbMessageConstant.delFlag.NOT_DELETED);
        params.put("parentIdent", "0");
        return sysCodeMapper.getList(params);
    }

    @Override
    public List<SysCode> getMessageModelList() {
        Map<String, Object> params = Maps.newHashMap();
        params.put("typeFlag", "messageModel");
        params.put("delFlag", AizzbMessageConstant.delFlag.NOT_DELETED);
        params.put("parentIdent", "0");
        return sysCodeMapper.getList(params);
    }

    @Override
    public List<AizzbMessageDepart> treeSelectByModuleId(String moduleId, String pid) {

        List<AizzbMessageDepart> result = new ArrayList<>();
        // Any key other than spv, zzb or rim falls through and returns the empty list created
        // above.
        String deptFrom = CommonUtils.getDeptFrom(moduleId);
        if (deptFrom.equals("spv")) {                                                       //获得SPV部门树
            result = selectorMapper.getSpvDeptTree(pid);
        } else if (deptFrom.equals("zzb")) {                                                //获得ZZB部门树
            result = selectorMapper.getZzbDeptTree(pid);
        } else if (deptFrom.equals("rim")) {
            // For rim, pid is passed as the parent and the name filter is null;
            // searchDeptByModuleId does the opposite.
            result = getRimDeptList(pid, null);
        }

        return result;
    }

    @Override
    public List<AizzbMessageDepart> searchDeptByModuleId(String moduleId, String deptName) {
        List<AizzbMessageDepart> result = new ArrayList<>();
        String deptFrom = CommonUtils.getDeptFrom(moduleId);
        if (deptFrom.equals("spv")) {                                                       //搜索SPV部门
            result = selectorMapper.searchSpvDeptList(deptName);
        } else if (deptFrom.equals("zzb")) {                                                //搜索ZZB部门
            result = selectorMapper.searchZzbDeptList(deptName);
        } else if (deptFrom.equals("rim")) {
            result = getRimDeptList(null, deptName);
        }
        return result;
    }

    @Override
    public Map<String, String> getDeptMap(String deptFrom) {
        List<AizzbMessageDepart> list = new ArrayList<>();
        // Passing null search terms loads every department of that source; an unknown key leaves
        // the list empty and gives an empty map.
        if (deptFrom.equals("spv")) {
            list = selectorMapper.searchSpvDeptList(null);
        } else if (deptFrom.equals("zzb")) {
            list = selectorMapper.searchZzbDeptList(null);
        } else if (deptFrom.equals("rim")) {
            list = getRimDeptList(null, null);
        }
        // Collectors.toMap throws IllegalStateException on a duplicate id and NullPointerException
        // on a null name, and either failure also fails the listing services that call this.
        return list.stream().collect(Collectors.toMap(AizzbMessageDepart::getId, AizzbMessageDepart::getName));
    }

    /**
     * 获取RIM部门树或部门列表
     * @param pid nullable
     * @param deptName nullable
     * @return 部门列表
     */
    private List<AizzbMessageDepart> getRimDeptList(String pid, String deptName) {
        List<AizzbMessageDepart> result = new ArrayList<>();

        if (processTransferService == null) return result;

        // The first argument is always null here; pid and deptName are passed through as given,
        // and either may be null.
        List<ProcessDeptDto> list = processTransferService.selectDeptListToTransfer(null, pid, deptName);
        for (ProcessDeptDto row : list) {
            AizzbMessageDepart data = new AizzbMessageDepart();
            try {
                // Commons BeanUtils takes the destination first and copies the same-named readable
                // properties of row onto data. If copying fails, the trace is printed and the
                // partly filled object is still added.
                BeanUtils.copyProperties(data, row);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.add(data);
        }
        return result;
    }
}

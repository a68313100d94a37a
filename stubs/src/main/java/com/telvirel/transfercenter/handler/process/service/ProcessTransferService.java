// Stand-in for the transfer center's department lookup over rim_dept.
package com.telvirel.transfercenter.handler.process.service;

import com.telvirel.transfercenter.handler.process.domain.dto.ProcessDeptDto;
import com.telvirel.transfercenter.handler.process.mapper.ProcessDeptMapper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessTransferService {
    private final ProcessDeptMapper processDeptMapper;

    public ProcessTransferService(ProcessDeptMapper processDeptMapper) {
        this.processDeptMapper = processDeptMapper;
    }

    // Children of pid when pid is given, names containing deptName when it is given; the first argument is unused.
    public List<ProcessDeptDto> selectDeptListToTransfer(String x, String pid, String deptName) {
        return processDeptMapper.selectDeptList(pid, deptName);
    }
}

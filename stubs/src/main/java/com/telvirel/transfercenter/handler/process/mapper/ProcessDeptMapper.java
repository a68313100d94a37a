// Stand-in for the transfer center's rim_dept queries; the SQL is in mapper/transfer/ProcessDeptMapper.xml.
package com.telvirel.transfercenter.handler.process.mapper;

import com.telvirel.transfercenter.handler.process.domain.dto.ProcessDeptDto;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ProcessDeptMapper {
    List<ProcessDeptDto> selectDeptList(@Param("pid") String pid, @Param("deptName") String deptName);
}

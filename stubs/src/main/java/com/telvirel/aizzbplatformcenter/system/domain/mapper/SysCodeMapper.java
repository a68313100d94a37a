// Stand-in for the platform's code table mapper; getList is in mapper/platform/SysCodeMapper.xml.
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.List;
import java.util.Map;

public interface SysCodeMapper extends MyMapper<SysCode> {
    // Optional params typeFlag, delFlag, parentIdent; ordered by sort.
    List<SysCode> getList(Map<String, Object> params);
}

// Stand-in for the platform's module table mapper.
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

public interface SysMoudleMapper extends MyMapper<SysMoudle> {
}

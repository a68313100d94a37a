// Stand-in for the platform's user table mapper.
package com.telvirel.aizzbplatformcenter.authority.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;

public interface SysUserMapper extends MyMapper<SysUser> {
}

// Stand-in for the platform's user service: the common operations on sys_user.
package com.telvirel.aizzbplatformcenter.authority.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;

import org.springframework.stereotype.Service;

@Service
public class SysUserService extends BaseServiceImpl<SysUser> {
}

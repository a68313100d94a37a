// Stand-in for the platform's authentication: the user named by the request's "userId" header.
package com.telvirel.aizzbcommon.util.system.auth;

import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysUserMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMoudleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import tk.mybatis.mapper.entity.Example;

@Component
public class AuthUtil {
    private static final String USER_ATTRIBUTE = AuthUtil.class.getName() + ".user";

    private static SysUserMapper sysUserMapper;
    private static SysMoudleMapper sysMoudleMapper;

    public AuthUtil(SysUserMapper sysUserMapper, SysMoudleMapper sysMoudleMapper) {
        AuthUtil.sysUserMapper = sysUserMapper;
        AuthUtil.sysMoudleMapper = sysMoudleMapper;
    }

    // Loads the user once per request and keeps it on the request, so later calls run no query.
    public static LoginUser getUser() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        Object cached = attributes.getAttribute(USER_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        if (cached != null) {
            return (LoginUser) cached;
        }
        String userId = ((ServletRequestAttributes) attributes).getRequest().getHeader("userId");
        SysUser sysUser = userId == null ? null : sysUserMapper.selectByPrimaryKey(userId);
        if (sysUser == null) {
            return null;
        }
        LoginUser user = new LoginUser();
        user.setId(sysUser.getId());
        user.setUserName(sysUser.getUserName());
        user.setShowname(sysUser.getShowname());
        user.setB000(sysUser.getB000());
        Example example = new Example(SysMoudle.class);
        example.orderBy("sort");
        user.setCommonApp(sysMoudleMapper.selectByExample(example));
        attributes.setAttribute(USER_ATTRIBUTE, user, RequestAttributes.SCOPE_REQUEST);
        return user;
    }
}

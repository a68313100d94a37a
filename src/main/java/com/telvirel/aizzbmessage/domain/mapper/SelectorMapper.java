/*
 * MyBatis mapper with no base entity, used for lookups: users for a module, and two department
 * trees, each fetched by parent id or searched by name.
 */
package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SelectorMapper {

    List<LoginUser> getUserByModuleId(String moduleId);

    List<AizzbMessageDepart> getSpvDeptTree(@Param("pid") String pid);

    List<AizzbMessageDepart> searchSpvDeptList(@Param("deptName") String deptName);

    List<AizzbMessageDepart> getZzbDeptTree(@Param("pid") String pid);

    List<AizzbMessageDepart> searchZzbDeptList(@Param("deptName") String deptName);
}

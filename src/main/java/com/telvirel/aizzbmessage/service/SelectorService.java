/*
 * Lookups for the code lists of message types and models, for a department tree and a name search
 * scoped by module id, and for an id-to-name department map of one source key.
 */
package com.telvirel.aizzbmessage.service;

import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.List;
import java.util.Map;

public interface SelectorService {

    List<SysCode> getMessageTypeList();

    List<SysCode> getMessageModelList();

    List<AizzbMessageDepart> treeSelectByModuleId(String moduleId, String pid);

    List<AizzbMessageDepart> searchDeptByModuleId(String moduleId, String deptName);

    Map<String, String> getDeptMap(String deptFrom);

}

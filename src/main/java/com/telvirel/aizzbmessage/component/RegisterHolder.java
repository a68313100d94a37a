/*
 * Collects each MessageCenterRegister bean into a map keyed by module id, along with a list of
 * module infos and an id set, and skips the fallback register whose id is "emptyModuleId".
 * MessageCenterProxy calls setMessageProxy after its own injection to pass itself to each
 * collected register. getRegister returns the register for a module, or the empty fallback.
 */
package com.telvirel.aizzbmessage.component;

import com.telvirel.aizzbmessage.domain.model.BizModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 收集各个模块的消息中心注册器
 */
@Component
public class RegisterHolder {


    private Map<String, MessageCenterRegister> holder;
    private List<BizModule> moduleList;

    public Set<String> getModuleIds() {
        return moduleIds;
    }

    private Set<String> moduleIds;


    @Autowired
    private EmptyMessageCenterRegister emptyMessageCenterRegister;

    @Autowired(required = false)
    public void setRegisters(List<MessageCenterRegister> registers) {
        // With no registers the map, list and set all stay null, so getModuleIds and getModuleList
        // return null.
        if(registers==null||registers.isEmpty()){
            return;
        }
        holder = new HashMap<>();
        moduleList = new ArrayList<>(registers.size());
        moduleIds=new HashSet<>(registers.size());
        registers.forEach(r -> {
            // Two registers with the same module id: the later one replaces the earlier in the
            // map, the list keeps both infos, and the set keeps the id once.
            if (!"emptyModuleId".equals(r.getModuleInfo().getId())) {
                holder.put(r.getModuleInfo().getId(), r);
                moduleList.add(r.getModuleInfo());
                moduleIds.add(r.getModuleInfo().getId());
            }
        });
    }

    public void setMessageProxy(MessageCenterProxy proxy){
        if(holder==null||holder.isEmpty()){
            return;
        }
        holder.values().forEach(r -> {
            r.setMessageProxy(proxy);
        });
    }

    public List<BizModule> getModuleList() {
        return moduleList;
    }

    public MessageCenterRegister getRegister(String moduleId) {
        // Ids that are not in the map get the fallback, whose department and user lists are empty.
        if (!holder.containsKey(moduleId)) {
            return emptyMessageCenterRegister;
        }
        return holder.get(moduleId);

    }
}

// Stand-in for the platform's module registration: finds a registered module by its id.
package com.telvirel.aizzbcommon.modulemanage;

import java.util.List;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.stereotype.Component;

@Component
public class DataMessengerHolder {
    private final List<ModuleConfigFileRegister> registers;
    private final DataSourceProperties platformProperties;

    public DataMessengerHolder(List<ModuleConfigFileRegister> registers, DataSourceProperties platformProperties) {
        this.registers = registers;
        this.platformProperties = platformProperties;
    }

    public ModuleDataMessenger getModuleDataMessenger(String moduleId) {
        for (ModuleConfigFileRegister register : registers) {
            if (register.getModuleId().equals(moduleId)) {
                return new ModuleDataMessenger(register, platformProperties);
            }
        }
        return null;
    }
}

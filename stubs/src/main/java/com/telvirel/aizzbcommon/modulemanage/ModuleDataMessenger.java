// Stand-in for the platform's module registration: the data source settings a module runs on.
package com.telvirel.aizzbcommon.modulemanage;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public class ModuleDataMessenger {
    private final ModuleConfigFileRegister register;
    private final DataSourceProperties platformProperties;

    public ModuleDataMessenger(ModuleConfigFileRegister register, DataSourceProperties platformProperties) {
        this.register = register;
        this.platformProperties = platformProperties;
    }

    public DataSourceProperties getDataSourceProperties() {
        DataSourceProperties properties = register.getDataSourceProperties();
        return properties != null ? properties : platformProperties;
    }
}

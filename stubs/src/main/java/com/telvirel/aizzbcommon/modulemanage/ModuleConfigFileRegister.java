// Stand-in for the platform's module registration: what a business module tells the platform about itself.
package com.telvirel.aizzbcommon.modulemanage;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public abstract class ModuleConfigFileRegister {
    public abstract DataSource getDataSource();

    public abstract DataSourceProperties getDataSourceProperties();

    public abstract String getModuleConfigName();

    public abstract void onBusinessCodeChange(BusinessCodeChangeInfo businessCodeChangeInfo);

    public abstract String getModuleId();

    public abstract String getModuleName();
}

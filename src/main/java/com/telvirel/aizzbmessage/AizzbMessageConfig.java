/*
 * Registers the message module with the shared module framework. Mapper interfaces under any
 * mapper package are bound to messageSqlSessionTemplate for module id "message", and component
 * scanning names its beans through CustomBeanNameGenerator. The overrides supply the module's id,
 * display name and config file name. Both the data source and its properties come back as null
 * here.
 */
package com.telvirel.aizzbmessage;

import com.telvirel.aizzbcommon.CustomBeanNameGenerator;
import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;
import com.telvirel.aizzbcommon.modulemanage.ModuleConfigFileRegister;
import com.telvirel.aizzbcommon.modulemanage.annotation.CustomMapperScan;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@CustomMapperScan(basePackages = "com.telvirel.aizzbmessage.**.mapper", sqlSessionTemplateRef = "messageSqlSessionTemplate", moduleId = "message")
@ComponentScan(basePackages = {"com.telvirel.aizzbmessage.**"}, nameGenerator = CustomBeanNameGenerator.class)
public class AizzbMessageConfig extends ModuleConfigFileRegister {
    @Override
    public DataSource getDataSource() {
        return null;
    }

    @Override
    public DataSourceProperties getDataSourceProperties() {
        return null;
    }

    @Override
    public String getModuleConfigName() {
        return "application-message";
    }

    @Override
    public void onBusinessCodeChange(BusinessCodeChangeInfo businessCodeChangeInfo) {

    }

    // Same id as the moduleId in @CustomMapperScan above, and the key PlatformToMessageHandler
    // uses to fetch this module's data messenger.
    @Override
    public String getModuleId() {
        return "message";
    }

    @Override
    public String getModuleName() {
        return "协同办公";
    }
}

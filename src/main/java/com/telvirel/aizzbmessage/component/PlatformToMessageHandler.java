/*
 * Applies a Kingbase-only table fix for the message module; PreSqlUpdateHookMessageHandler invokes
 * it. fixTableSqlFile reads the module's DbVersion records and calls createTableMessage only when
 * a CREATE record exists and there is at most one UPDATE record. createTableMessage gets the
 * driver class name from the module's DataSourceProperties through getDataType. It calls
 * MessageMapper.fixTableSql only for the Kingbase driver.
 */
package com.telvirel.aizzbmessage.component;

import cn.hutool.core.collection.CollectionUtil;

import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbmessage.domain.mapper.MessageMapper;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.mapper.DbVersionMapper;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.stereotype.Component;

import tk.mybatis.mapper.entity.Example;

@Component
public class PlatformToMessageHandler {

    private static final Logger log = LoggerFactory.getLogger(PlatformToMessageHandler.class);

    /**
     * 数据库驱动常量 - 达梦
     */
    private static final String DM_DRIVER = "dm.jdbc.driver.DmDriver";
    /**
     * 数据库驱动常量 - 金仓
     */
    private static final String KINGBASE_DRIVER = "com.kingbase8.Driver";


    @Autowired
    private DbVersionMapper dbVersionMapper;
    @Autowired
    private DataMessengerHolder dataMessengerHolder;
    @Autowired
    private MessageMapper messageMapper;

    public void fixTableSqlFile() throws Exception {
        boolean flag = false;
        List<DbVersion> versionList = null;
        // Any exception from the query is swallowed and versionList stays null, so a failed lookup
        // ends with no fix.
        try {
            Example example = new Example(DbVersion.class);
            Example.Criteria criteria = example.createCriteria();
            criteria.andEqualTo("mouldeName", "message");
            versionList = dbVersionMapper.selectByExample(example);
        } catch (Exception e) {

        }
        if (CollectionUtil.isNotEmpty(versionList)) {
            boolean isInit = versionList.stream().filter(m -> m.getType().equals("CREATE")).findFirst().isPresent();
            // Without a CREATE record the method returns and the fix is not run.
            if (!isInit) {
                return;
            }
            List<DbVersion> updateList = versionList.stream().filter(m -> m.getType().equals("UPDATE")).collect(Collectors.toList());
            // The condition reduces to updateList.size() <= 1. Example: CREATE plus one UPDATE
            // sets flag; CREATE plus two UPDATEs leaves it false.
            if ((CollectionUtil.isNotEmpty(updateList) && updateList.size() == 1) || CollectionUtil.isEmpty(updateList)) {
                flag = true;
            }
        }

        if (flag) {
            createTableMessage();
        }

    }

    /**
     * 金仓数据库下修复消息表结构
     */
    public void createTableMessage() throws IOException, SQLException {
        String dataType = getDataType();
        // Only the Kingbase driver triggers the fix; every other value, including the empty string
        // for unknown drivers, falls to default.
        switch (dataType) {
            case KINGBASE_DRIVER:
                messageMapper.fixTableSql();
                break;
            default:
                break;
        }

    }

    /**
     * 根据配置文件判断当前使用的数据库类型
     */
    public String getDataType() {
        // Reads the "message" module's messenger; any driver name outside the four cases below
        // maps to the empty string.
        ModuleDataMessenger moduleDataMessenger = dataMessengerHolder.getModuleDataMessenger("message");
        DataSourceProperties dataSourceProperties = moduleDataMessenger.getDataSourceProperties();
        switch (dataSourceProperties.getDriverClassName()) {
            case DM_DRIVER:
                return DM_DRIVER;
            case KINGBASE_DRIVER:
                return KINGBASE_DRIVER;
            case "com.highgo.jdbc.Driver":
                return "com.highgo.jdbc.Driver";
            case "com.mysql.cj.jdbc.Driver":
                return "com.mysql.cj.jdbc.Driver";
            default:
                return "";
        }
    }
}

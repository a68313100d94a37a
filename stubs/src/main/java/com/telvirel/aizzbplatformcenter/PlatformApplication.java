// Stand-in for the platform host: starts the message module with the platform's data source and tables.
package com.telvirel.aizzbplatformcenter;

import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbmessage.AizzbMessageConfig;
import com.telvirel.aizzbplatformcenter.strategy.business.PreSqlUpdateHook;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMoudleMapper;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import tk.mybatis.spring.annotation.MapperScan;

@SpringBootApplication(scanBasePackages = {"com.telvirel.aizzbplatformcenter", "com.telvirel.aizzbcommon", "com.telvirel.transfercenter"})
@Import(AizzbMessageConfig.class)
@MapperScan(basePackages = {"com.telvirel.aizzbplatformcenter.**.mapper", "com.telvirel.transfercenter.**.mapper"},
        sqlSessionTemplateRef = "messageSqlSessionTemplate")
public class PlatformApplication {
    public static void main(String[] args) {
        SpringApplication.run(PlatformApplication.class, args);
    }

    @Bean
    public SqlSessionTemplate messageSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    @Bean
    public DataSourceTransactionManager messageTransactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    // At start: the modules' pre-update hooks, then platform.sql and (when present) message.sql, then the module map.
    @Bean
    public ApplicationRunner platformStart(ObjectProvider<PreSqlUpdateHook> hooks, DataSource dataSource,
            ResourceLoader resourceLoader, SysMoudleMapper sysMoudleMapper) {
        return args -> {
            for (PreSqlUpdateHook hook : hooks) {
                hook.preSqlUpdate();
            }
            ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
            populator.setContinueOnError(false);
            populator.setSeparator(";");
            populator.setSqlScriptEncoding("UTF-8");
            populator.addScript(resourceLoader.getResource("classpath:sql/platform.sql"));
            Resource messageSql = resourceLoader.getResource("classpath:sql/message.sql");
            if (messageSql.exists()) {
                populator.addScript(messageSql);
            }
            populator.execute(dataSource);
            sysMoudleMapper.selectAll().forEach(m -> LoginUser.bizMapDeptType.put(m.getId(), m.getDeptFrom()));
        };
    }
}

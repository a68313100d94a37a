// Stand-in for the platform's start-up hook: runs before the platform applies its SQL scripts.
package com.telvirel.aizzbplatformcenter.strategy.business;

public interface PreSqlUpdateHook {
    void preSqlUpdate() throws Exception;
}

// Stand-in for the platform's schema version table mapper.
package com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

public interface DbVersionMapper extends MyMapper<DbVersion> {
}

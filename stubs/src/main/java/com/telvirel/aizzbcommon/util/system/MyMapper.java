// Stand-in for the platform's base mapper: the tk common mapper methods plus the id-list ones.
package com.telvirel.aizzbcommon.util.system;

import tk.mybatis.mapper.common.IdsMapper;
import tk.mybatis.mapper.common.Mapper;

public interface MyMapper<T> extends Mapper<T>, IdsMapper<T> {
}

// Stand-in for the platform's base service: the common single-table operations.
package com.telvirel.aizzbcommon.util.system.service_plugins;

import java.util.List;

public interface IBaseService<T> {
    T selectByPrimaryKey(Object key);

    List<T> select(T record);

    List<T> selectByExample(Object example);

    int insert(T record);

    int insertSelective(T record);

    int insertListUseAllCols(List<T> list);

    int updateByPrimaryKey(T record);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKeysSelective(T record, String ids);

    int delete(T record);

    int deleteByIds(String ids);
}

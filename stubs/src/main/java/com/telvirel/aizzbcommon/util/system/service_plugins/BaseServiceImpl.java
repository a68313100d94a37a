// Stand-in for the platform's base service: the common operations over the entity's MyMapper.
package com.telvirel.aizzbcommon.util.system.service_plugins;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;

public class BaseServiceImpl<T> implements IBaseService<T> {
    @Autowired
    protected MyMapper<T> mapper;

    @Override
    public T selectByPrimaryKey(Object key) {
        return mapper.selectByPrimaryKey(key);
    }

    @Override
    public List<T> select(T record) {
        return mapper.select(record);
    }

    @Override
    public List<T> selectByExample(Object example) {
        return mapper.selectByExample(example);
    }

    @Override
    public int insert(T record) {
        fillDefaults(record);
        return mapper.insert(record);
    }

    @Override
    public int insertSelective(T record) {
        fillDefaults(record);
        return mapper.insertSelective(record);
    }

    @Override
    public int insertListUseAllCols(List<T> list) {
        int count = 0;
        for (T record : list) {
            count += insert(record);
        }
        return count;
    }

    @Override
    public int updateByPrimaryKey(T record) {
        return mapper.updateByPrimaryKey(record);
    }

    @Override
    public int updateByPrimaryKeySelective(T record) {
        return mapper.updateByPrimaryKeySelective(record);
    }

    @Override
    public int updateByPrimaryKeysSelective(T record, String ids) {
        BeanWrapper bean = new BeanWrapperImpl(record);
        int count = 0;
        for (String id : ids.split(",")) {
            bean.setPropertyValue("id", id.trim());
            count += mapper.updateByPrimaryKeySelective(record);
        }
        return count;
    }

    @Override
    public int delete(T record) {
        return mapper.delete(record);
    }

    // Deletes id by id with a bound parameter; IdsMapper.deleteByIds pastes the list into the SQL unquoted.
    @Override
    public int deleteByIds(String ids) {
        int count = 0;
        for (String id : ids.split(",")) {
            count += mapper.deleteByPrimaryKey(id.trim());
        }
        return count;
    }

    // Sets id, createBy, createTime/createDate and delFlag where the entity has them and they are empty.
    protected void fillDefaults(T record) {
        BeanWrapper bean = new BeanWrapperImpl(record);
        LoginUser user = AuthUtil.getUser();
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("id", GuidUtil.get());
        values.put("createBy", user == null ? null : user.getId());
        values.put("createTime", new Date());
        values.put("createDate", new Date());
        values.put("delFlag", "0");
        values.forEach((name, value) -> {
            if (value != null && bean.isReadableProperty(name) && bean.isWritableProperty(name) && bean.getPropertyType(name).isInstance(value)
                    && ObjectUtils.isEmpty(bean.getPropertyValue(name))) {
                bean.setPropertyValue(name, value);
            }
        });
    }
}

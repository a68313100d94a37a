package com.telvirel.aizzbmessage.domain.dto;

import java.util.List;

import lombok.Data;

/**
 * @description: 消息查询
 */
@Data
public class MessageQueryDto {
    /** 标题 */
    private String title;
    /** 发布部门名称 */
    private String publishDeptName;
    /** 发布开始-日期 */
    private String publishStartDate;
    /** 发布结束-日期 */
    private String publishEndDate;
    /** 模块id */
    private String moduleId;
    /** 当前部门id */
    private List<String> currentDeptIds;
    /** 允许消息查看的模块 */
    private List<String> allowViewModuleIds;
    /** 查询类型 */
    private String queryType;
}

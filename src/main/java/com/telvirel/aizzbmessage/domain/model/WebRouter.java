/*
 * Named front-end path that a register lists from getWebRouters.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.Data;

/**
 * 业务模块路由
 */
@Data
public class WebRouter {
    private String name;
    private String path;
}

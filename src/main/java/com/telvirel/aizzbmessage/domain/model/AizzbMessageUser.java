/*
 * User entry returned by a MessageCenterRegister's getUserList for one department.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.Data;

/**
 * 业务模块用户
 */
@Data
public class AizzbMessageUser {
    private String id;
    private String name;
}

/*
 * Department entry returned by a MessageCenterRegister's getDepartList; pid is kept as given.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.Data;

/**
 * 业务模块部门
 */
@Data
public class AizzbMessageDepart {
    private String id;
    private String name;
    private String pid;
}

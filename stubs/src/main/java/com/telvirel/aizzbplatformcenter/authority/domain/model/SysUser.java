// Stand-in for the platform's user table entity (sys_user).
package com.telvirel.aizzbplatformcenter.authority.domain.model;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "sys_user")
public class SysUser {
    @Id
    private String id;
    private String userName;
    private String showname;
    // JSON of department source -> department id, e.g. {"spv": "spv-2"}.
    private String b000;
}

// Stand-in for the platform's module table entity (sys_moudle).
package com.telvirel.aizzbplatformcenter.system.domain.model;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "sys_moudle")
public class SysMoudle {
    @Id
    private String id;
    private String code;
    private String shortName;
    private String name;
    private String deptFrom;
    private Integer sort;
}

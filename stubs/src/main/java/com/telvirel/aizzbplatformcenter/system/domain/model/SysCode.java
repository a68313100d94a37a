// Stand-in for the platform's code table entity (sys_code).
package com.telvirel.aizzbplatformcenter.system.domain.model;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "sys_code")
public class SysCode {
    @Id
    private String id;
    private String typeFlag;
    private String code;
    private String codeName;
    private String codeIdent;
    private String parentIdent;
    private String delFlag;
    private Integer sort;
}

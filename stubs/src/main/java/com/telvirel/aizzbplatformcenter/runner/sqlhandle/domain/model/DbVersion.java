// Stand-in for the platform's schema version table entity (db_version).
package com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "db_version")
public class DbVersion {
    @Id
    private String id;
    private String mouldeName;
    private String type;
    private String version;
}

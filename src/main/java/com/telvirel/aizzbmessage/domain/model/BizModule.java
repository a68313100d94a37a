/*
 * Identity of a business module as a register's getModuleInfo returns it, for example id
 * otherModule.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 业务模块
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BizModule {
    private String id;
    private String name;
}

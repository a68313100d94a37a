// Stand-in for the platform's module registration: a business code that changed in a module.
package com.telvirel.aizzbcommon.modulemanage;

import lombok.Data;

@Data
public class BusinessCodeChangeInfo {
    private String moduleId;
    private String code;
}

// Stand-in for the platform's validation groups: marks the checks that apply on insert.
package com.telvirel.aizzbcommon.util.system.validation.interfaceGroup;

public interface InsertGroup {
}

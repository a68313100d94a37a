// Stand-in for the platform's validation groups: marks the checks that apply on query.
package com.telvirel.aizzbcommon.util.system.validation.interfaceGroup;

public interface SelectGroup {
}

// Stand-in for the platform's paging input: page number and page size bound from the request.
package com.telvirel.aizzbcommon.util.common;

import lombok.Data;

@Data
public class PageData {
    private int page = 1;
    private int rows = 10;
}

// Stand-in for the platform's framework: page number and page size bound from the request.
package com.telviRel.framework.pager;

import lombok.Data;

@Data
public class Pager {
    private int page = 1;
    private int rows = 10;
}

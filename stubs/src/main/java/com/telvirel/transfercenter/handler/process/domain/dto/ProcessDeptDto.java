// Stand-in for the transfer center's department record.
package com.telvirel.transfercenter.handler.process.domain.dto;

import lombok.Data;

@Data
public class ProcessDeptDto {
    private String id;
    private String name;
    private String pid;
}

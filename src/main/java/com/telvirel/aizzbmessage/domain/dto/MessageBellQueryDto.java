/*
 * Serializable holder of four string query fields, with Lombok-generated getters, setters, equals
 * and hashCode.
 */
package com.telvirel.aizzbmessage.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class MessageBellQueryDto implements Serializable {
    private static final long serialVersionUID = -4818557955527100250L;
    private String isBriefly;
    private String isNoRead;
    private String replyMe;
    private String moduleKey;
}

/*
 * Carries a Message plus lists of receiver IDs and record IDs, with Lombok-generated accessors.
 */
package com.telvirel.aizzbmessage.domain.dto;

import com.telvirel.aizzbmessage.domain.model.Message;

import java.util.List;

import lombok.Data;

@Data
public class AizzbMessage extends Message {
    private List<String> receiverIds;
    private List<String> recordIdList;
}

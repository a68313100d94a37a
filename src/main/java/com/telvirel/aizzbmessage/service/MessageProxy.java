/*
 * Empty interface with no methods, so it declares no contract.
 */
package com.telvirel.aizzbmessage.service;

public interface MessageProxy {
}

package com.aldatia.niceplayecpay;

/**
 * The payment server's commands, by the number the response handler carries.
 */
public enum NPECPayCommandType {
    ECPayCheck(1);

    private final int intValue;

    NPECPayCommandType(int value) {
        intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }
}

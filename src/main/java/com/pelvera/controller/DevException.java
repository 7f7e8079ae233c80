/*
 * Checked exception holding an int status code, such as DevReturn.MISSING_COMPONENT from
 * CKController's constructor.
 */
package com.pelvera.controller;

public class DevException extends Exception {
    public DevException(int int_value_returned_from_native) {
        super();
        value = int_value_returned_from_native;
    }

    public int getExceptionValue() {
         return value ;
    }

    public int value;
}

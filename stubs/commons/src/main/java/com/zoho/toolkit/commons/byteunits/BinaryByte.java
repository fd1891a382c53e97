/*
 * Stand-in for the commons module: turns a value in a binary unit into a byte count.
 */
package com.zoho.toolkit.commons.byteunits;

import java.math.BigInteger;

public final class BinaryByte {

    private BinaryByte() {
    }

    /**
     * For example 2 MEBIBYTES gives 2097152.
     */
    public static BigInteger toBytes(long value, BinaryByteUnit unit) {
        return BigInteger.valueOf(value).shiftLeft(unit.powerOfTwo);
    }
}

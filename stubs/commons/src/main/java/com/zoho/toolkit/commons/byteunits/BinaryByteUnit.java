/*
 * Stand-in for the commons module: binary byte units, each a power of 1024 bytes.
 */
package com.zoho.toolkit.commons.byteunits;

public enum BinaryByteUnit {
    BYTES(0),
    KIBIBYTES(10),
    MEBIBYTES(20),
    GIBIBYTES(30),
    TEBIBYTES(40),
    PEBIBYTES(50);

    final int powerOfTwo;

    BinaryByteUnit(int powerOfTwo) {
        this.powerOfTwo = powerOfTwo;
    }
}

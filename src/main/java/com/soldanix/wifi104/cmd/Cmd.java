/*
 * Builds one binary command frame per instance. The constructor sizes a byte array from the
 * command type and fills in a fixed header, a running frame counter, the device and type bytes,
 * the current three-byte address and a trailer. Callers then fill in the zone and data bytes and
 * read the frame with getCmd(). The address is static and shared by every frame, so setAddress or
 * setCurrentDevice must run before construction.
 */
package com.soldanix.wifi104.cmd;

import com.soldanix.base.util.O;
import com.soldanix.base.util.UtilMath;

import java.util.HashMap;
import java.util.Map;

public class Cmd {
    private byte[] cmd;

    private static int frameIndex = 0;
    private static byte[] address = new byte[3];
    private static Map<String, byte[]> addresses = new HashMap<String, byte[]>();

    /**
     * Data length comes from the type: TYPE_DIY (3) gets 37 bytes, giving a 51-byte frame, and an
     * unlisted type such as 11 gets 0, giving a 14-byte frame. The layout is bytes 0–1 header, 2
     * counter, 3 device, 4 type, 5–7 address, 8–9 zones and 10 length, then the data from byte 11,
     * followed by two zero bytes and an end byte.
     */
    public Cmd(int device, int type) {
        int length = 0;
        switch (type) {
            case 1:
            case 2:
                length = 5;
                break;
            case 3:
                length = 37;
                break;
            case 4:
            case 8:
            case 67:
                length = 2;
                break;
            case 9:
                length = 1;
                break;
            case 65:
                length = 8;
                break;
            case 66:
                length = 9;
                break;
            case 10:
                length = 24;
                break;
            case 68:
            case 69:
                length = 1;
                break;
            case 14:
                length = 3;
                break;
            case 17:
                length = 1;
                break;
        }
        cmd = new byte[14 + length];
        cmd[0] = 0x55;
        cmd[1] = (byte) 0xAA;
        cmd[2] = (byte) frameIndex;
        cmd[3] = (byte) device;
        cmd[4] = (byte) type;

        O.o("address" + address);
        for (int i = 0; i < address.length; i++) {
            cmd[5 + i] = address[i];
        }
        cmd[10] = (byte) length;
        cmd[11 + length] = (byte) 0x00;
        cmd[12 + length] = (byte) 0x00;
        cmd[13 + length] = (byte) 0xEA;
        // The reset runs after 256 has been written, and 256 is written as byte 0, so the counter
        // byte cycles 0..255 with no gap.
        if (frameIndex > 255) {
            frameIndex = 0;
        }
        frameIndex++;
    }
    /**
     * Keeps the caller's array itself, and it is read by every frame built afterwards.
     */
    public static void setAddress(byte[] addr){
        address = addr;
    }

    /**
     * The index counts from the first data byte, so index 0 writes cmd[11]. An index at or past
     * the type's data length overwrites the trailer or throws ArrayIndexOutOfBoundsException.
     */
    public void setDataUnit(int index, int data) {
        cmd[index + 11] = (byte) data;
    }

    public void setDataUnit(int[] datas) {
        for (int i = 0, len = datas.length; i < len; i++) {
            cmd[i + 11] = (byte) datas[i];
        }
    }

    /**
     * Each zone number from 0 to 15 sets its flag, while other numbers are ignored and repeats
     * change nothing. Flags 0–7 pass through UtilMath.getInt into byte 8 and flags 8–15 into byte
     * 9, and with no arguments both bytes become zero.
     */
    public void setZone(int... zones) {
        if (zones == null)
            return;
        int[] z = new int[16];
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < zones.length; j++) {
                if (zones[j] == i) {
                    z[i] = 1;
                    break;
                }
            }
        }
        int[] low = new int[8];
        System.arraycopy(z, 0, low, 0, 8);

        int[] high = new int[8];
        System.arraycopy(z, 8, high, 0, 8);
        int lowValue = UtilMath.getInt(low);
        int highValue = UtilMath.getInt(high);
        cmd[8] = (byte) lowValue;
        cmd[9] = (byte) highValue;
    }

    public void setZone(int lowByte, int highByte) {
        cmd[8] = (byte) lowByte;
        cmd[9] = (byte) highByte;
    }

    public byte[] getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : cmd) {
            int i = UtilMath.getInt(b);
            if (i < 16) {
                sb.append("0" + Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    public static void setAddress(String mac, byte[] bs) {
        addresses.put(mac, bs);
    }

    /**
     * A MAC that was never registered falls back to an all-zero address, so frames can still be
     * built.
     */
    public static void setCurrentDevice(String mac) {
        address = addresses.get(mac);
        if(address == null){
            address = new byte[]{0x00,0x00,0x00};
        }
    }
}

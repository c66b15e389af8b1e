/*
 * Packs lists of zone or group numbers into the values that command data bytes carry. Each listed
 * number is marked in a flag array, and the array is handed to UtilMath.getInt.
 */
package com.soldanix.wifi104.cmd;

import com.soldanix.base.util.UtilMath;

public class UtilCmd {

    /**
     * Zones 0–7 fill the first value and zones 8–11 the second, and numbers outside 0–11 are
     * ignored. An empty array yields two zeros, and null throws NullPointerException.
     */
    public static final int[] getZoneStatusData(int[] zones) {
        int[] z = new int[8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < zones.length; j++) {
                if (i == zones[j]) {
                    z[i] = 1;
                    break;
                } else {
                    z[i] = 0;
                }
            }
        }
        int[] h = new int[4];
        for (int i = 8; i < 12; i++) {
            for (int j = 0; j < zones.length; j++) {
                if (i == zones[j]) {
                    h[i - 8] = 1;
                    break;
                } else {
                    h[i - 8] = 0;
                }
            }
        }
        return new int[]{UtilMath.getInt(z), UtilMath.getInt(h)};
    }

    /**
     * Only groups 0–2 are marked, and any other number is ignored.
     */
    public static int getGroupSettingData(int[] groups) {
        int[] r = new int[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < groups.length; j++) {
                if (i == groups[j]) {
                    r[i] = 1;
                    break;
                } else {
                    r[i] = 0;
                }
            }
        }
        return UtilMath.getInt(r);
    }
}

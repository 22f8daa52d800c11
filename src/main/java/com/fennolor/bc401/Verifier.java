/*
 * Checks the receive buffer in place before AnalyseData consumes it. checkIntactCnt deletes bytes
 * that do not start a header, and the first byte of any frame whose checksum fails, then counts
 * frames until it meets one not yet fully received. checkSum uses the same wrapping byte sum as
 * outgoing commands.
 */
package com.fennolor.bc401;

import java.util.Vector;

public class Verifier {
    private static byte HEAD1 = -109;
    private static byte HEAD2 = -114;

    public Verifier() {
    }

    public int checkIntactCnt(Vector<Byte> vector) {
        int cnt = 0;

        try {
            int i = 0;

            while (i < vector.size() - 6) {
                if (vector.get(i) == HEAD1 && vector.get(i + 1) == HEAD2) {
                    byte i_type = vector.get(i + 5);
                    int start = i + 2;
                    int i_len = 0xff & vector.get(start);
                    // The checksum sits at start + length, so a header at index 0 with length 4
                    // needs a seventh byte, at index 6.
                    int checkBit = start + 4 + i_len - 4;
                    if (vector.size() > checkBit) {
                        // No checksum is checked for this type; the frames before it and this
                        // whole one are counted.
                        if (i_type == 5)
                            return cnt + 1;// 新数据校验---->直接退出
                        try {
                            if (checkSum(vector, start, checkBit)) {
                                i = checkBit + 1;
                                cnt++;
                                continue;
                            } else {
                                // Only the first header byte is removed, so a header inside the
                                // rejected frame can still be found.
                                vector.remove(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            vector.remove(i);
                        }
                    } else {
                        break;
                    }
                } else {
                    vector.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cnt;
    }

    public boolean checkSum(Vector<Byte> data, int start, int checkBit) {
        byte sum = 0;
        for (int i = start; i < checkBit; i++)
            sum += data.get(i);
        return sum == data.get(checkBit).byteValue();

    }
}

package com.huawei.sci;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's vCard writer: a card handle collects name parts (type 0) and
 * numbers (type 2, by kind) and saveFile writes them as a vCard 3.0 file.
 */
public class SciVcard {
    private static final Map<Long, List<String[]>> cards = new HashMap<Long, List<String[]>>();
    private static long nextHandle = 1;

    public static synchronized int create(long[] handle) {
        handle[0] = nextHandle++;
        cards.put(handle[0], new ArrayList<String[]>());
        return 0;
    }

    public static synchronized int setInfo(long handle, int type, String name, String value) {
        List<String[]> card = cards.get(handle);
        if (card == null) {
            return 1;
        }
        card.add(new String[] { String.valueOf(type), name, value });
        return 0;
    }

    public static synchronized int saveFile(long handle, String path) {
        List<String[]> card = cards.get(handle);
        if (card == null) {
            return 1;
        }
        String first = "", middle = "", family = "";
        StringBuilder tels = new StringBuilder();
        for (String[] item : card) {
            if ("0".equals(item[0])) {
                if ("FIRSTNAME".equals(item[1])) {
                    first = item[2];
                } else if ("MIDDLENAME".equals(item[1])) {
                    middle = item[2];
                } else if ("FAMILYNAME".equals(item[1])) {
                    family = item[2];
                }
            } else {
                tels.append("TEL;TYPE=").append(item[1]).append(':').append(item[2]).append("\r\n");
            }
        }
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            try {
                out.write("BEGIN:VCARD\r\nVERSION:3.0\r\nN:" + family + ";" + first + ";" + middle + ";;\r\n"
                        + tels + "END:VCARD\r\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return 1;
        }
        return 0;
    }

    public static synchronized int delete(long handle) {
        cards.remove(handle);
        return 0;
    }
}

/*
 * Null-tolerant equality and ordering, XML bean round-tripping through java.beans, and list
 * joining; compareTo builds on equals, then falls back from natural ordering to comparing toString
 * results.
 */
package pulse.utils;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

public class ObjectUtils {

    public static boolean equals(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        }

        if (o1 == null || o2 == null) {
            return false;
        }

        return o1.equals(o2);
    }

    /**
     * Nulls sort first. Natural order is used only when o1's class is o2's class or a superclass
     * of it; otherwise strings are compared, so 10 and 9L put "10" before "9", and 5 against "5"
     * gives 0.
     */
    public static int compareTo(Object o1, Object o2)
    {
        if (ObjectUtils.equals(o1, o2)) {
            return 0;
        }

        if (o1 == null && o2 != null) {
            return -1;
        }

        if (o1 != null && o2 == null) {
            return 1;
        }

        if (o1 instanceof Comparable && o2 instanceof Comparable) {
            if (o1.getClass().isAssignableFrom(o2.getClass())) {
                return ((Comparable)o1).compareTo(o2);
            }
        }

        return o1.toString().compareTo(o2.toString());
    }

    public static String encodeToXML(Object object) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        XMLEncoder encoder = new XMLEncoder(bos);

        encoder.writeObject(object);
        // close flushes the XML into the buffer; reading bos before it would give partial output.
        encoder.close();

        return bos.toString();
    }
    
    public static Object decodeFromXML(String xmlString) {
        // getBytes here and bos.toString in encodeToXML both use the platform charset, so a string
        // decodes on the platform that encoded it.
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(
                xmlString.getBytes()));

        Object object = decoder.readObject();
        decoder.close();

        return object;
    }
    
    public static String toString(List list) {
        return toString(list, ", ");
    }

    public static String toString(List list, String delimiter) {
        StringBuilder sb = new StringBuilder();

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();

            if (sb.length() > 0) { sb.append(delimiter); }

            sb.append(element.toString());
        }

        return sb.toString();
    }
}

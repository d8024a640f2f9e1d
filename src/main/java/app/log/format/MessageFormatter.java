/*
 * Builds a log message by replacing each "{}" in a pattern, left to right, with the text of the
 * next argument, and wraps the result in a FormattingTuple with the arguments and, on some return
 * paths, a trailing Throwable taken from them. The one- and two-argument overloads wrap their
 * values in an array and delegate to the array form. That form walks the pattern with a cursor,
 * uses isEscaped and isDoubleEscaped for backslash escapes, and renders each argument through
 * appendValue. appendValue handles null, plain objects through a guarded toString, primitive
 * arrays through one printer per element type, and object arrays recursively with a map that stops
 * self-referencing arrays. No state is kept between calls.
 */
package app.log.format;

import java.util.HashMap;
import java.util.Map;

final class MessageFormatter {

    /**
     * Wraps the single argument in a one-element array, so a null arg becomes {null} and prints as
     * "null" rather than taking the null-array path.
     */
    static FormattingTuple format(String messagePattern, Object arg) {
        Object[] argArray = new Object[] { arg };
        return format(messagePattern, argArray);
    }

    static FormattingTuple format(String messagePattern, Object arg1, Object arg2) {
        Object[] argArray = new Object[] { arg1, arg2 };
        return format(messagePattern, argArray);
    }

    static FormattingTuple format(String messagePattern, Object[] argArray) {
        // The throwable is looked up before the null checks, so a null pattern still returns it
        // alongside the arguments.
        Throwable throwable = MessageFormatter.findThrowable(argArray);
        if (messagePattern == null) {
            return new FormattingTuple(null, argArray, throwable);
        }
        // A null argument array means there is nothing to substitute, so the pattern is wrapped on
        // its own without any of the scanning below.
        if (argArray == null) {
            return new FormattingTuple(messagePattern);
        }

        // The 50 extra characters are headroom for substituted values; StringBuffer grows past
        // this if needed.
        StringBuffer sbuf = new StringBuffer(messagePattern.length() + 50);

        // L is the pattern index where the next uncopied literal text starts, and i indexes the
        // next argument to substitute.
        int L = 0;
        int i = 0;
        for (; i < argArray.length; i++) {
            int j = messagePattern.indexOf("{}", L);
            // No placeholder is left. If none was ever found (L still 0), the original pattern is
            // returned as is. Otherwise the remaining text is appended, and surplus arguments are
            // simply not shown.
            if (j == -1) {
                if (L == 0) {
                    return new FormattingTuple(messagePattern, argArray, throwable);
                } else {
                    StringBuffer buffer = sbuf.append(messagePattern.substring(L, messagePattern.length()));
                    return new FormattingTuple(buffer.toString(), argArray, throwable);
                }
            }

            if (isEscaped(messagePattern, j)) {
                // A single backslash before "{}" is dropped and '{' is emitted. L then moves to
                // the '}' so the next copy emits it, which yields a literal "{}". For "a \{} b {}"
                // with argument x the result is "a {} b x".
                if (!isDoubleEscaped(messagePattern, j)) {
                    i--; // escaped placeholder: argument not consumed
                    sbuf.append(messagePattern.substring(L, j - 1));
                    sbuf.append('{');
                    L = j + 1;
                } else {
                    // With two backslashes, the substring stops before the second one, so one
                    // backslash survives as text and the placeholder is still filled. C:\\{} (two
                    // backslash characters) with x gives C:\x.
                    sbuf.append(messagePattern.substring(L, j - 1));
                    Object o = argArray[i];
                    // Each placeholder gets a fresh seen map, so cycle detection covers only the
                    // nesting inside one argument.
                    Map<Object[], Void> map = new HashMap<>();
                    appendValue(sbuf, o, map);
                    L = j + 2;
                }
            } else {
                sbuf.append(messagePattern.substring(L, j));
                Object o = argArray[i];
                Map<Object[], Void> map = new HashMap<>();
                appendValue(sbuf, o, map);
                // L skips both placeholder characters. For "Hi {} and {}" with A and B, L goes 0
                // to 5 to 12 and the text becomes "Hi A and B".
                L = j + 2;
            }
        }
        // Copies the text after the last consumed placeholder, so any "{}" still present when the
        // arguments run out stays literal.
        sbuf.append(messagePattern.substring(L, messagePattern.length()));
        if (i < argArray.length - 1) {
            return new FormattingTuple(sbuf.toString(), argArray, throwable);
        } else {
            return new FormattingTuple(sbuf.toString(), argArray, null);
        }
    }

    /**
     * Only the last element is examined, and a Throwable anywhere else is formatted as an ordinary
     * value. A null or empty array gives null.
     */
    static Throwable findThrowable(Object[] argArray) {
        if (argArray == null || argArray.length == 0) {
            return null;
        }
        final Object lastEntry = argArray[argArray.length - 1];
        return lastEntry instanceof Throwable ? (Throwable) lastEntry : null;
    }

    /**
     * Reached only from appendValue with a non-null object. Any Throwable from toString, errors
     * included, is caught and reported on standard error, so one bad argument cannot abort the
     * message. The marker text takes its place.
     */
    private static void appendSafely(StringBuffer sbuf, Object o) {
        try {
            String oAsString = o.toString();
            sbuf.append(oAsString);
        } catch (Throwable t) {
            System.err.println("SLF4J: Failed toString() invocation on an object of type ["
                    + o.getClass().getName() + "]");
            t.printStackTrace();
            sbuf.append("[FAILED toString()]");
        }
    }

    private static void appendValue(
            final StringBuffer sbuf, final Object o, final Map<Object[], Void> seen) {
        // A null argument, or a null element of an object array, renders as the text null.
        if (o == null) {
            sbuf.append("null");
            return;
        }
        if (!o.getClass().isArray()) {
            appendSafely(sbuf, o);
        } else {
            // check for primitive array types because they
            // unfortunately cannot be cast to Object[]
            if (o instanceof boolean[]) {
                appendBooleanArray(sbuf, (boolean[]) o);
            } else if (o instanceof byte[]) {
                appendByteArray(sbuf, (byte[]) o);
            } else if (o instanceof char[]) {
                appendCharArray(sbuf, (char[]) o);
            } else if (o instanceof short[]) {
                appendShortArray(sbuf, (short[]) o);
            } else if (o instanceof int[]) {
                appendIntArray(sbuf, (int[]) o);
            } else if (o instanceof long[]) {
                appendLongArray(sbuf, (long[]) o);
            } else if (o instanceof float[]) {
                appendFloatArray(sbuf, (float[]) o);
            } else if (o instanceof double[]) {
                appendDoubleArray(sbuf, (double[]) o);
            } else {
                // Any remaining array has a reference component type. seen is passed down so
                // nested arrays share one cycle check.
                appendObjectArray(sbuf, (Object[]) o, seen);
            }
        }
    }

    /**
     * Elements use StringBuffer's primitive append and are separated by ", " with none after the
     * last, so {1, -2} gives [1, -2] and an empty array gives []. The other primitive printers use
     * the same layout.
     */
    private static void appendByteArray(StringBuffer sbuf, byte[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    /**
     * chars are appended as characters, not numeric codes, so {'a', 'b'} gives [a, b].
     */
    private static void appendCharArray(StringBuffer sbuf, char[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    private static void appendDoubleArray(StringBuffer sbuf, double[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    private static void appendFloatArray(StringBuffer sbuf, float[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    private static void appendIntArray(StringBuffer sbuf, int[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    private static void appendLongArray(StringBuffer sbuf, long[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    /**
     * seen holds the object arrays on the current nesting path, keyed by identity because arrays
     * don't override equals or hashCode. An array met again inside itself prints as [...].
     * Removing it after its elements lets the same array appear twice side by side in full. For
     * Object[] a = {1, null} with a[1] = a, the output is [1, [...]].
     */
    private static void appendObjectArray(
            final StringBuffer sbuf, final Object[] a, final Map<Object[], Void> seen) {
        sbuf.append('[');
        if (!seen.containsKey(a)) {
            seen.put(a, null);
            final int len = a.length;
            for (int i = 0; i < len; i++) {
                appendValue(sbuf, a[i], seen);
                if (i != len - 1) {
                    sbuf.append(", ");
                }
            }
            seen.remove(a);
        } else {
            sbuf.append("...");
        }
        sbuf.append(']');
    }

    private static void appendShortArray(StringBuffer sbuf, short[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    private static void appendBooleanArray(StringBuffer sbuf, boolean[] x) {
        sbuf.append('[');
        final int len = x.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(x[i]);
            if (i != len - 1) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
    }

    /**
     * True when the character just before the placeholder at j is a backslash; index 0 has no
     * preceding character.
     */
    static boolean isEscaped(String s, int j) {
        if (j == 0) {
            return false;
        } else {
            return s.charAt(j - 1) == '\\' ? true : false;
        }
    }

    /**
     * Only consulted after isEscaped returned true, so it tests the character two before j, and
     * \\{} counts as double-escaped. The j >= 2 guard keeps charAt in range.
     */
    static boolean isDoubleEscaped(String s, int j) {
        if (j >= 2 && s.charAt(j - 2) == '\\') {
            return true;
        } else {
            return false;
        }
    }

}

/*
 * Stand-in for the NeoX engine, the native code that is not in this project. The shadows beside
 * it take the project's calls into the engine; each call is recorded here and printed.
 */
package com.netease.neox.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Engine {
    /** Every call the engine received, in order, as "Class.method(arg, ...)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Engine() {
    }

    public static void record(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            Object arg = args[i];
            line.append(arg instanceof Object[] ? Arrays.toString((Object[]) arg)
                    : arg instanceof float[] ? Arrays.toString((float[]) arg)
                    : String.valueOf(arg));
        }
        calls.add(line.append(')').toString());
        System.out.println("engine <- " + line);
    }
}

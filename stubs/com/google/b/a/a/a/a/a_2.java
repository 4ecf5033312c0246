package com.google.b.a.a.a.a;

/**
 * Stand-in for an outside error helper (its code is not available): prints the stack trace.
 */
public class a_2 {

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}

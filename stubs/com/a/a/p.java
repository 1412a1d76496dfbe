// Stand-in for Volley's Response under its obfuscated name: the listener (b) and error listener (a) types.
package com.a.a;

public final class p {

    public interface b<T> {
        void a(T response);
    }

    public interface a {
        void a(u error);
    }
}

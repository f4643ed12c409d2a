// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.net;

public interface GenRequestInterceptor<T> {
    void genCompleteBefore(T t);
}

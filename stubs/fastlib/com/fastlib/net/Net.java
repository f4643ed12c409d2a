// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Net {
    String customerRequest();
}

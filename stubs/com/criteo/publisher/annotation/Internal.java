// Stand-in for the Criteo Publisher SDK's marker annotation for fields used by its adapters.
package com.criteo.publisher.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Internal {
    String value();
}

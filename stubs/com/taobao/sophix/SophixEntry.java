/*
 * Stand-in for the Sophix hot-fix SDK's entry annotation. It marks a nested class of the stub
 * application and names the application class that SophixApplication creates as the real
 * application of the process. It is read at run time, so the named class is loaded only when the
 * stub application creates it.
 */
package com.taobao.sophix;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<? extends Application> value();
}

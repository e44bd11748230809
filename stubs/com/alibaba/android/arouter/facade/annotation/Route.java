/*
 * Stand-in for ARouter's @Route annotation. It marks an activity or fragment with the path that
 * ARouter.build(path) opens. Unlike the library's annotation, which is read by an annotation
 * processor at build time, this one is kept at run time, so the ARouter stand-in can find the
 * routes by reading it from the app's classes.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    /**
     * The route path, e.g. "/ModuleUser/ScanActivity".
     */
    String path();
}

/*
 * Callback receiving failure details; WriteFileUtil passes the caught IOException.
 */
package com.renvatia.personal.retrofit.interfaces;

@FunctionalInterface
public interface Error {

    void Error(Object... args);
}

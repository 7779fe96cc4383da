/*
 * Receives a completion message; WriteFileUtil passes the written path.
 */
package com.renvatia.personal.retrofit.interfaces;

@FunctionalInterface
public interface Success {

    void Success(String message);
}

/*
 * Receives progress as bytes read divided by the declared total length.
 */
package com.renvatia.personal.retrofit.interfaces;

@FunctionalInterface
public interface Progress {

    void progress(float progress);
}

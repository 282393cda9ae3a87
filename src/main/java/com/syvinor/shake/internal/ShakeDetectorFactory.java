/*
 * Creates a ShakeDetector that reports to the given listener, so ShakeController gets its detector
 * from outside.
 */
package com.syvinor.shake.internal;

public class ShakeDetectorFactory {
    public ShakeDetector create(ShakeDetector.ShakeListener listener) {
        return new ShakeDetector(listener);
    }
}

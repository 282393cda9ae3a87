/*
 * Holds one z_2 instance, created with the holder and never replaced.
 */
package app.coroutines;

import kotlinx.coroutines.z_2;

public final class CoroutineHolder {
    public final z_2 scope = new z_2();
}

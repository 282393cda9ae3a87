/*
 * Runs one of several jobs chosen by caseId: refreshing a ClassDetailsFragment, sending a header
 * action to the HomeActivity hosting a HomeTabMainFragment, setting up an xf.e_2 instance, or, for
 * ids above 3, calling c_2.c. The setup branch fills the instance's fields from its app and picks
 * a log source name. It then builds an application-info message, sets flag c and resubmits each
 * item queued in b to executor i through z_2 case 4.
 */
package androidx.room

import android.content.Context
import android.content.pm.PackageManager
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.google.firebase.perf.config.`ConfigurationConstants$LogSourceName`
import com.google.protobuf.GeneratedMessageLite
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class w_2(
    @JvmField val caseId: Int,
    @JvmField val target: Any
) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                androidx.appcompat.widget.u_2.l(target)
                throw NullPointerException()
            }

            1 -> {
                ClassDetailsFragment.onAutoRefresh(target as ClassDetailsFragment)
            }

            2 -> {
                // The cast throws when the fragment's activity is null or is not a HomeActivity.
                val homeTabMainFragment = target as HomeTabMainFragment
                (homeTabMainFragment.activity as HomeActivity).handleHeaderAction("home_screen_header")
            }

            // The fields are filled in order because later steps read earlier ones: j must be set
            // before o, l and the version lookup, and k before the log source is chosen.
            3 -> {
                val manager = target as xf.e_2
                val firebaseApp = manager.d
                firebaseApp.a()
                manager.j = firebaseApp.a
                manager.o = manager.j.packageName
                manager.k = com.google.firebase.perf.config.a_2.e()
                val context: Context = manager.j
                val rate = com.google.firebase.perf.util.d_2(100L, 1L, TimeUnit.MINUTES)
                manager.l = xf.c_2(context, rate)
                manager.m = pf.a_2.a()
                val provider = manager.g_3
                val config = manager.k
                // Lazily creates the single LogSourceName instance under a class-wide lock, so
                // concurrent callers share one object; it is read only on the fallback paths
                // below.
                val logSourceName = synchronized(`ConfigurationConstants$LogSourceName`::class.java) {
                    if (`ConfigurationConstants$LogSourceName`.b == null) {
                        `ConfigurationConstants$LogSourceName`.b = `ConfigurationConstants$LogSourceName`()
                    }
                    `ConfigurationConstants$LogSourceName`.b
                }
                // Picks the log source name, falling back to "FIREPERF".
                val logSource: String
                // When of.a_2.a is true, the remote value is never consulted.
                if (of.a_2.a) {
                    logSource = "FIREPERF"
                } else {
                    // The remote fpr_log_source value defaults to -1 and is used only if map c
                    // contains it and maps it to a non-null name, which is also written through
                    // config.c.e under the LogSourceName key.
                    val longValue = config.a.getRemoteConfigValueOrDefault("fpr_log_source", -1L).toLong()
                    val sourceNames: Map<Long, String> = `ConfigurationConstants$LogSourceName`.c
                    if (sourceNames.containsKey(longValue)) {
                        val mapped = sourceNames[longValue]
                        if (mapped != null) {
                            config.c.e("com.google.firebase.perf.LogSourceName", mapped)
                            logSource = mapped
                        } else {
                            // Otherwise the value from config.d is used when b() reports it
                            // present, else "FIREPERF".
                            val stored = config.d(logSourceName)
                            logSource = if (stored.b()) stored.a() else "FIREPERF"
                        }
                    } else {
                        // The same fallback applies when the key is missing from the map.
                        val stored = config.d(logSourceName)
                        logSource = if (stored.b()) stored.a() else "FIREPERF"
                    }
                }
                manager.h = xf.a_2(provider, logSource)
                val appStateMonitor = manager.m
                // Adds a weak reference to xf.e_2.s while holding the lock on d, so the list entry
                // alone does not keep that object reachable.
                synchronized(appStateMonitor.d) {
                    appStateMonitor.d.add(WeakReference(xf.e_2.s))
                }
                val messageBuilder = com.google.firebase.perf.v1.c_2.I()
                manager.n = messageBuilder
                val currentApp = manager.d
                currentApp.a()
                val appIdentifier: String = currentApp.c.b
                messageBuilder.r()
                com.google.firebase.perf.v1.c_2.x(messageBuilder.b, appIdentifier)
                val detailsBuilder: GeneratedMessageLite.a_2<*, *> = com.google.firebase.perf.v1.a_2.D()
                val packageName = manager.o
                // r() is called on a builder before each setter that writes into its b.
                detailsBuilder.r()
                com.google.firebase.perf.v1.a_2.x(detailsBuilder.b as com.google.firebase.perf.v1.a_2, packageName)
                detailsBuilder.r()
                com.google.firebase.perf.v1.a_2.y(detailsBuilder.b as com.google.firebase.perf.v1.a_2)
                val appContext: Context = manager.j
                // A missing package and a null versionName both yield an empty string, so setup
                // continues.
                val versionName: String = try {
                    appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
                } catch (e: PackageManager.NameNotFoundException) {
                    ""
                }
                detailsBuilder.r()
                com.google.firebase.perf.v1.a_2.z(detailsBuilder.b as com.google.firebase.perf.v1.a_2, versionName)
                messageBuilder.r()
                // The details built by p() carry the package name from o, the y() setting and the
                // version name.
                com.google.firebase.perf.v1.c_2.B(
                    messageBuilder.b,
                    detailsBuilder.p() as com.google.firebase.perf.v1.a_2
                )
                // c is set to true before queue b is drained. Items are taken one at a time, and a
                // null poll result is skipped. Each item runs on executor i via z_2 case 4, which
                // calls d with the item's a and b.
                manager.c.set(true)
                while (!manager.b.isEmpty()) {
                    val pending = manager.b.poll()
                    if (pending != null) {
                        manager.i.execute(
                            z_2(
                                4,
                                manager,
                                pending
                            )
                        )
                    }
                }
            }

            else -> {
                // Any caseId above 3 casts target to the shake helper c_2 and passes it to the
                // static c.
                com.syvinor.shake.internal.helpers.c_2.c(target as com.syvinor.shake.internal.helpers.c_2)
            }
        }
    }
}

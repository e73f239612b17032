/*
 * DfxReporter creates collections on demand by kind, acts as a menu callback that ignores every
 * event, and keeps static state for reporting failures. getInstance lazily builds one shared
 * instance and, at that moment, a ReportHandler bound to the looper of a single shared
 * ReporterThread. The two report methods post failure events to that handler as messages; if no
 * handler exists yet, the event is dropped, logged, and a handler is created for later calls.
 * getDmsdpVersion and restoreSavedState are independent helpers that share no state with the rest.
 */
package dfx.reporter

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import app.dalrozo.ReportHandler
import app.refresh.ReporterThread
import com.hihonor.android.app.HiTraceId
import common.types.Logger
import dmsdp.DmsdpContext
import dmsdp.DmsdpLog
import dfx.entry.DfxSendFileFailed
import dfx.entry.DfxServiceShareFailedComm
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import com.google.gson.internal.ObjectConstructor
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap

class DfxReporter(@JvmField val kind: Int) : MenuPresenter.Callback, ObjectConstructor<Any> {

    /**
     * Kind 2 is not 5, so construct gives a ConcurrentHashMap.
     */
    constructor() : this(2)

    // Kind 5 builds a sorted set, every other kind a concurrent map.
    override fun construct(): Any =
        when (kind) {
            5 -> TreeSet<Any>()
            else -> ConcurrentHashMap<Any, Any>()
        }

    override fun onCloseMenu(value: MenuBuilder, flag: Boolean) {}

    /**
     * Returning false tells the menu the submenu open was not handled here.
     */
    override fun onOpenSubMenu(value: MenuBuilder): Boolean = false

    companion object {
        /**
         * Written only inside the synchronized getInstance; volatile lets other threads see the
         * assignment.
         */
        @Volatile
        @JvmField
        var instance: DfxReporter? = null

        @JvmField
        var reportHandler: ReportHandler? = null

        @JvmField
        var traceId: HiTraceId? = null

        @JvmField
        var defaultInstance: DfxReporter? = null

        @JvmStatic
        fun initReportHandler() {
            // The class lock means only one ReporterThread is ever created and started; later
            // calls reuse it. Each call still replaces reportHandler with a new handler.
            val handlerThread =
                synchronized(ReporterThread::class.java) {
                    ReporterThread.instance
                        ?: ReporterThread()
                            .also { thread -> ReporterThread.instance = thread }
                            .apply { start() }
                }
            val handler = handlerThread.looper
            reportHandler = ReportHandler(handler, 3)
        }

        @JvmStatic
        fun getDmsdpVersion(): String? {
            // The context read and the package lookup both run while holding DmsdpContext.lock.
            synchronized(DmsdpContext.lock) {
                try {
                    val ctx = DmsdpContext.context
                    if (ctx != null) {
                        val manager = ctx.packageManager
                        if (manager == null) {
                            DmsdpLog.log("DMSDPAdapterAgent", "getPackageManager null and return.")
                            return null
                        }
                        // Flags 0 fetch basic package info only; a missing package throws
                        // NameNotFoundException, which is caught below and returns null.
                        val info = manager.getPackageInfo("com.hihonor.dmsdp", 0)
                        if (info != null) return info.versionName
                        DmsdpLog.log("DMSDPAdapterAgent", "getPackageInfo null and return.")
                        return null
                    } else {
                        DmsdpLog.log(
                            "DMSDPAdapterAgent",
                            "Instance of DMDSPAdapter already released or have not got yet",
                        )
                        return null
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    DmsdpLog.log(
                        "DMSDPAdapterAgent",
                        "getPackageInfo Exception" + e.localizedMessage,
                    )
                    return null
                }
            }
        }

        /**
         * The companion-level lock stops two threads from both seeing null and creating two
         * instances. The handler is set up only on the first call.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): DfxReporter? {
            if (instance == null) {
                instance = DfxReporter(0)
                initReportHandler()
            }
            return instance
        }

        @JvmStatic
        fun restoreSavedState(inState: Bundle?, outState: Bundle?): SavedStateHandle {
            // With no restored state, a non-null outState is copied entry by entry; otherwise the
            // handle starts empty.
            if (inState == null) {
                return if (outState == null) {
                    SavedStateHandle()
                } else {
                    val state = HashMap<String, Any?>()
                    for (key in outState.keySet()) {
                        state[key] = outState[key]
                    }
                    SavedStateHandle(state)
                }
            }

            val keys = inState.getParcelableArrayList<Parcelable?>("keys")
            val values = inState.getParcelableArrayList<Parcelable?>("values")
            // Throws IllegalStateException when either list is absent or the sizes differ, for
            // example 3 keys and 2 values.
            check(keys != null && values != null && keys.size == values.size) {
                "Invalid bundle passed as restored state"
            }

            // LinkedHashMap keeps the saved key order. A key that is not a String makes the cast
            // throw.
            val contents = LinkedHashMap<String, Any?>()
            keys.indices.forEach { index ->
                contents[keys[index] as String] = values[index]
            }

            return SavedStateHandle(contents)
        }

        @JvmStatic
        fun reportSendFileFailed(event: DfxSendFileFailed) {
            // The fallback runs only when reportHandler is null, so this event is lost and only
            // later calls are delivered.
            reportHandler?.obtainMessage(950021304, event)
                ?.sendToTarget()
                ?: run {
                    Logger.error("DfxReporter", "reportSendFileFailed...sReportHandler is null")
                    initReportHandler()
                }
        }

        @JvmStatic
        fun reportServiceShareCommonFailed(event: DfxServiceShareFailedComm, eventId: Int) {
            // Same as above, but the caller supplies the message code through eventId.
            reportHandler?.obtainMessage(eventId, event)?.sendToTarget() ?: run {
                Logger.warn("DfxReporter", "reportServiceShareCommonFailed...sReportHandler is null, eventId = $eventId")
                initReportHandler()
            }
        }
    }
}

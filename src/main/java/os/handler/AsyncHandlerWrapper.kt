package os.handler

import android.os.Handler

/** Holds the async main-thread handler that MainHandlerFactory creates. */
internal class AsyncHandlerWrapper(@JvmField val handler: Handler)

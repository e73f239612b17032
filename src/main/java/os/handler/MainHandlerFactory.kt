package os.handler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {

    // Stays null when the async main-thread handler cannot be created.
    private var asyncHandler: AsyncHandlerWrapper? =
        runCatching { AsyncHandlerWrapper(createAsyncHandler(Looper.getMainLooper())) }
            .getOrNull()

    /**
     * Written and read across threads, so it is marked volatile to make each update visible
     * without locking.
     */
    @Volatile private var choreographer: Choreographer? = null

    // Calls Handler.createAsync through reflection.
    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler =
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
}

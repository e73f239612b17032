/*
 * Runs a Callable as a FutureTask and, once it completes, hands the outcome to an AppDelegate as a
 * Result.
 */
package async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class ResultFuture extends FutureTask {
    public final AppDelegate callback;
    public ResultFuture(AppDelegate callback, Callable callable){
        super(callable);
        this.callback=callback;
    }
    @Override
    public final void done() {
        AppDelegate callback=this.callback;
        if (!isCancelled()) {
            Result finish;
            try {
                // The callable must return a Result. An interruption or thrown exception is
                // wrapped as an error Result instead, and a cancelled task never reaches the
                // callback.
                finish = (Result) get();
            } catch (InterruptedException|ExecutionException e) {
                finish=new Result(e);
            }
            callback.onResult(finish);
        }
    }

}

/*
 * Carries the outcome of an asynchronous call as either a value or a Throwable; each constructor
 * sets one field and leaves the other null.
 */
package async;

import java.util.Arrays;

public final class Result {
    public final Object value;

    public final Throwable error;
    public Result(Object element){
        value=element;
        this.error=null;
    }
    public Result(Throwable t){
        this.error=t;
        this.value=null;
    }

    public final boolean equals(Object obj) {
        if (this==obj) return true;
        if (obj instanceof Result){
            Result ot0=(Result)obj;
            // Equal non-null values match first; otherwise two errors match when their toString
            // text is equal, so separately created exceptions with the same type and message
            // compare equal.
            if (value!=null&&value.equals(ot0.value)){
                return true;
            }else if (error!=null&&ot0.error!= null){
                return error.toString().equals(ot0.error.toString());
            }else return false;
        }else return false;
    }
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.value, this.error});
    }
}

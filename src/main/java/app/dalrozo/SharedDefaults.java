/*
 * Holds one shared StatusUpdateTask, created with argument 0 when the class loads.
 */
package app.dalrozo;

public abstract class SharedDefaults
{
    public static final StatusUpdateTask instance;
    
    static {
        instance = new StatusUpdateTask(0);
    }
}

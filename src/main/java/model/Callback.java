/*
 * Callback for update events between two TouchListener instances and for the result of a
 * StatusUpdateTask.
 */
package model;

import app.dalrozo.StatusUpdateTask;

import java.util.ArrayList;

public interface Callback {
    void onUpdate(TouchListener source, int value, ArrayList list, TouchListener target);

    void onResult(StatusUpdateTask statusTask, Object devicesAndStatus);
}

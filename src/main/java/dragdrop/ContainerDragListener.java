/*
 * Tracks a drag started from the shown container and, when the drag ends, decides what happens to
 * the container and its file. Enter and exit events toggle manager.dragOutside. The end event acts
 * only if ContainerLongClickListener set manager.dragPending, and then only if the drag left the
 * container. A drop outside closes the container, cancels its timeout and reports the result; a
 * refused drop also resets the manager and deletes the file.
 */
package dragdrop;

import android.os.Handler;
import android.view.DragEvent;
import android.view.View;

import common.types.Logger;
import report.entry.DragFileInsertEntry;
import dfx.reporter.UeReporter;

public final class ContainerDragListener implements View.OnDragListener {
    public final ContainerManager manager;

    public ContainerDragListener(ContainerManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        Logger.logDebug("ContainerManager");
        switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:
                Logger.logInfo("ContainerManager", "onDrag: drag entered.");
                // Entered means the drag is back over the container, so a later end counts as not
                // dragged out.
                manager.dragOutside = false;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Logger.logInfo("ContainerManager", "onDrag: drag exited.");
                manager.dragOutside = true;
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                Logger.logInfo("ContainerManager", "onDrag: drag start.");
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (manager.dragPending) {
                    // Cleared first so that a second end event for the same drag is ignored.
                    manager.dragPending = false;
                    boolean dropResult = event.getResult();
                    if (!manager.dragOutside) {
                        Logger.logWarn("ContainerManager", "dragEndOperate: not drag out, result: " + dropResult);
                    } else {
                        //如果handler存在已发送的超时消息，移除该消息
                        if (manager.handler.hasMessages(ContainerManager.MSG_TIME_OUT)) {
                            manager.handler.removeMessages(ContainerManager.MSG_TIME_OUT);
                        }

                        //清空文本内容
                        manager.txtContent = "";
                        Logger.logInfo("ContainerManager", "dragEndOperate: drag insert success: " + dropResult);
                        manager.removeContainer();
                        String currentName = Logger.getFileName(manager.currentPath);
                        int fileType = Logger.getFileType(currentName);
                        Logger.reportShowDuration(fileType, (int) (System.currentTimeMillis() - manager.showStartTime),
                                0);
                        DragFileInsertEntry entry = new DragFileInsertEntry();
                        entry.deviceType = Logger.getDeviceType();
                        entry.fileType = fileType;
                        // 1 marks a refused or failed drop, 0 an accepted one.
                        entry.dragResult = !dropResult ? 1 : 0;
                        UeReporter.getInstance();
                        Handler handler = UeReporter.reportHandler;
                        if (handler != null) {
                            handler.obtainMessage(24, entry).sendToTarget();
                        } else {
                            Logger.logInfo("UeReporter", "reportDragFileInsertResult...sReportHandler is null");
                            // When no report handler exists yet, this entry is not sent; the
                            // handler is only created for later reports.
                            UeReporter.initReportHandler();
                        }
                        // Only a refused drop deletes the shown file here; an accepted drop leaves
                        // it on disk.
                        if (!dropResult) {
                            ContainerManager.getInstance().reset(manager.context);
                            ContainerManager.getInstance().restart(manager.context, Logger.getPackageName());
                            Logger.deleteFile(manager.currentPath);
                            return true;
                        }
                    }
                } else {
                    Logger.logWarn("ContainerManager", "onDrag: not local app drag end.");
                }
            default:
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the rest of the drag's events.
        return true;
    }
}

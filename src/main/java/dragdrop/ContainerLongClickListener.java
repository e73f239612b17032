/*
 * Starts a system drag when one of the container's three views is long-pressed, with type picking
 * the view. Type 0 drags the shown file's URI from the image view, 1 drags manager.txtContent as
 * plain text from the text view, and any other value drags the file's URI from the file icon. Each
 * branch clears the manager's drag flags first. It then stores whether the drag started in
 * dragPending, which ContainerDragListener reads when the drag ends.
 */
package dragdrop;

import android.content.ClipData;
import android.net.Uri;
import android.view.View;

import com.hihonor.uikit.hndragshadowbuilder.widget.HnDragShadowBuilder;

import common.types.Logger;

public final class ContainerLongClickListener implements View.OnLongClickListener {
    public final ContainerManager manager;

    public final int type;

    public ContainerLongClickListener(ContainerManager manager, int type) {
        this.type = type;
        this.manager = manager;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipData dragData;
        switch (type) {
            case 0:
                Uri imageUri = Logger.getFileUri(manager.context, manager.currentPath);
                // Without a content URI no drag starts and dragPending keeps its old value; the
                // long click is still consumed.
                if (imageUri == null) {
                    Logger.logWarn("ContainerManager", "ImgShowView onLongClick: get uri failed.");
                    return true;
                }
                dragData = ClipData.newUri(manager.context.getContentResolver(), "drag_label_service_share", imageUri);
                HnDragShadowBuilder shadowBuilder = new HnDragShadowBuilder(manager.context, manager.imageView, 1, 0);
                shadowBuilder.setNeedChangeTransparentWhenUnacceptable(true);
                manager.dragOutside = false;
                manager.dragState = 0;
                // dragPending becomes false when the drag could not start, so no end event is
                // acted on.
                manager.dragPending = manager.imageView.startDragAndDrop(dragData, shadowBuilder, null, 259);
                Logger.logInfo("ContainerManager", "ImgShowView onLongClick: startDragAndDrop result: " + manager.dragPending);
                return true;
            case 1:
                // txtContent holds the text last shown; it is emptied after a drag out or a reset.
                dragData = ClipData.newPlainText("drag_label_service_share", manager.txtContent);
                View.DragShadowBuilder txtShadowBuilder = new View.DragShadowBuilder(manager.txtView);
                manager.dragOutside = false;
                manager.dragState = 0;
                manager.dragPending = manager.txtView.startDragAndDrop(dragData, txtShadowBuilder, null, 259);
                Logger.logInfo("ContainerManager", "TxtShowView onLongClick: startDragAndDrop result: " + manager.dragPending);
                return true;
            default:
                Uri uri = Logger.getFileUri(manager.context, manager.currentPath);
                if (uri == null) {
                    Logger.logWarn("ContainerManager", "ImgShowView onLongClick: get uri failed.");
                    return true;
                }
                dragData = ClipData.newUri(manager.context.getContentResolver(), "drag_label_service_share", uri);
                HnDragShadowBuilder builder = new HnDragShadowBuilder(manager.context, manager.fileIconView, 1, 0);
                builder.setNeedChangeTransparentWhenUnacceptable(true);
                manager.dragOutside = false;
                manager.dragState = 0;
                manager.dragPending = manager.fileIconView.startDragAndDrop(dragData, builder, null, 259);
                Logger.logInfo("ContainerManager", "FileIconView onLongClick: startDragAndDrop result: " + manager.dragPending);
                // Unlike the other two branches, this one returns false, so the long click is
                // reported as not consumed.
                return false;
        }
    }
}

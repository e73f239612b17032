/*
 * Handles clicks for several owners, with type choosing how the target is cast and used; a target
 * of another class fails the cast with ClassCastException. Type 0 turns a dialog button press into
 * a copied message plus a dismiss message, and type 1 collapses a toolbar's expanded action view.
 * Type 2 opens the camera activity from a floating window. Type 3 opens a received file and then
 * tears down its container and deletes the file. Type 4, type 5 and any other type act on a dialog
 * or a snack bar activity, mostly by opening the file manager and closing themselves.
 */
package app.sharehandler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import widget.Toolbar;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.deviceserviceshare.controlcenter.ReqOverlayPermissionDialog;
import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;
import com.hihonor.deviceserviceshare.controlcenter.ViewFilesSnackBarActivity;

import common.types.Logger;
import dragdrop.BtnInfoRunnable;
import dragdrop.ContainerManager;
import menu.ExpandableMenuItem;
import widget.ExpandedItemPresenter;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int clickType = this.type;
        Object owner = this.target;
        // Both stay null unless a branch finds a value, so the later null checks can skip the send
        // or the collapse.
        ExpandableMenuItem expandedItem = null;
        Message message = null;
        switch (clickType) {
            case 0:
                NotificationBuilderHelper notificationBuilderHelper = (NotificationBuilderHelper) owner;
                // Only the button that matches the clicked view and has a stored message is used.
                // Message.obtain sends a copy, so the stored message remains available for the
                // next click.
                if (view == notificationBuilderHelper.positiveButton && notificationBuilderHelper.positiveMessage != null) {
                    message = Message.obtain(notificationBuilderHelper.positiveMessage);
                } else if (view == notificationBuilderHelper.negativeButton && notificationBuilderHelper.negativeMessage != null) {
                    message = Message.obtain(notificationBuilderHelper.negativeMessage);
                } else if (view == notificationBuilderHelper.neutralButton && notificationBuilderHelper.neutralMessage != null) {
                    message = Message.obtain(notificationBuilderHelper.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Message 1 with the dialog is sent after every click in this branch, even for a
                // button without its own message, so each press also asks for dismissal.
                notificationBuilderHelper.handler.obtainMessage(1, notificationBuilderHelper.dialog).sendToTarget();
                return;
            case 1:
                ExpandedItemPresenter presenter = ((Toolbar) owner).mExpandedMenuPresenter;
                if (presenter != null) {
                    expandedItem = presenter.expandedItem;
                }
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
            case 2:
                Logger.logInfo("CameraFloatWindowService", "onClick capsule");
                CameraFloatWindowService cameraFloatWindowService = (CameraFloatWindowService) owner;
                Logger.startCameraZenroTixActivity(cameraFloatWindowService.getApplicationContext());
                cameraFloatWindowService.dismissFloatingWindow();
                return;
            case 3:
                ContainerManager containerManager = (ContainerManager) owner;
                Context context = containerManager.context;
                String currentPath = containerManager.currentPath;
                String clickEventTag;
                // The tag only labels the log line and never changes what is opened; an unknown id
                // or a null view logs an empty tag.
                if (view != null) {
                    int id = view.getId();
                    if (id == R.id.img_show_view) {
                        clickEventTag = "ImageView";
                    } else if (id == R.id.txt_show_view) {
                        clickEventTag = "TextView";
                    } else if (id == R.id.file_show_layout) {
                        clickEventTag = "FileView";
                    } else {
                        clickEventTag = "";
                    }
                } else {
                    clickEventTag = "";
                }
                Logger.logInfo("ContainerManager", "processClickEvent: " + clickEventTag);
                String fileName = Logger.extractFileNameFromPath(currentPath);
                String fileSuffix = Logger.getFileSuffix(currentPath);
                // Without a context, a file name and a suffix, nothing is opened and the file is
                // kept.
                if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileSuffix)) {
                    Logger.logWarn("ContainerManager", "processClickEvent: param is null.");
                    return;
                }
                try {
                    // Suffixes are compared exactly, so a suffix returned as ".PNG" or ".jpeg"
                    // takes the file-manager branch instead of the image viewer.
                    if (".jpg".equals(fileSuffix) || ".png".equals(fileSuffix)) {
                        Logger.logInfo("ContainerManager", "processClickEvent: open image file.");
                        Uri imageContentUri = Logger.getImageContentUri(context, fileName);
                        if (imageContentUri == null) {
                            Logger.logError("ContainerManager", "processClickEvent: imgUri is null.");
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(imageContentUri, "image/*");
                        // A new task lets the view activity start from a context that may not be
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Logger.logInfo("ContainerManager", "processClickEvent: open other file.");
                        Logger.tryJumpToFileManager(context, Logger.getFileSavedDir());
                    }
                    // Cleanup runs only after the activity start returned normally: the pending
                    // message 1 is cancelled, the text cleared, the container removed and the file
                    // at currentPath deleted.
                    if (containerManager.handler.hasMessages(1)) {
                        containerManager.handler.removeMessages(1);
                    }
                    containerManager.txtContent = "";
                    containerManager.removeContainer();
                    Logger.deleteFile(containerManager.currentPath);
                    return;
                } catch (FileUriExposedException e) {
                    Logger.logError("ContainerManager", "processClickEvent: catch FileUriExposedException.");
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger.logError("ContainerManager", "processClickEvent: catch ActivityNotFoundException.");
                    return;
                }
            case 4:
                Logger.logInfo("ReqOverlayPermissionDialog", "showViewFilesSnackBar: go to view.");
                ReqOverlayPermissionDialog reqOverlayPermissionDialog = (ReqOverlayPermissionDialog) owner;
                // The file manager is opened at the saved-files directory before the dialog is
                // finished.
                Logger.tryJumpToFileManager(reqOverlayPermissionDialog.dialog, Logger.getFileSavedDir());
                reqOverlayPermissionDialog.finishDialog();
                return;
            case 5:
                ServiceRunningDialog serviceRunningDialog = (ServiceRunningDialog) owner;
                Logger.logInfo("ServiceRunningDialog", "StopButton: onClick, isShowingGuide: " + serviceRunningDialog.isGuideShowing);
                // While the guide is showing, the stop button cancels any pending message 1 and
                // runs BtnInfoRunnable type 1 on the UI thread instead of closing the dialog.
                if (serviceRunningDialog.isGuideShowing) {
                    if (serviceRunningDialog.handler.hasMessages(1)) {
                        serviceRunningDialog.handler.removeMessages(1);
                    }
                    serviceRunningDialog.runOnUiThread(new BtnInfoRunnable(serviceRunningDialog, 1));
                    return;
                }
                // Otherwise state is set to 2, and quitDialog is called with the same value.
                serviceRunningDialog.state = 2;
                serviceRunningDialog.quitDialog(2);
                return;
            // Any type not matched above lands here and must carry a ViewFilesSnackBarActivity as
            // its target.
            default:
                Logger.logInfo("ViewFilesSnackBarActivity", "showViewFilesSnackBar: go to view.");
                ViewFilesSnackBarActivity viewFilesSnackBarActivity = (ViewFilesSnackBarActivity) owner;
                Logger.tryJumpToFileManager(viewFilesSnackBarActivity.activity, Logger.getFileSavedDir());
                viewFilesSnackBarActivity.finish();
                return;
        }
    }
}

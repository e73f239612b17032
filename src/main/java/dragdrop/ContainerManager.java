/*
 * Shows one received file at a time in a small overlay window near the bottom-start corner of the
 * screen. Text files appear as their content, PNG and JPG as a rounded, resized picture, and other
 * types as an icon with the file name. Its public fields are shared state: the drag and long-click
 * listeners read and write dragPending, dragOutside, txtContent and currentPath, and call
 * removeContainer. showContainer replaces any container already shown and deletes that earlier
 * file, then arms a 20-second timeout on a handler running on the manager's own thread; a drag out
 * of the window cancels that timeout.
 */
package dragdrop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import common.types.Logger;
import listener.AttachStateListener;
import app.sharehandler.ClickHandler;
import app.sharehandler.ServiceMessageHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class ContainerManager {
    /**
     * Written only inside the synchronized getInstance; volatile makes the finished object visible
     * to threads that read the field directly.
     */
    public static volatile ContainerManager instance;

    public Context context;
    public boolean initialized = false;
    public WindowManager windowManager;
    /**
     * containerView receives the blur settings and the attach listener, while containerLayout is
     * the view added to and removed from the window. showContainer uses the window manager and all
     * child views but only checks windowManager for null.
     */
    public View containerView;
    public FrameLayout containerLayout;
    public LinearLayout fileLayout;
    public HwImageView imageView;
    public HwTextView txtView;
    public HwTextView fileNameView;
    public HwImageView fileIconView;
    public String txtContent;
    /**
     * Full path of the file being shown; it starts empty and is only replaced once a new file has
     * a non-empty suffix.
     */
    public String currentPath = "";

    //拖拽事件标识
    public boolean dragPending = false;

    /**
     * True only while attachStateListener is added to containerView, so removeContainer removes it
     * exactly once.
     */
    public boolean attachListening = false;

    public boolean hidden = false;

    /**
     * Set only after addView succeeds and cleared by removeContainer; showContainer uses it to
     * tear down the previous container first.
     */
    public boolean containerShowing = false;

    /**
     * True while a drag is outside the container's window; drag enter and exit events flip it.
     */
    public boolean dragOutside = false;

    public int dragState = 0;

    /**
     * 文件展示开始时间
     */
    public long showStartTime;
    /**
     * How often the timeout quit was put off because a drag was pending (ServiceMessageHandler
     * type 11).
     */
    public int dragRetryCount;
    /**
     * Id of the shown container's record in ContainerRecordManager; there is one container.
     */
    public int containerId;

    /**
     * The type argument selects the view in ContainerLongClickListener: 0 is the image, 1 the text
     * and 2 the file icon.
     */
    public final ContainerLongClickListener imageLongClickListener =
            new ContainerLongClickListener(this, 0);

    public final ContainerLongClickListener txtLongClickListener =
            new ContainerLongClickListener(this, 1);

    public final ContainerLongClickListener fileLongClickListener =
            new ContainerLongClickListener(this, 2);

    public final ContainerDragListener dragListener = new ContainerDragListener(this);

    public final AttachStateListener attachStateListener = new AttachStateListener(2, this);

    public final ClickHandler clickListener = new ClickHandler(3, this);

    public HandlerThread handlerThread;
    /**
     * Runs on handlerThread's looper, so MSG_TIME_OUT and other messages are handled off the main
     * thread.
     */
    public ServiceMessageHandler handler;

    /**
     * 展示时长超时消息ID
     */
    static final int MSG_TIME_OUT = 1;

    /**
     * constructor
     *
     */
    public ContainerManager() {
        this.handlerThread = new HandlerThread("ContainerManagerHandlerThread");
        this.handlerThread.start();
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that is not alive.
        this.handler = new ServiceMessageHandler(this, this.handlerThread.getLooper(), 11);
    }

    /**
     * getInstance
     *
     * @return ContainerManager
     */
    public static synchronized ContainerManager getInstance() {
        if (instance == null) {
            instance = new ContainerManager();
        }
        return instance;
    }

    /**
     * removeImageContainer
     *
     */
    public void removeContainer() {
        // Does nothing when the window manager or the layout was never set.
        if (windowManager != null && containerLayout != null) {
            Logger.logInfo("ContainerManager", "removeImageContainer: remove, setAttachListener: "
                    + attachListening);
            if (attachListening) {
                // The attach listener is removed before removeView, so its detach callback does
                // not run for this removal.
                containerView.removeOnAttachStateChangeListener(attachStateListener);
                attachListening = false;
            }
            // removeView throws IllegalArgumentException when the layout is not attached;
            // containerShowing is cleared either way.
            try {
                windowManager.removeView(containerLayout);
            } catch (IllegalArgumentException e) {
                Logger.logError("ContainerManager", "removeImageContainer: catch IllegalArgumentException.");
            }
            containerShowing = false;
        } else {
            Logger.logWarn("ContainerManager", "removeImageContainer: param is null.");
            return;
        }
    }

    /**
     * After a drop the target refused: the drag flags are cleared, so the next long press starts
     * a fresh drag. The shown path is kept; the caller still deletes that file.
     */
    public void reset(Context context) {
        Logger.logInfo("ContainerManager", "reset.");
        dragPending = false;
        dragOutside = false;
        dragState = 0;
        txtContent = "";
    }

    /**
     * Follows reset. The container and its timeout are already gone, so nothing is left to stop;
     * the next received file shows the container again.
     */
    public void restart(Context context, String packageName) {
        Logger.logInfo("ContainerManager", "restart: " + packageName);
    }

    public void setWindowParams(int height, int width) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = height;
        params.width = width;
        // With START|BOTTOM gravity, x and y are offsets from the bottom-start corner: 24 dp in
        // and 64 dp up.
        int marginLeft = Logger.dpToPx(context, 24.0f);
        int marginBottom = Logger.dpToPx(context, 64.0f);
        params.x = marginLeft;
        params.y = marginBottom;
        Logger.logInfo("ContainerManager", "getContainerLayoutParams: height = " + height
                + ",width: " + width + ", marginLeft: " + marginLeft + ", marginBottom: "
                + marginBottom + ", 1dp->px: " + Logger.dpToPx(context, 1.0f));
        params.gravity = Gravity.START | Gravity.BOTTOM;
        // Touches outside the small window reach the apps behind it, and the window is told of
        // those outside touches.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSPARENT;
        // An application overlay, so showing the container needs the overlay permission.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        if (WindowManagerEx.getBlurFeatureEnabled()) {
            Logger.logInfo("ContainerManager", "setWindowParams: set blur.");
            WindowManagerEx.LayoutParamsEx ex = new WindowManagerEx.LayoutParamsEx(params);
            ex.addHwFlags(0x02000000);
            boolean isDarkMode;
            if (context == null) {
                Logger.logWarn("CommonUtils", "isInDarkMode: context is null.");
                isDarkMode = false;
            } else {
                // Masks the night-mode bits of uiMode; 32 means night mode is on.
                int uiMode = context.getResources().getConfiguration().uiMode & 0x30;
                Logger.logInfo("CommonUtils", "isInDarkMode: uiMode: " + uiMode);
                isDarkMode = uiMode == 32;
            }
            ex.setBlurStyle(isDarkMode ? 6 : 2);
            // The background is made transparent so the blur shows through.
            containerView.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ViewEx.setBlurEnabled(containerView, true);
            ViewEx.setBlurCornerRadius(containerView, 8, 8);
            WindowManagerEx.setBlurEnabled(containerView, true);
            // The attach listener is only added when blur is enabled, and attachListening records
            // that for removeContainer.
            containerView.addOnAttachStateChangeListener(attachStateListener);
            attachListening = true;
        } else {
            Logger.logWarn("ContainerManager", "setWindowParams: not support blur.");
        }

        try {
            windowManager.addView(containerLayout, params);
        } catch (WindowManager.BadTokenException e) {
            Logger.logError("ContainerManager", "setWindowParams: catch BadTokenException.");
            // On a failed add, containerShowing stays false, so the next showContainer does not
            // try to remove this layout.
            return;
        }
        containerShowing = true;
    }

    /**
     * 显示指定文件名的文件内容
     *
     * @param fileName 文件名
     */
    public void showContainer(String fileName) {
        if (windowManager == null) {
            Logger.logError("ContainerManager", "showContainer: has not int.");
            return;
        }

        // A file that fails checkFile leaves the current container and its timeout as they are.
        if (!Logger.checkFile(context, fileName)) {
            return;
        }

        String filePath = Logger.getShareDir(context) + "/" + fileName;
        Logger.logInfo("ContainerManager", "showContainer: " + fileName + ", mViewShowing = "
                + containerShowing);

        //如果容器内容正在展示，先重置一下状态
        if (containerShowing) {
            // The old container's timeout is cancelled, its window removed, its file deleted and
            // its showing time reported with code 2, all before the new file is handled.
            if (handler.hasMessages(MSG_TIME_OUT)) {
                handler.removeMessages(MSG_TIME_OUT);
            }
            removeContainer();
            String currentName = Logger.getFileName(currentPath);
            Logger.deleteFile(currentPath);
            Logger.reportShowDuration(Logger.getFileType(currentName),
                    (int) (System.currentTimeMillis() - showStartTime), 2);
        }

        String suffix = Logger.getFileSuffix(filePath);
        // No suffix means nothing new is shown, though a container that was showing has already
        // been removed.
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        // The start time is taken here and used for the duration reports made when the container
        // is replaced or dragged out.
        showStartTime = System.currentTimeMillis();
        currentPath = filePath;

        //重置所有子view的状态
        txtView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);

        if (".txt".equals(suffix)) {
            int height = 0;
            int width = 0;
            String content;
            // filePath always contains a slash, so only a null context leads to the else branch.
            if (context != null && !TextUtils.isEmpty(filePath)) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(new File(filePath)));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        // A newline is appended after every line, so a file holding a, newline, b
                        // becomes "a\nb\n". Read errors are logged, and whatever was read before
                        // them is still used.
                        builder.append("\n");
                    }
                } catch (FileNotFoundException e) {
                    Logger.logError("FileUtils", "readStrFromUri: catch FileNotFoundException.");
                } catch (SecurityException e) {
                    Logger.logError("FileUtils", "readStrFromUri: catch SecurityException.");
                } catch (IOException e) {
                    Logger.logError("FileUtils", "readStrFromUri: catch IOException.");
                } finally {
                    Logger.closeQuietly(reader);
                }
                content = builder.toString();
            } else {
                Logger.logError("FileUtils", "readStrFromUri: param is null");
                content = "";
            }
            // Empty or whitespace-only text is shown like an unknown file, with the generic icon
            // and the file name.
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                txtContent = content;
                txtView.setText(content);
                //关闭回退行距
                txtView.setFallbackLineSpacing(false);
                txtView.setVisibility(View.VISIBLE);
                Logger.logInfo("ContainerManager", "showTxtLayout: txt content len: " + content.length());
                height = Logger.dpToPx(context, 125.0f);
                width = Logger.dpToPx(context, 120.0f);
            } else {
                fileIconView.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.ic_unknown_file));
                fileNameView.setText(fileName);
                fileLayout.setVisibility(View.VISIBLE);
                Logger.logWarn("ContainerManager", "showTxtLayout: txt content is empty.");
                height = Logger.dpToPx(context, 146.0f);
                width = Logger.dpToPx(context, 116.0f);
            }
            setWindowParams(height, width);
        } else if (".png".equals(suffix) || ".jpg".equals(suffix)) {
            // decodeFile returns null for data it cannot decode; such a file is not shown.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                Logger.logError("ContainerManager", "showImageLayout: decode bitmap failed.");
                return;
            }
            int bitmapH = bitmap.getHeight();
            int bitmapW = bitmap.getWidth();
            float radio = bitmapH * 1.0f / bitmapW;
            // Worked example: a 1000 wide, 500 high bitmap gives ratio 0.5, so height is 120 and
            // width is 120/0.5 = 240, capped to 214 dp. A square bitmap gives 120 by 120, and a
            // 500 wide, 1500 high one gives width 120 and height 360, capped to 214.
            int imgRealHeight = radio < 1.0f ? 120 : (int) (radio * 120.0f);
            int imgRealWidth = radio > 1.0f ? 120 : (int) (120.0f / radio);
            imgRealHeight = Math.min(imgRealHeight, 214);
            imgRealWidth = Math.min(imgRealWidth, 214);
            int containerHeight = Logger.dpToPx(context, imgRealHeight);
            int containerWidth = Logger.dpToPx(context, imgRealWidth);
            Logger.logInfo("ContainerManager", "showImageLayout: bitmapH:" + bitmapH + ", bitmapW: "
                    + bitmapW + ", radio: " + radio + ", imgRealHeight: " + imgRealHeight
                    + ", imgRealWidth: " + imgRealWidth + ", containerHeight: " + containerHeight
                    + ", containerWidth: " + containerWidth);
            int cornerRadius = Logger.dpToPx(context, 4.0f);
            // The bitmap is scaled to exactly the container's pixel size, so it fills the window.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, containerWidth, containerHeight, true);
            Resources resources = context.getResources();
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(resources, scaledBitmap);
            float radius = cornerRadius;
            Paint paint = roundedDrawable.getPaint();
            //圆角半径变化时更新着色器
            roundedDrawable.setCornerRadius(radius);
            paint.setAntiAlias(true);
            roundedDrawable.invalidateSelf();
            imageView.setImageDrawable(roundedDrawable);
            imageView.setVisibility(View.VISIBLE);
            setWindowParams(containerHeight, containerWidth);
        } else {
            Resources resources = context.getResources();
            int id = R.drawable.ic_unknown_file;
            // suffix is non-empty here, so the switch never sees null; unlisted suffixes keep the
            // generic icon.
            switch (suffix) {
                case ".pdf":
                    id = R.drawable.ic_pdf_file;
                    break;
                case ".zip":
                    id = R.drawable.ic_zip_file;
                    break;
                case ".html":
                    id = R.drawable.ic_html_file;
                    break;
                case ".xlsx":
                    id = R.drawable.ic_excel_file;
                    break;
                default:
                    Logger.logError("FileUtils", "getFileTypeResId: unknown type: " + suffix);
                    break;
            }
            fileIconView.setImageDrawable(resources.getDrawable(id));
            fileNameView.setText(fileName);
            fileLayout.setVisibility(View.VISIBLE);
            Logger.logInfo("ContainerManager", "showFileLayout: suffix: " + suffix);
            setWindowParams(Logger.dpToPx(context, 146.0F), Logger.dpToPx(context, 116.0F));
        }

        // Any earlier timeout is removed first so only one is pending; the new one fires 20000 ms
        // after this show.
        if (handler.hasMessages(MSG_TIME_OUT)) {
            handler.removeMessages(MSG_TIME_OUT);
        }
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 20000);
    }
}

/*
 * Uses reflection on the framework's ActivityThread to find the running Application and to count
 * activity records whose mStopped flag is false. It also registers the shared lifecycleCallbacks
 * object with that Application, at most once per package name. countActivities reads the
 * mActivities map and hands it to countNotStoppedActivities. registerLifecycleCallbacks gets the
 * Application from getCurrentApplication, and notifyServerCreated only forwards to it. Reflection
 * failures are logged under TAG and become 0 or null instead of being thrown. The class has only
 * static members.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;

public abstract class ApplicationHelper {
    final static String TAG = "ApplicationHelper";
    /**
     * Package names that already have lifecycleCallbacks registered; in this class only
     * registerLifecycleCallbacks reads or writes it, while holding the class lock.
     */
    public static final HashSet<String> registeredPackages = new HashSet<String>();
    /**
     * One shared callbacks instance, registered as the same object with every Application this
     * class hooks.
     */
    public static final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();
    /**
     * Returns 0 when the class, method or field cannot be reached, or when mActivities is not a
     * Map.
     */
    public static int countActivities(){
        int activities = 0;
        try{
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            // Lifts Java access checks so the non-public field can be read.
            activitiesField.setAccessible(true);
            Object activitiesObject = activitiesField.get(activityThread);
            if(activitiesObject instanceof Map){
                Map activities_ = (Map)activitiesObject;
                activities = countNotStoppedActivities(activities_);
            }else{
                Log.e(TAG, "get current thread error: not Map");
            }
        }catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchFieldException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }
        return activities;
    }
    // Counts the activities whose mStopped flag is false; returns 0 if any record cannot be read
    public static int countNotStoppedActivities(Map activities){
        int count = 0;
        try {
            for(Object entryObj : activities.entrySet()){
                Map.Entry entry = (Map.Entry)entryObj;
                Object value = entry.getValue();
                // getDeclaredField searches only the runtime class of the record, not its
                // superclasses.
                Field activityField = value.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Object activityObj = activityField.get(value);
                Activity activity;
                // A null activity also fails instanceof, and the early return drops any count
                // already gathered.
                if(activityObj instanceof Activity){
                    activity = (Activity)activityObj;
                }else{
                    Log.e(TAG, "get activity error: not Activity");
                    return 0;
                }
                // Field.get boxes a primitive boolean into a Boolean, so the check below passes
                // for that field type.
                Field mStoppedField = Activity.class.getDeclaredField("mStopped");
                mStoppedField.setAccessible(true);
                Object isStoppedObj = mStoppedField.get(activity);
                if(isStoppedObj instanceof Boolean){
                    // For example, three records with mStopped false, true, false give a count of
                    // 2.
                    if(!((Boolean)isStoppedObj).booleanValue()){
                        ++count;
                    }
                }else{
                    Log.e(TAG, "get boolean error: not Boolean");
                    return 0;
                }
            }
        } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // After a reflection exception the count gathered before the failing record is
            // returned.
            Log.e(TAG, "get current application error: " + e.getMessage());
        }
        return count;
    }
    /**
     * Returns null after a reflection failure or when getApplication yields something that is not
     * an Application, including null.
     */
    public static Application getCurrentApplication(){
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object application = activityThreadClass.getMethod("getApplication").invoke(activityThread);
            if (application instanceof Application) {
                return (Application) application;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }
        return null;
    }
    /**
     * Synchronized on the class, so the contains check, the registration and the add run as one
     * step, and concurrent callers cannot register twice for one package.
     */
    public static synchronized void registerLifecycleCallbacks(){
        Application app = getCurrentApplication();
        String packageName = "";
        if(app != null){
            packageName = app.getPackageName();
        }else{
            Log.e(TAG, "registerActivityLifecycleCallback: getCurrentApplication failed");
            return;
        }
        // A repeat call for an already recorded package returns here and adds no second
        // registration.
        if (registeredPackages.contains(packageName)) {
            return;
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The package is recorded only after registration succeeds, so an exception thrown during
        // registration leaves it unrecorded.
        registeredPackages.add(packageName);
    }

    /**
     * Called once a session server was created: from then on the app's activity lifecycle steers
     * the traffic class of its sessions.
     */
    public static void notifyServerCreated() {
        registerLifecycleCallbacks();
    }
}

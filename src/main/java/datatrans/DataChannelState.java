/*
 * Implements ChannelOwner on top of a session server. The constructor fills a ProxySession with
 * fixed package, session and service names plus a root directory from Logger, and starts the
 * server through SessionProxy only when that directory is available; otherwise initSessionServer
 * can be called later to retry with the same settings. Each send runs on its own new thread
 * through FileSendTask or SendDataTask using the shared session. One RecvCallback is held at a
 * time, and deInit unbinds the remote service, stops the server and clears the callback.
 */
package datatrans;

import android.content.Context;
import android.text.TextUtils;

import app.privacy.ServiceShareReceiver;
import app.transfer.channel.TransChannel;

import channel.ChannelOwner;
import channel.RecvCallback;

import common.types.Logger;

import proxy.ProxySession;

import java.util.concurrent.CopyOnWriteArraySet;

import magiclink.service.FileSendTask;
import magiclink.service.SendDataTask;
import magiclink.service.SessionProxy;

public final class DataChannelState implements ChannelOwner {
    /**
     * True only after SessionProxy.initSessionServer reported success; deInit resets it to false.
     */
    public boolean initialized;
    public Context context;
    public final CopyOnWriteArraySet<DataTransHolder> listeners;

    /**
     * Built around this object and passed to the session as its manager.
     */
    public final TransChannel listener;
    public ProxySession config;
    public RecvCallback receiver;
    public ServiceShareReceiver channelConfig;

    /**
     * When context or channelConfig is null, only the listener set and listener are created, and
     * config stays null.
     */
    public DataChannelState(Context context,ServiceShareReceiver channelConfig){
        this.listeners=new CopyOnWriteArraySet<>();
        this.listener=new TransChannel(this);
        this.initialized=false;
        if (context!=null&&!TextUtils.isEmpty("com.hihonor.crossdeviceserviceshare.deviceserviceshare")&&!TextUtils.isEmpty("com.hihonor.crossdeviceserviceshare.deviceserviceshare")&&channelConfig!=null){
            this.context=context;
            this.config=new ProxySession();
            ProxySession session=this.config;
            session.pkgName="com.hihonor.crossdeviceserviceshare";
            session.sessionName="com.hihonor.crossdeviceserviceshare.deviceserviceshare";
            session.peerSessionName="com.hihonor.crossdeviceserviceshare.deviceserviceshare";
            session.rootDir= Logger.getFileRootPath(context);
            session.manager=this.listener;
            session.remoteServiceName="com.hihonor.deviceserviceshare.DeviceServiceShareService";
            this.channelConfig=channelConfig;
            // An empty root path defers server start to initSessionServer instead of failing the
            // constructor, so initialized stays false.
            if (!TextUtils.isEmpty((String)this.config.rootDir)){
                this.initialized= SessionProxy.initSessionServer(this.config);
            }else Logger.logWarn("DataTransChannel","getRootRecPath failed, initSessionServer delay.");
        }else {
            Logger.logWarn("DataTransChannel","DataTransChannel: param is null.");
        }
    }

    /**
     * Returns at once when already initialized. Otherwise it reuses the existing config or creates
     * one, rewrites the same fields as the constructor with a fresh root path, and tries the
     * server again. The result is the current initialized flag.
     */
    public final boolean initSessionServer(Context context){
        if (initialized){
            Logger.logInfo("DataTransChannel","tryInitSessionServer: has created.");
        }else {
            if (context==null||TextUtils.isEmpty("com.hihonor.crossdeviceserviceshare.deviceserviceshare")||TextUtils.isEmpty( "com.hihonor.crossdeviceserviceshare.deviceserviceshare")){
                Logger.logWarn("DataTransChannel","tryInitSessionServer: param is null.");
            }else {

                Logger.logInfo("DataTransChannel","tryInitSessionServer.");
                if (config==null){
                    config=new ProxySession();
                }
                ProxySession config= this.config;
                config.pkgName="com.hihonor.crossdeviceserviceshare";
                config.sessionName="com.hihonor.crossdeviceserviceshare.deviceserviceshare";
                config.peerSessionName="com.hihonor.crossdeviceserviceshare.deviceserviceshare";
                config.rootDir=Logger.getFileRootPath(context);
                config.manager=listener;
                config.remoteServiceName="com.hihonor.deviceserviceshare.DeviceServiceShareService";
                if (!TextUtils.isEmpty((String)this.config.rootDir)){
                    this.initialized= SessionProxy.initSessionServer(this.config);
                }else Logger.logWarn("DataTransChannel","tryInitSessionServer: getRootRecPath failed.");

            }
        }

        return initialized;
    }

    @Override
    public boolean registerReceiver(RecvCallback callback) {
        if (callback==null){
            Logger.logError("DataTransChannel","registerRecvCb: receiver is null.");
            return false;
        }
        // Only one receiver is kept; a later registration replaces the earlier one.
        this.receiver=callback;
        return true;
    }
    @Override
    public int sendBytesTo(String dev, int fromType, byte[] data){
        if (data!=null&&data.length>0&&!TextUtils.isEmpty(dev)){
            new Thread(new FileSendTask(data,dev,config,fromType,1)).start();
        }else Logger.logWarn("DataTransChannel","sendByte: param is null.");
        return 0;
    }

    @Override
    public int sendBytes(byte[] data,String target){
        if (data==null||data.length<=0||TextUtils.isEmpty(target)){
            Logger.logWarn("DataTransChannel","sendByte: param is null.");
        }else new Thread(new SendDataTask(data,target,config)).start();
        return 0;
    }
    @Override
    public void deInit(RecvCallback callback){
        // The callback argument is not consulted. The stored receiver is cleared regardless, and
        // the server is only stopped when a config was built.
        if (config!=null){
            SessionProxy.unbindSessionService("com.hihonor.deviceserviceshare.DeviceServiceShareService");
            SessionProxy.deInitSessionServer(config);
            this.initialized=false;
        }

        Logger.logInfo("DataTransChannel","deInit.");
        this.receiver=null;
    }

}

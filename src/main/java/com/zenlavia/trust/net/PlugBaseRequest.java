/*
 * Common request fields for this SDK's calls. The constructor fills device model, network state, a
 * time string, app and container ids looked up by key, the public key name, the debug flag and the
 * device id. All of it runs in one try, so a failure at any step logs the trace and leaves that
 * field and every later one at its default, null or false.
 */
package com.zenlavia.trust.net;

import android.os.Build;

import com.zenlavia.libnetwork.BaseRequest;
import com.zenlavia.trust.PlugManager;

import org.synebex.plugin.AppConfig;
import org.synebex.plugin.PathConfig;
import org.synebex.plugin.PlugUtils;
import org.synebex.plugin.UuidManager;

public class PlugBaseRequest extends BaseRequest{

    public PlugBaseRequest() {
        super();
        try {
            // Joins maker and model with an underscore, so maker M and model X1 give "M_X1".
            this.model = Build.MANUFACTURER + "_" + Build.MODEL;
            this.network = PlugUtils.getNetworkState(PlugManager.getInstance().getContext());
            // The cast makes the call pick the String overload of getStringValue.
            this._time = PlugUtils.getStringValue((String)null);
            // app_id and container_id are looked up by the keys "zenlavia_appid" and
            // "zenlavia_containerid".
            this.app_id = PlugUtils.getStringByKey(PlugManager.getInstance().getContext(), "zenlavia_appid");
        	this.setPublicKey(AppConfig.publicKeyName); 
        	// debug is copied once from AppConfig here; setDebug can override it for a single
        	// request.
        	this.debug = AppConfig.debugEnabled;
        	// device_id is the SDK's uuid. Without one initUuid is called and device_id stays
        	// null in this constructor.
        	if (PathConfig.uuid != null) {
				this.device_id = PathConfig.uuid;
			} else {
				UuidManager.initUuid(PlugManager.getInstance().getContext(), AppConfig.publicKeyName);
			}
        	// container_id is read after the uuid step, so an exception in initUuid leaves it
        	// null.
        	this.container_id = PlugUtils.getStringByKey(PlugManager.getInstance().getContext(), "zenlavia_containerid");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // android应用app id
    private String app_id;

    // android应用container_id

    private String container_id;

    // 设备唯一id
    protected String device_id = null;

    // 设备型号
    protected String model = null;

    // 网络状态
    protected String network = null;

    // 经纬度
    protected String latitude = null;

    // 当前时间
    protected String _time = null;

    // 标识
    protected String sign = null;

    /**
     * Starts false and is overwritten in the constructor unless an earlier step throws.
     */
    private boolean debug = false;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getContainer_id() {
		return container_id;
	}

	public void setContainer_id(String container_id) {
		this.container_id = container_id;
	}

	public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}

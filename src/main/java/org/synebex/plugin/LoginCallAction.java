package org.synebex.plugin;

import android.content.Intent;

import com.example.apkplug.LoginActivity;
import com.example.bundleservice1.MainActivity;

import org.zenlavia.Bundle.bundlerpc.ObjectPool;
import org.zenlavia.Bundle.bundlerpc.functions.Action2;

/**
 * Remote login entry: call casts its two arguments and opens the login screen.
 */
public class LoginCallAction implements Action2 {
    final MainActivity activity;

    public LoginCallAction(MainActivity activity) {
        this.activity = activity;
    }

    public void login(UserInfo userInfo, Action2<UserInfo,String> callback1){
        System.err.println("userBean : "+userInfo.getUserName());
        userInfo.setNickname("张三");
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        // Required because the activity is started with an explicit new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The callback is wrapped in an ObjectPool so it can be passed as an intent extra.
        intent.putExtra("callback",new ObjectPool(callback1));
        activity.startActivity(intent);
    }

    @Override
    public void call(Object a, Object b) {
        // The first argument must be a UserInfo and the second an Action2, or the cast throws.
        login((UserInfo)a,(Action2<UserInfo, String>) b);
    }
}

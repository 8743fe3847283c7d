/*
 * Shows the new-version guide screen and records, in a private preferences file, which app
 * versions have already shown it. Callers first ask isFirstEnter, which also marks the current
 * version as seen, then call open. The boolean passed to open travels as an intent extra under
 * EnterMainActivity, and NewVersionFragment reads it from its host activity's intent. The static
 * context and preferences are taken from the Core singleton when the class loads, so every static
 * method works without an activity instance.
 */
package com.jalsania.projectA.qq.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;
import com.jalsania.projectA.qq.core.Core;

public class NewVersionActivity extends BaseActivity{
    public static final String EnterMainActivity = "enterMainActivity";
    public static final String ShareFilename = "new_version";

    /**
     * Used only as a prefix: the version name is appended, so each version gets its own flag.
     */
    public static final String IsFirstVisitKey = "isFirstVisit";
    
    /**
     * Resolved at class-load time, so Core must already hold its application context before any
     * member of this class is touched.
     */
    private static Context context = Core.getInstance().getApplicationContext();
    private static SharedPreferences sharePreferencences = context.getSharedPreferences(ShareFilename, Context.MODE_PRIVATE);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_version_main);
        getSupportActionBar().hide();
    }
    
    /**
     * With isLogin true the guide's enter button starts HomeActivity before finishing; with false
     * it only finishes.
     */
    public static void open(Context context, boolean isLogin){
        Intent intent = new Intent(context, NewVersionActivity.class);
        intent.putExtra(EnterMainActivity, isLogin);
        context.startActivity(intent);
    }

    public static void open(Context context){
        open(context, false);
    }
    
    /**
     * 重置首次访问状态
     */
    public static void clearSharedPreferences(){
        // Clearing every key makes the next isFirstEnter return true for any version.
        Editor editor = sharePreferencences.edit();
        editor.clear();
        editor.commit();
    }
    
    
    /**
     * Returns true once per version name and false afterwards, because a true result is
     * immediately written back as false.
     */
    public static boolean isFirstEnter(){
        boolean res = true;
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays empty and the key is the bare prefix.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, version "2.1" reads key "isFirstVisit2.1", and an absent key defaults to
        // true.
        res = sharePreferencences.getBoolean(IsFirstVisitKey + versionName, true);
        if(res){
            Editor editor = sharePreferencences.edit();
            editor.putBoolean(IsFirstVisitKey + versionName, false);
            // commit writes synchronously, so a call right after this already sees false.
            editor.commit();
        }
        return res;
    }

}

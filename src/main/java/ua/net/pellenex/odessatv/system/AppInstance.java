/*
 * Holds one shared AppInstance that keeps data handed between screens (current shows, channels
 * grouped under string keys, a program path and a vote address) and offers device helpers. Callers
 * get the object through getInstance, store values with the setters and read them back with the
 * getters; a getter returns null until its setter has run. The helpers log, show toasts, check
 * connectivity, classify the screen size and test whether a package is installed.
 */
package ua.net.pellenex.odessatv.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import ua.net.pellenex.odessatv.retrofit.model.Channel;
import ua.net.pellenex.odessatv.retrofit.model.CurShow;

public class AppInstance {
    private static AppInstance instance;

    private List<CurShow> curShowList;
    private Map<String, List<Channel>> genreListArray;
    private String tvProgramPath;
    private String voteAddres;
    private static boolean isDebag = true;

    private static String logKey = "log";

    public static AppInstance getInstance() {
        // The instance is created on first call and then reused, so every caller sees the same
        // stored values.
        if (instance == null) {
            instance = new AppInstance();
            return instance;
        }
        return instance;
    }

    public void log(String msg) {
        // Messages reach logcat under the "log" tag only while isDebag is true.
        if (isDebag)
            Log.d(logKey, msg);
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }

    public boolean checkNetworkConnection(Context context){
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null result means there is no active network; a network that is still connecting also
        // counts as connected.
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
            isConnected = true;
        }
        return  isConnected;
    }

    public void setGenreListArray(Map<String, List<Channel>> genreListArray) {
        this.genreListArray = genreListArray;
    }

    public Map<String, List<Channel>> getGenreListArray() {
        return genreListArray;
    }

    public void setTvProgramPath(String tvProgramPath) {
        this.tvProgramPath = tvProgramPath;
    }

    public String getTvProgramPath() {
        return tvProgramPath;
    }

    public String getVoteAddres() {
        return voteAddres;
    }

    public void setVoteAddres(String voteAddres) {
        this.voteAddres = voteAddres;
    }

    public List<CurShow> getCurShowList() {
        return curShowList;
    }

    public void setCurShowList(List<CurShow> curShowList) {
        this.curShowList = curShowList;
    }

    public String getTypeDevice(Context context){

        // The context must be an Activity, because the cast needs its window manager.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context)
        .getWindowManager().getDefaultDisplay().getMetrics(dm);

        // screen diagonal in inches
        float x = (dm.heightPixels / dm.ydpi) * (dm.heightPixels / dm.ydpi);
        float y = (dm.widthPixels / dm.xdpi) * (dm.widthPixels / dm.xdpi);
        // Each side in inches is pixels divided by dpi, for example 1080/480 = 2.25 and 1920/480 =
        // 4, giving a diagonal of sqrt(5.0625 + 16) ≈ 4.59, which is a Phone.
        double screenInches = Math.sqrt(y + x);


        if (screenInches >= 6.5){
            return "Tablet";
        }
        else{
            return "Phone";
        }
    }

    public boolean isPackageInstalled(Context context,  String packagename) {
        PackageManager pm = context.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(packagename);

        // A package with no launcher entry returns false here, even if it is installed.
        if (i == null) return false;



        List<ResolveInfo> list = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public boolean isAppInstalled(Context context, String appPackageName) {

        boolean resault = false;
        PackageManager pm= context.getPackageManager();

        try {
            // This call throws NameNotFoundException when the package is absent, so reaching the
            // next line means it is installed, with or without a launcher entry.
            pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            resault = true;

        } catch (PackageManager.NameNotFoundException e) {

            resault = false;

        }

        return resault;
    }
}

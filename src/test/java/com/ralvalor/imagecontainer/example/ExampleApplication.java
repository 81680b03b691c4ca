package com.ralvalor.imagecontainer.example;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.ralvalor.eoa.facadeservice.FacadeServiceManager;
import com.ralvalor.eoa.facadeservice.MainFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Plays the app that includes the library: at start it initialises ARouter and registers its
 * MainFacade as "main_facade".
 */
public class ExampleApplication extends Application {

    /** The app's favourites store: one {type, content, personName} per addFavorite call. */
    public final List<Object[]> favorites = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // On a device ARouter finds its route tables by scanning the dex; Robolectric has none, so
        // the app hands it their names the way ARouter's own cache keeps them after a scan.
        String routes = Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(
                            routes + "Root$$imagecontainer", routes + "Providers$$imagecontainer",
                            routes + "Root$$arouterapi", routes + "Providers$$arouterapi")))
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);

        FacadeServiceManager.getInstance().registerFacade("main_facade", new MainFacade() {
            @Override
            public void addFavorite(int type, String content, String personName) {
                favorites.add(new Object[]{type, content, personName});
            }
        });
    }
}

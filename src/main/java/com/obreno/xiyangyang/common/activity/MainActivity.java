/*
 * Hosts the two-tab home screen, a ViewPager holding an index page and a personal page, switched
 * by bottom buttons without animation. Once prepared, it asks one version source for updates and
 * falls back to a second when the first reports no newer build or fails. On Android 8.0+ without
 * install permission, it keeps the version in mResponseVersion and opens the unknown-sources
 * settings screen; onActivityResult then shows the update dialog if permission was granted. The
 * repay button label follows an advertising config that is fetched at start, on each page
 * selection and on login changes.
 */
package com.obreno.xiyangyang.common.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fastlib.adapter.CommonFragmentViewPagerAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.fastlib.app.module.FastActivity;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.ContextHolder;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.UserManager;
import com.obreno.xiyangyang.account.activity.LoginActivity;
import com.obreno.xiyangyang.account.fragment.MeFragment;
import com.obreno.xiyangyang.app.AppApplication;
import com.obreno.xiyangyang.app.UpdateDialog;
import com.obreno.xiyangyang.common.model.CommonInterface_G;
import com.obreno.xiyangyang.common.model.event.EventChangeMainTab;
import com.obreno.xiyangyang.common.model.event.EventLoginStateChanged;
import com.obreno.xiyangyang.common.model.event.EventTabRefresh;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.common.model.response.ResponseVersionInfo;
import com.obreno.xiyangyang.common.model.response.UpdateData;
import com.obreno.xiyangyang.common.model.response.UpdateResponse;
import com.obreno.xiyangyang.order.activity.RepayActivity;
import com.obreno.xiyangyang.product.fragment.IndexFragment;
import com.obreno.xiyangyang.product.model.ProductInterface_G;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingConfig;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_main)
public class MainActivity extends FastActivity {

    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.repayBt)
    TextView mRepayBt;

    /**
     * Holds the pending update between opening the install-permission screen and onActivityResult.
     * Either update check may set it, and it stays null until one does.
     */
    ResponseVersionInfo mResponseVersion;

    /**
     * True for two seconds after a first back press. A second press inside that window exits.
     */
    boolean isBacking=false;
    CommonInterface_G mCommonModel=new CommonInterface_G();
    ProductInterface_G mProductModel=new ProductInterface_G();

    @Bind(R.id.homeBt)
    private void toHome(){
        mViewPager.setCurrentItem(0,false);
    }

    @Bind(R.id.repayBt)
    private void toRepay(){
        // Logged-out users are sent to LoginActivity instead of the repay screen. The personal tab
        // below does the same.
        if (!UserManager.getInstance().isLogin()){
            startActivity(LoginActivity.class);
        }else
            RepayActivity.startRepay(this);
    }

    @Bind(R.id.personBt)
    private void toPerson(){
        if (!UserManager.getInstance().isLogin()){
            startActivity(LoginActivity.class);
        }else
            mViewPager.setCurrentItem(1,false);
    }

    @Override
    public void alreadyPrepared() {
        List<Pair<String,Fragment>> pages=new ArrayList<>();
        pages.add(Pair.create("首页",new IndexFragment()));
        pages.add(Pair.create("我的",new MeFragment()));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new CommonFragmentViewPagerAdapter(getSupportFragmentManager(),pages));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change fetches the repay label again. It also sends an
                // EventTabRefresh naming the selected fragment's class, so that fragment can
                // refresh.
                requestExtensionConfig();
                switch (position){
                    case 0:
                        EventObserver.getInstance().sendEvent(MainActivity.this,new EventTabRefresh(IndexFragment.class));
                        break;
                    case 1:
                        EventObserver.getInstance().sendEvent(MainActivity.this,new EventTabRefresh(MeFragment.class));
                        break;
                    default:
                        System.out.println("一级页面转到不存在的页面");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //检查版本更新
        mCommonModel.genGetVersionInfoRequest(new SimpleListener<ResponseVersionInfo>() {

            @Override
            public void onResponseListener(Request r, final ResponseVersionInfo result) {
                // A reply counts as an update only when its build is above 53. Otherwise,
                // including a null reply, the second version source is asked.
                if(result!=null&&result.build>53) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        // canRequestPackageInstalls exists only from Android 8.0, hence the SDK
                        // check around it.
                        boolean canInstall=getPackageManager().canRequestPackageInstalls();
                        if(!canInstall) {
                            mResponseVersion=result;
                            //Android 26以后需要提示用户允许app允许安装app，在返回方法中检测结果
                            Intent intent=new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            // Request code 1 is what onActivityResult matches to resume the update
                            // after the settings screen.
                            startActivityForResult(intent,1);
                        }else{
                            UpdateDialog.getInstance(result.version,result.name,result.installUrl)
                                    .show(getSupportFragmentManager(),"update");
                        }
                    }else
                        UpdateDialog.getInstance(result.version,result.name,result.installUrl)
                                .show(getSupportFragmentManager(),"update");
                }else{
                    requestMyVersionPlatform();
                }
            }

            @Override
            public void onErrorListener(Request r, String error) {
                super.onErrorListener(r, error);
                // A failed first check also falls back to the second source, so an error from one
                // source still leads to a check.
                requestMyVersionPlatform();
            }
        }).setUseFactory(false).setHadRootAddress(true)
            .setAcceptGlobalCallback(false)
            .start();

        // ViewPager calls onPageSelected only on later page changes, not for the first page, so
        // the label is fetched here once for startup.
        requestExtensionConfig();
    }

    /**
     * 检查扩展配置
     */
    private void requestExtensionConfig(){
        // Logged-out users get the plain label without any request. For logged-in users, the label
        // is set when the config reply arrives, and the request is keyed by the user's owner
        // value.
        if (UserManager.getInstance().isLogin()){
            mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new SimpleListener<Response<ResponseAdvertisingConfig>>() {
                @Override
                public void onResponseListener(Request r, Response<ResponseAdvertisingConfig> result) {
                    // A renewalStatus of 1 shows the extension repay label. Any other value, or a
                    // reply without data, shows the normal repay label.
                    mRepayBt.setText(result!=null&&result.data!=null&&result.data.renewalStatus==1?"展期还款":"立即还款");
                }
            }).setHadRootAddress(true).start();
        }else
            mRepayBt.setText("还款");
    }

    /**
     * 检查自己版本更新
     */
    private void requestMyVersionPlatform(){
        mCommonModel.genGetMyVersionInfoRequest(new SimpleListener<UpdateResponse<UpdateData>>() {
            @Override
            public void onTranslateJson(Request r, String json) {
                super.onTranslateJson(r, json);
                // Prints the raw reply text to standard output after the default handling has run.
                System.out.println("version check:"+json);
            }

            @Override
            public void onResponseListener(Request r, UpdateResponse<UpdateData> result) {
                // The dialog follows only when the reply succeeded, carries data, and its
                // checkVersion returns true. Anything else ends the check without a message.
                if(result!=null&&result.success&&result.data!=null&&result.data.checkVersion()){

                    UpdateData.UpdateAppInfo updateAppInfo=result.data.app;
                    String installUrl=result.data.version.downloadUrl;
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        boolean canInstall=getPackageManager().canRequestPackageInstalls();
                        if(!canInstall) {
                            // The fields are copied into a ResponseVersionInfo so that
                            // onActivityResult shows the dialog the same way for both sources. The
                            // numeric releaseVersionId becomes the version string.
                            mResponseVersion=new ResponseVersionInfo();
                            mResponseVersion.version=String.valueOf(updateAppInfo.releaseVersionId);
                            mResponseVersion.name=updateAppInfo.appName;
                            mResponseVersion.installUrl=installUrl;
                            //Android 26以后需要提示用户允许app允许安装app，在返回方法中检测结果
                            Intent intent=new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent,1);
                        }else{
                            UpdateDialog.getInstance(String.valueOf(updateAppInfo.releaseVersionId),updateAppInfo.appName,installUrl)
                                    .show(getSupportFragmentManager(),"update");
                        }
                    }else
                        UpdateDialog.getInstance(String.valueOf(updateAppInfo.releaseVersionId),updateAppInfo.appName,installUrl)
                            .show(getSupportFragmentManager(),"update");
                }
            }
        }).setUseFactory(false).setHadRootAddress(true)
        .setAcceptGlobalCallback(false).start();
    }

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // On a second press inside the window, the whole activity stack is cleared when the
        // application context is AppApplication. Otherwise normal back handling closes this
        // activity.
        if(isBacking){
            if(ContextHolder.getContext() instanceof AppApplication) {
                ((AppApplication) ContextHolder.getContext()).cleanActivityStack();
            }else
                super.onBackPressed();
        }
        else{
            isBacking=true;
            N.showShort("再按一次退出");
            // The flag resets 2000 ms after the first press. For example, presses at 0 s and 1.5 s
            // exit, while presses at 0 s and 2.5 s only show the toast twice.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBacking=false;
                }
            },2000);
        }
    }

    @Event
    private void eUserLoginStatusChanged(EventLoginStateChanged event){
        // A login change refreshes the repay label. On logout the pager returns to the index tab,
        // since the personal tab is reachable only while logged in.
        requestExtensionConfig();
        if(!event.isLogin())
            mViewPager.setCurrentItem(0, false);
    }

    @Event
    private void eTabChange(EventChangeMainTab event){
        // Only indexes 0 and 1 switch tabs. Any other index is logged and the event is dropped.
        switch (event.getmIndex()){
            case 0:
                mViewPager.setCurrentItem(0, false);
                break;
            case 1:
                mViewPager.setCurrentItem(1, false);
                break;
            default:
                System.out.println("请求一级页面page切换事件参数不合法，丢弃事件");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the install-permission settings screen, which either update check may
        // open. A recreated activity has no version kept; its own update check runs again.
        if(requestCode==1&&mResponseVersion!=null&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // Permission is checked again here because the user may have left settings without
            // granting it.
            if(getPackageManager().canRequestPackageInstalls()){
                UpdateDialog.getInstance(mResponseVersion.version,mResponseVersion.name,mResponseVersion.installUrl)
                        .show(getSupportFragmentManager(),"update");
            }else
                N.showShort("请给与安装app权限以升级应用获得更好的体验");
        }
    }
}

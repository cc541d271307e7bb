/*
 * Hosts a web page in a WebView that AgentWeb creates inside the container layout, and copies the
 * page title into a title bar. onCreate finds the views, calls initWebView to create and configure
 * the WebView, then loads the address passed under the URL extra if it is non-empty. The page's
 * file upload requests are answered through an image picker started by choosePhotoLauncher, and
 * filePathCallback holds the WebView's pending callback between the two. The back key steps back
 * through web history before it falls through to the superclass.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.Permission;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.just.agentweb.AgentWeb;
import com.library.zldbaselibrary.ui.activity.BaseActivity;

public class WebActivity extends BaseActivity {

    /**
     * Intent extra key for the address to open.
     */
    public static final String URL = "URL";
    public ConstraintLayout mTitleBarCl;
    public FrameLayout mWebViewContainerFl;
    private WebView mWebView;
    private TextView mTitleTv;
    private String url;

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_webview;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mTitleTv = findViewById(R.id.mTitleTv);
        mWebViewContainerFl = findViewById(R.id.mWebViewContainerFl);
        BarUtils.setStatusBarLightMode(this,true);
        ImageView backIv = findViewById(R.id.mBackIv);

        // Must run before loadUrl, because mWebView is only assigned inside initWebView.
        initWebView();

        url = getIntent().getStringExtra(URL);
        // A null or empty extra skips the explicit load.
        if (!StringUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        backIv.setOnClickListener(v -> {
            finish();
        });
    }
    private void initWebView() {
        // AgentWeb builds the WebView to fill mWebViewContainerFl, with a default progress
        // indicator; the raw WebView is then taken from it for the settings below.
        AgentWeb agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebViewContainerFl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(0, 0)
                .createAgentWeb()
                .ready()
                .go(url);
        mWebView = agentWeb.getWebCreator().getWebView();
        WebSettings webSettings = mWebView.getSettings();

        //设置启用or禁用javaScript
        webSettings.setJavaScriptEnabled(true);
        //设置启用or禁用视窗支持
        webSettings.setUseWideViewPort( true);
        //设置启用or禁用视窗显示
        webSettings.setLoadWithOverviewMode(true);
        //设置是否允许WebView使用缩放
        webSettings.setSupportZoom(true);

        // Every load goes to the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置是否启用缓存

        //加载资源
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用or禁用访问文件数据
        webSettings.setAllowFileAccess(true);
        // General file access is on, but pages loaded from file URLs may not read other files or
        // other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //允许javaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Registers this activity with page scripts under the name android; on current API levels
        // only its methods annotated with @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(WebActivity.this, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is loaded in this same WebView and is never handed to another
                // app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load instead of letting it proceed.
                sslErrorHandler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles and titles that contain the fixed host string leave the title bar
                // text unchanged.
                if (title.isEmpty()) return;
                if (title.contains("chat.service.example")) return;
                if (mTitleTv != null) {
                    mTitleTv.setText(title);
                }
            }
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps the page's callback so the picker result can complete it; returning true
                // tells the WebView that the app will deliver the result.
                WebActivity.this.filePathCallback = filePathCallback;
                // ACTION_PICK on the external image store lets the user choose one image.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                choosePhotoLauncher.launch(intent);
                return true;
            }

        });

    }


    private ValueCallback<Uri[]> filePathCallback = null;
    private final Permission mPermission = new Permission(Manifest.permission.READ_EXTERNAL_STORAGE,
            "存储卡读取权限", "用户获取图片提供反馈内容", R.drawable.icon_permission_storage
    );
    private final ActivityResultLauncher<Intent> choosePhotoLauncher = registerForActivityResult(new ActivityResultContract<Intent, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent intent) {
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            // The result code is not checked: any returned data Uri is used, and a missing intent
            // gives null.
            return (intent != null) ? intent.getData() : null;
        }
    }, new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri result) {
            // A null result still completes the pending callback with null, which tells the page
            // that no file was chosen.
            if (result == null) {
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                return;
            }
            if (filePathCallback == null) return;
            // The single picked image is delivered as a one-element array.
            filePathCallback.onReceiveValue(new Uri[]{result});
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while web history exists; only on the first page does the
        // key reach the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

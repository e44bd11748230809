/*
 * Shows a web page inside a fragment: initView reads the "url" and "title" intent extras, builds
 * the fragment from them and adds it to the layout's container unless a restored one is already
 * there, and the kept reference lets back presses reach that same fragment.
 */
package com.evdevik.web.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdevik.base.base.SimpleBaseActivity;
import com.evdevik.web.R;
import com.evdevik.web.fragment.WebViewBaseFragment;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/ModuleWeb/WebViewActivity")
public class WebViewActivity extends SimpleBaseActivity {

    private WebViewBaseFragment mWebViewFragment;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        // getStringExtra yields null for an absent extra, so a missing url or title is passed to
        // newInstance as null.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_web_view);
        if (existing instanceof WebViewBaseFragment) {
            mWebViewFragment = (WebViewBaseFragment) existing;
        } else {
            mWebViewFragment = WebViewBaseFragment.Companion.newInstance(url, title);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_web_view, mWebViewFragment)
                    .commit();
        }
    }

    @Override
    protected boolean isChangeHead() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // Back presses are handed only to the fragment; anything it throws is printed and
            // swallowed so the activity is not brought down.
            if (mWebViewFragment != null) mWebViewFragment.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    protected String getTCName() {
        return null;
    }
}

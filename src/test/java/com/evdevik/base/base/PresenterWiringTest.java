/*
 * Checks how a screen gets its presenter: BaseActivity (when the activity is created) and
 * BaseFragment (when its view is created) build the presenter named by the screen's type argument
 * and attach the screen to it as its view when the screen is an IHttpView, and detach it when the
 * screen is destroyed, so late replies find no view.
 */
package com.evdevik.base.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.http.IHttpView;
import com.evdevik.community.presenter.CommunityPresenter;
import com.evdevik.patients.presenter.PatientPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PresenterWiringTest {

    /**
     * A screen of the patient module: its presenter comes from the type argument.
     */
    public static class PatientScreen extends BaseActivity<PatientPresenter> implements IHttpView {
        @Override
        protected int getLayoutId() {
            return com.evdevik.patients.R.layout.activity_record_exp;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        public void onSuccess(int type, HttpResult result) {
        }

        @Override
        public void onError(int type, Throwable e) {
        }
    }

    /**
     * A list fragment of the community module.
     */
    public static class CommunityPage extends BaseFragment<CommunityPresenter> implements IHttpView {
        @Override
        protected int getLayoutId() {
            return com.evdevik.patients.R.layout.activity_record_exp;
        }

        @Override
        protected void initView(View view) {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onSuccess(int type, HttpResult result) {
        }

        @Override
        public void onError(int type, Throwable e) {
        }
    }

    @Test
    public void activityBuildsItsPresenterAttachesItselfAndDetachesOnDestroy() {
        ActivityController<PatientScreen> controller = Robolectric.buildActivity(PatientScreen.class).setup();
        PatientScreen screen = controller.get();
        PatientPresenter presenter = screen.mPresenter;

        assertTrue(presenter instanceof PatientPresenter);
        assertSame(screen, presenter.getView());

        controller.pause().stop().destroy();
        assertNull(presenter.getView());
    }

    @Test
    public void fragmentBuildsItsPresenterAttachesItselfAndDetachesOnDestroy() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class)
                .setup();
        CommunityPage page = new CommunityPage();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        CommunityPresenter presenter = page.mPresenter;

        assertTrue(presenter instanceof CommunityPresenter);
        assertSame(page, presenter.getView());

        controller.pause().stop().destroy();
        assertNull(presenter.getView());
    }
}

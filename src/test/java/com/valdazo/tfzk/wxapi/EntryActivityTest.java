/*
 * Robolectric tests for the WeChat callback activities. The first test builds a pay reply through
 * the SDK's own message channel and captures the Intent that MMessageActV2.send starts. It then
 * launches a recording subclass with that Intent to check that onResp receives the decoded PayResp
 * and that the activity finishes. The second test launches with a plain Intent and expects the
 * activity to finish during setup.
 */
package com.valdazo.tfzk.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /**
     * Stores the response before calling the parent, so the test can read it after setup even
     * though the parent finishes the activity.
     */
    public static class RecordingPayEntryActivity extends WXPayEntryActivity {
        BaseResp resp;

        @Override
        public void onResp(BaseResp resp) {
            this.resp = resp;
            super.onResp(resp);
        }
    }

    @Test
    public void payReplyIsHandedToOnRespAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PayResp pay = new PayResp();
        pay.prepayId = "wx201612161234";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The reply is addressed to WXPayEntryActivity, while the test launches the recording
        // subclass with the same Intent.
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        pay.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app, args));
        // The Intent that send started is reused as WeChat's reply, with the token extra added to
        // it before launch.
        Intent reply = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        RecordingPayEntryActivity activity =
                Robolectric.buildActivity(RecordingPayEntryActivity.class, reply).setup().get();
        // A matching prepayId shows the fields set on the PayResp survived the round trip through
        // the bundle.
        assertEquals("wx201612161234", ((PayResp) activity.resp).prepayId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIntentNotFromWeChatCloses() {
        // A plain launch Intent carries no WeChat reply data.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}

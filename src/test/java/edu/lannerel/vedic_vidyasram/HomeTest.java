package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void offlineScreenRetriesOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity home = chooseSchool(R.id.tv_right);
        assertNotNull(home.findViewById(R.id.btn_retry));
        assertNull(home.findViewById(R.id.tbl_llay11));

        home.findViewById(R.id.btn_retry).performClick();
        assertTrue(!home.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.findViewById(R.id.btn_retry).performClick();
        assertTrue(home.isFinishing());
        MainActivity again = next(home);
        assertNotNull(again.findViewById(R.id.tbl_llay11));
    }

    @Test
    public void homePromptsForAnUpdateWhenTheSchoolHasAnotherVersion() throws Exception {
        chooseSchool(R.id.tv_top);
        assertEquals("You are not using the latest version. Version 1.1 is available on the Play Store.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

/*
 * Checks, under Robolectric, that the wallet screen opened from the main drawer shows the balance
 * stored for the signed-in client and saves its credit-first switch. Each test signs in first, and
 * the uid it gets keys both the wallet node and the user node. Balances are written before launch
 * so the screen reads them when it opens. A refused write must leave the switch off and the
 * progress bar hidden.
 */
package io.ixmelio.sawacar.main.wallet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.Screens;
import io.ixmelio.sawacar.TestSupport;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/** The wallet's balance and its credit-first switch, from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void signIn() throws Exception {
        uid = TestSupport.signIn("sara@mail.example", "secret1").getUid();
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    @Test
    public void showsTheBalanceAndSavesTheSwitch() {
        // Written before launching so the fragment finds it on its first read; the double 125.5 is
        // expected to show as "125.5 EGP".
        FirebaseDatabase.getInstance().getReference("tawsela/usersWallet/clients/" + uid).setValue(125.5);
        WalletFragment wallet = Screens.select(Screens.launch(), R.id.nav_wallet);
        assertEquals("125.5 EGP", wallet.walletValueTV.getText().toString());
        assertFalse(wallet.creditFirst.isChecked());

        wallet.creditFirst.performClick();
        // Idling the main looper lets the click's database write and its callback finish before
        // anything is asserted.
        shadowOf(getMainLooper()).idle();
        assertEquals(Boolean.TRUE, TestSupport.read("tawsela/users/clients/" + uid + "/creditFirst"));
        assertTrue(ApplicationWrapper.getInstance().getUser(context).isCreditFirst());
        // The first name must still be there, so updating the flag keeps the cached user's other
        // fields.
        assertEquals("Sara", ApplicationWrapper.getInstance().getUser(context).getFirstName());
        assertEquals(View.GONE, wallet.progressBar.getVisibility());
    }

    @Test
    public void aRefusedSwitchWriteIsUndone() {
        // With this node refused, the switch's write fails and the fragment has to turn the click
        // back.
        FirebaseDatabase.getInstance().denyAccess("tawsela/users/clients/" + uid + "/creditFirst");
        WalletFragment wallet = Screens.select(Screens.launch(), R.id.nav_wallet);
        wallet.creditFirst.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(wallet.creditFirst.isChecked());
        assertEquals(View.GONE, wallet.progressBar.getVisibility());
    }

    @Test
    public void showsZeroWithNoWallet() {
        // Nothing is written under the wallet path for this uid, so the screen must fall back to
        // zero.
        WalletFragment wallet = Screens.select(Screens.launch(), R.id.nav_wallet);
        assertEquals("0 EGP", wallet.walletValueTV.getText().toString());
    }
}

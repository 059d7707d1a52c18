package birthday.card.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.card.core.manager.FeaturedLoader;
import app.shared.core.util.AdManager;
import app.store.StoreManager;

import birthday.card.maker.R;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Store, category paging, product open/share; premium purchase; sign-in and profile. */
@RunWith(RobolectricTestRunner.class)
public class StoreAccountTest {

    private static final String ACCOUNT = "ann@example.com";

    @Before
    public void setUp() {
        FeaturedLoader.instance = null;
        StoreManager.instance = null;
        FirebaseAuth.getInstance().signOut();
        BillingClient.setTestPurchase(null);
        StringBuilder store = new StringBuilder("\"f\": {\"title\": \"Balloons\", \"url\": \"https://shop.test/balloons\","
                + " \"imagePath\": \"127.0.0.1:9/b.png\", \"category\": \"Party\", \"featured\": true}");
        for (int i = 0; i < 7; i++) {
            store.append(",\"c").append(i).append("\": {\"title\": \"Cake ").append(i)
                    .append("\", \"url\": \"https://shop.test/c").append(i).append("\", \"category\": \"Cakes\"}");
        }
        FirebaseFirestore.loadData("{\"collections\": {\"store_categories\": {"
                + "\"a\": {\"name\": \"Cakes\", \"imageUrl\": \"file:///none.png\"},"
                + "\"b\": {\"name\": \"Party\", \"imageUrl\": \"file:///none.png\"}},"
                + " \"store\": {" + store + "}}}");
    }

    @After
    public void tearDown() {
        System.clearProperty("signin.account");
        BillingClient.setTestPurchase(null);
        FirebaseFirestore.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private InsideStoreCategoryActivity openCakes() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        idle();
        RecyclerView categories = store.findViewById(R.id.rcv_store_category);
        categories.getChildAt(0).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(InsideStoreCategoryActivity.class.getName(), next.getComponent().getClassName());
        InsideStoreCategoryActivity inside = Robolectric.buildActivity(InsideStoreCategoryActivity.class, next).setup().get();
        idle();
        return inside;
    }

    @Test
    public void storeListsCategoriesAndFeaturedAndACategoryPages() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        idle();
        RecyclerView categories = store.findViewById(R.id.rcv_store_category);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Cakes", text(categories.getChildAt(0), R.id.store_category_item_name));
        RecyclerView featured = store.findViewById(R.id.rcv_store_featured);
        assertEquals(1, featured.getAdapter().getItemCount());
        assertEquals("Balloons", text(featured.getChildAt(0), R.id.store_product_item_txt));
        assertEquals(View.GONE, store.findViewById(R.id.progress_bar_store_featured).getVisibility());

        InsideStoreCategoryActivity inside = openCakes();
        assertEquals("Cakes", inside.categoryText.getText().toString());
        assertEquals(5, inside.items.size());
        inside.recyclerView.scrollBy(0, 100000);
        idle();
        assertEquals(7, inside.items.size());
        assertEquals("Cake 6", inside.items.get(6).title);
        assertFalse(inside.moreAvailable);
        assertEquals(View.GONE, inside.findViewById(R.id.inside_store_progress_bar).getVisibility());
    }

    @Test
    public void reopenedCompleteCategoryDoesNotLeaveTheSpinnerUp() {
        InsideStoreCategoryActivity first = openCakes();
        first.recyclerView.scrollBy(0, 100000);
        idle();
        InsideStoreCategoryActivity again = openCakes();
        again.recyclerView.scrollBy(0, 100000);
        idle();
        assertEquals(7, again.items.size());
        assertEquals(View.GONE, again.findViewById(R.id.inside_store_progress_bar).getVisibility());
        assertFalse(again.loading);
    }

    @Test
    public void productOpensAndShares() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        idle();
        View row = ((RecyclerView) store.findViewById(R.id.rcv_store_featured)).getChildAt(0);
        row.performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.test/balloons", open.getDataString());
        row.findViewById(R.id.product_share).performClick();
        Intent chooser = shadowOf(store).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I Found this awesome product https://shop.test/balloons", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private LoginActivity signIn(String account) {
        return signIn(account, new Intent());
    }

    /** The result data null: the user backed out of the account picker. */
    private LoginActivity signIn(String account, Intent result) {
        if (account != null) {
            System.setProperty("signin.account", account);
        }
        AdManager.instance = new AdManager(); // made by the home screen, which runs before any sign-in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        shadowOf(login).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
        return login;
    }

    private static DocumentSnapshot user() {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection("users").document(ACCOUNT).get();
        idle();
        return task.getResult();
    }

    @Test
    public void signInWithTheAccountReachesTheProfile() throws Exception {
        LoginActivity login = signIn(ACCOUNT);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ann", user().getString("name"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals(ACCOUNT, profile.emailText.getText().toString());
        assertEquals("ann", profile.usernameText.getText().toString());
        for (int i = 0; i < 100 && profile.profileImage.getDrawable() == null; i++, Thread.sleep(20)) idle();
        assertNotNull(profile.profileImage.getDrawable()); // no signin.picture: the app's logo
        assertEquals(View.VISIBLE, profile.goPremiumButton.getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.plan_details).getVisibility());
    }

    @Test
    public void cancelledSignInFails() {
        LoginActivity login = signIn(ACCOUNT, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("Failed to Sign In", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(user().exists());
    }

    private PremiumActivity openPremium() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        profile.goPremiumButton.performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, next).setup().get();
        idle();
        return premium;
    }

    @Test
    public void testPurchaseStoresPremiumAndProfileShowsValidTill() {
        signIn(ACCOUNT);
        PremiumActivity premium = openPremium();
        assertEquals("$1.99 USD / Month", premium.monthlyPriceText.getText().toString());
        assertEquals("$9.99 USD / Year", premium.yearlyPriceText.getText().toString());
        BillingClient.setTestPurchase("product_premium_yearly");
        premium.findViewById(R.id.btn_buy_yearly).performClick();
        idle();
        assertTrue(premium.isFinishing());
        DocumentSnapshot user = user();
        assertEquals("1", user.getString("isPremium"));
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(Long.parseLong(user.getString("purchased")));
        expiry.add(Calendar.YEAR, 1);
        assertEquals("" + expiry.getTimeInMillis(), user.getString("expiry"));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertTrue(profile.expiryDateText.getText().toString().startsWith("Valid till "));
        assertEquals(View.GONE, profile.goPremiumButton.getVisibility());
    }

    @Test
    public void withoutATestPurchaseTheUserStaysUnpaid() {
        signIn(ACCOUNT);
        PremiumActivity premium = openPremium();
        premium.findViewById(R.id.btn_buy_monthly).performClick();
        idle();
        assertFalse(premium.isFinishing());
        assertNull(user().getString("isPremium"));
    }

    @Test
    public void buyingWithoutSignInOpensTheSignInFirst() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        idle();
        BillingClient.setTestPurchase("product_premium_monthly");
        premium.findViewById(R.id.btn_buy_monthly).performClick();
        idle();
        Intent next = shadowOf(premium).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(premium.isFinishing());
    }
}

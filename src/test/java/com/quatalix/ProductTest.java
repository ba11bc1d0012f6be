/*
 * Tests for the product page opened from a product tile on the home screen. `open` waits until a
 * view with the product's title text appears, climbs to the nearest clickable ancestor and taps
 * it, and the started activity is taken as the show_product page. Each test then waits for the
 * page's title, reads what was loaded, clicks the like button and checks both the snackbar and the
 * like set the server keeps for that product id.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatalix.activity.show_product;

import org.junit.Test;

import java.util.Set;

// A product page (show_product), opened from a product tile of the home screen (LazyAdapterModelLast): the product's
// details (products/view) and the like the stand-in counts (products/like/add).
public class ProductTest extends AppTest {

    @Test
    public void productTileOpensItsPageAndTheLikeIsCounted() throws Exception {
        // A logged-in citizen is used so the like is accepted.
        show_product page = open(AppHost.logIn("citizen", "Citizen#1403"), "کیسه زباله تفکیکی");
        // The title is filled after the details arrive, so the test polls until the text matches
        // instead of reading it at once.
        assertTrue(AppHost.idleUntil(() -> ((TextView) page.findViewById(R.id.productTitle)).getText().toString().equals("کیسه زباله تفکیکی")));
        // The description is loaded into a WebView as HTML data, and the shadow records the data
        // of the last such load.
        String description = shadowOf((WebView) page.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>بسته ۲۰ عددی کیسه زباله خشک و تر، ویژه طرح تفکیک از مبدأ.</p>", description);

        page.findViewById(R.id.likefab).performClick();
        assertEquals("به علاقمندی ها اضافه شد", AppHost.snackbar(page));
        // The set afterwards holds both "officer" and "citizen", so the citizen's like joined the
        // one already stored for product "301".
        assertEquals(Set.of("officer", "citizen"), server.likes.get("301"));
    }

    @Test
    public void guestsLikeIsRefused() throws Exception {
        show_product page = open(AppHost.home(), "سطل کمپوست خانگی");
        assertTrue(AppHost.idleUntil(() -> ((TextView) page.findViewById(R.id.productTitle)).getText().toString().equals("سطل کمپوست خانگی")));

        page.findViewById(R.id.likefab).performClick();
        // A guest gets the app's generic error string, and product "302"'s like set is still
        // empty.
        assertEquals(page.getString(R.string.error), AppHost.snackbar(page));
        assertEquals(Set.of(), server.likes.get("302"));
    }

    // the product's page, opened by a tap on it in the home screen's product tile
    private static show_product open(Activity home, String title) throws ClassNotFoundException {
        // A one-element array, because the lambda can only capture effectively final variables but
        // must store the view it finds.
        View[] product = new View[1];
        AppHost.idleUntil(() -> (product[0] = find(home.findViewById(android.R.id.content), title)) != null);
        // The title's text view itself has no click listener, so the walk goes up through parents
        // until it reaches the tile that has one.
        while (!product[0].hasOnClickListeners())
            product[0] = (View) product[0].getParent();
        product[0].performClick();
        return (show_product) AppHost.next(home);
    }

    // the text view showing this text
    private static View find(View view, String text) {
        // Depth-first search in child order. It returns the first TextView whose whole text equals
        // `text`, or null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}

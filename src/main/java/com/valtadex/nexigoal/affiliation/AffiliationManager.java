/*
 * Fetches a JSON feed of tip cards and hands the resulting list of TipCard to a listener.
 * GetAffiliationProductsTask downloads the feed text on a background thread, and its
 * onPostExecute, on the main thread, parses it with parseProductsCardsJson. If the download fails,
 * the feed is marked inactive, parsing throws, or no tips are listed, buildStaticCards builds
 * cards from the app's string arrays instead. The listener never receives null.
 */
package com.valtadex.nexigoal.affiliation;

import android.os.AsyncTask;
import android.util.Log;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.models.TipCard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffiliationManager {
    public static final String AFFILIATION_URL = "http://feeds.example/cards/tips.json";

    public interface AffiliationListener {
        void onProductsReady(ArrayList<TipCard> tipCards);
    }

    /**
     * Returns null when "is_active" is false or on any JSONException, such as a missing key or
     * wrong type; one tip lacking "products" fails the whole feed rather than being skipped. For
     * {"is_active":true,"tips":[{"title":"T","description":"D","products":["p1","p2"]}]} it
     * returns one card with ids [p1, p2]; an empty "tips" array gives an empty list.
     */
    private static ArrayList<TipCard> parseProductsCardsJson(String json) {
        try {
            ArrayList<TipCard> cards = new ArrayList<>();
            JSONObject jsonTipCards = new JSONObject(json);
            boolean isActive = jsonTipCards.getBoolean("is_active");
            if (!isActive) {
                return null;
            }

            JSONArray jsonTips = jsonTipCards.getJSONArray("tips");
            for (int i = 0; i < jsonTips.length(); i++) {
                JSONObject jsonTip = jsonTips.getJSONObject(i);
                String title = jsonTip.getString("title");
                String description = jsonTip.getString("description");
                ArrayList<String> productIds = new ArrayList<>();

                JSONArray jsonProductIds = jsonTip.getJSONArray("products");
                for (int j = 0; j < jsonProductIds.length(); j++) {
                    String productId = jsonProductIds.getString(j);
                    productIds.add(productId);
                }

                TipCard tipCard = new TipCard(productIds, title, description);
                cards.add(tipCard);

            }

            return cards;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pairs titles and descriptions by index and leaves product ids null; the descriptions array
     * needs at least as many entries as titles, and App must already be created so getContext is
     * not null.
     */
    private static ArrayList<TipCard> buildStaticCards() {
        ArrayList<TipCard> cards = new ArrayList<>();
        List<String> titles = Arrays.asList(App.getContext().getResources().getStringArray(R.array.cards_title));
        List<String> descriptions = Arrays.asList(App.getContext().getResources().getStringArray(R.array.cards_description));

        for (int i = 0; i < titles.size(); i++) {
            TipCard tipCard = new TipCard(null, titles.get(i), descriptions.get(i));
            cards.add(tipCard);
        }

        return cards;
    }

    public static class GetAffiliationProductsTask extends AsyncTask<Void, String, String> {

        /**
         * Holds the listener, typically the calling activity, until onPostExecute delivers the
         * result.
         */
        private AffiliationListener _listener;

        public GetAffiliationProductsTask(AffiliationListener listener) {
            _listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Will contain the raw JSON response as a string.
            String jsonStr = null;

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(AFFILIATION_URL);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // getInputStream throws IOException for failed connections and error HTTP
                // statuses, which ends in the null return below.
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {

                    // readLine strips line endings, so each is added back to keep the text as
                    // received.
                    buffer.append(line + "\n");
                    Log.d("Response: ", "> " + line);

                }

                jsonStr = buffer.toString();
                return jsonStr;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after the return above as well, so the connection and
                // reader are released on success and failure alike.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after a caught exception; null tells onPostExecute to use the static
            // cards.
            return null;
        }


        @Override
        protected void onPostExecute(String strCards) {
            super.onPostExecute(strCards);
            ArrayList<TipCard> tipCards = null;

            if (strCards != null) { //download succeeded
                tipCards = AffiliationManager.parseProductsCardsJson(strCards);

                // An inactive feed, a parse failure or an empty tips array all fall back to the
                // static cards.
                if (tipCards == null || tipCards.isEmpty()) {
                    tipCards = AffiliationManager.buildStaticCards();
                }

            } else {
                tipCards = AffiliationManager.buildStaticCards();
            }

            // tipCards is never null here, since every branch ends with either a non-empty parse
            // result or buildStaticCards.
            _listener.onProductsReady(tipCards);
        }

    } //AsyncTask
}

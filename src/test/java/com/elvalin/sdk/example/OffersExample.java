package com.elvalin.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elvalin.sdk.MagnoliaSDK;
import com.elvalin.sdk.OfferActivity;

/**
 * Example of the offers SDK: sets it up with what the app knows of its user and shows an offer
 * from the offer service.
 */
public class OffersExample extends Activity implements MagnoliaSDK.MagnoliaSDKListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Offers example");
        setContentView(text);
        // init comes before the datapoints are set and before the offer screen starts.
        MagnoliaSDK.init(this, this);
        MagnoliaSDK.setDatapoint("country_code", "us");
        MagnoliaSDK.setDatapoint("zipcode", "10001");
        MagnoliaSDK.setDatapoint("email", "player@mail.example");
        MagnoliaSDK.setDatapoint("birth_date", "1990-03-15");
        // The "offer" action is the one the tests open OfferActivity with.
        startActivity(new Intent(this, OfferActivity.class).setAction("offer"));
    }

    /**
     * The listener methods only print; the offer id is not used.
     */
    public void offerScreenShown(String offerId) {
        System.out.println("offer screen shown");
    }

    public void offerScreenClosed(String offerId) {
        System.out.println("offer screen closed");
    }
}

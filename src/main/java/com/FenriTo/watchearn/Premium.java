/*
 * Shows whether the signed-in user has the premium package and, if so, how many days remain before
 * it expires. onCreate binds the views, posts a connectivity check that can send the user to
 * NoInternetActivity, and starts the premium lookup. checkPremium reads the user's node under
 * "premium" once from Firebase Realtime Database, records the result through Util.setPremium and
 * updates the text. The buy button, hidden until the lookup finds no active premium, leads to
 * BuyPremium.
 */
package com.FenriTo.watchearn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class Premium extends AppCompatActivity {
    private TextView packageDetails, endDateView;
    private Button buyButton;
    private ImageView backBtn;
    private FirebaseAuth firebaseAuth;
    private FirebaseDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        packageDetails = findViewById(R.id.premiumPackageDetails);
        endDateView = findViewById(R.id.premiumPackageEndDate);
        buyButton = findViewById(R.id.premiumBuyBtn);
        backBtn = findViewById(R.id.imageView99);
        firebaseAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();

        // The network check is posted so it runs after onCreate returns. The premium query below
        // still starts, even when this screen then finishes for lack of a network.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    Intent intent = new Intent(Premium.this, NoInternetActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // The lookup is asynchronous, so the screen first shows the layout's default text until
        // the database answers.
        checkPremium();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first removes this screen from the back stack, so pressing back on
                // BuyPremium does not return here.
                finish();
                startActivity(new Intent(Premium.this, BuyPremium.class));
            }
        });
    }

    /**
     * Reads the premium record once rather than listening, so a later change to the record is not
     * reflected while this screen stays open. With no signed-in user it only shows a failure
     * toast.
     */
    private void checkPremium(){
        if (firebaseAuth.getCurrentUser()!=null){
            // Each user's record sits at premium/<uid>, keyed by the Firebase Auth user id.
            DatabaseReference dbr = database.getReference("premium/" + firebaseAuth.getCurrentUser().getUid());
            dbr.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing node is treated the same as a record whose premium flag is false.
                    if (snapshot.exists()){
                        try {
                            // getValue throws DatabaseException when the stored data cannot be
                            // mapped onto User; that is caught below. A null result leaves the
                            // screen text unchanged.
                            User user = snapshot.getValue(User.class);
                            if (user != null) {
                                if (user.isPremium()){
                                    Util.setPremium(true);
                                    runOnUiThread(() -> {
                                        packageDetails.setText("Premium Package Activated");
                                        // A buy date of 0 means no purchase time is known, so the
                                        // expiry line stays hidden.
                                        if (Util.getBuyDate()!=0){
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTimeInMillis(Util.getBuyDate());
                                            // The package lasts one calendar year from the buy
                                            // time held by Util.
                                            calendar.add(Calendar.YEAR, 1);
                                            long endDate=calendar.getTimeInMillis();
                                            DateTime jodaTimeToday=new DateTime();
                                            DateTime jodaTimeEnd=new DateTime(endDate);
                                            // daysBetween compares calendar dates only, ignoring
                                            // the time of day. For a purchase 300 days ago in a
                                            // 365-day year, the expiry is 65 days ahead and the
                                            // text reads "expires in 65 days". Once the end date
                                            // has passed, the count is negative.
                                            Days days=Days.daysBetween(jodaTimeToday.toLocalDate(),jodaTimeEnd.toLocalDate());
                                            endDateView.setText("Package expires in "+Integer.toString(days.getDays())+" days");
                                            endDateView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }else {
                                    Util.setPremium(false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            packageDetails.setText("Premium Package Not Activated");
                                            buyButton.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }catch (DatabaseException e){
                            Toast.makeText(Premium.this, "Failed To Check Premium Package",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Util.setPremium(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                packageDetails.setText("Premium Package Not Activated");
                                buyButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Called when the read is refused or fails, for example when database rules
                    // deny access. The flag is left untouched here too.
                    Toast.makeText(Premium.this, "Failed To Check Premium Package",Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // With no signed-in user there is no uid to build the path from, so no query is made.
            Toast.makeText(this, "Failed To Check Premium Package",Toast.LENGTH_SHORT).show();
        }
    }
}

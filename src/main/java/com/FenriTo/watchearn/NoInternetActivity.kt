/*
 * Screen that only shows the activity_no_internet layout; Premium opens it when no network is
 * active.
 */
package com.FenriTo.watchearn

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NoInternetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)
    }
}

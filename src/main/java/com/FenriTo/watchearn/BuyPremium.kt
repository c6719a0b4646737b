/*
 * Collects a premium-package payment through one of two methods picked in a radio group. One
 * method opens an external payment page in a Custom Tab. The other takes a name, phone number and
 * transaction id typed by the user. onCreate binds the views, wires the listeners and toggles
 * which payment area is visible, and the submit listener checks that all three fields are
 * non-blank before calling submitBkashPay. That method writes a User record under premium/<uid> in
 * the Firebase Realtime Database, reports the outcome in a dialog, and records the buy time only
 * when the write succeeds.
 */
package com.FenriTo.watchearn

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

class BuyPremium : AppCompatActivity() {

    /**
     * The radio group listener shows and hides this together with payPalPayBtn, always in opposite
     * states, each time the selection changes.
     */
    private lateinit var bKashPayContainer : LinearLayout
    private lateinit var payPalPayBtn : ImageView
    private lateinit var bKashInstructionBtn : TextView
    private lateinit var bKashNumberInput : EditText
    private lateinit var bKashNameInput : EditText
    private lateinit var bKashTrxIdInput : EditText
    private lateinit var bKashPaySubmitBtn : Button
    private lateinit var firebaseAuth : FirebaseAuth
    private lateinit var firebaseDatabase : FirebaseDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_premium)

        bKashPayContainer = findViewById(R.id.bpbKashContainer)
        payPalPayBtn = findViewById(R.id.bpPayPalBtn)
        bKashInstructionBtn = findViewById(R.id.bpbKashInstruction)
        bKashNameInput = findViewById(R.id.bpbKashNameInput)
        bKashNumberInput = findViewById(R.id.bpbKashNumberInput)
        bKashTrxIdInput = findViewById(R.id.bpbKashTrxIdInput)
        bKashPaySubmitBtn = findViewById(R.id.bpbKashSubmitBtn)

        firebaseAuth = FirebaseAuth.getInstance()
        firebaseDatabase = FirebaseDatabase.getInstance()

        findViewById<ImageView>(R.id.imageView999).setOnClickListener {
            onBackPressed()
        }

        // Each selection change shows one payment control and hides the other. Any other checked
        // id, including -1 after the group is cleared, leaves visibility unchanged.
        findViewById<RadioGroup>(R.id.bpPaymentMethodRg).setOnCheckedChangeListener { group, checked ->
            when(checked) {
                R.id.bpbKash -> {
                    payPalPayBtn.visibility = View.GONE
                    bKashPayContainer.visibility = View.VISIBLE
                }
                R.id.bpPayPal -> {
                    payPalPayBtn.visibility = View.VISIBLE
                    bKashPayContainer.visibility = View.GONE
                }
            }
        }

        // The dialog has only an OK button with no listener, so tapping it just dismisses the help
        // text.
        bKashInstructionBtn.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("bKash Pay Help")
                .setMessage("Please send taka 420 in bKash number 01700000000 and then provide the transaction id below with your bKash phone number and your name.")
                .setPositiveButton("OK", null)
                .show()

        }

        // Fields are checked in the order name, phone, transaction id, so only the first blank one
        // is reported, and whitespace-only text counts as blank.
        bKashPaySubmitBtn.setOnClickListener {
            if (bKashNameInput.text.isNullOrBlank()) {
                Toast.makeText(this, "Input your name", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (bKashNumberInput.text.isNullOrBlank()) {
                Toast.makeText(this, "Input phone number", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (bKashTrxIdInput.text.isNullOrBlank()) {
                Toast.makeText(this, "Input bKash Transaction Id", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            submitBkashPay()
        }

        payPalPayBtn.setOnClickListener {
            val tabsIntent = CustomTabsIntent.Builder()
                .build()
            tabsIntent.launchUrl(this,Uri.parse("https://paypal.me/exampleseller"))
        }

    }


    /**
     * Requires a signed-in user; without one, only a toast is shown and nothing is written.
     */
    private fun submitBkashPay() {
        if (firebaseAuth.currentUser != null) {
            val curUser = firebaseAuth.currentUser!!
            // isPremium keeps its default of false, so every stored request starts out unverified.
            val newUser =  User(curUser.uid, bKashNameInput.text.toString(), bKashNumberInput.text.toString(), bKashTrxIdInput.text.toString())
            // Keying the path by uid means a repeat submission by the same user overwrites the
            // earlier request rather than adding a second one.
            val dbRef = firebaseDatabase.getReference("premium/${curUser.uid}")
            dbRef.setValue(newUser).addOnCompleteListener(object : OnCompleteListener<Void>{
                override fun onComplete(it: Task<Void>) {
                    if (it.isSuccessful) {
                        runOnUiThread {
                            // The buy time is stored only after the write succeeds, so a failed
                            // request leaves any earlier value untouched.
                            Util.setBuyDate(System.currentTimeMillis())
                            AlertDialog.Builder(this@BuyPremium)
                                .setMessage("Premium package request has been sent successfully. Please come back at a later time to check if your payment is verified and your premium package is activated.")
                                .setPositiveButton("OK", null)
                                .show()
                        }
                    } else {
                        runOnUiThread {
                            AlertDialog.Builder(this@BuyPremium)
                                .setMessage("Premium package request could not be completed. PLease try again later.")
                                .setPositiveButton("OK", null)
                                .show()
                        }
                    }
                }

            })

        } else {
            Toast.makeText(this, "Could Not Complete Payment", Toast.LENGTH_LONG).show()
        }

    }
}

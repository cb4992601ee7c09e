/*
 * Sells in-game points and karma through Google Play Billing and credits them to the saved score
 * and XP. onCreate loads the stored totals and connects the billing client. Once connected, the
 * client looks up the five products, shows their prices and enables the buy buttons. Taps launch
 * the Play purchase flow; completed purchases, whether new or still owned from earlier, are
 * consumed first and only credited when consumption succeeds. Credited totals are written to
 * preferences, a backup runs on a background thread, and the app returns to the main screen.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralsavo.android.util.ImageView;

import java.util.ArrayList;
import java.util.List;

public class IAPActivity extends Activity implements PurchasesUpdatedListener, MediaPlayer.OnCompletionListener {
    /**
     * Player for the one-off tutorial clip; playSounds sets it from a worker thread, and
     * onCompletion resets and releases it when the clip ends.
     */
    private MediaPlayer mp;

    /**
     * Score and XP in memory, loaded by loadData and raised by processConsumeResult before
     * saveData writes them back, so the saved values are always the loaded ones plus any credits.
     */
    private int currentScore = 0;
    private int currentXp = 0;

    private BillingClient billingClient;

    /**
     * Product details from the Play query, set on the UI thread by processQueryInventoryResult;
     * each stays null until its product comes back, and purchaseProduct is handed these fields.
     */
    ProductDetails PRODUCT1;
    ProductDetails PRODUCT2;
    ProductDetails PRODUCT3;
    ProductDetails PRODUCT4;
    ProductDetails PRODUCT5;

    static final String TAG = "BA - IAPActivity";
    /**
     * Store product ids; processConsumeResult matches them exactly to decide which credit to
     * grant, so they must match the ids set up in Play.
     */
    static final String PRODUCT1_ID = "2500points";
    static final String PRODUCT2_ID = "5500points";
    static final String PRODUCT3_ID = "8500points";
    static final String PRODUCT4_ID = "5000karma";
    static final String PRODUCT5_ID = "12000karma";

    private Button btnPurchase1;
    private Button btnPurchase2;
    private Button btnPurchase3;
    private Button btnPurchase4;
    private Button btnPurchase5;
    private TextView lblCurrency1;
    private TextView lblCurrency2;
    private TextView lblCurrency3;
    private TextView lblCurrency4;
    private TextView lblCurrency5;
    private TextView lblBonus2;
    private TextView lblBonus3;
    private ImageView imgViewCoin1;
    private ImageView imgViewCoin2;
    private ImageView imgViewCoin3;
    private ImageView imgViewKarma1;
    private ImageView imgViewKarma2;


    /**
     * Called by the billing client after a purchase flow. Only an OK result with a non-null list
     * is acted on, and each purchase goes through handlePurchase. Any exception is swallowed, so a
     * failure here never reaches the user.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            Log.d(TAG, "onPurchasesUpdated(" + billingResult.getResponseCode() + "," + purchases + ")");

            // The client is set in initializeBillingClient before any flow can start, so this only
            // returns early if the callback comes without one.
            if (billingClient == null) { return; }

            int responseCode = billingResult.getResponseCode();
            // The user has successfully purchased an in-app product.
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
            else {
                responseCode = billingResult.getResponseCode();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Consumes a completed purchase and grants its credit only when the consume call answers OK.
     * If a consume fails, the purchase is still owned and is picked up again by the
     * owned-purchases query the next time prices load.
     */
    private void handlePurchase(Purchase purchase) {
        // Only completed purchases are consumed and provisioned; pending ones are picked up once paid.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, "Purchase not completed yet: " + purchase.getPurchaseState());
            return;
        }

        // Consumption is keyed by the purchase token, which lets the same product be bought again.
        ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
        consumeParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());

        ConsumeParams consumeParams = consumeParamsBuilder.build();
        // Create a new ConsumeResponseListener.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle a successful purchase.
                    Log.d(TAG, "Consumption successful. Provisioning.");
                    // Credit is granted inside the consume callback, not before the consume call,
                    // so a purchase is never credited while it could still be consumed again
                    // later.
                    processConsumeResult(purchase, purchaseToken);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Adds each purchased product's amount to the totals, saves them, then returns to the main
     * screen. Coin packs raise score and XP by the same amount; karma packs raise only XP. For
     * example, a purchase of "5500points" on score 100 and XP 200 gives score 5600 and XP 5700,
     * while "5000karma" would give XP 5200 and leave score at 100. Ids that match none of the five
     * add nothing, but the totals are still saved.
     */
    public void processConsumeResult(Purchase purchase, String purchaseToken) {
        List<String> prods = purchase.getProducts();

        for (int i = 0; i < prods.size(); i++) {
            String prod = prods.get(i);

            if (prod.equals(PRODUCT1_ID)) {
                currentXp += 2500;
                currentScore += 2500;
            } else if (prod.equals(PRODUCT2_ID)) {
                currentXp += 5500;
                currentScore += 5500;
            } else if (prod.equals(PRODUCT3_ID)) {
                currentXp += 8500;
                currentScore += 8500;
            } else if (prod.equals(PRODUCT4_ID)) {
                currentXp += 5000;
            } else if (prod.equals(PRODUCT5_ID)) {
                currentXp += 12000;
            }
        }

        // Must come before goToMain so the new totals are written before Main opens.
        saveData();

        String strScore = String.format(getString(R.string.currentscorexpoints), currentScore);
        String strXp = String.format(getString(R.string.karmax), currentXp);

        Log.d(TAG, "End consumption flow.");

        // The consume callback may not run on the UI thread, and goToMain creates a Handler, which
        // needs a thread with a Looper; running it on the UI thread attaches that Handler to the
        // main looper.
        runOnUiThread(new Runnable() {
            public void run() {
                goToMain();
            }
        });
    }


    /**
     * Builds the client with this activity as the purchase listener, which routes purchase results
     * to onPurchasesUpdated, and turns on pending purchases. It then connects, and when setup
     * finishes it asks for the details of all five one-time (INAPP) products.
     */
    public void initializeBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder = builder.enablePendingPurchases();
        builder = builder.setListener(this);
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(final BillingResult billingRslt) {
                try {
                    QueryProductDetailsParams.Product.Builder prod1B = QueryProductDetailsParams.Product.newBuilder();
                    QueryProductDetailsParams.Product.Builder prod2B = QueryProductDetailsParams.Product.newBuilder();
                    QueryProductDetailsParams.Product.Builder prod3B = QueryProductDetailsParams.Product.newBuilder();
                    QueryProductDetailsParams.Product.Builder prod4B = QueryProductDetailsParams.Product.newBuilder();
                    QueryProductDetailsParams.Product.Builder prod5B = QueryProductDetailsParams.Product.newBuilder();

                    prod1B = prod1B.setProductId(PRODUCT1_ID);
                    prod1B = prod1B.setProductType(BillingClient.ProductType.INAPP);
                    QueryProductDetailsParams.Product prod1 = prod1B.build();

                    prod2B = prod2B.setProductId(PRODUCT2_ID);
                    prod2B = prod2B.setProductType(BillingClient.ProductType.INAPP);
                    QueryProductDetailsParams.Product prod2 = prod2B.build();

                    prod3B = prod3B.setProductId(PRODUCT3_ID);
                    prod3B = prod3B.setProductType(BillingClient.ProductType.INAPP);
                    QueryProductDetailsParams.Product prod3 = prod3B.build();

                    prod4B = prod4B.setProductId(PRODUCT4_ID);
                    prod4B = prod4B.setProductType(BillingClient.ProductType.INAPP);
                    QueryProductDetailsParams.Product prod4 = prod4B.build();

                    prod5B = prod5B.setProductId(PRODUCT5_ID);
                    prod5B = prod5B.setProductType(BillingClient.ProductType.INAPP);
                    QueryProductDetailsParams.Product prod5 = prod5B.build();

                    List<QueryProductDetailsParams.Product> productsToCheck = new ArrayList<QueryProductDetailsParams.Product>();
                    productsToCheck.add(prod1);
                    productsToCheck.add(prod2);
                    productsToCheck.add(prod3);
                    productsToCheck.add(prod4);
                    productsToCheck.add(prod5);

                    QueryProductDetailsParams.Builder queryParamsBuilder = QueryProductDetailsParams.newBuilder();
                    queryParamsBuilder = queryParamsBuilder.setProductList(productsToCheck);
                    QueryProductDetailsParams queryDetailsParams = queryParamsBuilder.build();

                    billingClient.queryProductDetailsAsync(queryDetailsParams, new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> prodDetailsList) {
                            // Prices and buttons are only filled in once this answer arrives.
                            processQueryInventoryResult(billingRslt, prodDetailsList);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this stays above the
		// layout call.
		super.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iapactivity);
        
        TextView lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblStatus.setText(getString(R.string.iapdescription));
        
        lblCurrency1 = (TextView) findViewById(R.id.lblCurrency1);
        lblCurrency2 = (TextView) findViewById(R.id.lblCurrency2);
        lblCurrency3 = (TextView) findViewById(R.id.lblCurrency3);
        lblCurrency4 = (TextView) findViewById(R.id.lblCurrency4);
        lblCurrency5 = (TextView) findViewById(R.id.lblCurrency5);
        
        lblBonus2 = (TextView) findViewById(R.id.lblBonus2);
        lblBonus3 = (TextView) findViewById(R.id.lblBonus3);
        
        btnPurchase1 = (Button) findViewById(R.id.btnPurchase1);
        btnPurchase2 = (Button) findViewById(R.id.btnPurchase2);
        btnPurchase3 = (Button) findViewById(R.id.btnPurchase3);
        btnPurchase4 = (Button) findViewById(R.id.btnPurchase4);
        btnPurchase5 = (Button) findViewById(R.id.btnPurchase5);
        imgViewCoin1 = (ImageView) findViewById(R.id.imgViewCoin1);
        imgViewCoin2 = (ImageView) findViewById(R.id.imgViewCoin2);
        imgViewCoin3 = (ImageView) findViewById(R.id.imgViewCoin3);
        imgViewKarma1 = (ImageView) findViewById(R.id.imgViewKarma1);
        imgViewKarma2 = (ImageView) findViewById(R.id.imgViewKarma2);
        
        // The coin and karma images start the same purchases as the matching buttons. Until the
        // product details load, their fields are null.
        imgViewCoin1.setOnClickListener(imgViewCoin1ClickListener);
        imgViewCoin2.setOnClickListener(imgViewCoin2ClickListener);
        imgViewCoin3.setOnClickListener(imgViewCoin3ClickListener);
        imgViewKarma1.setOnClickListener(imgViewKarma1ClickListener);
        imgViewKarma2.setOnClickListener(imgViewKarma2ClickListener);
        
        // Constants must be loaded before loadData, which reads the preference names from
        // MyApp.getConstants().
        MyApp.loadConstants();
        
		loadData();
		
		Log.d(TAG, "initializeBillingClient");
		
		// Runs last, after the views and totals are ready, because the billing callbacks write
		// into both.
		initializeBillingClient();
    }


    /**
     * Handles the product query. It stops on billing-unavailable, error or developer-error codes,
     * and also when the list is null. Otherwise it shows each price and stores each product's
     * details, wires the buttons, and consumes any purchases still owned. It then starts a
     * purchase right away if the intent asked for one.
     */
    public void processQueryInventoryResult(final BillingResult rslt, final List<ProductDetails> productDetails) {
        Log.w(TAG, "Query inventory finished.");

        int rsltCode = rslt.getResponseCode(); 
        
        // Billing is unavailable or the query failed
        if (rsltCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE || 
			rsltCode == BillingClient.BillingResponseCode.ERROR || rsltCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Log.w(TAG, "Error: Failed to query inventory: " + rslt.getDebugMessage());
            return;
        }

        if (productDetails == null) { 
            Log.w(TAG, "********** prodDetailsList == null"); 
            return; 
        }
        
        for (int i = 0; i < productDetails.size(); i++) {
        	final ProductDetails prodDtl = productDetails.get(i);
	        final String currPid = prodDtl.getProductId();
	        
	        // The formatted price is read from the one-time offer, which the INAPP products
	        // queried here use.
	        final String strPrice = prodDtl.getOneTimePurchaseOfferDetails().getFormattedPrice();
	        
	        if (currPid.equals(PRODUCT1_ID)) {
	        	// Labels and product fields are set on the UI thread. These runnables run, or are
	        	// queued, in order, so registerButtons below runs after every product field here
	        	// is set.
	        	runOnUiThread(new Runnable() {
	                public void run() {
	        			lblCurrency1.setText(strPrice);
	                    PRODUCT1 = prodDtl;
	                }
	        	});
	        } else if (currPid.equals(PRODUCT2_ID)) {
	        	runOnUiThread(new Runnable() {
	                public void run() {
	        			lblCurrency2.setText(strPrice);
	                	// Bonus labels make up the gap between the button amount and the credit.
	                	// For example, 5000 shown on the button plus 500 bonus equals the 5500
	                	// that processConsumeResult grants for "5500points"; likewise 7500 plus
	                	// 1000 gives 8500.
	                	String strBonus = String.format(getString(R.string.bonusxpoints), 500);
	                	lblBonus2.setText("* " + strBonus);
	                	PRODUCT2 = prodDtl;
	                }
	        	});
	        } else if (currPid.equals(PRODUCT3_ID)) {
	        	runOnUiThread(new Runnable() {
	                public void run() {
	        			lblCurrency3.setText(strPrice);
	                	String strBonus = String.format(getString(R.string.bonusxpoints), 1000);
	                	lblBonus3.setText("** " + strBonus);
	                	PRODUCT3 = prodDtl;
	                }
	        	});
	        } else if (currPid.equals(PRODUCT4_ID)) {
	        	runOnUiThread(new Runnable() {
	                public void run() {
	        			lblCurrency4.setText(strPrice);
	        			PRODUCT4 = prodDtl;
	                }
	        	});
	        } else if (currPid.equals(PRODUCT5_ID)) {
	        	runOnUiThread(new Runnable() {
	                public void run() {
	        			lblCurrency5.setText(strPrice);
	        			PRODUCT5 = prodDtl;
	                }
	        	});
	        }
        }

        runOnUiThread(new Runnable() {
			public void run() {
                registerButtons();
	        }
        });

        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder = builder.setProductType(BillingClient.ProductType.INAPP);
        QueryPurchasesParams params = builder.build();
        // Owned purchases are fetched every time prices load, so purchases that were paid earlier
        // but not consumed, such as a failed consume or one that was pending at the time, are
        // consumed and credited now. Purchases that are still pending are skipped by
        // handlePurchase.
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {

                int responseCode = billingResult.getResponseCode();
                // Consume any purchases that are still owned.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        handlePurchase(purchase);
                    }
                }
                else {
                    responseCode = rslt.getResponseCode();
                }
            }
        });

		// The caller can ask for an immediate purchase: "TrophyList" opens the 5000-karma flow and
		// "Toys" the 2500-points flow. Any other value, or none, just shows the store.
		String source = getIntent().getStringExtra("source");
		
		if (source != null) {
			if (source.equals("TrophyList")) {
				// This reads the product field from this thread, while the field itself is
				// assigned inside a runnable given to runOnUiThread above.
				purchaseProduct(PRODUCT4);
	        } else if (source.equals("Toys")) {
	        	purchaseProduct(PRODUCT1);
	        }
		}

    }

    /**
     * Enables each buy button and sets its label. The coin buttons show the base amounts 2500,
     * 5000 and 7500, and the karma buttons show 5000 and 12000. Each button is tied to its product
     * field, read when it is tapped, not when it is wired.
     */
    private void registerButtons() {
		btnPurchase1.setEnabled(true);
        btnPurchase1.setText(String.format(getString(R.string.iapproduct), 2500));
        btnPurchase1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchaseProduct(PRODUCT1); 
            }
        });
        
		btnPurchase2.setEnabled(true);
        btnPurchase2.setText(String.format(getString(R.string.iapproduct), 5000));
        btnPurchase2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchaseProduct(PRODUCT2); 
            }
        });

        btnPurchase3.setEnabled(true);
        btnPurchase3.setText(String.format(getString(R.string.iapproduct), 7500));
        btnPurchase3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchaseProduct(PRODUCT3); 
            }
        });
        
        btnPurchase4.setEnabled(true);
        btnPurchase4.setText(String.format(getString(R.string.iapproductkarma), 5000));
        btnPurchase4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchaseProduct(PRODUCT4); 
            }
        });
        
        btnPurchase5.setEnabled(true);
        btnPurchase5.setText(String.format(getString(R.string.iapproductkarma), 12000));
        btnPurchase5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchaseProduct(PRODUCT5); 
            }
        });

	}
	
	
	/**
	 * Leaves the store without buying anything; goToMain starts Main after its short delay.
	 */
	public void onBtnCancelClicked(View target) {
		goToMain();
	}


	private final View.OnClickListener imgViewCoin1ClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	purchaseProduct(PRODUCT1);
	    }
	};

	private final View.OnClickListener imgViewCoin2ClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	purchaseProduct(PRODUCT2);
	    }
	};

	private final View.OnClickListener imgViewCoin3ClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	purchaseProduct(PRODUCT3);
	    }
	};

	private final View.OnClickListener imgViewKarma1ClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	purchaseProduct(PRODUCT4);
	    }
	};

	private final View.OnClickListener imgViewKarma2ClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	purchaseProduct(PRODUCT5);
	    }
	};


	/**
	 * Starts the Play purchase screen for a single product; the result comes back through
	 * onPurchasesUpdated. If prod is null because its details have not loaded, getProductId
	 * throws, and the empty catch means the tap does nothing.
	 */
	public void purchaseProduct(ProductDetails prod) { 
        try {
            Log.d(TAG, "purchaseProduct: " + prod.getProductId());

            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsB = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsB = productDetailsParamsB.setProductDetails(prod);
            BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsB.build();

            List<BillingFlowParams.ProductDetailsParams> listProductDetailsParams = new ArrayList<BillingFlowParams.ProductDetailsParams>();
            listProductDetailsParams.add(productDetailsParams);

            BillingFlowParams.Builder billingFlowB = BillingFlowParams.newBuilder();
            billingFlowB = billingFlowB.setProductDetailsParamsList(listProductDetailsParams);

            BillingFlowParams billingFlowP = billingFlowB.build();

            billingClient.launchBillingFlow(this, billingFlowP);
        } catch (Exception e) {
        }
	}


	/**
	 * Plays the store's how-to clip only the first time. The played flag is set straight after the
	 * clip starts, so later visits skip it even if the clip was cut short. Returns true only when
	 * the clip was started.
	 */
	private boolean playTutorial() {
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
		
		Boolean tutorialPlayed = settings.getBoolean(MyApp.getConstants().PREFS_TUTORIAL_IAP_PLAYED, false);
		
		if (!tutorialPlayed) {
			playSoundsAsync(R.raw.howto_iap);
			
			SharedPreferences.Editor prefsEditor = settings.edit();
			prefsEditor.putBoolean(MyApp.getConstants().PREFS_TUTORIAL_IAP_PLAYED, true);
			prefsEditor.apply();
			
			return true;
		}
		
		return false;
	}

	
	/**
	 * Runnable that lets playSoundsAsync play a clip on its own thread.
	 */
	private class SoundPlayer implements Runnable {
		private int playingResId;
		
		public SoundPlayer(int resId) {
			this.playingResId = resId;
		}
		
		public void run() {
			playSounds(this.playingResId);
		}
		
	}
	

	/**
	 * Does nothing when the CONF_SOUNDS preference is "OFF"; a missing preference counts as "ON".
	 * Any error while creating or starting the player is logged and ignored.
	 */
	private void playSounds(int resId) {
		try {
			SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

			String confSounds = settings.getString("CONF_SOUNDS", "ON");
			if (confSounds.equals("OFF")) { return; }
			
			this.mp = MediaPlayer.create(getBaseContext(), resId);
			this.mp.setOnCompletionListener(this);
			
			this.mp.start();
		} catch (Exception e) {
			Log.e(TAG, "Exception playing sounds", e);
		}
		
	}


	/**
	 * Resets and releases the finished player, so the same MediaPlayer cannot be started again.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			mp.reset();
			mp.release();
		}
	}
	
	
	/**
	 * Playback is moved off the caller's thread, which here is onCreate by way of loadData and
	 * playTutorial.
	 */
	private void playSoundsAsync(int resId) {
		SoundPlayer sp = new SoundPlayer(resId);
        Thread spt = new Thread(sp);
        spt.start();
	}
	
	
	private void releaseMediaPlayer() {
        Handler handler = new Handler(); 
        handler.postDelayed(releaseMediaPlayerRunnable, 50); 
	}
   
   
	/**
	 * Releases the shared player, if there is one, 50 ms after releaseMediaPlayer posts it; errors
	 * are logged.
	 */
	private final Runnable releaseMediaPlayerRunnable = new Runnable() { 
		public void run() { 
			try { if (mp != null) { mp.release(); } } 
			catch (Exception e) { Log.e(TAG, "Exception in releaseMediaPlayerRunnable.run", e); } 
		}
	};
	
   
	/**
	 * Posts the start of Main 200 ms later on the calling thread's Handler, so that thread must
	 * have a Looper. This activity itself is not finished here.
	 */
	private void goToMain() {
		Handler handler = new Handler();
		handler.postDelayed(goToMainRunnable, 200);
	}
	

	private final Runnable goToMainRunnable = new Runnable() { 
		public void run() { 
			// Main is found by its class name built from the package name, which only works if
			// Main sits in the app's root package.
			Intent x = new Intent();
			x.setClassName(getPackageName(), getPackageName()+".Main");
			IAPActivity.this.startActivity(x);
		}
	};
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a message in a dialog with a single OK button that simply closes it.
	 */
	private void alert(String strText) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		
		bld.setMessage(strText);
		bld.setNeutralButton(R.string.ok, null);
		bld.create().show();
	}

	
	/**
	 * Score and XP are stored as decimal strings, which loadData parses back. IAP_USER is set to
	 * "1" on every save, and apply writes it in the background. A backup of the data then starts
	 * on its own thread.
	 */
	private void saveData() {
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();

        prefsEditor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(currentScore));
        prefsEditor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(currentXp));
      	prefsEditor.putString("IAP_USER", "1");
        
        prefsEditor.apply();
        
        backupDataAsync();
	}
	
	
	/**
	 * Default values: with no saved score, the score becomes 3. If the saved XP is missing or "0",
	 * it copies the score. So a new player starts with score 3 and XP 3, and a saved score "40"
	 * with XP "0" gives XP 40. A stored value that is not a number makes parseInt throw, which
	 * stops onCreate.
	 */
	private void loadData() {
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

		String strScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
		String strXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");

		currentScore = 3;
		if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
			currentScore = Integer.parseInt(strScore);
		}
		
		currentXp = currentScore;
		if (!strXp.equals("0")) {
			currentXp = Integer.parseInt(strXp);
		}
		
		Log.d(TAG, "Loaded data: score = " + currentScore);

		// Called here so the tutorial check happens once, when the store opens.
		playTutorial();
	}
	
	
	private void backupDataAsync() {
		BackupInitializer bi = new BackupInitializer();
        Thread bit = new Thread(bi);
        bit.start();
	}

	
	/**
	 * Runs Utils.backupData with this activity as context, off the thread that saved the data.
	 */
	private class BackupInitializer implements Runnable {
		public BackupInitializer() {
		}
		
		public void run() {
			Utils ut = new Utils();
			ut.backupData(IAPActivity.this);
		}
	}
	

}

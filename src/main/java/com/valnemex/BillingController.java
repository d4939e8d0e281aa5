/*
 * Sells and restores a single one-time in-app product through the Play Billing client, and sends
 * purchase and rewarded-ad figures to server callables. startBilling or startRestoreBilling builds
 * a fresh BillingClient and connects. The connection listener then either lists owned purchases
 * for a restore, or loads product details, checks ownership and offers a buy dialog. New purchases
 * come back through the purchases-updated listener and are acknowledged in handlePurchase. Whether
 * the constructor's TextView is null picks the mode: null shows dialogs, while non-null sends
 * owned purchases to a server callable and writes the accepted result into the view.
 */
package com.valnemex;

import cloud.CloudFunctions;
import cloud.CallableResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.common.collect.ImmutableList;

import ads.AdsInitializer;

import mobileads.AdManager;

import config.AppConfig;

public class BillingController {
    /**
     * This is the only product ID this class sells or recognises, and every check compares it with
     * just the first product ID of a purchase.
     */
    private final String _LifetimeSkuId = "sft_lifetime_adsfree14";

    private Activity _Activity;
    private BillingClient _BillngCl;
    /**
     * Set in checkOwnedPurchases and when the buy button is pressed; handlePurchase shows nothing
     * while it is still null.
     */
    private ProductDetails _ProdDetails;
    /**
     * Mode switch: when null, results appear in dialogs. When set, owned purchases are sent to the
     * server and shown here once accepted, and the buy dialog is suppressed.
     */
    private TextView _TvPurchaseStatus;
    private SimpleDateFormat _Formatter;
    private SimpleDateFormat _FormatterCurrDtime;
    /**
     * Selects the branch taken in onBillingSetupFinished; each start method sets it before
     * connecting, so it is never unboxed as null there.
     */
    private Boolean _IsRestorePurchases;

    /**
     * Shape of the lastTransResult reply, which Gson fills by field name; only status is read, and
     * 200 counts as accepted.
     */
    private class LastTransResult {
        public int status;
        public String message;
    }

    public BillingController(final Activity activity, final TextView TheTvPurchaseStatus) {
        _Activity = activity;
        _TvPurchaseStatus = TheTvPurchaseStatus;
        _Formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS zzzz", Locale.UK);
        _FormatterCurrDtime = new SimpleDateFormat("dd-MM-yyyy-HHmmssSSS-zzz", Locale.UK);

        // Ads are initialised only when the hosting activity's local class name equals
        // MainActivity's simple name, so other activities can use this controller without starting
        // ads.
        if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()) == true) {
            AdsInitializer.initialize(_Activity);
            AdManager.getInstance().setConfiguration(AppConfig.create());
        }
    }

    /**
     * Acts only on lifetime-product purchases in the PURCHASED state, and other states fall
     * through with no message. An unacknowledged purchase is acknowledged first, and its thank-you
     * dialog appears only in dialog mode. An already acknowledged one shows its state in a dialog
     * in either mode.
     */
    private void handlePurchase(final Purchase ThePurchase) {
        if (ThePurchase.getProducts().isEmpty() == false
        &&  ThePurchase.getProducts().get(0).equals(_LifetimeSkuId) == true) {
            if (ThePurchase.getPurchaseState() == PurchaseState.PURCHASED) {
                if (ThePurchase.isAcknowledged() == false) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(ThePurchase.getPurchaseToken())
                        .build();

                    _BillngCl.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // The description needs _ProdDetails, so a purchase acknowledged
                            // before any details were loaded produces no message.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && _ProdDetails != null) {
                                String FormattedPrice = "";
                                String CurrencyCode = "";
                                ProductDetails.OneTimePurchaseOfferDetails ThePurchaseOfferDetails = _ProdDetails.getOneTimePurchaseOfferDetails();

                                if (ThePurchaseOfferDetails != null) {
                                    FormattedPrice = ThePurchaseOfferDetails.getFormattedPrice();
                                    CurrencyCode = ThePurchaseOfferDetails.getPriceCurrencyCode();
                                }

                                String TxtSku =
                                    _ProdDetails.getDescription() + " - " + FormattedPrice  + " - " + CurrencyCode + "\n"
                                +   _Activity.getString(R.string.str_purchase_state) + " : " + purchaseStateToString(ThePurchase.getPurchaseState()) + "\n"
                                +   _Activity.getString(R.string.str_purchase_thanks);

                                // In text-view mode sendTransactionResult writes the text into the
                                // view, so no dialog is shown here.
                                if (_TvPurchaseStatus == null) {
                                    showMessage(true, TxtSku);
                                }
                            }
                        }
                    });
                }
                else {
                    if (_ProdDetails != null) {
                        String FormattedPrice = "";
                        String CurrencyCode = "";
                        ProductDetails.OneTimePurchaseOfferDetails ThePurchaseOfferDetails = _ProdDetails.getOneTimePurchaseOfferDetails();

                        if (ThePurchaseOfferDetails != null) {
                            FormattedPrice = ThePurchaseOfferDetails.getFormattedPrice();
                            CurrencyCode = ThePurchaseOfferDetails.getPriceCurrencyCode();
                        }

                        String TxtSku =
                            _ProdDetails.getDescription() + " - " + FormattedPrice  + " - " + CurrencyCode + "\n"
                        +   _Activity.getString(R.string.str_purchase_state) + " : " + purchaseStateToString(ThePurchase.getPurchaseState());

                        // Passing false gives this dialog the error icon.
                        showMessage(false, TxtSku);
                    }
                }
            }
        }
    }

    /**
     * Receives the results of launchBillingFlow and passes each returned purchase to
     * handlePurchase. A non-OK code is shown by its name, for example USER_CANCELED when the buyer
     * backs out. An OK code with a null list also reaches the else branch and shows Ok.
     */
    private PurchasesUpdatedListener _PurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
            else {
                showMessage(false, responseCodeToString(billingResult.getResponseCode()));
            }
        }
    };

    /**
     * Maps a billing response code to its constant name for display; a code with no case falls
     * back to its digits, so an unlisted code 99 becomes the text 99.
     */
    private String responseCodeToString(int responseCode) {
        String ResponseCodeString;

        switch (responseCode) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                ResponseCodeString = "FEATURE_NOT_SUPPORTED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                ResponseCodeString = "SERVICE_DISCONNECTED";
                break;
            case BillingClient.BillingResponseCode.OK:
                ResponseCodeString = "Ok";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                ResponseCodeString = "USER_CANCELED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                ResponseCodeString = "SERVICE_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                ResponseCodeString = "BILLING_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                ResponseCodeString = "ITEM_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                ResponseCodeString = "DEVELOPER_ERROR";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                ResponseCodeString = "ERROR";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                ResponseCodeString = "ITEM_ALREADY_OWNED";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                ResponseCodeString = "ITEM_NOT_OWNED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                ResponseCodeString = "SERVICE_TIMEOUT";
                break;
            default:
                ResponseCodeString = String.valueOf(responseCode);
                break;
        }

        return ResponseCodeString;
    }

    /**
     * Uses the same mapping approach for purchase states, with unlisted values shown as digits.
     */
    private String purchaseStateToString(int purchaseState) {
        String PurchaseStateString;

        switch (purchaseState) {
            case PurchaseState.PURCHASED:
                PurchaseStateString = "PURCHASED";
                break;
            case PurchaseState.PENDING:
                PurchaseStateString = "PENDING";
                break;
            case PurchaseState.UNSPECIFIED_STATE:
                PurchaseStateString = "UNSPECIFIED_STATE";
                break;
            default:
                PurchaseStateString = String.valueOf(purchaseState);
                break;
        }

        return PurchaseStateString;
    }

    private BillingClientStateListener _BillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Disconnection is reported only in dialog mode; nothing here reconnects, so calling a
            // start method again is the way back.
            if (_TvPurchaseStatus == null) {
                showMessage(false, _Activity.getString(R.string.str_purchase_disconnected));
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // A failed setup is dropped without any message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Restore mode lists owned in-app purchases, while normal mode loads product
                // details first and checks ownership from there.
                if (_IsRestorePurchases == true) {
                    _BillngCl.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        _RestorePurchases1);
                }
                else {
                    queryProductDetails();
                }
            }
        }
    };

    /**
     * A success dialog appears once for each owned lifetime purchase. The failure dialog appears
     * only when the query fails or returns no purchases, so an OK list holding only other products
     * shows nothing.
     */
    private PurchasesResponseListener _RestorePurchases1 = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.isEmpty() == false) {
                for (Purchase ThePurchase : list) {
                    if (ThePurchase.getProducts().isEmpty() == false
                    &&  ThePurchase.getProducts().get(0).equals(_LifetimeSkuId) == true) {
                        showMessage(true, _Activity.getString(R.string.str_success_restore_pr));
                    }
                }
            }
            else {
                showMessage(false, _Activity.getString(R.string.str_no_have_recovered_pr));
            }
        }
    };

    /**
     * Applies the same restore rules to purchase history records instead of current purchases.
     */
    private PurchaseHistoryResponseListener _RestorePurchases = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.isEmpty() == false) {
                for (PurchaseHistoryRecord ThePurchase : list) {
                    if (ThePurchase.getProducts().isEmpty() == false
                    &&  ThePurchase.getProducts().get(0).equals(_LifetimeSkuId) == true) {
                        showMessage(true, _Activity.getString(R.string.str_success_restore_pr));
                    }
                }
            }
            else {
                showMessage(false, _Activity.getString(R.string.str_no_have_recovered_pr));
            }
        }
    };

    /**
     * Does nothing unless the client is connected. It requests details for the single lifetime
     * product; for each returned entry with that ID, it queries owned purchases and passes them,
     * with the details, to checkOwnedPurchases.
     */
    private void queryProductDetails() {
        if (_BillngCl.isReady() == true) {
            ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                .setProductId(_LifetimeSkuId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

            QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

            ProductDetailsResponseListener ProdDetailsRspListener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryDetailsRes) {
                    // A failed details query shows no message.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<ProductDetails> TheProductDetails = queryDetailsRes.getProductDetailsList();

                        if (TheProductDetails != null
                        &&  TheProductDetails.isEmpty() == false) {
                            for (ProductDetails ProductDtls : TheProductDetails) {
                                if (ProductDtls.getProductId().equals(_LifetimeSkuId) == true) {
                                    _BillngCl.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                            checkOwnedPurchases(list, ProductDtls);
                                        }
                                    });
                                }
                            }
                        }
                        else {
                            // An empty product list is reported only in dialog mode.
                            if (_TvPurchaseStatus == null) {
                                showMessage(false, _Activity.getString(R.string.str_empty_prod_not_list));
                            }
                        }
                    }
                }
            };

            _BillngCl.queryProductDetailsAsync(queryProductDetailsParams, ProdDetailsRspListener);
        }
    }

    /**
     * Chooses between reporting ownership and offering a sale. The first owned lifetime purchase
     * ends the search, stores the details for handlePurchase, and is either shown or sent to the
     * server. No match, or a null list, opens the buy dialog.
     */
    private void checkOwnedPurchases(List<Purchase> ThePurchases, ProductDetails TheProductDetails) {
        if (ThePurchases != null) {
            boolean PurchaseFound = false;

            for (Purchase ThePurchase : ThePurchases) {
                if (ThePurchase.getProducts().isEmpty() == false
                 && ThePurchase.getProducts().get(0).equals(_LifetimeSkuId) == true) {
                    String FormattedPrice = "";
                    String CurrencyCode = "";
                    ProductDetails.OneTimePurchaseOfferDetails ThePurchaseOfferDetails = TheProductDetails.getOneTimePurchaseOfferDetails();

                    if (ThePurchaseOfferDetails != null) {
                        FormattedPrice = ThePurchaseOfferDetails.getFormattedPrice();
                        CurrencyCode = ThePurchaseOfferDetails.getPriceCurrencyCode();
                    }

                    PurchaseFound = true;
                    _ProdDetails = TheProductDetails;
                    // An acknowledged purchase appends the purchased text on the same line, and an
                    // unacknowledged one puts the pending text on a new line, so a PURCHASED but
                    // unacknowledged item reads as pending.
                    String TxtAckSt = ThePurchase.isAcknowledged() ?
                        _Activity.getString(R.string.str_sku_purchased) :
                        "\n" + _Activity.getString(R.string.str_pending_purchase);

                    String TxtSku =
                        TheProductDetails.getDescription() + " - " + FormattedPrice + " - " + CurrencyCode + "\n"
                    +   _Activity.getString(R.string.str_purchase_state) + " : " + purchaseStateToString(ThePurchase.getPurchaseState()) + " " + TxtAckSt;

                    // In text-view mode the server has to accept the purchase before anything is
                    // displayed.
                    if (_TvPurchaseStatus != null) {
                        sendTransactionResult(ThePurchase, TxtSku);
                    }
                    else {
                        showMessage(true, TxtSku);
                    }

                    break;
                }
            }

            if (PurchaseFound == false) {
                // In text-view mode showPurchaseDialog returns at once, so a product that is not
                // owned shows nothing.
                showPurchaseDialog(TheProductDetails);
            }
        }
        else {
            showPurchaseDialog(TheProductDetails);
        }
    }

    /**
     * Shows a non-cancelable status dialog with a star icon for success and an error icon
     * otherwise, whose single OK button just dismisses it; skipped while the activity is
     * finishing.
     */
    private void showMessage(Boolean SuccessPurchase, String TxtSku) {
        if (this._Activity.isFinishing() == true) {
            return;
        }

        final AlertDialog.Builder AlertPurchases = new AlertDialog.Builder(_Activity);

        if (SuccessPurchase == true) {
            AlertPurchases.setIcon(android.R.drawable.star_on);
        } else {
            AlertPurchases.setIcon(android.R.drawable.stat_notify_error);
        }

        AlertPurchases.setTitle(R.string.str_purchase_state);
        AlertPurchases.setMessage(TxtSku);
        AlertPurchases.setCancelable(false);
        AlertPurchases.setPositiveButton(R.string.str_buttok, null);
        // show is posted with runOnUiThread, so it runs on the UI thread whichever thread the
        // callback arrived on.
        _Activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertPurchases.show();
            }
        });
    }

    /**
     * Offers the product for sale in dialog mode only; pressing buy starts the Play purchase flow,
     * whose outcome returns through _PurchasesUpdatedListener.
     */
    private void showPurchaseDialog(final ProductDetails TheProductDetails) {
        if (_Activity.isFinishing() == true
        ||  _TvPurchaseStatus != null) {
            return;
        }

        final AlertDialog.Builder AlertPurchases = new AlertDialog.Builder(_Activity);

        AlertPurchases.setTitle(R.string.str_btadfree);

        String FormattedPrice = "";
        String CurrencyCode = "";
        ProductDetails.OneTimePurchaseOfferDetails ThePurchaseOfferDetails = TheProductDetails.getOneTimePurchaseOfferDetails();

        if (ThePurchaseOfferDetails != null) {
            FormattedPrice = ThePurchaseOfferDetails.getFormattedPrice();
            CurrencyCode = ThePurchaseOfferDetails.getPriceCurrencyCode();
        }

        // The price and currency code stay empty when the product has no one-time offer details,
        // leaving only title and description.
        AlertPurchases.setMessage(TheProductDetails.getTitle() + " - " + TheProductDetails.getDescription() + " - " + FormattedPrice  + " " + CurrencyCode);
        AlertPurchases.setPositiveButton(R.string.str_buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ImmutableList productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(TheProductDetails)
                    .build());

                BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

                // Launch observe Purchase Flow.
                _BillngCl.launchBillingFlow(_Activity, billingFlowParams);
                // Stored so that handlePurchase, reached when the purchase completes, can build
                // its description text.
                _ProdDetails = TheProductDetails;
            }
        });

        AlertPurchases.setNegativeButton(R.string.str_buttcancel, null);
        _Activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertPurchases.show();
            }
        });
    }

    /**
     * Posts the purchase to the lastTransResult callable. When the reply status is 200, it writes
     * TxtSku into the status view. It then tells MainActivity the purchase is complete if it is
     * acknowledged, or calls handlePurchase to acknowledge it if not.
     */
    private void sendTransactionResult(Purchase ThePurchase, final String TxtSku) {
        CloudFunctions functions = CloudFunctions.getInstance();
        TelephonyManager telManager = (TelephonyManager)_Activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Joins the SDK level, app versionName, first product ID and acknowledgement flag with
        // underscores. If the package lookup fails, the version is skipped and the separators
        // double up, for instance S__sft_lifetime_adsfree14_false, where S is the SDK level.
        String isTranslated = String.valueOf(Build.VERSION.SDK_INT) + "_";
        PackageInfo pInfo = null;

        try {
            pInfo = _Activity.getPackageManager().getPackageInfo(_Activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo != null) {
            isTranslated += pInfo.versionName;
        }

        if (ThePurchase.getProducts().size() > 0) {
            isTranslated += "_" + ThePurchase.getProducts().get(0);
        }

        isTranslated += "_" + String.valueOf(ThePurchase.isAcknowledged());

        Map<String, Object> TheLastTransResult = new HashMap<>();
        TheLastTransResult.put("langPack", ThePurchase.getPackageName());
        TheLastTransResult.put("langId", ThePurchase.getProducts().get(0));
        TheLastTransResult.put("transInfo", ThePurchase.getPurchaseToken());
        TheLastTransResult.put("langCountry", telManager.getNetworkCountryIso());
        // A new random UUID is generated for every call, so no two requests carry the same value.
        TheLastTransResult.put("langCode", UUID.randomUUID().toString());
        TheLastTransResult.put("resultSign", ThePurchase.getSignature());
        TheLastTransResult.put("transResultId", ThePurchase.getOrderId());
        TheLastTransResult.put("isTranslated", isTranslated);

        // Carrier name, MMS user agent and SIM country are added only when the purchase has
        // account identifiers, and any read that throws is stored as an empty string.
        if (ThePurchase.getAccountIdentifiers() != null) {
            try {
                TheLastTransResult.put("translatedAcc", telManager.getNetworkOperatorName());
            } catch (Exception e) {
                TheLastTransResult.put("translatedAcc", "");
            }

            try {
                TheLastTransResult.put("translatedAcc1", telManager.getMmsUserAgent());
            } catch (Exception e) {
                TheLastTransResult.put("translatedAcc1", "");
            }

            try {
                TheLastTransResult.put("translatedAcc2", telManager.getSimCountryIso());
            } catch (Exception e) {
                TheLastTransResult.put("translatedAcc2", "");
            }
        }

        // The listeners are bound to the activity, so the Tasks library drops them when the
        // activity stops, and a late reply then runs neither handler.
        functions.getCallable("lastTransResult").call(TheLastTransResult).addOnSuccessListener(_Activity, new OnSuccessListener<CallableResult>() {
            @Override
            public void onSuccess(CallableResult result) {
                try {
                    Gson gson = new GsonBuilder().create();
                    // Round-trips the untyped callable data through JSON to map it onto
                    // LastTransResult.
                    String RequestResultSignature = gson.toJson(result.getData());
                    LastTransResult TheResult = gson.fromJson(RequestResultSignature, LastTransResult.class);

                    // Any status other than 200 leaves the view and the purchase untouched.
                    if (TheResult.status == 200) {
                        _TvPurchaseStatus.setVisibility(View.VISIBLE);
                        _TvPurchaseStatus.setText(TxtSku);

                        // The cast assumes the hosting activity is MainActivity; any exception in
                        // this handler lands in the empty catch below and is ignored.
                        if (ThePurchase.getPurchaseState() == PurchaseState.PURCHASED
                        &&  ThePurchase.isAcknowledged() == true) {
                            ((MainActivity) _Activity).onPurchaseCompleted();
                        }

                        if (ThePurchase.getPurchaseState() == PurchaseState.PURCHASED
                        &&  ThePurchase.isAcknowledged() == false) { //Incompleta la transaccion intentar completarla.
                            handlePurchase(ThePurchase);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).addOnFailureListener(_Activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Builds and connects a fresh BillingClient on every call; with the flag false,
     * onBillingSetupFinished goes on to query product details.
     */
    public void startBilling() {
        _IsRestorePurchases = false;
        _BillngCl = BillingClient.newBuilder(_Activity).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(_PurchasesUpdatedListener).build();
        _BillngCl.startConnection(_BillingClientStateListener);
    }

    /**
     * Same as startBilling, except the flag sends onBillingSetupFinished down the restore path.
     */
    public void startRestoreBilling() {
        _IsRestorePurchases = true;
        _BillngCl = BillingClient.newBuilder(_Activity).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(_PurchasesUpdatedListener).build();
        _BillngCl.startConnection(_BillingClientStateListener);
    }

    /**
     * Sends the rewarded ad load, show and success counts and the adBlockerDetected flag to the
     * firstTransResult callable. Locale country, network and SIM country, carrier name and MMS
     * user agent go with them. Both the reply and any failure are ignored.
     */
    public void reportAdBlockerWarning(int failedRewardedLoads, int failedRewardedShows, final int successfulRewardedShows, final Boolean adBlockerDetected) {
        CloudFunctions functions = CloudFunctions.getInstance();
        TelephonyManager telManager = (TelephonyManager)_Activity.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, Object> TheLastTransResult = new HashMap<>();
        TheLastTransResult.put("langPack", Locale.getDefault().getDisplayCountry());
        TheLastTransResult.put("langId", String.valueOf(failedRewardedLoads));
        TheLastTransResult.put("langIdShow", String.valueOf(failedRewardedShows));
        TheLastTransResult.put("langIdSuccess", String.valueOf(successfulRewardedShows));
        TheLastTransResult.put("langCountry", telManager.getNetworkCountryIso());
        TheLastTransResult.put("langCode", UUID.randomUUID().toString());
        TheLastTransResult.put("isTranslated", String.valueOf(adBlockerDetected));
        TheLastTransResult.put("translatedAcc", telManager.getNetworkOperatorName());
        TheLastTransResult.put("translatedAcc1", telManager.getMmsUserAgent());
        TheLastTransResult.put("translatedAcc2", telManager.getSimCountryIso());

        functions.getCallable("firstTransResult").call(TheLastTransResult).addOnSuccessListener(_Activity, new OnSuccessListener<CallableResult>() {
            @Override
            public void onSuccess(CallableResult result) {
            }
        }).addOnFailureListener(_Activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }
}

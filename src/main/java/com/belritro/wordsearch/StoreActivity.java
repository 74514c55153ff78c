/*
 * Shows a store screen with one table row per product id from FileManager, each row holding a
 * selection switch, a name, a price and a buy button, and ties those rows to in-app billing
 * through BillingProcessor. onCreate builds the rows and fills per-id maps of views. Once billing
 * reports it is initialized, owned purchases are restored and applied, then SKU details are
 * fetched to set names and prices. Each purchase, new or restored, is recorded in purchasedById
 * and unlocks either its own row or, once full access is owned, every row. Switch states and
 * product names are kept in the default SharedPreferences under the product id with "_select" and
 * "_localname" suffixes.
 */
package com.belritro.wordsearch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.belritro.wordsearch.hindi.R;
import com.belritro.wordsearch.store.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        BillingProcessor.IBillingHandler {
    private static String logTag = "STORE_ACTIVITY";

    /**
     * Product ids in table order, set in onCreate. The per-id maps below are keyed by these
     * values, and the loops over this list expect each id to have a row.
     */
    ArrayList<String> productIds;

    /**
     * SKU details cached by product id and filled by loadSkuDetails. When an id has no entry,
     * updateProductInfo falls back to the saved local name.
     */
    HashMap<String, SkuDetails> skuDetailsById=new HashMap<String, SkuDetails>();

    /**
     * Reverse lookup from a buy button to its product id, used by onClick to pick the SKU to
     * purchase.
     */
    HashMap<Button, String> skuByBuyButton=new HashMap<Button, String>();
    HashMap<String, Switch> selectSwitchById=new HashMap<String, Switch>();

    HashMap<String, TextView> nameViewById=new HashMap<String, TextView>();
    HashMap<String, TextView> priceViewById=new HashMap<String, TextView>();
    HashMap<String, Button> buyButtonById=new HashMap<String, Button>();
    /**
     * Purchase flags by product id. This class only ever stores true here, and hasFullAccess reads
     * them.
     */
    HashMap<String, Boolean> purchasedById=new HashMap<String, Boolean>();

    BillingProcessor billingProcessor=null;

    /**
     * Convenience method to remove a view from its row.
     * @param v
     */
    private void removeFromRow(View v){
        // Acts only while the view is still inside a TableRow. Once removed, it no longer has that
        // parent, so a later call for the same button does nothing, for example when
        // lockPurchasedSwitches runs after enableProduct.
        if(v.getParent() instanceof TableRow) {
            TableRow parent = ((TableRow) v.getParent());
            ((TableLayout) parent.getParent()).removeView(v);
            parent.removeView(v);
            parent.invalidate();
            ((TableLayout) parent.getParent()).invalidate();
        }
    }

    /**
     * Enables any product that is purchased
     * @param productId
     */
    private boolean enableProduct(String productId){
        Log.d(logTag, "Enabling: "+productId);

        // The lookups here expect productId to be one of productIds, whose views were built in
        // onCreate. Removing the buy button stops the product from being bought again from this
        // row.
        removeFromRow(buyButtonById.get(productId));

        // The check mark marks the row as owned. updateProductInfo compares against this exact
        // text so it does not overwrite it with a price.
        priceViewById.get(productId).setText("\u2714");

        // The full access and remove-ads switches have no listener, so checking them here is not
        // saved as a selection. Any other product's switch only becomes user-toggleable and keeps
        // its saved checked state.
        if (productId.contains("fullaccess") || productId.contains("removeads")) {
            selectSwitchById.get(productId).setChecked(true);
        }else{
            selectSwitchById.get(productId).setEnabled(true);
        }

        return true;
    }

    private boolean restorePurchases(){
        Log.d(logTag, "Restoring Purchases! "+"");
        // Owned purchases are reloaded before being applied, so both initialization and the
        // restore menu item apply the list just loaded.
        billingProcessor.loadOwnedPurchasesFromGoogle();
        applyOwnedPurchases();
        return true;
    }

    /**
     * Applies the owned purchases to the product rows
     */
    private void applyOwnedPurchases(){
        List<String> purchases = billingProcessor.listOwnedProducts();
        Log.d(logTag, "Purchases: "+purchases.size()+", "+purchases.toArray().toString());
        if(skuDetailsById==null||skuDetailsById.size()==0){
            loadSkuDetails();
        }
        // Full access is checked after each id is recorded. With owned ids [x, y_fullaccess], the
        // first pass enables only x, and the second unlocks every row and locks the two special
        // switches.
        for (int i = 0; purchases!=null && i < purchases.size(); i++) {
            purchasedById.put(purchases.get(i), true);
            if(hasFullAccess()){
                lockPurchasedSwitches();
            }else{
                enableProduct(purchases.get(i));
            }
        }
    }

    /**
     * Queries the billing processor for SKU details and caches them by product id
     */
    private void loadSkuDetails(){
        List<SkuDetails> skud=billingProcessor.getPurchaseListingDetails(productIds);

        // A null result leaves the cache unchanged. Entries are keyed by the details' own
        // productId, so a repeated id overwrites the earlier entry.
        for (int i = 0; skud!=null && i < skud.size(); i++) {
            SkuDetails tempSkuDetails = skud.get(i);
            skuDetailsById.put(tempSkuDetails.productId, tempSkuDetails);
        }
    }

    /**
     * Updates prices and product information; falls back to locally saved names when no details are loaded
     */
    private void updateProductInfo(){
        for (int i = 0; i < productIds.size(); i++) {
            SkuDetails skuDetails = skuDetailsById.get(productIds.get(i));
            if (skuDetails != null) {
                Log.d(logTag, "Updating Product Information");
                // Keeps the title up to the character before '('. For "Animals Pack (Word
                // Search)", '(' is at 13, so substring(0,12) gives "Animals Pack". A title without
                // '(' gives an end index of -2 and throws, which the try in onBillingInitialized
                // catches.
                String name=skuDetails.title.substring(0,skuDetails.title.indexOf('(')-1);
                nameViewById.get(productIds.get(i)).setText(name);
                // Saved so that a later launch without SKU details still shows this name rather
                // than the raw id.
                saveLocalName(productIds.get(i), name);
                // Purchased rows already show the check mark, because restorePurchases runs before
                // this method, so their price is left untouched.
                if (!priceViewById.get(productIds.get(i)).getText().equals("\u2714")) {
                    priceViewById.get(productIds.get(i)).setText(skuDetails.priceText);
                }
            }else{
                // Without details, the saved name is shown, or "Error: Not Loaded" if none was
                // ever saved.
                String name=getLocalName(productIds.get(i));
                nameViewById.get(productIds.get(i)).setText(name);
            }
        }
    }

    /**
     * Enables all products and locks the full access and remove-ads switches once full access has been purchased
     */
    private void lockPurchasedSwitches() {
        // Enabling every product removes all buy buttons and shows check marks on every row.
        for (int i = 0; i < productIds.size(); i++) {
            enableProduct(productIds.get(i));
        }

        // These two switches are checked and then disabled, so they stay on and cannot be toggled.
        for (int i = 0; i < productIds.size(); i++) {
            String product=productIds.get(i);
            if (product.indexOf("fullaccess") > -1) {
                Switch productSwitch = selectSwitchById.get(product);
                productSwitch.setChecked(true);
                productSwitch.setEnabled(false);
            }
            if (product.indexOf("removeads") > -1) {
                Switch productSwitch = selectSwitchById.get(product);
                productSwitch.setChecked(true);
                productSwitch.setEnabled(false);
            }
        }
    }


    private boolean hasFullAccess(){
        boolean hasFullAccess=false;

        // With nothing purchased, the loop is skipped and the result is false.
        if(purchasedById.size()==0){
            return hasFullAccess;
        }
        for (int i = 0; i < productIds.size(); i++) {
            String product=productIds.get(i);
            // Counts only ids in productIds where "fullaccess" appears after the first character,
            // since indexOf must exceed 0. "hindi_fullaccess" gives 6 and matches, while an id
            // starting with "fullaccess" gives 0 and does not.
            if(product.indexOf("fullaccess")>0 && purchasedById.get(product)!=null){
                // Returns the stored flag of the first matching purchased id.
                return purchasedById.get(product);
            }
        }
        return hasFullAccess;
    }

    /**
     * Retrieves product name from local saves
     * @param productId
     */
    public String getLocalName(String productId){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString(productId+"_localname","Error: Not Loaded");
    }

    /**
     * Reports Billing response when error or a response code is sent back from the API
     * @param i
     * @param throwable
     */
    @Override
    public void onBillingError(int i, Throwable throwable) {
        // Only logs the code, and the rows keep their current state.
        Log.d(logTag, "Error while billing: "+i);
    }

    /**
     * Called when a product has been purchased
     * @param s
     * @param transactionDetails
     */
    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        Log.d(logTag, "Product Purchased! "+s+", "+transactionDetails.toString());
        // A new purchase follows the same rule as restored ones: full access unlocks all rows, and
        // any other product unlocks only its own row.
        purchasedById.put(s, true);
        if(hasFullAccess()){
            lockPurchasedSwitches();
        }else{
            enableProduct(s);
        }
    }

    /**
     * Save product name corresponding to product id into device preferences
     * @param productId
     * @param localName
     */
    public void saveLocalName(String productId,String localName){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(productId+"_localname",localName);
        // commit writes synchronously, so the name is stored before the method returns.
        editor.commit();
        Log.d(logTag, "Saving name locally: "+productId+" : "+localName);
    }

    /**
     * Stores to preferences list of products selected
     * @param productId
     * @param selected
     */
    public void saveSelectStatus(String productId,boolean selected){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean(productId+"_select",selected);
        editor.commit();
        Log.d(logTag, "Saving select status: "+productId+" : "+selected);
    }

    /**
     * Called when BillingProcessor initiated correctly
     */
    @Override
    public void onBillingInitialized() {
        Log.d(logTag, "Billing Initialized: "+"");

        // Purchases are restored first so enableProduct has placed check marks before
        // updateProductInfo decides which price texts to set.
        restorePurchases();

        // Failures while querying details or cutting titles are caught here, leaving the rows with
        // their placeholder, check mark or saved texts.
        try {
            if (BillingProcessor.isIabServiceAvailable(this)) {
                loadSkuDetails();
                updateProductInfo();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks saved preferences to see if it is selected
     * @param productId
     */
    public boolean isSelected(String productId){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A product never toggled reads as not selected.
        return preferences.getBoolean(productId+"_select",false);
    }

    /**
     * Called when purchase history is restored
     */
    @Override
    public void onPurchaseHistoryRestored() {
        Log.d(logTag, "PurchaseHistory Restored");
        applyOwnedPurchases();
    }

    /**
     * Handles billing processor request
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flows started in onClick return here, so the billing processor gets the result
        // first. Results it does not handle go to the superclass.
        if (billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(compoundButton instanceof Switch){
            // Only the switch reaches this callback, so its product id is found by scanning the
            // switch map.
            for (String selectProduct : selectSwitchById.keySet()) {
                if (compoundButton.equals(selectSwitchById.get(selectProduct))){
                    saveSelectStatus(selectProduct, compoundButton.isChecked());
                }
            }
        }
    }

    /**
     * Starts the purchase of the product tied to the clicked buy button
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only buy buttons register this listener, so the product id comes from skuByBuyButton.
        if(view instanceof Button){
            Button thisButton = (Button) view;
            String skuId=skuByBuyButton.get(thisButton);
            billingProcessor.purchase(this, skuId);
            Log.d("Purchase Request: ", skuByBuyButton.get(thisButton));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_content_picker);

        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            Object currentIndex=extras.get("CURRENT_CONTENT_INDEX");
            // The launch index is only logged.
            Log.d("Launched picker at: ",(String)currentIndex);
        }

        FileManager fileManager = FileManager.getInstance();
        // FileManager is loaded before its product list is read.
        fileManager.load(this);

        productIds = fileManager.getProducts(this);

        String base64EncodedPublicKey = getResources().getString(R.string.base64_encoded_public_key);

        // Callbacks such as onBillingInitialized arrive after construction and drive purchase
        // restoring and price loading.
        billingProcessor = new BillingProcessor(this, base64EncodedPublicKey, this);

        ArrayList<String> skuList=new ArrayList<String>();
        skuList.addAll(productIds);
        try {
            if(BillingProcessor.isIabServiceAvailable(this)){
                // This query only logs prices. The cache the rows use is filled later by
                // loadSkuDetails.
                List<SkuDetails> skuDetails=billingProcessor.getPurchaseListingDetails(skuList);

                for (int i = 0; skuDetails!=null && i < skuDetails.size(); i++) {
                    SkuDetails tempSkuDetails = skuDetails.get(i);
                    Log.d("PRICES", tempSkuDetails.productId+" : "+tempSkuDetails.priceText+", "+tempSkuDetails.toString());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //INIT VIEW
        TableLayout tableLayout=(TableLayout) findViewById(R.id.table_main);
        tableLayout.setPadding(0,0,0,0);

        //BUY
        for(int i=0;i<productIds.size();i++){
            TableRow tr = new TableRow(this);
            tr.setBackground(getDrawable(R.drawable.table_border));
            tr.setPadding(0, 0, 0, 0);

            //SELECT
            Switch selectSwitch = new Switch(this);
            selectSwitch.setGravity(Gravity.LEFT);
            selectSwitch.setHeight(40);
            // Switches start disabled and become usable only once enableProduct marks the product
            // owned.
            selectSwitch.setEnabled(false);
            tr.addView(selectSwitch);
            selectSwitchById.put(productIds.get(i), selectSwitch);

            // The saved state is set before the listener is attached, so restoring it does not
            // write it back to preferences.
            selectSwitch.setChecked(isSelected(productIds.get(i)));

            /**
             * Full access and remove-ads switches are not user-selectable, so they get no listener.
             */
            if(!productIds.get(i).contains("fullaccess")&&!productIds.get(i).contains("removeads")){
                selectSwitch.setOnCheckedChangeListener(this);

                Log.d(logTag, "Setting select status: "+productIds.get(i)+" : "+selectSwitch.isChecked());
            }

            //NAME
            TextView nameTextView=new TextView(this);
            // The raw id is shown until updateProductInfo sets the fetched or saved name.
            nameTextView.setText(productIds.get(i));
            nameTextView.setTextColor(Color.BLACK);
            nameTextView.setPadding(5,5,0,0);
            tr.addView(nameTextView);
            nameViewById.put(productIds.get(i), nameTextView);

            //PRICE
            TextView priceTextView=new TextView(this);
            // Placeholder shown until a price or the purchase check mark replaces it.
            priceTextView.setText("  ?  ");
            priceTextView.setPadding(0,0,1,0);
            priceTextView.setGravity(Gravity.LEFT);
            priceTextView.setTextColor(Color.BLUE);
            tr.addView(priceTextView);
            priceViewById.put(productIds.get(i), priceTextView);

            //BUY BUTTON
            Button buyButton=new Button(this);
            buyButton.setText("Buy");
            priceTextView.setPadding(-1,0,-1,0);
            buyButton.setGravity(Gravity.CENTER);
            buyButton.setTextColor(Color.BLUE);

            buyButton.setOnClickListener(this);

            tr.addView(buyButton);

            tableLayout.addView(tr);

            // Both directions are stored: enableProduct finds the button by id, and onClick finds
            // the id by button.
            buyButtonById.put(productIds.get(i), buyButton);
            skuByBuyButton.put(buyButton, productIds.get(i));

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.store_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            // Releasing the billing processor ends its connection along with the activity.
            billingProcessor.release();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean processedMenuOption=true;
        // The restore item reloads owned purchases on demand. Other items are passed to the
        // superclass.
        if (id == R.id.action_restore) {
            restorePurchases();
        }else{

            processedMenuOption = super.onOptionsItemSelected(item);
        }

        return processedMenuOption;
    }

}

/*
 * Holds the server endpoint URLs as public static strings shared across the app, and lets a
 * downloaded JSON config override them. Fields with an initial value start as apiBaseUrl plus a
 * path, computed once when the class loads; the other fields start as null. parseConfig picks the
 * section named by the config's "mode" entry and overwrites each field whose key that section
 * contains. The getters just return the current value, so callers see the defaults or null until
 * parseConfig has run, and the config's values afterwards.
 */
package app.net.clothingapp.config;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig
{
    /**
     * These have no initial value and stay null until parseConfig finds their key. Unlike the
     * fields below, they have no built-in fallback.
     */
    public static String landingImageUrl, termsUrl, privacyPolicyUrl, contactUrl, themesUrl, providerIdUrl;
    public static String offerListUrl, offerProductListUrl, userLoginUrl, userCategoryUrl, userSubCategoryUrl, productDetailsUrl;
    public static String productListUrl, filterListUrl, searchProductUrl, reviewListUrl, submitFilterUrl;

    /**
     * A shared list visible to every caller; nothing in this class adds to it or reads it.
     */
    public static ArrayList<String> configValues = new ArrayList<>();
    public static String configValueKey = "configValue";
    /**
     * This is only the starting location. parseConfig may replace it from "URL_OF_COFIG_FILE",
     * after which getConfigFileUrl returns the address the config supplied.
     */
    public static String configFileUrl = "https://store.example/clothing_config_file.txt";

    /**
     * Static initialisers run in textual order, so this must stay above the fields that use it.
     * Otherwise they would be built from null. Each default is fixed at class load as apiBaseUrl
     * plus a path; for example, addToCartUrl is apiBaseUrl followed by "UpdatetempcartbyAppId".
     */
    private static String apiBaseUrl = "https://store.example/API/";

    public static String selectedColorImagesUrl = apiBaseUrl + "colorselectImage";
    public static String addToCartUrl = apiBaseUrl + "UpdatetempcartbyAppId";
    public static String cartUrl = apiBaseUrl + "GetCartByAppId";
    public static String incrementCartUrl = apiBaseUrl + "GetIncrementCartByAppId";
    public static String deleteCartUrl = apiBaseUrl + "DeleteCartProductbyAppId";

    /**
     * These defaults, for account, address, checkout, profile, wish-list and review calls, are all
     * built from apiBaseUrl and can each be overridden by parseConfig.
     */
    public static String loginUrl = apiBaseUrl + "LoginbyAppId";
    public static String registerUrl = apiBaseUrl + "RegisterCustomer";
    public static String forgotPasswordUrl = apiBaseUrl + "Forgotpassword";
    public static String changePasswordUrl = apiBaseUrl + "ChangePassword";
    public static String stateListUrl = apiBaseUrl + "GetCountryStates";
    public static String promoCodeUrl = apiBaseUrl + "GetPromocode";
    public static String applyPromoCodeUrl = apiBaseUrl + "GetCartByPromo";
    public static String insertShippingAddressUrl = apiBaseUrl + "InsertShippingAddress";
    public static String shippingAddressUrl = apiBaseUrl + "GetShippingAddresses";
    public static String updateShippingAddressUrl = apiBaseUrl + "UpdateShippingAddress";
    public static String deleteShippingAddressUrl = apiBaseUrl + "DeleteShippingAddress";
    public static String checkPincodeUrl = apiBaseUrl + "CheckProviderPincode";
    public static String completeBookingUrl = apiBaseUrl + "CompleteBooking";
    public static String cartByInfoUrl = apiBaseUrl + "GetCartByInfo";
    public static String userProfileUrl = apiBaseUrl + "GetuserProfile";
    public static String updateUserProfileUrl = apiBaseUrl + "UpdateUserProfile";
    public static String wishlistUrl = apiBaseUrl + "GetWishlist";
    public static String insertWishListUrl = apiBaseUrl + "InsertWishList";
    public static String deleteWishListUrl = apiBaseUrl + "DeleteWishListDetails";
    public static String orderHistoryUrl = apiBaseUrl + "GetBookingSummary";
    public static String orderHistoryDetailsUrl = apiBaseUrl + "GetBookingSummaryByBookingId";
    public static String insertReviewsUrl = apiBaseUrl + "InsertReviews";

    /**
     * This getter and the ones down to getSubmitFilterUrl return fields with no default, so they
     * give null if called before parseConfig has supplied the matching key.
     */
    public static String getLandingImageUrl()
    {
        return landingImageUrl;
    }

    public static String getConfigFileUrl()
    {
        return configFileUrl;
    }

    public static String getTermsUrl()
    {
        return termsUrl;
    }

    public static String getPrivacyPolicyUrl()
    {
        return privacyPolicyUrl;
    }

    public static String getContactUrl()
    {
        return contactUrl;
    }

    public static String getOfferListUrl()
    {
        return offerListUrl;
    }

    public static String getOfferProductListUrl()
    {
        return offerProductListUrl;
    }

    public static String getUserCategoryUrl()
    {
        return userCategoryUrl;
    }

    public static String getUserSubCategoryUrl()
    {
        return userSubCategoryUrl;
    }

    public static String getProductDetailsUrl()
    {
        return productDetailsUrl;
    }

    public static String getProductListUrl()
    {
        return productListUrl;
    }

    public static String getFilterListUrl()
    {
        return filterListUrl;
    }

    public static String getSearchProductUrl()
    {
        return searchProductUrl;
    }

    public static String getReviewListUrl()
    {
        return reviewListUrl;
    }

    public static String getSubmitFilterUrl()
    {
        return submitFilterUrl;
    }

    /**
     * From here on, most getters return apiBaseUrl-based defaults until parseConfig replaces them;
     * getThemesUrl and getProviderIdUrl at the end return null-default fields.
     */
    public static String getSelectedColorImagesUrl()
    {
        return selectedColorImagesUrl;
    }

    public static String getAddToCartUrl()
    {
        return addToCartUrl;
    }

    public static String getCartUrl()
    {
        return cartUrl;
    }

    public static String getIncrementCartUrl()
    {
        return incrementCartUrl;
    }

    public static String getDeleteCartUrl()
    {
        return deleteCartUrl;
    }

    public static String getLoginUrl()
    {
        return loginUrl;
    }

    public static String getRegisterUrl()
    {
        return registerUrl;
    }

    public static String getForgotPasswordUrl()
    {
        return forgotPasswordUrl;
    }

    public static String getStateListUrl()
    {
        return stateListUrl;
    }

    public static String getPromoCodeUrl()
    {
        return promoCodeUrl;
    }

    public static String getApplyPromoCodeUrl()
    {
        return applyPromoCodeUrl;
    }

    public static String getInsertShippingAddressUrl()
    {
        return insertShippingAddressUrl;
    }

    public static String getShippingAddressUrl()
    {
        return shippingAddressUrl;
    }

    public static String getUpdateShippingAddressUrl()
    {
        return updateShippingAddressUrl;
    }

    public static String getDeleteShippingAddressUrl()
    {
        return deleteShippingAddressUrl;
    }

    public static String getCheckPincodeUrl()
    {
        return checkPincodeUrl;
    }

    public static String getCompleteBookingUrl()
    {
        return completeBookingUrl;
    }

    public static String getCartByInfoUrl()
    {
        return cartByInfoUrl;
    }

    public static String getUserProfileUrl()
    {
        return userProfileUrl;
    }

    public static String getUpdateUserProfileUrl()
    {
        return updateUserProfileUrl;
    }

    public static String getWishlistUrl()
    {
        return wishlistUrl;
    }

    public static String getInsertWishListUrl()
    {
        return insertWishListUrl;
    }

    public static String getDeleteWishListUrl()
    {
        return deleteWishListUrl;
    }

    public static String getOrderHistoryUrl()
    {
        return orderHistoryUrl;
    }

    public static String getOrderHistoryDetailsUrl()
    {
        return orderHistoryDetailsUrl;
    }

    public static String getInsertReviewsUrl()
    {
        return insertReviewsUrl;
    }

    public static String getThemesUrl()
    {
        return themesUrl;
    }

    public static String getProviderIdUrl()
    {
        return providerIdUrl;
    }

    /**
     * Precondition: result must be JSON text with a string "mode" whose value names an object in
     * the same document. A malformed string, a missing "mode", or a named section that is absent
     * or not an object throws JSONException before any field is assigned, so a failed parse leaves
     * every URL unchanged. For example, {"mode":"live","live":{"URL_FOR_GET_CART":"X"}} sets
     * cartUrl to "X" and leaves all other fields as they were.
     */
    public static void parseConfig(String result) throws JSONException
    {
        // The whole config text goes to the log before parsing, so it is visible even when parsing
        // fails.
        Log.i("Clothing:", "Parsing config : " + result);
        JSONObject obj = new JSONObject(result);
        // the "mode" value names the section whose URLs apply; missing keys keep their current values
        JSONObject mode = obj.getJSONObject(obj.getString("mode"));

        // The current value is the fallback. A key that is present but holds an empty string
        // therefore replaces the default with an empty string, and a non-string value is stored as
        // its text form.
        landingImageUrl = mode.optString("URL_FOR_GET_LANDING_IMAGE", landingImageUrl);
        Log.i("Clothing:", "URL of get access token : " + landingImageUrl);
        themesUrl = mode.optString("URL_FOR_GET_THEMES", themesUrl);
        providerIdUrl = mode.optString("URL_FOR_GET_PROVIDER_ID", providerIdUrl);

        // The config can redirect its own location; this only changes the field, not any fetch
        // already made.
        configFileUrl = mode.optString("URL_OF_COFIG_FILE", configFileUrl);
        offerListUrl = mode.optString("URL_FOR_GET_OFFER_LIST", offerListUrl);
        offerProductListUrl = mode.optString("URL_FOR_GET_OFFER_PRODUCT_LIST", offerProductListUrl);
        // userLoginUrl is filled here, but this class has no getter for it, so it is reachable
        // only as the public field.
        userLoginUrl = mode.optString("URL_FOR_GET_USER_LOGIN", userLoginUrl);
        userCategoryUrl = mode.optString("URL_FOR_GET_USER_CATEGORY", userCategoryUrl);
        userSubCategoryUrl = mode.optString("URL_FOR_GET_USER_SUB_CATEGORY", userSubCategoryUrl);
        productDetailsUrl = mode.optString("URL_FOR_GET_PRODUCT_DETAILS", productDetailsUrl);
        productListUrl = mode.optString("URL_FOR_GET_PRODUCT_LIST", productListUrl);
        filterListUrl = mode.optString("URL_FOR_GET_FILTER_LIST", filterListUrl);
        searchProductUrl = mode.optString("URL_FOR_GET_SEARCH_PRODUCT_LIST", searchProductUrl);
        reviewListUrl = mode.optString("URL_FOR_GET_REVIEW_LIST", reviewListUrl);
        submitFilterUrl = mode.optString("URL_FOR_SUBMIT_FILTER_PRODUCT", submitFilterUrl);
        // Keys are matched exactly as written here. A config that spells a key differently leaves
        // that field at its previous value.
        selectedColorImagesUrl = mode.optString("URL_FOR_GET_SELETED_COLOR_IMAGES", selectedColorImagesUrl);
        addToCartUrl = mode.optString("URL_FOR_GET_ADD_TO_CART", addToCartUrl);
        cartUrl = mode.optString("URL_FOR_GET_CART", cartUrl);
        incrementCartUrl = mode.optString("URL_FOR_INCREMENT_DECREMENT_CART", incrementCartUrl);
        deleteCartUrl = mode.optString("URL_FOR_DELETE_CART", deleteCartUrl);

        loginUrl = mode.optString("URL_FOR_GET_LOGIN", loginUrl);
        forgotPasswordUrl = mode.optString("URL_FOR_GET_FORGOT_PASSWORD", forgotPasswordUrl);
        registerUrl = mode.optString("URL_FOR_GET_REGISTER", registerUrl);
        // changePasswordUrl is also updated even though this class has no getter for it.
        changePasswordUrl = mode.optString("URL_FOR_GET_CHANGE_PASSWORD", changePasswordUrl);
        stateListUrl = mode.optString("URL_FOR_GET_STATE_LIST", stateListUrl);
        promoCodeUrl = mode.optString("URL_FOR_GET_PROMO_CODE", promoCodeUrl);
        applyPromoCodeUrl = mode.optString("URL_FOR_GET_APPLY_PROMO_CODE", applyPromoCodeUrl);

        insertShippingAddressUrl = mode.optString("URL_FOR_INSERT_SHIPPING_ADDRESS", insertShippingAddressUrl);
        shippingAddressUrl = mode.optString("URL_FOR_GET_SHIPPING_ADDRESS", shippingAddressUrl);
        updateShippingAddressUrl = mode.optString("URL_FOR_UPDATE_SHIPPING_ADDRESS", updateShippingAddressUrl);
        deleteShippingAddressUrl = mode.optString("URL_FOR_DELETE_SHIPPING_ADDRESS", deleteShippingAddressUrl);
        checkPincodeUrl = mode.optString("URL_FOR_CHECK_PROVIDER_PINCODE", checkPincodeUrl);
        // The field and its key name different things; only the key string decides which config
        // entry fills it.
        completeBookingUrl = mode.optString("URL_FOR_GET_PLACE_OREDR", completeBookingUrl);
        cartByInfoUrl = mode.optString("URL_FOR_GET_PRODUCT_SUMMARY", cartByInfoUrl);
        userProfileUrl = mode.optString("URL_FOR_GET_USER_PROFILE", userProfileUrl);
        updateUserProfileUrl = mode.optString("URL_FOR_UPDATE_USER_PROFILE", updateUserProfileUrl);
        wishlistUrl = mode.optString("URL_FOR_GET_WISHLIST", wishlistUrl);
        insertWishListUrl = mode.optString("URL_FOR_INSERT_WISHLIST", insertWishListUrl);
        deleteWishListUrl = mode.optString("URL_FOR_DELETE_WISHLIST", deleteWishListUrl);
        orderHistoryUrl = mode.optString("URL_FOR_GET_ORDER_HISTORY", orderHistoryUrl);
        orderHistoryDetailsUrl = mode.optString("URL_FOR_GET_ORDER_HISTORY_DETAILS", orderHistoryDetailsUrl);
        insertReviewsUrl = mode.optString("URL_FOR_INSERT_REVIEWS", insertReviewsUrl);
        // These last three fill fields that start null, so terms, privacy and contact URLs exist
        // only when the config provides them.
        termsUrl = mode.optString("URL_FOR_GET_TERMS_AND_CONDITION", termsUrl);
        privacyPolicyUrl = mode.optString("URL_FOR_GET_PRIVACY_POLICY", privacyPolicyUrl);
        contactUrl = mode.optString("URL_FOR_GET_CONTACT_DETAILS", contactUrl);
    }
}

// Stand-in for the clothing store's server: HTTP on loopback, state in memory; its rules are on the class.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the clothing store's server, which cannot be had. StoreServer.start(port) serves on
 * 127.0.0.1 the config file (CONFIG, every URL pointing here), the provider id as plain text at
 * /api/providerid, PNG placeholders at /images/NAME.png,
 * the store's pages at /pages/, and every endpoint the app calls at /api/ (ROUTES), computing each
 * reply from the request and its in-memory state (users, device ties, carts, applied promo codes,
 * wish lists, addresses, orders, reviews). Seed data: /store/catalogue.json. Rules:
 * - a product's price is its OfferPrice when above 0, else its Price; its rating is the mean of
 *   its reviews, or the catalogue's Ratings while it has none;
 * - a cart belongs to the user when a user id is given as UserId or the device is tied to a user,
 *   else to the device id; a request naming both a
 *   user and a device (login does) ties that device to the user from then on, and the device's
 *   guest cart joins the user's;
 * - tax: 5% of each cart line's total; promo: the code's Discount percent off the subtotal;
 *   delivery charge: 50.0 while the subtotal (before promo) is below 1000.0, else and for an empty
 *   cart 0; the cart's grand total is subtotal + delivery charge, the promo screen's takes the
 *   chosen code off, the booking summary's and the order's add the tax too;
 * - delivers only to the catalogue's Pincodes; delivery date: order date + 5 days;
 * - amounts are rounded to 2 decimals and written as plain numbers ("999.0", "52.45");
 * - refusals (code "0" with a message): unknown email or wrong password on login, an email already
 *   registered (also on a profile update), an unknown email on forgot password (no mail is sent),
 *   a pincode not served, an unknown promo code, an empty cart on placing an order, a product
 *   already in the wish list.
 * URL_FOR_GET_CHANGE_PASSWORD points at a path nothing serves: no screen calls it.
 * breakRoute(route, status) makes a route answer a failure body with that status, as a failing
 * server does, until it is called with status 0.
 */
public class StoreServer {
    static final double TAX_RATE = 0.05, DELIVERY_CHARGE = 50.0, FREE_DELIVERY_FROM = 1000.0;
    static final int DELIVERY_DAYS = 5;
    static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a", CONFIG = "/clothing_config_file.txt";
    static final String[] PROFILE_KEYS = {"Customername", "EmailId", "ContactNo", "Address1", "City", "StateId", "Pincode"};
    static final String[] ADDRESS_KEYS = {"Name", "ContactNo", "EmailId", "Address1", "Address2", "City", "StateId", "CountryId",
            "Pincode"};
    /** config key, path under /api/ */
    static final String[] ROUTES = {
            "URL_FOR_GET_THEMES", "themes", "URL_FOR_GET_OFFER_LIST", "offers",
            "URL_FOR_GET_OFFER_PRODUCT_LIST", "offerproducts", "URL_FOR_GET_USER_LOGIN", "login",
            "URL_FOR_GET_USER_CATEGORY", "categories", "URL_FOR_GET_USER_SUB_CATEGORY", "subcategories",
            "URL_FOR_GET_PRODUCT_DETAILS", "productdetails", "URL_FOR_GET_PRODUCT_LIST", "products",
            "URL_FOR_GET_FILTER_LIST", "filterlist", "URL_FOR_GET_SEARCH_PRODUCT_LIST", "search",
            "URL_FOR_GET_REVIEW_LIST", "reviews", "URL_FOR_SUBMIT_FILTER_PRODUCT", "filter",
            "URL_FOR_GET_SELETED_COLOR_IMAGES", "colorimages", "URL_FOR_GET_ADD_TO_CART", "addtocart",
            "URL_FOR_GET_CART", "cart", "URL_FOR_INCREMENT_DECREMENT_CART", "cartquantity",
            "URL_FOR_DELETE_CART", "cartdelete", "URL_FOR_GET_LOGIN", "login",
            "URL_FOR_GET_FORGOT_PASSWORD", "forgotpassword", "URL_FOR_GET_REGISTER", "register",
            "URL_FOR_GET_CHANGE_PASSWORD", "changepassword", "URL_FOR_GET_STATE_LIST", "states",
            "URL_FOR_GET_PROMO_CODE", "promocodes", "URL_FOR_GET_APPLY_PROMO_CODE", "applypromo",
            "URL_FOR_INSERT_SHIPPING_ADDRESS", "addaddress", "URL_FOR_GET_SHIPPING_ADDRESS", "addresses",
            "URL_FOR_UPDATE_SHIPPING_ADDRESS", "updateaddress", "URL_FOR_DELETE_SHIPPING_ADDRESS", "deleteaddress",
            "URL_FOR_CHECK_PROVIDER_PINCODE", "checkpincode", "URL_FOR_GET_PLACE_OREDR", "placeorder",
            "URL_FOR_GET_PRODUCT_SUMMARY", "bookingsummary", "URL_FOR_GET_USER_PROFILE", "profile",
            "URL_FOR_UPDATE_USER_PROFILE", "updateprofile", "URL_FOR_GET_WISHLIST", "wishlist",
            "URL_FOR_INSERT_WISHLIST", "addwishlist", "URL_FOR_DELETE_WISHLIST", "deletewishlist",
            "URL_FOR_GET_ORDER_HISTORY", "orders", "URL_FOR_GET_ORDER_HISTORY_DETAILS", "orderdetails",
            "URL_FOR_INSERT_REVIEWS", "addreview"};

    private final HttpServer server;
    private final String base;
    private final JSONObject cat;
    private final Map<String, JSONObject> products = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    /** device id -> user id; cart key ("u:" user or "d:" device) -> applied PromocodeId */
    private final Map<String, String> devices = new HashMap<>(), promos = new HashMap<>();
    private final Map<String, List<JSONObject>> carts = new HashMap<>();
    private final Map<String, Set<String>> wishes = new HashMap<>();
    private final List<JSONObject> addresses = new ArrayList<>(), orders = new ArrayList<>(), reviews = new ArrayList<>();
    /** route -> HTTP status it answers with, body {code:"0"} and no data (see breakRoute) */
    private final Map<String, Integer> broken = new HashMap<>();
    private int lastId = 100;

    private StoreServer(int port) throws IOException, JSONException {
        cat = new JSONObject(new String(StoreServer.class.getResourceAsStream("/store/catalogue.json").readAllBytes(),
                StandardCharsets.UTF_8));
        for (JSONObject p : cat("Products")) {
            products.put(p.getString("ProductId"), p);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public static StoreServer start(int port) {
        try {
            StoreServer store = new StoreServer(port);
            store.server.start();
            return store;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String configUrl() {
        return base + CONFIG;
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on the route (a path under /api/) answers with that status and a failure body without its data; 0 mends it. */
    public synchronized void breakRoute(String route, int status) {
        if (status == 0)
            broken.remove(route);
        else
            broken.put(route, status);
    }

    /** Sets the catalogue's AcceptOrders ("Y" or "N") for the replies that follow. */
    public synchronized void acceptOrders(String value) {
        try {
            cat.put("AcceptOrders", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        String route = path.substring(path.lastIndexOf('/') + 1);
        String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] body;
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                body = png(path);
                type = "application/octet-stream";
            } else if (path.startsWith("/pages/")) {
                body = page(path.substring(7));
                type = "text/html; charset=utf-8";
            } else if (path.equals("/api/providerid")) {
                body = cat.getString("ProviderId").getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (broken.containsKey(route)) {
                status = broken.get(route);
                body = fail("The store could not answer").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject out = path.equals(CONFIG) ? config()
                        : handle(route, new JSONObject(request.isEmpty() ? "{}" : request));
                body = out == null ? null : out.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject config() throws JSONException {
        JSONObject urls = o("URL_FOR_GET_PROVIDER_ID", base + "/api/providerid", "URL_OF_COFIG_FILE", configUrl(),
                "URL_FOR_GET_LANDING_IMAGE", img(cat.getString("LandingImage")),
                "URL_FOR_GET_TERMS_AND_CONDITION", base + "/pages/terms.html",
                "URL_FOR_GET_PRIVACY_POLICY", base + "/pages/privacy.html",
                "URL_FOR_GET_CONTACT_DETAILS", base + "/pages/contact.html");
        for (int i = 0; i < ROUTES.length; i += 2) {
            urls.put(ROUTES[i], base + "/api/" + ROUTES[i + 1]);
        }
        return o("mode", "store", "store", urls);
    }

    private byte[] page(String name) throws JSONException {
        JSONObject p = cat.getJSONObject("Pages").optJSONObject(name.replace(".html", ""));
        return p == null ? null : ("<html><head><title>" + cat.getString("StoreName") + "</title></head><body><h2>"
                + p.getString("Title") + "</h2><p>" + p.getString("Text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A 48x48 PNG of one colour chosen from the image's name. */
    private static byte[] png(String name) throws IOException {
        long bits = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getLeastSignificantBits();
        int size = 48, rgb = 0;
        for (int c = 0; c < 3; c++) {
            rgb = rgb << 8 | 0x30 + (int) (bits >>> 8 * c & 0xFF) * 0xA0 / 0x100;
        }
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + size * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(raw);
        }
        DataOutputStream png = new DataOutputStream(out);
        png.writeLong(0x89504E470D0A1A0AL);
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeInt(data.length);
        png.writeBytes(type);
        png.write(data);
        png.writeInt((int) crc.getValue());
    }

    private synchronized JSONObject handle(String route, JSONObject in) throws JSONException {
        String user = in.optString("UserId"), email = in.optString("EmailId");
        switch (route) {
            case "themes":
                JSONObject theme = new JSONObject(cat.getJSONObject("Theme").toString());
                return theme.put("Images", img(theme.getString("Images")));
            case "offers":
                return o("AcceptOrders", cat.getString("AcceptOrders"), "ListOffer", offers(null));
            case "categories":
                JSONArray categories = new JSONArray();
                for (JSONObject c : cat("Categories")) {
                    categories.put(o("CategoryId", c.getString("CategoryId"), "CategoryName", c.getString("CategoryName"),
                            "Image", img(c.getString("Image"))));
                }
                return o("acceptorders", cat.getString("AcceptOrders"), "category", categories);
            case "subcategories":
                JSONObject category = find(cat("Categories"), "CategoryId", in.optString("CategoryId"));
                JSONArray subs = new JSONArray();
                Set<String> subIds = new HashSet<>();
                for (JSONObject s : category == null ? new ArrayList<JSONObject>() : each(category.getJSONArray("SubCategories"))) {
                    subIds.add(s.getString("SubCategoryId"));
                    subs.put(o("SubCategoryId", s.getString("SubCategoryId"), "SubCategoryName", s.getString("SubCategoryName"),
                            "Image", img(s.getString("Image"))));
                }
                return o("subcategory", subs, "ListOffer", offers(subIds));
            case "products":
                return productList(o("SubCategoryId", in.optString("SubCategoryId")));
            case "offerproducts":
                return productList(o("OfferId", in.optString("OfferId")));
            case "search":
                return productList(o("Search", in.optString("Search")));
            case "filter":
                return productList(in);
            case "productdetails":
                return details(in.optString("ProductId"));
            case "colorimages":
                JSONObject shown = products.get(in.optString("ProductId"));
                return shown == null ? fail("Product not found") : o("Images", images(shown, in.optString("ColorId")));
            case "reviews":
                JSONArray list = new JSONArray();
                for (JSONObject r : reviews) {
                    if (r.getString("ProductId").equals(in.optString("ProductId"))) {
                        list.put(o("CustomerName", field(users.get(r.getString("CustomerId")), "Customername"),
                                "Reviews", r.getString("Reviews"), "Decription", r.getString("Decription")));
                    }
                }
                return o("Reviews", list);
            case "filterlist":
                double min = Double.MAX_VALUE, max = 0;
                for (JSONObject p : products.values()) {
                    min = Math.min(min, price(p));
                    max = Math.max(max, price(p));
                }
                return o("Minvalue", money(min), "MaxValue", money(max), "Psize", cat.getJSONArray("Sizes"),
                        "PColor", cat.getJSONArray("Colors"));
            case "states":
                return o("Stateslist", cat.getJSONArray("States"));
            case "login":
                JSONObject found = byEmail(email);
                if (found == null || !found.getString("Password").equals(in.optString("Password")))
                    return fail("Invalid email id or password");
                String id = found.getString("UserId");
                return ok("Welcome back, " + found.getString("Customername")).put("UserId", id)
                        .put("UserName", found.getString("Customername"))
                        .put("count", String.valueOf(cart(cartKey(in.optString("AppId"), id)).size()));
            case "register":
                if (byEmail(email) != null)
                    return fail("This email id is already registered");
                String newId = next();
                users.put(newId, copy(in, o("UserId", newId, "Password", in.optString("Password")), PROFILE_KEYS)
                        .put("City", in.optString("Address2")));
                return ok("Registered successfully").put("userid", newId).put("username", in.optString("Customername"));
            case "forgotpassword":
                return byEmail(in.optString("emailid")) == null ? fail("No account is registered with this email id")
                        : ok("Password reset requested for " + in.optString("emailid"));
            case "profile":
                JSONObject profile = users.get(user);
                return profile == null ? fail("User not found") : copy(profile, o("code", "1"), PROFILE_KEYS);
            case "updateprofile":
                JSONObject owner = byEmail(email), me = users.get(user);
                if (me == null || owner != null && owner != me)
                    return fail(me == null ? "User not found" : "This email id is already registered");
                copy(in, me, PROFILE_KEYS);
                return ok("Profile updated").put("username", me.getString("Customername"));
            case "addtocart":
                return addToCart(in, user);
            case "cart":
                return cartReply(cartKey(in.optString("AppId"), user));
            case "cartquantity":
                String key = cartKey(in.optString("AppId"), user);
                for (JSONObject line : cart(key)) {
                    if (line.getString("ProductId").equals(in.optString("productid")))
                        line.put("Quantity", in.optInt("quantity"));
                }
                cart(key).removeIf(line -> line.optInt("Quantity") < 1);
                return cartReply(key);
            case "cartdelete":
                List<JSONObject> lines = cart(cartKey(in.optString("AppId"), user));
                JSONObject gone = o("ProductId", in.optString("productid"), "ColorId", in.optString("ColorId"),
                        "SizeId", in.optString("SizeId"));
                if (!lines.removeIf(line -> same(line, gone)))
                    return fail("This product is not in your cart");
                return ok("Removed from your cart").put("cartproductcount", String.valueOf(lines.size()));
            case "promocodes":
                return o("promocode", cat.getJSONArray("Promocodes"));
            case "applypromo":
                return applyPromo(in, cartKey(in.optString("AppId"), user));
            case "addresses":
                JSONArray rows = new JSONArray();
                for (JSONObject a : addresses) {
                    if (a.getString("UserId").equals(user)
                            && (!in.has("AddressId") || a.getString("AddressId").equals(in.optString("AddressId"))))
                        rows.put(new JSONObject(a.toString())
                                .put("State", field(find(cat("States"), "StateId", a.getString("StateId")), "StateName"))
                                .put("Country", cat.getJSONObject("Countries").optString(a.getString("CountryId"))));
                }
                return o("Addresses", rows);
            case "addaddress":
                addresses.add(copy(in, o("AddressId", next(), "UserId", user), ADDRESS_KEYS));
                return ok("Address added");
            case "updateaddress":
                JSONObject address = find(addresses, "AddressId", in.optString("AddressId"));
                if (address == null || !address.getString("UserId").equals(user))
                    return fail("Address not found");
                copy(in, address, ADDRESS_KEYS);
                return ok("Address updated");
            case "deleteaddress":
                return addresses.removeIf(a -> a.optString("UserId").equals(user)
                        && a.optString("AddressId").equals(in.optString("AddressId")))
                        ? ok("Address deleted") : fail("Address not found");
            case "checkpincode":
                String pin = in.optString("Pincode");
                return strings(cat.getJSONArray("Pincodes"), null).contains(pin) ? ok("We deliver to pincode " + pin)
                        : fail("Sorry, we do not deliver to pincode " + pin);
            case "bookingsummary":
                return summary(cart("u:" + user), percent("u:" + user), address(user, in.optString("AddressId")));
            case "placeorder":
                List<JSONObject> ordered = carts.remove("u:" + user);
                if (ordered == null || ordered.isEmpty())
                    return fail("Your cart is empty");
                String bookingId = next();
                orders.add(o("BookingId", bookingId, "TransactionNo", "TXN" + bookingId, "UserId", user,
                        "BookingType", in.optString("BookingType"), "Date", System.currentTimeMillis(),
                        "Address", address(user, in.optString("AddressId")), "Discount", percent("u:" + user),
                        "Lines", new JSONArray(ordered)));
                promos.remove("u:" + user);
                return ok("Your order is placed. Booking id " + bookingId);
            case "orders":
                JSONArray bookings = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject order = orders.get(i);
                    if (order.getString("UserId").equals(user))
                        bookings.put(copy(order.getJSONObject("Address"), o("BookingId", order.getString("BookingId"),
                                "TransactionNo", order.getString("TransactionNo"), "BookingType", order.getString("BookingType"),
                                "DeliveryDate", deliveryDate(order),
                                "BookingCount", String.valueOf(order.getJSONArray("Lines").length()),
                                "BookingAmount", summary(order).getString("GrandTotal")),
                                "Address1", "Address2", "City", "Pincode"));
                }
                return o("BookingList", bookings);
            case "orderdetails":
                JSONObject booking = find(orders, "BookingId", in.optString("BookingId"));
                return booking == null || !booking.getString("UserId").equals(user) ? fail("Booking not found") : summary(booking);
            case "addreview":
                reviews.add(copy(in, new JSONObject(), "CustomerId", "ProductId", "Reviews", "Decription"));
                return ok("Thank you for your review");
            case "wishlist":
                JSONArray wished = new JSONArray();
                for (String productId : wish(in.optString("userid"))) {
                    wished.put(row(products.get(productId)));
                }
                return o("productlist", wished);
            case "addwishlist":
                if (!products.containsKey(in.optString("ProductId")))
                    return fail("Product not found");
                return wish(in.optString("CustomerId")).add(in.optString("ProductId")) ? ok("Added to your wish list")
                        : fail("This product is already in your wish list");
            case "deletewishlist":
                return wish(in.optString("CustomerId")).remove(in.optString("ProductId")) ? ok("Removed from your wish list")
                        : fail("This product is not in your wish list");
            default:
                return null;
        }
    }

    /** Products of a sub-category, offer, search and filter: each constraint only where the request has it. */
    private JSONObject productList(JSONObject in) throws JSONException {
        String sub = in.optString("SubCategoryId"), offer = in.optString("OfferId");
        List<String> sizes = strings(in.optJSONArray("Psize"), "sizeid"), colors = strings(in.optJSONArray("PColor"), "ColorID");
        double min = in.optDouble("Minvalue", 0), max = in.optDouble("MaxValue", Double.MAX_VALUE);
        JSONArray out = new JSONArray();
        for (JSONObject p : products.values()) {
            boolean match = (sub.isEmpty() || sub.equals(p.getString("SubCategoryId")))
                    && (offer.isEmpty() || offer.equals(p.getString("OfferId")))
                    && price(p) >= min && price(p) <= max;
            for (String word : in.optString("Search").trim().toLowerCase(Locale.US).split("\\s+")) {
                match &= p.getString("ProductName").toLowerCase(Locale.US).contains(word);
            }
            List<String> has = strings(p.getJSONArray("Sizes"), null);
            match &= sizes.isEmpty() || sizes.stream().anyMatch(has::contains);
            List<String> hasColor = strings(p.getJSONArray("Colors"), "ColorID");
            if (match && (colors.isEmpty() || colors.stream().anyMatch(hasColor::contains)))
                out.put(row(p));
        }
        return o("productlist", out);
    }

    private JSONObject row(JSONObject p) throws JSONException {
        String id = p.getString("ProductId");
        double sum = 0;
        int count = 0;
        for (JSONObject r : reviews) {
            if (r.getString("ProductId").equals(id)) {
                sum += r.optDouble("Reviews", 0);
                count++;
            }
        }
        return o("ProductId", id, "ProductName", p.getString("ProductName"), "Images", images(p, "").getString(0),
                "Ratings", String.valueOf(count == 0 ? p.getDouble("Ratings") : Math.round(sum / count * 10) / 10.0),
                "Price", money(p.getDouble("Price")), "OfferPrice", money(p.getDouble("OfferPrice")),
                "SubCategoryId", p.getString("SubCategoryId"), "OfferId", p.getString("OfferId"));
    }

    private JSONObject details(String productId) throws JSONException {
        JSONObject p = products.get(productId);
        if (p == null)
            return fail("Product not found");
        JSONArray sizes = new JSONArray(), colors = new JSONArray();
        for (String id : strings(p.getJSONArray("Sizes"), null)) {
            sizes.put(find(cat("Sizes"), "sizeid", id));
        }
        for (String id : strings(p.getJSONArray("Colors"), "ColorID")) {
            colors.put(find(cat("Colors"), "ColorID", id));
        }
        return row(p).put("Specification", p.getJSONArray("Specification")).put("Psize", sizes).put("PColor", colors);
    }

    /** The image URLs of a product's colour, or of its first colour when it has not that one. */
    private JSONArray images(JSONObject p, String colorId) throws JSONException {
        List<JSONObject> colors = each(p.getJSONArray("Colors"));
        JSONObject color = find(colors, "ColorID", colorId);
        JSONArray out = new JSONArray();
        for (String name : strings((color == null ? colors.get(0) : color).getJSONArray("Images"), null)) {
            out.put(img(name));
        }
        return out;
    }

    /** The catalogue's offers that hold products of these sub-categories (null: of any). */
    private JSONArray offers(Set<String> subIds) throws JSONException {
        Set<String> held = new HashSet<>();
        for (JSONObject p : products.values()) {
            if (subIds == null || subIds.contains(p.getString("SubCategoryId")))
                held.add(p.getString("OfferId"));
        }
        JSONArray out = new JSONArray();
        for (JSONObject f : cat("Offers")) {
            if (held.contains(f.getString("OfferId")))
                out.put(o("OfferId", f.getString("OfferId"), "OfferName", f.getString("OfferName"),
                        "Images", img(f.getString("Image"))));
        }
        return out;
    }

    /** The cart's key; a user and a device named together tie the device to the user, merging its guest cart. */
    private String cartKey(String appId, String userId) throws JSONException {
        String user = !userId.isEmpty() && !userId.equals("0") ? userId : devices.get(appId);
        if (user == null)
            return "d:" + appId;
        if (!user.equals(devices.put(appId, user))) {
            List<JSONObject> guest = carts.remove("d:" + appId);
            for (JSONObject line : guest == null ? new ArrayList<JSONObject>() : guest) {
                addLine(cart("u:" + user), line);
            }
        }
        return "u:" + user;
    }

    private List<JSONObject> cart(String key) {
        return carts.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Adds a line, or its quantity to the line of the same product, colour and size. */
    private static void addLine(List<JSONObject> lines, JSONObject line) throws JSONException {
        for (JSONObject l : lines) {
            if (same(l, line)) {
                l.put("Quantity", l.optInt("Quantity") + line.optInt("Quantity"));
                return;
            }
        }
        lines.add(line);
    }

    private static boolean same(JSONObject a, JSONObject b) {
        return a.optString("ProductId").equals(b.optString("ProductId")) && a.optString("ColorId").equals(b.optString("ColorId"))
                && a.optString("SizeId").equals(b.optString("SizeId"));
    }

    private JSONObject addToCart(JSONObject in, String user) throws JSONException {
        JSONObject p = products.get(in.optString("productid"));
        if (p == null)
            return fail("Product not found");
        String color = in.optString("ColorId"), size = in.optString("SizeId");
        List<JSONObject> lines = cart(cartKey(in.optString("AppId"), user));
        addLine(lines, o("ProductId", p.getString("ProductId"), "ProductName", p.getString("ProductName"),
                "Quantity", in.optInt("quantity", 1), "colorname", field(find(cat("Colors"), "ColorID", color), "ColorName"),
                "size", field(find(cat("Sizes"), "sizeid", size), "size"), "SinglePrice", money(price(p)),
                "Images", images(p, color).getString(0), "ColorId", color, "SizeId", size));
        return ok("Added to your cart").put("cartproductcount", String.valueOf(lines.size()));
    }

    /** {subtotal, promo discount, tax, delivery charge} of cart lines with a promo percent. */
    private static double[] totals(List<JSONObject> lines, double percent) {
        double sub = 0, tax = 0;
        for (JSONObject line : lines) {
            sub += lineTotal(line);
            tax += round(lineTotal(line) * TAX_RATE);
        }
        return new double[] {sub, round(sub * percent / 100), tax,
                lines.isEmpty() || sub >= FREE_DELIVERY_FROM ? 0 : DELIVERY_CHARGE};
    }

    private static double lineTotal(JSONObject line) {
        return line.optDouble("SinglePrice") * line.optInt("Quantity");
    }

    private JSONObject cartReply(String key) throws JSONException {
        double[] t = totals(cart(key), 0);
        return o("subtotal", money(t[0]), "TotalDeliverycharge", money(t[3]), "grandtotal", money(t[0] + t[3]),
                "productlist", new JSONArray(cart(key)));
    }

    private JSONObject applyPromo(JSONObject in, String key) throws JSONException {
        double[] t = totals(cart(key), 0);
        JSONObject plain = o("subtotal", money(t[0]), "grandtotal", money(t[0] + t[3]));
        if (!in.optString("Checked").equals("true")) {
            promos.remove(key);
            return plain.put("code", "1");
        }
        JSONObject promo = find(cat("Promocodes"), "PromocodeId", in.optString("Promocodeid"));
        if (promo == null)
            return plain.put("code", "0").put("message", "Invalid promo code");
        promos.put(key, promo.getString("PromocodeId"));
        double off = round(t[0] * promo.getDouble("Discount") / 100);
        return ok("Promo code " + promo.getString("Promocode") + " applied").put("Offersubtotal", money(t[0] - off))
                .put("Offergrandtotal", money(t[0] - off + t[3]));
    }

    private double percent(String key) throws JSONException {
        JSONObject promo = find(cat("Promocodes"), "PromocodeId", promos.get(key));
        return promo == null ? 0 : promo.getDouble("Discount");
    }

    /** The booking summary of cart lines, with the promo percent and the shipping address. */
    private static JSONObject summary(List<JSONObject> lines, double percent, JSONObject address) throws JSONException {
        double[] t = totals(lines, percent);
        JSONArray list = new JSONArray();
        for (JSONObject line : lines) {
            list.put(o("ProductName", line.getString("ProductName"), "TaxAmount", money(lineTotal(line) * TAX_RATE),
                    "Quantity", line.getString("Quantity"), "TotalPrice", money(lineTotal(line))));
        }
        return o("Offersubtotal", money(t[0] - t[1]), "Offergrandtotal", money(t[0] - t[1] + t[2] + t[3]),
                "TotalTaxAmount", money(t[2]), "TotalDeliverycharge", money(t[3]),
                "shippinginfo", copy(address, new JSONObject(), "Address1", "City", "Pincode"), "productlist", list);
    }

    /** An order's details: its amounts and products. */
    private JSONObject summary(JSONObject order) throws JSONException {
        List<JSONObject> lines = each(order.getJSONArray("Lines"));
        double[] t = totals(lines, order.getDouble("Discount"));
        JSONArray list = new JSONArray();
        for (JSONObject line : lines) {
            boolean reviewed = false;
            for (JSONObject r : reviews) {
                reviewed |= r.getString("CustomerId").equals(order.getString("UserId"))
                        && r.getString("ProductId").equals(line.getString("ProductId"));
            }
            list.put(o("ProductId", line.getString("ProductId"), "Productname", line.getString("ProductName"),
                    "Image", line.getString("Images"), "ColorName", line.getString("colorname"), "Size", line.getString("size"),
                    "Quantity", line.getString("Quantity"), "TotalPrice", money(lineTotal(line)),
                    "DeliveryDate", deliveryDate(order), "ReviewProduct", reviewed ? "True" : "False"));
        }
        return o("Subtotal", money(t[0] - t[1]), "TotalTax", money(t[2]), "Deliverycharge", money(t[3]),
                "GrandTotal", money(t[0] - t[1] + t[2] + t[3]), "Products", list);
    }

    private static String deliveryDate(JSONObject order) throws JSONException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(order.getLong("Date") + DELIVERY_DAYS * 86400000L));
    }

    private JSONObject address(String user, String addressId) {
        JSONObject a = find(addresses, "AddressId", addressId);
        return a != null && a.optString("UserId").equals(user) ? a : new JSONObject();
    }

    private JSONObject byEmail(String email) {
        for (JSONObject u : users.values()) {
            if (u.optString("EmailId").equalsIgnoreCase(email))
                return u;
        }
        return null;
    }

    private Set<String> wish(String user) {
        return wishes.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private String next() {
        return String.valueOf(++lastId);
    }

    private String img(String name) {
        return base + "/images/" + name + ".png";
    }

    private List<JSONObject> cat(String name) throws JSONException {
        return each(cat.getJSONArray(name));
    }

    private static double price(JSONObject p) {
        return p.optDouble("OfferPrice", 0) > 0 ? p.optDouble("OfferPrice") : p.optDouble("Price");
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.valueOf(round(v));
    }

    private static JSONObject ok(String message) throws JSONException {
        return o("code", "1", "message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return o("code", "0", "message", message);
    }

    private static JSONObject o(Object... keysAndValues) throws JSONException {
        JSONObject out = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    /** Copies these keys from one object to another as strings. */
    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            to.put(key, from.optString(key));
        }
        return to;
    }

    private static String field(JSONObject o, String key) {
        return o == null ? "" : o.optString(key);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value))
                return o;
        }
        return null;
    }

    private static List<JSONObject> each(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    /** The array's strings, or each element's value at key; empty for a missing array. */
    private static List<String> strings(JSONArray array, String key) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(key == null ? array.optString(i) : array.optJSONObject(i).optString(key));
        }
        return out;
    }
}

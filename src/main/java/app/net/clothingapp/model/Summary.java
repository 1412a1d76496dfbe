/*
 * One order-summary row: product name, tax, quantity and amount, all kept as the strings passed
 * in, so callers must parse them before any arithmetic.
 */
package app.net.clothingapp.model;

public class Summary {

    private String productName, tax, qty, amount;

    public Summary(String productName, String tax, String qty, String amount) {
        this.productName = productName;
        this.tax = tax;
        this.qty = qty;
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getTax() {
        return tax;
    }

    public String getQty() {
        return qty;
    }

    public String getAmount() {
        return amount;
    }
}

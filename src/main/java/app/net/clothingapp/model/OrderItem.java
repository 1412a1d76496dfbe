package app.net.clothingapp.model;

public class OrderItem {

    private String bookingId, transactionId, bookingType, date, totalItems, grandTotal, address1, address2, city, state;

    public OrderItem(String bookingId, String transactionId, String bookingType, String date, String totalItems, String grandTotal, String address1, String address2, String city, String state) {
        this.bookingId = bookingId;
        this.transactionId = transactionId;
        this.bookingType = bookingType;
        this.date = date;
        this.totalItems = totalItems;
        this.grandTotal = grandTotal;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getBookingType() {
        return bookingType;
    }

    public String getDate() {
        return date;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}

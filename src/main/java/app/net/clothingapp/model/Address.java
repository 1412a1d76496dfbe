package app.net.clothingapp.model;

public class Address {

    private String addressId, name, email, address1, address2, city, stateId, state, country, pincode, contactNo;

    public Address(String addressId, String name, String email, String address1, String address2, String city, String stateId, String state, String country, String pincode, String contactNo) {
        this.addressId = addressId;
        this.name = name;
        this.email = email;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.stateId = stateId;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.contactNo = contactNo;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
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

    public String getPincode() {
        return pincode;
    }

    public String getContactNo() {
        return contactNo;
    }
}

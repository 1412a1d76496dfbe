/*
 * Holds one review as three strings set only by the constructor: the writer's name, the rating and
 * the text. The rating stays unparsed text.
 */
package app.net.clothingapp.model;

public class Review {

    private String userName, rating, review;

    public Review(String userName, String rating, String review) {
        this.userName = userName;
        this.rating = rating;
        this.review = review;
    }

    public String getUserName() {
        return userName;
    }

    public String getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }
}

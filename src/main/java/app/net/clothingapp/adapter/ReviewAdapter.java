/*
 * Shows Review entries as rows holding a rating bar, the reviewer's name after "By ", and the
 * review text. Each bind writes all three views from the review at that position. No fonts or
 * click handling are applied.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.model.Review;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Review> reviews = new ArrayList<>();

    public ReviewAdapter(Context context, List<Review> reviews) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so the caller's changes appear after a notify call.
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {

        return reviews.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ReviewViewHolder myHolder = (ReviewViewHolder) holder;

        // The rating must be numeric text such as "3.5". Float.parseFloat throws on anything else,
        // including null.
        myHolder.ratingBar.setRating(Float.parseFloat(reviews.get(position).getRating()));
        // String concatenation turns a null user name into "By null" rather than throwing.
        myHolder.userNameText.setText("By "+reviews.get(position).getUserName());
        myHolder.reviewText.setText(reviews.get(position).getReview());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.review_rating_list_item, parent, false);
        return new ReviewViewHolder(view);
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {

        RatingBar ratingBar;
        TextView userNameText, reviewText;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
            userNameText = (TextView) itemView.findViewById(R.id.textview_userName);
            // The ids must match review_rating_list_item, or the bind steps throw on null fields.
            reviewText = (TextView) itemView.findViewById(R.id.textview_reviews);
        }
    }
}

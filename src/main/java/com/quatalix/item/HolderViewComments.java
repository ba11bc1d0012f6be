/*
 * Caches the child views of one comment row for a RecyclerView adapter, looking each one up by id
 * once in the constructor. The cached views cover the comment text and username, an icon, reply,
 * like and dislike images with their counts, an answer text field with its submit button, a nested
 * RecyclerView, a date and a divider-like view. Binding code reads them through the getters. The
 * package-private fields can also be read directly by code in the same package. Any id absent from
 * the inflated layout leaves its field null.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewComments extends RecyclerView.ViewHolder {
    private TextView title, username;
    private ImageView icon;
    /**
     * These image fields have no private modifier, so classes in com.quatalix.item can use them
     * without going through the getters.
     */
    ImageView reply, like, dislike;
    private RelativeLayout rel;
    TextView likeCount, dislikeCount;
    private EditText answer;
    private LinearLayout linComment;
    private Button setAnswer;
    /**
     * The field is singular while the layout id it is loaded from is R.id.recyclerComments, in the
     * plural.
     */
    RecyclerView recyclerComment;
    private TextView date;
    private View line;

    public HolderViewComments(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        username = itemView.findViewById(R.id.username);
        // Passes in the reference that was just assigned to the same field, so this call changes
        // nothing.
        setTitle(title);
        icon = itemView.findViewById(R.id.icon);
        rel = itemView.findViewById(R.id.rel);
        reply = itemView.findViewById(R.id.reply);
        answer = itemView.findViewById(R.id.answer);
        setAnswer = itemView.findViewById(R.id.setAnswer);
        like = itemView.findViewById(R.id.like);
        dislike = itemView.findViewById(R.id.dislike);
        likeCount = itemView.findViewById(R.id.likeCount);
        dislikeCount = itemView.findViewById(R.id.dislikeCount);
        linComment = itemView.findViewById(R.id.linComment);
        recyclerComment = itemView.findViewById(R.id.recyclerComments);
        date = itemView.findViewById(R.id.date);
        line = itemView.findViewById(R.id.line);

    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getTitle() {
        return title;
    }


    public void setRel(RelativeLayout rel) {
        this.rel = rel;
    }

    public RelativeLayout getRel() {
        return rel;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setUsername(TextView username) {
        this.username = username;
    }

    public TextView getUsername() {
        return username;
    }

    /**
     * Stores the Button in the field named setAnswer, which is a different setter from
     * setAnswer(EditText) below.
     */
    public void setSetAnswer(Button setAnswer) {
        this.setAnswer = setAnswer;
    }

    public Button getSetAnswer() {
        return setAnswer;
    }

    public void setDislike(ImageView dislike) {
        this.dislike = dislike;
    }

    /**
     * Despite its name, this method stores the EditText in the answer field and leaves the
     * setAnswer Button field as it was. Use setSetAnswer to replace the button.
     */
    public void setAnswer(EditText answer) {
        this.answer = answer;
    }

    public EditText getAnswer() {
        return answer;
    }

    public void setLike(ImageView like) {
        this.like = like;
    }

    public ImageView getLike() {
        return like;
    }

    public ImageView getDislike() {
        return dislike;
    }

    public void setDislikeCount(TextView dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public TextView getDislikeCount() {
        return dislikeCount;
    }

    public void setLikeCount(TextView likeCount) {
        this.likeCount = likeCount;
    }

    public TextView getLikeCount() {
        return likeCount;
    }

    public void setLinComment(LinearLayout linComment) {
        this.linComment = linComment;
    }

    public LinearLayout getLinComment() {
        return linComment;
    }

    public void setReply(ImageView reply) {
        this.reply = reply;
    }

    public ImageView getReply() {
        return reply;
    }

    public void setRecyclerComment(RecyclerView recyclerComment) {
        this.recyclerComment = recyclerComment;
    }

    public RecyclerView getRecyclerComment() {
        return recyclerComment;
    }

    public void setDate(TextView date) {
        this.date = date;
    }

    public TextView getDate() {
        return date;
    }

    /**
     * Typed as a plain View, so callers can only change its generic properties, such as
     * visibility, without a cast.
     */
    public void setLine(View line) {
        this.line = line;
    }

    public View getLine() {
        return line;
    }
}

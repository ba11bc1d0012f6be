/*
 * Holds a comment string and a boolean left flag, both set by its constructor.
 */
package com.quatalix.item;

public class OneComment {
    public boolean left;
    public String comment;

    public OneComment(boolean left, String comment) {
        super();
        this.left = left;
        this.comment = comment;
    }

}

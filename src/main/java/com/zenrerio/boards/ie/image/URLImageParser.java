/*
 * Supplies images for HTML shown in one TextView. getDrawable returns a URLDrawable whose bounds
 * start empty, so the image takes no room at first, and starts a Picasso load into a Target. On
 * success, the Target sizes a BitmapDrawable to fit the text width, hands it to the placeholder
 * and sets the text again, so the layout is measured with the new bounds. The static targets set
 * holds each Target from the start of its load until it succeeds or fails.
 */
package com.zenrerio.boards.ie.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Image getter for Html.fromHtml: hands back an empty placeholder at once, loads the image with
 * Picasso and, when it arrives, puts it in the placeholder and sets the TextView's text again so
 * the line heights follow. An image that fails to load stays an empty placeholder.
 */
public class URLImageParser implements Html.ImageGetter {

    /**
     * The container's width is read when each image arrives, and its text is set again to redraw
     * with the image.
     */
    private final TextView container;
    private final Context context;
    /**
     * Picasso keeps only weak references to its targets, and nothing else holds this parser once
     * the text is built, so loads in flight are held here until they finish.
     */
    private static final Set<Target> targets = new HashSet<Target>();

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        // An img tag without a source has nothing to load.
        if (source == null || source.trim().isEmpty()) {
            return urlDrawable;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Wider than the text: scaled down to its width.
                int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                // maxWidth is 0 or less before the view has been laid out, and then the image
                // keeps its full size. For a 1200 by 800 bitmap and 600 pixels of text width,
                // height becomes 800 * 600 / 1200 = 400 and width becomes 600. Multiplying before
                // dividing keeps integer division from dropping the fraction early.
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // The text layout measures the placeholder's bounds, not the inner drawable's, so
                // both get the same size.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // Setting the same text again makes the TextView lay out once more, now using the
                // placeholder's new bounds.
                container.setText(container.getText());
                // The finished Target leaves the set so it can be collected; the set is shared by
                // every parser, so the same thing happens on failure.
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.add(target);
        Picasso.with(context).load(source).into(target);
        return urlDrawable;
    }

    /**
     * The placeholder: draws nothing until the image is set.
     */
    static class URLDrawable extends BitmapDrawable {
        /**
         * The Target sets this once the bitmap loads; it stays null until then, and on failure it
         * stays null for good.
         */
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}

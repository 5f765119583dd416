/*
 * Animation view that fills named SVGA slots with text and network images before playback. Every
 * setter writes into one SVGADynamicEntity that the constructor creates, and start() attaches that
 * entity to the player just before playing. Text slots are filled at once; image slots are filled
 * later, when Glide delivers a bitmap. The key strings must match slot names inside the animation
 * file, or the content does not appear.
 */
package com.zalvotec.sdk.widget.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextPaint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.widget.transformations.CropCircleTransformation;

/**
 * Fills named slots of an SVGA animation with text and images. Each setter returns this so calls
 * can be chained before start().
 */
public class AisleItemTextView extends SVGAPlayerImageView {
    /**
     * Asset file name; setGiftCount loads it from the assets folder under the fonts/ prefix.
     */
    private String fontName = "DINNextW1G-BoldItalic.ttf";
    /**
     * Collects all dynamic texts and images. It is created once per view and reused across start()
     * calls.
     */
    private SVGADynamicEntity dynamicEntity;

    public AisleItemTextView(Context context) {
        super(context);
        dynamicEntity = new SVGADynamicEntity();
    }


    @Override
    public void start() {
        // The entity must be attached before super.start(), so playback renders with the slot
        // contents gathered so far.
        setDynamicEntity(dynamicEntity);
        super.start();
    }


    /**
     * Fallback paint: 30 px bold black text with a one-pixel black shadow. Only setDynamicText
     * uses it, when handed a null paint.
     */
    private TextPaint getTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(30.0f);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setShadowLayer(1f, 0.0f, 1f, Color.BLACK);
        return textPaint;
    }

    /**
     * A null paint is replaced with getTextPaint(); the text is then stored in the entity under
     * the given slot key.
     */
    private void setDynamicText(String text, TextPaint textPaint, String key) {
        if (textPaint == null) {
            textPaint = getTextPaint();
        }
        this.dynamicEntity.setDynamicText(text, textPaint, key);
    }

    public AisleItemTextView setSenderAvatar(String url, @Nullable TextPaint textPaint) {
        // Loads the image circle-cropped into the senderAVAtar slot; the key's mixed case must
        // match the animation's slot name exactly.
        loadCropAvatar(url, "senderAVAtar");
        return this;
    }

    public AisleItemTextView setSenderName(String text, @Nullable TextPaint textPaint) {
        // Builds a fresh white paint 7 dp tall, converted to pixels for the current display, and
        // fills the senderName slot.
        TextPaint tempTextPaint =new TextPaint();
        tempTextPaint.setColor(Color.WHITE);
        tempTextPaint.setTextSize(ViewUtils.dpToPx(context, 7f));
        setDynamicText(text, tempTextPaint, "senderName");
        return this;
    }

    public AisleItemTextView setRecvAvatar(String url, @Nullable TextPaint textPaint) {
        loadCropAvatar(url, "recvAvatar");
        return this;
    }

    public AisleItemTextView setRecvName(String text, @Nullable TextPaint textPaint) {
        // Same 7 dp white paint as setSenderName, written to the recvName slot.
        TextPaint tempTextPaint =new TextPaint();
        tempTextPaint.setColor(Color.WHITE);
        tempTextPaint.setTextSize(ViewUtils.dpToPx(context, 7f));
        setDynamicText(text, tempTextPaint, "recvName");
        return this;
    }

    public AisleItemTextView setGiftIcon(String url, @Nullable TextPaint textPaint) {
        // Loads the image uncropped into the giftIcon slot.
        loadImage(url, "giftIcon");
        return this;
    }

    public AisleItemTextView setGiftCount(String text, @Nullable TextPaint textPaint) {
        TextPaint tempTextPaint =new TextPaint();
        tempTextPaint.setColor(Color.WHITE);
        // Loads the font from assets on each call; Typeface.createFromAsset throws if
        // fonts/DINNextW1G-BoldItalic.ttf is not in the assets.
        Typeface tfBlod = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        tempTextPaint.setTypeface(tfBlod);
        tempTextPaint.setTextSize(ViewUtils.dpToPx(context, 13f));
        // Prefixes the count with X, so a text of "5" fills the giftCount slot with "X5", drawn
        // white at 13 dp.
        setDynamicText("X" + text, tempTextPaint, "giftCount");
        return this;
    }


    /**
     * Asynchronous. The circle-cropped bitmap reaches the dynamic entity only when Glide delivers
     * it, which can be after start() has been called.
     */
    private void loadCropAvatar(String url, final String key) {
        Glide.with(context).asBitmap().load(url)
                .transform(new CropCircleTransformation())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Writing into the shared entity after start() still changes the slot,
                        // because the player holds the same entity object.
                        dynamicEntity.setDynamicImage(resource, key);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Same delivery as loadCropAvatar but with no transformation, so the bitmap keeps its original
     * shape.
     */
    private void loadImage(String url, final String key) {
        Glide.with(context).asBitmap().load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        dynamicEntity.setDynamicImage(resource, key);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

    }


}

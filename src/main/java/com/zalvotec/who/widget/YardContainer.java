/*
 * Holds one of two yard layouts chosen by inflateYardLayout, then fills its image from a URL
 * through Glide and its text from the R.string.str_hougong format with a number. The setters check
 * for null views, so they do nothing until inflateYardLayout has run.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.who.R;

public class YardContainer extends RelativeLayout {

        private Context context;
        private View yardView;
        private ImageView imageView;
        private TextView textView;

        public YardContainer(Context context) {
            super(context);
            this.context = context;
        }

        public YardContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
        }


        /**
         * Inflates the yard layout into this container.
         * @param type 1 for the custom layout, anything else for the default one
         */

        public void inflateYardLayout(int type) {
            if(type == 1) {
                // With attachToRoot true, inflate returns this container itself, so yardView is
                // the container and the lookups search all its children.
                yardView = LayoutInflater.from(context).inflate(R.layout.custom_yard_layout,this,true);
            }else {
                yardView = LayoutInflater.from(context).inflate(R.layout.custom_yard_default_layout,this,true);
            }
            imageView = (ImageView)yardView.findViewById(R.id.iv);
            textView = (TextView) yardView.findViewById(R.id.tv);
        }

        public void setImageView(String url) {
            if(imageView != null) {
                Glide.with(context).load(url).into(imageView);
            }
        }

        public void setSlaveNum(int num) {
            if(textView != null) {
                // The number is turned into a string before formatting, so the resource's
                // placeholder receives text.
                textView.setText(getResources().getString(R.string.str_hougong,""+num));
            }
        }

}

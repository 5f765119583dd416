/*
 * Lists user cards in a RecyclerView: each bind fills name, sign, sex icon, prefix, title,
 * location and picture count from a list bean, sizes the picture to a third of the usable screen
 * width and loads it. Taps on the title open the bean's routing target and taps on the picture
 * open the user's profile, each passing only the first click in any 500 ms. ButterKnife binds the
 * holder's views when it is created, so all fields are set before onBindViewHolder runs.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.FunnyGuyBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class FunnyGuyAdapter extends RecyclerView.Adapter<FunnyGuyAdapter.ViewHolder> {

    private List<FunnyGuyBean.ListBean> beans;
    private Context            context;

    public FunnyGuyAdapter(Context context, List<FunnyGuyBean.ListBean> bean) {
        this.context = context;
        beans = bean;

    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The sign is hidden when null or empty; the else branch must set VISIBLE again because a
        // recycled holder may still be GONE from an earlier row.
        if (TextUtils.isEmpty(beans.get(position).getSign())) {

            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(beans.get(position).getSign());
        }

        holder.name.setText(beans.get(position).getName());

        // Sex code 0 shows the male icon; any other value, including unexpected codes, shows the
        // female icon.
        if(beans.get(position).getSex()==0)
        {
            holder.sex.setImageResource(R.drawable.square_male);
        }else
        {
            holder.sex.setImageResource(R.drawable.square_female);
        }

        holder.prefix.setText(beans.get(position).getPrefix());
        holder.title.setText(beans.get(position).getTitle());
        // The handler reads position from this bind and looks up beans only when clicked, so a tap
        // opens whatever entry sits at that index at click time.
        Observable<Void> observable = RxView.clicks(holder.title);
        observable
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WBRouter.navigateVia(context,beans.get(position).getOpt(), CoreRouterImpl.getInstance());

                    }
                });

        if(!TextUtils.isEmpty(beans.get(position).getLbs()))
        {
            holder.lbsLayout.setVisibility(View.VISIBLE);
            holder.lbsText.setText(beans.get(position).getLbs());
        }else
            holder.lbsLayout.setVisibility(View.GONE);

        // The count badge shows only for values above 1: 0 and 1 hide it, while 5 shows the text
        // "5".
        if(beans.get(position).getIconNum()>1)
        {
            holder.iconNumLayout.setVisibility(View.VISIBLE);
            holder.iconNum.setText(beans.get(position).getIconNum()+"");
        }else
        {
            holder.iconNumLayout.setVisibility(View.GONE);
        }


        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) holder.iv.getLayoutParams();
        // If dip2px turns 42 dp into 126 px on a 1080 px wide screen, the height is (1080 - 126) /
        // 3 = 318 px; integer division drops any remainder. The cast requires the picture's parent
        // to be a FrameLayout.
        layoutParams.height=(DisplayUtil.getScreenWidth(context)-DisplayUtil.dip2px(context,42.0F))/3;
        holder.iv.setLayoutParams(layoutParams);

        ImageLoaderUtils.loadUrl(context,beans.get(position).getIcon(),holder.iv);

        // Throttled like the title; opens the profile for the uid of the bean at this position.
        RxView.clicks(holder.iv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                AppRuntimeUtils.openUserInfo(context,beans.get(position).getUid());
            }
        });



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout attributes on the item's root in XML are not
        // applied by the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funnyguy_layout,null);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_num)
        TextView     iconNum;
        @BindView(R.id.icon_num_layout)
        LinearLayout iconNumLayout;
        @BindView(R.id.iv)
        ImageView    iv;
        @BindView(R.id.sign)
        TextView     sign;
        @BindView(R.id.lbs_text)
        TextView     lbsText;
        @BindView(R.id.lbs_layout)
        LinearLayout lbsLayout;
        @BindView(R.id.name)
        TextView     name;
        @BindView(R.id.layout)
        FrameLayout  layout;
        @BindView(R.id.prefix)
        TextView     prefix;
        @BindView(R.id.title)
        TextView     title;
        @BindView(R.id.card_layout)
        CardView     cardLayout;
        @BindView(R.id.sex_icon)
        ImageView    sex;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
